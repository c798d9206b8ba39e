/*
 * DiffUtil item callback that compares detail list items by priority first. Priority 2 items are
 * matched by title and compared on id, order, title and their verified, checked and selectable
 * flags. Any other item is handled as a group and compared on child count, visibility, order,
 * level and duration.
 */
package com.oplus.melsaren.activity.adapter

import androidx.recyclerview.widget.DiffUtil
import com.oplus.foundation.activity.adapter.bean.IDetailGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import app.selection.isSelectable

class GroupDetailDiffCallback : DiffUtil.ItemCallback<IItem>() {
    override fun areItemsTheSame(oldItem: IItem, newItem: IItem): Boolean {
        return if (oldItem.getPriority() != newItem.getPriority()) {
            false
        } else if (oldItem.getPriority() == 2) {
            oldItem.getTitle() == newItem.getTitle()
        } else {
            true
        }
    }

    override fun areContentsTheSame(oldItem: IItem, newItem: IItem): Boolean {
        return if (oldItem.getPriority() != newItem.getPriority()) {
            false
        } else if (oldItem.getPriority() == 2) {
            oldItem.getId() == newItem.getId()
                    && oldItem.getSortOrder() == newItem.getSortOrder()
                    && oldItem.getTitle() == newItem.getTitle()
                    && oldItem.isVerified() == newItem.isVerified()
                    && oldItem.isChecked() == newItem.isChecked()
                    && oldItem.isSelectable() == newItem.isSelectable()
        } else {
            // Items whose priority is not 2 are cast to IDetailGroupItem, and any other type
            // throws ClassCastException here.
            newItem as IDetailGroupItem
            oldItem as IDetailGroupItem
            oldItem.getChildCount() == newItem.getChildCount()
                    && oldItem.isGroupVisible() == newItem.isGroupVisible()
                    && oldItem.getSortOrder() == newItem.getSortOrder()
                    && oldItem.getLevel() == newItem.getLevel()
                    && oldItem.getDuration() == newItem.getDuration()
        }
    }

    override fun getChangePayload(oldItem: IItem, newItem: IItem): Any? {
        return if (oldItem.getPriority() != newItem.getPriority()) {
            // If the priorities differ, null asks for a full rebind. Otherwise the new item itself
            // is passed on as the payload.
            null
        } else {
            newItem
        }
    }
}
