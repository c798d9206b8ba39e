/*
 * Tells DiffUtil how to match and compare report list items, keyed on each item's priority. Items
 * with different priorities never match. Within one priority, the when picks which fields count as
 * identity and which count as unchanged content. Only priority 1 items produce a change payload,
 * the new group-visibility flag.
 */
package com.oplus.melsaren.activity.newphone.adapter

import androidx.recyclerview.widget.DiffUtil
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportGroupItem

class ReportDataItemDiffCallback : DiffUtil.ItemCallback<IItem>() {
    override fun areItemsTheSame(oldItem: IItem, newItem: IItem): Boolean {
        // Example: two priority 1 items with the same id but a different state are not the same
        // item, so DiffUtil removes and inserts the item instead of updating it in place.
        // Priorities 3 and 6 always match, and their contents always compare equal, so the diff
        // never rebinds them.
        return if (oldItem.priority == newItem.priority) {
            when (oldItem.priority) {
                2 -> oldItem.title == newItem.title
                3 -> true
                6 -> true
                1 -> oldItem.id == newItem.id && oldItem.state == newItem.state
                5 -> oldItem.state == newItem.state
                // Every priority 4 item must be a ReportGroupItem, or this cast throws.
                4 -> (oldItem as ReportGroupItem).finishTime == (newItem as ReportGroupItem).finishTime
                7 -> oldItem.state == newItem.state
                10 -> oldItem.state == newItem.state
                else -> false
            }
        } else false
    }

    override fun areContentsTheSame(oldItem: IItem, newItem: IItem): Boolean {
        return if (oldItem.priority == newItem.priority) {
            when (oldItem.priority) {
                2 -> oldItem.id == newItem.id && oldItem.size == newItem.size &&
                        oldItem.description == newItem.description && oldItem.iconRes == newItem.iconRes
                // Priority 1 items must implement IGroupItem, or the cast in the last clause
                // throws.
                1 -> oldItem.id == newItem.id &&
                        oldItem.progressMax == newItem.progressMax &&
                        oldItem.sortOrder == newItem.sortOrder &&
                        oldItem.state == newItem.state &&
                        oldItem.size == newItem.size &&
                        (oldItem as IGroupItem).isGroupVisible == (newItem as IGroupItem).isGroupVisible
                3 -> true
                6 -> true
                5 -> oldItem.state == newItem.state
                4 -> (oldItem as ReportGroupItem).summaryTitle == (newItem as ReportGroupItem).summaryTitle
                7 -> oldItem.state == newItem.state
                10 -> oldItem.state == newItem.state
                else -> false
            }
        } else false
    }

    override fun getChangePayload(oldItem: IItem, newItem: IItem): Any? {
        return when {
            oldItem.priority != newItem.priority -> null
            // DiffUtil asks for a payload only for items already judged the same but with changed
            // contents. The Boolean passed here lets a partial bind update only the group
            // visibility.
            oldItem.priority == 1 -> (newItem as IGroupItem).isGroupVisible
            else -> null
        }
    }
}
