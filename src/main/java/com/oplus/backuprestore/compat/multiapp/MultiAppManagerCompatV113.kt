/*
 * Answers multi-app queries. The app list comes from OplusMultiAppManager for the given type when
 * multi-app is supported, and is empty otherwise. Storage size calculation always returns an empty
 * map.
 */
package com.oplus.backuprestore.compat.multiapp

import android.content.Context
import com.oplus.multiapp.OplusMultiAppManager

/**
 * 多应用管理
 */
open class MultiAppManagerCompatV113 : IMultiAppManagerCompat {

    override fun calculateStorageSizes(multiAppMap: HashMap<String, List<Int>>, context: Context): HashMap<String, List<Pair<Int, Long>>> {
        return HashMap()
    }

    override fun getAppList(supportMultiApp: Boolean, type: Int): List<String>? {
        return when (supportMultiApp) {
            true -> OplusMultiAppManager.getInstance().getMultiAppList(type)
            else -> emptyList()
        }
    }
}
