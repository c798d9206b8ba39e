package com.oplus.foundation.activity.adapter.bean

import app.selection.GroupItemDefaults

interface IProgressGroupItem : IGroupItem {
    /**
     * This interface adds no members of its own; only the deprecated forwarders to
     * GroupItemDefaults remain, kept for existing Java callers.
     */
    object ProgressGroupItemHelper {
        @JvmStatic
        @Deprecated("Use GroupItemDefaults.getDefaultIndex instead")
        fun getProgressType(item: IProgressGroupItem): Int = GroupItemDefaults.getDefaultIndex(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isDefaultSelected instead")
        fun isProgressLocked(item: IProgressGroupItem): Boolean = GroupItemDefaults.isDefaultSelected(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isDefaultVisible instead")
        fun isProgressSkipped(item: IProgressGroupItem): Boolean = GroupItemDefaults.isDefaultVisible(item)
    }
}
