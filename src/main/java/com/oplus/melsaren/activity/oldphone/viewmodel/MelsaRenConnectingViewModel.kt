/*
 * Runs a Wi-Fi connection from the old phone and turns the connect manager's callbacks into flow
 * values a screen can collect. startConnectDelay waits 1500 ms, then connectWifi configures the
 * ConnectManager singleton, registers this object as listener and connects. A socket connection
 * emits STATE_SUCCESS; any updated status counts as failure, which destroys the manager and emits
 * the status, then STATE_FAILED.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.statistics.wifiEvent.WifiStatisticsManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.connect.network.BandSupportInfo
import app.connect.network.ConnectProperties
import app.connect.network.ConnectStatusListener
import app.connect.network.WifiApConfig

class MelsaRenConnectingViewModel : ViewModel(), ConnectStatusListener {

    companion object {
        const val TAG = "MelsaRenConnectingViewModel"
        const val CONNECT_DELAY_MS = 1500L
        const val STATE_SUCCESS = 0
        const val STATE_FAILED = 1
    }

    /**
     * As a StateFlow it skips an emit equal to its current value, so a second failure after
     * STATE_FAILED does not wake collectors again; connectStatusFlow carries each failure.
     */
    val connectState = MutableStateFlow(getInvalidIntId())

    var connectStatus: ConnectStatus = ConnectStatus.INIT

    /** Every failure status reported by the connect manager, for screens that react to its kind. */
    val connectStatusFlow = MutableSharedFlow<ConnectStatus>(extraBufferCapacity = 1)

    override fun onConnectStatusChanged(status: ConnectStatus) {
        BackupLogger.d(TAG, "onConnectSuccess $status")
        if (status == ConnectStatus.SOCKET_CONNECTED) {
            connectStatus = ConnectStatus.INIT
            viewModelScope.launch {
                connectState.emit(STATE_SUCCESS)
            }
        }
    }

    override fun onConnectStatusUpdated(status: ConnectStatus) {
        BackupLogger.d(TAG, "onConnectFailed $status")
        // statistics event code for a failed connection
        WifiStatisticsManager.currentEvent.failureCode = 391
        // The manager is torn down on each failure, so a retry must go through connectWifi again,
        // which re-configures it and re-adds this listener.
        ConnectManager.getInstance().destroy()
        connectStatus = status
        viewModelScope.launch {
            // With no replay, a status emitted while nothing collects is lost.
            connectStatusFlow.emit(status)
            connectState.emit(STATE_FAILED)
        }
    }

    override fun onCleared() {
        super.onCleared()
        BackupLogger.d(TAG, "onCleared")
        ConnectManager.getInstance().removeListener(this)
    }

    fun connectWifi(apInfo: WifiApConfig, is5GAp: Boolean) {
        val bandSupportInfo = BandSupportInfo()
        if (is5GAp) {
            // For a non-5G access point the defaults stay, and the same object goes to both the
            // properties and connectWifi.
            bandSupportInfo.support5G80M = true
        }
        ConnectManager.getInstance()
            .configure(
                ConnectProperties.ConnectPropertiesBuilder()
                    .applyBand(bandSupportInfo)
                    .setConnectSocketDirectly(true)
                    .build()
            )
            .addListener(this)
            .addConnectFilter()
            .connectWifi(apInfo, isManualMode = false, connectBand = bandSupportInfo)
    }

    /**
     * 开始连接
     */
    fun startConnectDelay(apInfo: WifiApConfig, is5GAp: Boolean) {
        // Bound to viewModelScope, so clearing the view model within 1500 ms cancels the delay and
        // no connection starts.
        viewModelScope.launch {
            delay(CONNECT_DELAY_MS)
            connectWifi(apInfo, is5GAp)
        }
    }
}
