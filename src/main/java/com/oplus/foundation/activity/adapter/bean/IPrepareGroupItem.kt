package com.oplus.foundation.activity.adapter.bean

import android.content.Context
import app.selection.GroupItemDefaults

interface IPrepareGroupItem : IGroupItem {
    /**
     * Each deprecated member forwards to the shared GroupItemDefaults defaults, so prepare groups
     * match every other group type.
     */
    object PrepareGroupItemHelper {
        @JvmStatic
        @Deprecated("Use GroupItemDefaults.getDefaultIndex instead")
        fun getPrepareType(item: IPrepareGroupItem): Int = GroupItemDefaults.getDefaultIndex(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isDefaultSelected instead")
        fun isPrepareLocked(item: IPrepareGroupItem): Boolean = GroupItemDefaults.isDefaultSelected(item)

        @JvmStatic
        @Deprecated("Use GroupItemDefaults.isDefaultVisible instead")
        fun isPrepareSkipped(item: IPrepareGroupItem): Boolean = GroupItemDefaults.isDefaultVisible(item)
    }

    /**
     * Prepare groups keep their own mode, step, level and timing state apart from the generic
     * group fields.
     */
    fun setPrepareMode(mode: Int)
    fun isPrepareReady(): Boolean
    fun isPrepareDone(): Boolean
    fun isPrepareCancelled(): Boolean
    fun getPrepareState(): Int
    fun getPrepareSize(): Long
    fun setPrepareStep(step: Int)
    fun getPrepareProgress(): Int
    fun getPrepareCount(): Int
    fun setPrepared(prepared: Boolean)
    fun setPrepareTime(value: Long)
    /**
     * Takes a Context because availability may depend on device or app state.
     */
    fun isPrepareAvailable(context: Context): Boolean
    fun setPrepareLevel(level: Int)
}
