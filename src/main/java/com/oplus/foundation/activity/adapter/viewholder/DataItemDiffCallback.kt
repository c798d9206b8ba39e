/*
 * Tells the list diff when two IItem rows are the same entry, when their content is unchanged, and
 * which partial-update payload to send otherwise. Items are only compared within the same
 * priority. Priority 1 is a group row keyed by id, and priority 2 is a row keyed by its detail
 * text. Any other priority never matches, so such rows are always treated as new.
 */
package com.oplus.foundation.activity.adapter.viewholder

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem

class DataItemDiffCallback(private val mContext: Context) : DiffUtil.ItemCallback<IItem>() {
    companion object {
        private const val TAG = "DiffUtilCallback"
    }

    override fun areItemsTheSame(oldItem: IItem, newItem: IItem): Boolean {
        if (oldItem.getPriority() != newItem.getPriority()) {
            return false
        }
        // For example, two priority-2 items with different ids but the same detail text count as
        // the same row.
        return when (oldItem.getPriority()) {
            1 -> {
                oldItem.id == newItem.id
            }

            2 -> {
                oldItem.getDetailText(mContext) == newItem.getDetailText(mContext)
            }

            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: IItem, newItem: IItem): Boolean {
        if (oldItem.getPriority() != newItem.getPriority()) {
            return false
        }
        return when (oldItem.getPriority()) {
            1 -> {
                // group items with these ids are always treated as changed
                if (newItem.id == "832" ||
                    newItem.id == "16" || newItem.id == "848"
                ) {
                    return false
                }
                // A difference in id, progress maximum, sort order, detail text, error code or
                // state marks the group row as changed.
                oldItem.id == newItem.id &&
                        oldItem.progressMax == newItem.progressMax &&
                        oldItem.sortOrder == newItem.sortOrder &&
                        oldItem.getDetailText(mContext) == newItem.getDetailText(mContext) &&
                        oldItem.errorCode == newItem.errorCode &&
                        oldItem.state == newItem.state
            }

            2 -> {
                // These are the same six properties as for groups, with detail text checked last.
                oldItem.id == newItem.id &&
                        oldItem.progressMax == newItem.progressMax &&
                        oldItem.sortOrder == newItem.sortOrder &&
                        oldItem.errorCode == newItem.errorCode &&
                        oldItem.state == newItem.state &&
                        oldItem.getDetailText(mContext) == newItem.getDetailText(mContext)
            }

            else -> false
        }
    }

    /**
     * DiffUtil asks for a payload only for items judged the same whose contents differ, and a null
     * payload leads the adapter to rebind the row in full.
     */
    override fun getChangePayload(oldItem: IItem, newItem: IItem): Any? {
        if (oldItem.getPriority() != newItem.getPriority()) {
            return null
        }

        return when (newItem.getPriority()) {
            1 -> {
                // Priority-1 items must implement IProgressGroupItem, otherwise this cast throws.
                // The payload carries the new state and the recomputed group title.
                val groupTitle = (newItem as IProgressGroupItem).getGroupTitle(mContext)
                PayloadData(newItem.state, groupTitle)
            }

            2 -> {
                // Child-row payloads carry only the state, so subTitle keeps its empty default.
                PayloadData(newItem.state)
            }

            else -> null
        }
    }

    /**
     * Partial-update value that is equal to another exactly when both state and subTitle match.
     */
    data class PayloadData(val state: Int = 0, var subTitle: String = "") {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PayloadData) return false

            if (state != other.state) return false
            if (subTitle != other.subTitle) return false

            return true
        }

        override fun hashCode(): Int {
            var result = state
            result = 31 * result + subTitle.hashCode()
            return result
        }
    }
}
