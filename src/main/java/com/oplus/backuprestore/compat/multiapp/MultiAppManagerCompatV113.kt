package com.oplus.backuprestore.compat.multiapp

import android.content.Context
import com.oplus.multiapp.OplusMultiAppManager

/**
 * 多应用管理
 */
open class MultiAppManagerCompatV113 : IMultiAppManagerCompat {

    /**
     * Always returns an empty map, so callers get no size for any multi-app package on this
     * version.
     */
    override fun getAppSizes(multiList: MutableList<String>, context: Context): HashMap<String, Long> {
        return HashMap()
    }

    /**
     * Returns an empty list without querying the platform when multi-app is not supported.
     */
    override fun getSupportedMultiAppList(supportMultiApp: Boolean, type: Int): List<String>? {
        return when (supportMultiApp) {
            true -> OplusMultiAppManager.getInstance().getMultiAppList(type)
            else -> emptyList()
        }
    }
}
