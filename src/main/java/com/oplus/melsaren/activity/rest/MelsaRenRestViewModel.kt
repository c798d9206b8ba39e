/*
 * Owns one MelsaRenRestFilter built on its own scope and attaches it to, or detaches it from, the
 * filter chain of a processor chosen by VersionUtils.isPhoneTypeOld. registerFilter removes any
 * entry under the filter's name before appending, so repeated calls leave a single entry.
 * unregisterFilter removes it by name. onCleared also removes it and then drops the reference,
 * after which registering does nothing.
 */
package com.oplus.melsaren.activity.rest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache

class MelsaRenRestViewModel : ViewModel() {
    private fun getProcessor(): AbsMelsaRenPluginProcessor {
        val processor =
            if (VersionUtils.isPhoneTypeOld()) {
                // The !! throws a NullPointerException when the cache returns no processor.
                PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 0)!!
            } else {
                PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 1)!!
            }

        return processor
    }

    var filter: MelsaRenRestFilter? = null

    init {
        // Built on viewModelScope, so the filter's pending emissions end when this view model is
        // cleared.
        filter = MelsaRenRestFilter(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        val processor = getProcessor()
        filter?.filterName?.let {
            processor.filterChain?.remove(it)
        }
        filter = null
    }

    /**
     * 注册消息过滤器接收插件信息
     */
    fun registerFilter() {
        val processor = getProcessor()
        processor.filterChain?.let {
            BackupLogger.d(TAG, "registerRestMsgFilter")
            filter?.filterName?.let { tag ->
                it.remove(tag)
                // Removing the name first keeps repeated registration from adding duplicates.
                it.appendFilter(tag, filter)
            }
        }
    }

    fun unregisterFilter() {
        BackupLogger.d(TAG, "unRegisterRestMsgFilter")
        val processor: AbsMelsaRenPluginProcessor = getProcessor()
        if (filter?.filterName != null) {
            processor.filterChain?.remove(filter?.filterName)
        }
    }

    companion object {
        const val TAG = "MelsaRenRestViewModel"
    }
}
