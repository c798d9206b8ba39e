/*
 * Parcelable holder for one group's selection state. It turns a string resource id into a group
 * name and builds a summary line from the selected count, total count and selected byte size,
 * resolving text through the Context passed in at display time.
 */
package com.oplus.melsaren.activity

import android.content.Context
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class ItemDetailMainUI(
    var groupType: String = "",
    var selectFlag: Int = 0,
    var selectSize: Long = 0,
    var selectCount: Int = 0,
    var groupNameId: Int = 0,
    var totalCount: Int = 0
) : Parcelable {

    /**
     * An id of 0 means no name, so an empty string is returned and getString is never called with
     * it.
     */
    fun getGroupName(context: Context): String {
        return if (groupNameId != 0) {
            context.getString(groupNameId)
        } else {
            ""
        }
    }

    /**
     * summary info
     */
    fun getSummaryText(context: Context): String {
        val unitSize = FormatUtils.formatFileSizeShort(context, selectSize)
        val formatFraction =
            FormatUtils.formatFraction(context.getString(R.string.unit_system), selectCount, totalCount)
        val selectStringSize = context.getString(R.string.selected_size, unitSize)
        var result = formatFraction
        // The size is added only when positive. With selectSize 0 the result is the fraction
        // alone; with a positive size it is the fraction, a " | " separator and the short size
        // text.
        if (selectSize > 0) {
            result = "$formatFraction | $unitSize"
        }
        return result
    }
}
