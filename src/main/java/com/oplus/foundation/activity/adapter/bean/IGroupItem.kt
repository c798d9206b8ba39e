package com.oplus.foundation.activity.adapter.bean

import android.content.Context
import app.selection.GroupItemDefaults

interface IGroupItem : IItem {
    object GroupItemHelper {
        @JvmStatic
        @Deprecated("Use GroupItemDefaults.getIndexFallback instead")
        fun getGroupType(item: IGroupItem): Int = GroupItemDefaults.getIndexFallback(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isSelectedFallback instead")
        fun isGroupPinned(item: IGroupItem): Boolean = GroupItemDefaults.isSelectedFallback(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isVisibleFallback instead")
        fun isGroupHidden(item: IGroupItem): Boolean = GroupItemDefaults.isVisibleFallback(item)
    }

    /**
     * The title takes a Context so implementations can resolve localized text at display time.
     */
    fun getGroupTitle(context: Context): String
    fun getChildCount(): Int
    /**
     * Expected to hold the rows counted by getChildCount.
     */
    fun getChildItems(): List<IItem>
    fun setExpanded(expanded: Boolean)
    fun isCollapsed(): Boolean
    fun isExpandable(): Boolean
    fun isGroupVisible(): Boolean
    fun isSelectableGroup(): Boolean
    /**
     * Gives the plain item this group wraps, so callers can treat it as an IItem.
     */
    fun getItem(): IItem
}
