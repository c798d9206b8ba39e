/*
 * Parcelable subtitle whose text is resolved only when a Context is given. A non-empty rawString
 * is returned as is. Otherwise formatResId selects which of size, time, label and typeCount fill
 * the resource's format arguments.
 */
package com.oplus.foundation.activity.viewmodel

import android.content.Context
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.formatFileSize
import com.oplus.backuprestore.common.extension.getFormattedStringOrNull
import com.oplus.backuprestore.common.extension.getStringOrNull
import com.oplus.backuprestore.common.utils.FormatUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubTitle @JvmOverloads constructor(
    var formatResId: Int = 0,
    var label: String = "",
    var size: Long = 0,
    var time: Long = 0,
    var typeCount: Int = 0,
    var rawString: String = "",
    private val formatTimeHourMin: Int = R.string.remain_time_hour_min,
    private val timeUnits: Int = R.array.phone_clone_remain_time,
) : Parcelable, DisplayTextProvider {
    override fun getDisplayText(context: Context): CharSequence? {
        // rawString overrides formatResId, e.g. rawString "Done" returns "Done" whatever
        // formatResId holds.
        if (rawString.isNotEmpty()) return rawString
        // Any formatResId not listed below, including the default 0, is read as a plain string
        // with no arguments.
        return when (formatResId) {
            // The one argument is time shortened with the unit names from timeUnits and the
            // hour-minute pattern.
            R.string.estimate_remaining -> {
                val timeArray: Array<String> =
                    context.resources.getStringArray(timeUnits)
                formatResId.getFormattedStringOrNull(
                    context,
                    FormatUtils.formatDurationShort(time, timeArray, formatTimeHourMin.getStringOrNull(context))
                )
            }

            // Two arguments: the formatted size, prefixed with the Unicode left-to-right mark and
            // followed by the space string, then typeCount.
            R.string.main_preview_string -> formatResId.getFormattedStringOrNull(
                context,
                "\u200e${FormatUtils.formatFileSize(context, size)}${context.getString(R.string.space)}",
                typeCount
            )

            R.string.new_phone_received_uncomplete_tip ->
                formatResId.getFormattedStringOrNull(
                    context,
                    size.formatFileSize(context)
                )

            R.string.phone_clone_app_restoring ->
                formatResId.getFormattedStringOrNull(context, label)

            // Two arguments: the formatted size, then time rounded with the same units and
            // pattern.
            R.string.recevie_data_cost_time -> {
                val timeArray: Array<String> =
                    context.resources.getStringArray(timeUnits)
                formatResId.getFormattedStringOrNull(
                    context,
                    size.formatFileSize(context),
                    FormatUtils.formatDurationRounded(time, timeArray, formatTimeHourMin.getStringOrNull(context), true)
                )
            }

            else -> formatResId.getStringOrNull(context)
        }
    }
}
