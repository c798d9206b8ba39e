package com.oplus.foundation.activity.adapter.bean

import app.selection.GroupItemDefaults

interface IDetailGroupItem : IGroupItem {
    /**
     * Each deprecated helper forwards to GroupItemDefaults, so old Java callers get the same
     * values as code that calls GroupItemDefaults directly.
     */
    object DetailGroupItemHelper {
        @JvmStatic
        @Deprecated("Use GroupItemDefaults.getDefaultIndex instead")
        fun getItemType(item: IDetailGroupItem): Int = GroupItemDefaults.getDefaultIndex(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isDefaultSelected instead")
        fun isPinned(item: IDetailGroupItem): Boolean = GroupItemDefaults.isDefaultSelected(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isDefaultVisible instead")
        fun isHidden(item: IDetailGroupItem): Boolean = GroupItemDefaults.isDefaultVisible(item)
    }

    /**
     * Detail rows add level, depth and a duration in Long on top of the group contract.
     */
    fun getLevel(): Int

    fun getDepth(): Int

    fun getDuration(): Long
}
