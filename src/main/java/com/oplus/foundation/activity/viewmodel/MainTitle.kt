/*
 * MainTitle holds either a string resource or a fraction and renders it as text. With formatResId
 * 0 the fraction is formatted as a percentage in the default locale with up to two decimals, so
 * 0.4567 shows as 45.67% in an English locale, and an IllegalArgumentException yields null. Any
 * other id is resolved through getStringOrNull.
 */
package com.oplus.foundation.activity.viewmodel

import android.content.Context
import android.os.Parcelable
import androidx.annotation.StringRes
import com.oplus.backuprestore.common.extension.getStringOrNull
import java.text.NumberFormat
import java.util.Locale
import kotlinx.parcelize.Parcelize

@Parcelize
data class MainTitle @JvmOverloads constructor(@StringRes var formatResId: Int = 0, var percent: Float = 0f) : Parcelable, DisplayTextProvider {
    override fun getDisplayText(context: Context): CharSequence? =
        when (formatResId) {
            0 -> {
                try {
                    val format = NumberFormat.getPercentInstance(Locale.getDefault())
                    format.maximumFractionDigits = 2
                    format.format(percent)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }

            else -> formatResId.getStringOrNull(context)
        }
}
