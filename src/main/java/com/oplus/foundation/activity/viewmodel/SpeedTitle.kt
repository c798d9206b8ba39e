/*
 * Parcelable speed pair that shows the combined normal and MTP speed as text.
 */
package com.oplus.foundation.activity.viewmodel

import android.content.Context
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class SpeedTitle(
    var normalSpeed: Float,
    var mtpSpeed: Float
) : Parcelable, DisplayTextProvider {
    /**
     * Uses the absolute value of the sum, so normalSpeed 300 and mtpSpeed -500 format as 200,
     * passing both the KB/s and MB/s resources.
     */
    override fun getDisplayText(context: Context): CharSequence = FormatUtils.formatFloatSize(
        context,
        Math.abs(normalSpeed + mtpSpeed),
        R.string.speed_kb_s,
        R.string.speed_mb_s
    )
}
