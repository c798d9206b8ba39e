/*
 * Holds the state shared by the old-device account-send screens of one activity. Only the
 * navigation destination id goes into the SavedStateHandle. The pending account, secret, navigator
 * and destination flow live only in memory. The plugin processor is fetched lazily from the cache
 * with id 0, and the account-send filter is attached to or detached from its filter chain by name.
 * When the processor has no chain, register and unregister do nothing.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 登录数据共享控制
 *
 */
class MelsaRenAccountSendViewModel(private val savedStateHandle: SavedStateHandle) :
    ViewModel() {

    companion object {
        const val TAG = "MelsaRenAccountSendViewModel"
        const val KEY_NAVI_DESTINATION_ID = "navi_destination_id"
    }

    /**
     * 要导航到的页面ID
     */
    var naviDestinationId: Int?
        get() = savedStateHandle.get(KEY_NAVI_DESTINATION_ID)
        set(value) = savedStateHandle.set(KEY_NAVI_DESTINATION_ID, value)

    var pendingAccount: String? = null

    /* 目标 Flow（collect 得到的是 Int，而 emit 不能传 null） */
    private var destinationFlow: MutableSharedFlow<Int> =
        MutableSharedFlow(replay = 1, extraBufferCapacity = 1)

    private var navigator: NoStacksNavigator? = null
    /**
     * Kept only in memory and not in the SavedStateHandle, so it is lost when the process is
     * recreated.
     */
    private var secret: String? = null


    fun setSecret(value: String?) {
        secret = value
    }

    fun getSecret(): String? {
        return secret
    }
    
    fun unregisterAccountSendFilter() {
        BackupLogger.d(TAG, "unRegisterAccountSendFilter")
        pluginProcess.getFilterChain()?.also {
            it.remove(accountSendFilter.getFilterName())
        }
    }

    val pluginProcess: AbsMelsaRenPluginProcessor by lazy {
        PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 0)
    }

    /**
     * Its launched emits run on viewModelScope, so pending ones are cancelled when this view model
     * is cleared.
     */
    val accountSendFilter: AccountSendFilter by lazy {
        AccountSendFilter(viewModelScope)
    }

    fun getDestinationFlow() = destinationFlow
    fun getNavigator() = navigator

    fun registerAccountSendFilter() {
        BackupLogger.d(TAG, "registerAccountSendFilter")
        pluginProcess.getFilterChain()?.also {
            // Removing by name first means repeated registration leaves a single copy of the
            // filter, at the end of the chain.
            it.remove(accountSendFilter.getFilterName())
            it.appendFilter(accountSendFilter.getFilterName(), accountSendFilter)
        }
    }

    fun setDestinationFlow(destinationFlow: MutableSharedFlow<Int>) {
        // Collectors still attached to the previous flow receive nothing emitted to the new one.
        this.destinationFlow = destinationFlow
    }

    fun setNavigator(navigator: NoStacksNavigator?) {
        this.navigator = navigator
    }
}
