package com.oplus.foundation.activity.adapter.bean

import android.content.Context
import app.selection.GroupItemDefaults

interface IReportGroupItem : IGroupItem {
    /**
     * Forwards to the shared GroupItemDefaults defaults, so report groups behave the same as other
     * group types.
     */
    object ReportGroupItemHelper {
        @JvmStatic
        @Deprecated("Use GroupItemDefaults.getDefaultIndex instead")
        fun getReportType(item: IReportGroupItem): Int = GroupItemDefaults.getDefaultIndex(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isDefaultSelected instead")
        fun isReportLocked(item: IReportGroupItem): Boolean = GroupItemDefaults.isDefaultSelected(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isDefaultVisible instead")
        fun isReportSkipped(item: IReportGroupItem): Boolean = GroupItemDefaults.isDefaultVisible(item)
    }

    fun isReported(): Boolean
    fun isReportReady(): Boolean
    /**
     * Takes a Context so the report text can be built from localized resources.
     */
    fun getReportText(context: Context): String
}
