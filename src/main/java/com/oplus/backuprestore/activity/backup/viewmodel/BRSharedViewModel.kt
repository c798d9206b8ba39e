/*
 * Learns the backup root path from plugin updates and reports when the storage that holds it is
 * unmounted. addFilter puts the filter into the data store's chain under a fixed key, removing any
 * earlier one first so it is never present twice. The filter stores the first non-empty root path
 * reported. registerOTGListener emits true on otgRemovedFlow when an unmounted path is contained
 * in rootPath, and unregisterOTGListener drops that listener.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.chain.DefaultFilter
import app.chain.FilterChain
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.SDCardReceiver
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.viewmodel.AbstractProgressSharedViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

abstract class BRSharedViewModel(state: SavedStateHandle) : AbstractProgressSharedViewModel(state) {
    private var otgListener: SDCardReceiver.SDCardStatusListener? = null
    /**
     * It has no replay and no buffer, so emit waits for collectors, and an emission made while
     * none are collecting is lost.
     */
    var otgRemovedFlow = MutableSharedFlow<Boolean>(0, 0)
    var rootPath: String? = ""

    var filter: DefaultFilter = object : DefaultFilter() {
        override fun onPluginUpdate(
            next: FilterChain.NextFilter,
            info: PluginInfo?,
            bundle: Bundle?,
            context: Context?,
        ) {
            super.onPluginUpdate(next, info, bundle, context)
            // Only the first non-empty path is kept, and later updates are ignored until rootPath
            // is null or empty again.
            if (rootPath.isNullOrEmpty()) {
                info?.rootPath?.let { rootPath = it }
            }
        }
    }

    fun addFilter() {
        dataStore.filterChain.remove(FILTER_KEY)
        dataStore.filterChain.addFilter(FILTER_KEY, filter)
    }

    fun removeFilter() {
        dataStore.filterChain.remove(FILTER_KEY)
    }

    fun registerOTGListener() {
        BackupLogger.d(TAG, "registerOTGListener")
        otgListener = SDCardReceiver.SDCardStatusListener { mount, otgPath ->
            BackupLogger.d(
                TAG,
                "SDCardStatusChangedListener mount:$mount mRootPath $rootPath otgPath:$otgPath",
            )
            val currentRootPath = rootPath
            // Mount events, an empty root path and paths outside rootPath are ignored; only an
            // unmount of a path contained in rootPath goes on.
            if (currentRootPath == null || mount || currentRootPath.isEmpty() ||
                otgPath!!.isEmpty() || !currentRootPath.contains(otgPath)
            ) {
                return@SDCardStatusListener
            }
            // emit can suspend, so it is launched in viewModelScope, which is cancelled together
            // with the view model.
            viewModelScope.launch {
                BackupLogger.d(TAG, "SDCardStatusChangedListener otg removed")
                otgRemovedFlow.emit(true)
            }
        }
        SDCardReceiver.getInstance().registerListener(otgListener)
    }

    fun unregisterOTGListener() {
        BackupLogger.d(TAG, "unregisterOTGListener")
        otgListener?.let { listener ->
            SDCardReceiver.getInstance().unregisterListener(listener)
        }
        // Cleared so that a later register call builds a fresh listener.
        otgListener = null
    }

    companion object {
        private const val TAG = "BRSharedViewModel"
        private const val FILTER_KEY = "BRSharedViewModel-Filter"
    }
}
