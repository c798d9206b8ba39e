/*
 * Adds or removes a WaitLockSetFilter on the filter chain of the processor kept in
 * PluginProcessorCache slot 0. Registering again replaces the filter rather than adding a second
 * copy, and both calls do nothing when the processor has no chain.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache

class MelsaRenWaitLockViewModel : ViewModel() {
    companion object {
        const val TAG = "MelsaRenWaitLockViewModel"
    }

    val processor: AbsMelsaRenPluginProcessor by lazy {
        val application = BackupRestoreApplication.getAppContext()
        PluginProcessorCache.getProcessor(application, 0)
    }
    /**
     * Created on first use and bound to viewModelScope, which is cancelled when this view model is
     * cleared.
     */
    val waitLockFilter by lazy {
        WaitLockSetFilter(viewModelScope)
    }

    fun registerWaitLockFilter() {
        BackupLogger.d(
            TAG,
            "registerWaitLockFilter"
        )
        val filterChain = processor.filterChain ?: return
        // Removing by name first means repeated registration leaves a single copy, placed at the
        // end of the chain.
        filterChain.remove(waitLockFilter.getFilterName())
        filterChain.appendFilter(waitLockFilter.getFilterName(), waitLockFilter)
    }

    fun unRegisterWaitLockFilter() {
        BackupLogger.d(
            TAG,
            "unRegisterWaitLockFilter"
        )
        val filterChain = processor.filterChain ?: return
        filterChain.remove(waitLockFilter.getFilterName())
    }
}
