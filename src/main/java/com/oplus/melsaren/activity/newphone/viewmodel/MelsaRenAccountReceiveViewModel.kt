/*
 * Holds account-receive state and wires an AccountReceiveFilter into the filter chain of a cached
 * plugin processor. The processor and the filter are both created lazily on first use. The filter
 * runs in viewModelScope, so its pending emissions are cancelled when the ViewModel is cleared.
 * registerAccountReceiveFilter and unregisterAccountReceiveFilter do nothing when the processor
 * has no chain.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.melsaren.processor.PluginProcessorCache

import kotlinx.coroutines.flow.MutableSharedFlow

class MelsaRenAccountReceiveViewModel(private val savedStateHandle: SavedStateHandle) :
    ViewModel() {
    companion object {
        const val TAG = "MelsaRenAccountReceiveViewModel"
        const val DESTINATION_ID_KEY = "navi_destination_id"
    }

    var mode: Int = 0

    var count = 0

    var state = 0

    val pluginProcess by lazy {
        PluginProcessorCache.getProcessor(
            BackupRestoreApplication.getAppContext(),
            1
        )
    }

    val accountReceiveFilter: AccountReceiveFilter by lazy {
        AccountReceiveFilter(viewModelScope)
    }

    var navigator: NoStacksNavigator? = null

    /**
     * Backed by SavedStateHandle, so the value survives process recreation. It reads null until it
     * is first set.
     */
    var destinationId: Int?
        get() = savedStateHandle[DESTINATION_ID_KEY]
        set(value) {
            savedStateHandle[DESTINATION_ID_KEY] = value
        }

    /**
     * Replays the latest destination to each new collector and has one extra buffer slot before
     * emit suspends for a slow collector.
     */
    var destinationFlow = MutableSharedFlow<Int>(1, 1)

    var accountName: String = ""

    fun unregisterAccountReceiveFilter() {
        BackupLogger.d(TAG, "unRegisterAccountReceiveFilter")
        pluginProcess.getFilterChain()?.let {
            it.remove(accountReceiveFilter.getFilterName())
        }
    }

    fun registerAccountReceiveFilter() {
        BackupLogger.d(TAG, "registerAccountReceiveFilter")
        pluginProcess.getFilterChain()?.let {
            // Removing by name first keeps a repeated register call from appending the same filter
            // a second time.
            it.remove(accountReceiveFilter.getFilterName())
            it.appendFilter(
                accountReceiveFilter.getFilterName(),
                accountReceiveFilter
            )
        }
    }
}
