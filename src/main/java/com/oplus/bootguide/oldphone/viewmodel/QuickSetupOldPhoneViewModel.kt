/*
 * Drives the old phone's side of a quick-setup link to a new phone and turns its progress into
 * integer states on flows for the UI. startConnect attaches a file client and a filter to a cached
 * plugin processor, then starts a BLE connection on the IO dispatcher, passing this instance three
 * times as the callback. BLE, network and socket results arrive through the callbacks and
 * setSocketConnectionState, which emit CONNECT_STATE_ONE or CONNECT_STATE_TWO and report connect
 * time. A bound AlertDialogService is told whether the panel is showing and whether a phone is
 * connecting. onUserCancel removes the filter, unbinds the service and resets the status; the
 * cancel paths and onCleared all end there.
 */
package com.oplus.bootguide.oldphone.viewmodel

import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.bootguide.oldphone.AlertDialogService
import com.oplus.bootguide.oldphone.filter.QuickSetupOldPhoneFilter
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.melsaren.connect.ble.BleCallback
import com.oplus.melsaren.connect.ble.BleClientManager
import com.oplus.melsaren.file.transfer.FileClient
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.connect.network.RemoteWifiBandCallback
import app.connect.network.NetworkCallback
import app.clone.stats.DcsEventUtil

/**
 * The instance serves as its own BLE, remote Wi-Fi band and network callback, so no separate
 * listener objects are kept.
 */
class QuickSetupOldPhoneViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel(),
    BleCallback, RemoteWifiBandCallback, NetworkCallback {
    companion object {
        const val TAG: String = "QuickSetupOldPhoneViewModel"
        const val NAVI_DESTINATION_ID: String = "navi_destination_id"
        const val CONNECT_STATE_ONE: Int = 1
        const val CONNECT_STATE_TWO: Int = 2

        const val ACTION_TYPE_TWO = 2

        const val ACTION_TYPE_ONE = 1
    }

    /**
     * Once set by startP2pSwitchAp, handleConnectFailed ignores failure reports until the property
     * setter clears it.
     */
    private var _startP2pSwitchAp: Boolean = false
    /**
     * Holds a "show" request made while no service binder is available, for replay in
     * onServiceConnected.
     */
    private var panelShowing = false
    private var dialogService: AlertDialogService.PanelStatusBinder? = null
    private var serviceBound: Boolean = false
    private var pinCode: String? = null
    private var ready: Boolean = false
    /**
     * Elapsed-realtime start of the current attempt; 0 means no timing is pending.
     */
    private var connectStartTime: Long = 0
    var connectionState: Int = 0
    private var process: AbsMelsaRenPluginProcessor? = null
    private var quickSetupFilter: QuickSetupOldPhoneFilter? = null
    var navigator: NoStacksNavigator? = null
    var connectTimeCost = "0"
        private set
    var isReady: Boolean
        get() = ready
        set(value) {
            ready = value
        }
    /**
     * Kept in the SavedStateHandle rather than a field, so it is restored with the handle when the
     * view model is recreated.
     */
    var naviDestinationId: Int?
        get() = savedStateHandle.get<Int>(NAVI_DESTINATION_ID)
        set(value) {
            savedStateHandle[NAVI_DESTINATION_ID] = value
        }
    /**
     * replay = 1 hands the latest value to late collectors, and the extra slot lets one emission
     * buffer without suspending.
     */
    var stateFlow: MutableSharedFlow<Int> =
        MutableSharedFlow(replay = 1, extraBufferCapacity = 1)
    /**
     * Starts at, and is reset to, the invalid id. As a StateFlow it skips emissions equal to the
     * current value, so repeating a state does not notify collectors again.
     */
    val connectStatusFlow = MutableStateFlow(getInvalidIntId())
    val remoteEnableFlow = MutableStateFlow(getInvalidIntId())

    var startP2pSwitchAp: Boolean
        get() {
            BackupLogger.d(TAG, "getStartP2pSwitchAp $_startP2pSwitchAp")
            return _startP2pSwitchAp
        }
        set(value) {
            _startP2pSwitchAp = value
        }

    /**
     * Removes the filter by name only, so the same name must be used as in
     * registerQuickStartFilter.
     */
    private fun unregisterQuickStartFilter() {
        BackupLogger.d(TAG, "unRegisterQuickStartFilter")
        val mFilterChain = getProcessor().filterChain
        mFilterChain?.remove(getQuickSetupOldPhoneFilter().getFilterName())
    }

    /**
     * Created lazily and reused, so register and unregister use the same filter name; it is bound
     * to viewModelScope.
     */
    fun getQuickSetupOldPhoneFilter(): QuickSetupOldPhoneFilter {
        if (quickSetupFilter == null) {
            quickSetupFilter = QuickSetupOldPhoneFilter(viewModelScope)
        }
        return quickSetupFilter!!
    }

    private fun handleConnectFailed() {
        if (_startP2pSwitchAp) {
            BackupLogger.d(TAG, "handleConnectFailed is in progress: P2P Switch AP, so return")
            return
        }

        // emit suspends, so it runs in viewModelScope; the dialog flag below is cleared without
        // waiting for it.
        viewModelScope.launch {
            connectStatusFlow.emit(CONNECT_STATE_TWO)
        }

        dialogService?.setConnectingNewPhone(false)
    }

    /**
     * Removing the key before appending makes a repeated startConnect replace the entry instead of
     * adding a second one; nothing happens if the processor has no filter chain.
     */
    private fun registerQuickStartFilter() {
        val mFilterChain = getProcessor().filterChain
        mFilterChain?.let { filterChain ->
            BackupLogger.d(TAG, "registerQuickStartFilter")
            val key: String = getQuickSetupOldPhoneFilter().getFilterName()
            filterChain.remove(key)
            filterChain.appendFilter(key, getQuickSetupOldPhoneFilter())
        }
    }

    /**
     * Fetched once from PluginProcessorCache with id 0 and cached; filter and file transfer setup
     * all go through this instance.
     */
    fun getProcessor(): AbsMelsaRenPluginProcessor {
        if (process == null) {
            process = PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 0)
        }
        return process!!
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            BackupLogger.d(TAG, "AlertDialogService onServiceConnected")
            serviceBound = true
            // A binder of another type gives null, and the later dialogService calls then do
            // nothing.
            dialogService = service as? AlertDialogService.PanelStatusBinder
            if (panelShowing) {
                dialogService?.setPanelShowing(true)
            }
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            BackupLogger.d(TAG, "AlertDialogService onServiceDisconnected")
            serviceBound = false
            dialogService = null
        }
    }

    /**
     * Does nothing unless onServiceConnected has run. Any unbind exception is logged, and the flag
     * is cleared anyway.
     */
    fun unbindAlertDialogService(context: Context?) {
        if (serviceBound) {
            runCatching {
                context?.unbindService(serviceConnection)
            }.exceptionOrNull().also {
                if (it != null) {
                    BackupLogger.e(TAG, "unbindAlertDialogService e:$it")
                }
            }
            serviceBound = false
        }
    }

    override fun onBleConnected() {
        viewModelScope.launch {
            connectStatusFlow.emit(CONNECT_STATE_ONE)
        }
    }


    fun updatePinCode(pin: String?) {
        BackupLogger.d(TAG, "updatePinCode")
        this.pinCode = pin
    }

    /**
     * serviceBound stays false until onServiceConnected; binding alone does not set it.
     */
    fun bindAlertDialogService(context: Context?) {
        val intent = Intent(context, AlertDialogService::class.java)
        intent.putExtra("isEnterFromOAF", false)
        context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Cancel and destroy run on the IO dispatcher, but the connecting flag is cleared right away.
     */
    fun cancelBleConnect(isUserCancel: Boolean = false) {
        BackupLogger.d(TAG, "cancelBleConnect")
        viewModelScope.launch(Dispatchers.IO) {
            BleClientManager.getInstance().cancelConnect(isUserCancel)
            BleClientManager.getInstance().destroy()
        }
        dialogService?.setConnectingNewPhone(false)
    }

    fun checkPinCode(inputPinCode: String?): Boolean {
        BackupLogger.d(TAG, "checkPinCode")
        // TextUtils.equals treats two nulls as equal, so a null input matches when no pin was ever
        // set.
        return TextUtils.equals(inputPinCode, pinCode)
    }

    /**
     * Order: the dialog flags are cleared while the binder is still held, then the filter is
     * removed and the service unbound, and finally the status is reset to the invalid id.
     */
    fun onUserCancel() {
        BackupLogger.d(TAG, "onUserCancel")
        dialogService?.setConnectingNewPhone(false)
        dialogService?.setPanelShowing(false)
        unregisterQuickStartFilter()
        unbindAlertDialogService(BackupRestoreApplication.getAppContext())
        viewModelScope.launch {
            connectStatusFlow.emit(getInvalidIntId())
        }
    }

    fun restartConnection() {
        cancelBleConnect()
        onUserCancel()
    }

    fun abortConnection() {
        cancelBleConnect()
        onUserCancel()
    }

    fun sendConnectMessage() {
        BackupLogger.d(TAG, "sendConnectMessage")
        BleClientManager.getInstance().reportBleP2pConnectResult(getProcessor())
    }

    /**
     * Once a binder exists, the call is forwarded directly and any pending request is dropped.
     */
    fun setPanelShowStatus(isShowing: Boolean) {
        BackupLogger.d(TAG, "setPanelShowStatus isShowing:$isShowing")
        // While unbound, the requested state is recorded and a pending "show" is replayed in
        // onServiceConnected.
        if (dialogService == null) {
            // Shown once the service gets connected
            panelShowing = isShowing
        } else {
            // Clearing the pending value stops a later reconnect from replaying a stale show.
            panelShowing = false
            dialogService?.setPanelShowing(isShowing)
        }
    }

    /**
     * Only 1 and 2 are handled; null and other values are just logged.
     */
    fun setSocketConnectionState(state: Int?) {
        BackupLogger.d(TAG, "setSocketConnectionState state:$state")
        when (state) {
            CONNECT_STATE_TWO -> {
                handleConnectFailed()
            }

            CONNECT_STATE_ONE -> {
                dialogService?.setConnectingNewPhone(true)
                viewModelScope.launch {
                    connectStatusFlow.emit(CONNECT_STATE_ONE)
                }
                // Example: start at 10000 ms, success at 12500 ms gives "2500". Because of the
                // reset below, only the first success after startConnect is reported.
                if (connectStartTime > 0) {
                    val connectTime: Long = android.os.SystemClock.elapsedRealtime() - connectStartTime
                    // A negative difference is recorded as "0".
                    connectTimeCost = if (connectTime < 0) "0" else java.lang.Long.toString(connectTime)
                    val map = hashMapOf<String, String>()
                    map["connect_time_cost"] = connectTimeCost
                    DcsEventUtil.reportCommon(
                        BackupRestoreApplication.getAppContext(),
                        "quick_setup_connect_time_cost",
                        map
                    )
                    BackupLogger.d(TAG, "QUICK_SETUP_CONNECT_TIME_COST connectTimeCost:$connectTimeCost")
                    connectStartTime = 0L
                }
            }

            else -> {
                BackupLogger.d(TAG, "setSocketConnectionState state invalid")
            }
        }
    }

    fun startConnect(
        device: BluetoothDevice?,
        connectType: Int,
        connVersion: Int,
        newPhoneQuickSetupVersion: Int,
        randomID: String?
    ) {
        BackupLogger.d(TAG, "quick setup start connect")
        // The file client must be set before the connection starts, so that transfers use this
        // processor.
        getProcessor().fileTransfer = FileClient.getInstance(getProcessor())
        registerQuickStartFilter()
        viewModelScope.launch(Dispatchers.IO) {
            BleClientManager.getInstance().connectNewPhone(
                device,
                this@QuickSetupOldPhoneViewModel,
                connectType,
                this@QuickSetupOldPhoneViewModel,
                connVersion,
                newPhoneQuickSetupVersion,
                randomID,
                this@QuickSetupOldPhoneViewModel,
            )
        }
        // The clock starts after the IO job is launched, and connectTimeCost is reset so that no
        // stale value is reported.
        connectStartTime = android.os.SystemClock.elapsedRealtime()
        connectTimeCost = "0"

    }

    /**
     * Sets the flag before resuming the BLE client, so failures reported during the switch are
     * ignored.
     */
    fun startP2pSwitchAp() {
        BackupLogger.d(TAG, "quick setup start p2p switch ap")
        _startP2pSwitchAp = true
        viewModelScope.launch(Dispatchers.IO) {
            BleClientManager.getInstance().resumeBleClient()
        }
    }


    /**
     * Unlike onDisconnected, this emits the failure even during a P2P switch and leaves the dialog
     * flag unchanged.
     */
    override fun onBleDisconnected() {
        viewModelScope.launch {
            connectStatusFlow.emit(CONNECT_STATE_TWO)
        }
    }

    /**
     * The network-level failure goes through handleConnectFailed and so respects the P2P-switch
     * guard.
     */
    override fun onDisconnected() {
        BackupLogger.d(TAG, "P2pCallback connect Failed")
        handleConnectFailed()
    }

    override fun onConnected() {
        BackupLogger.d(TAG, "P2pCallback connect Success")
    }

    /**
     * Signals on remoteEnableFlow with CONNECT_STATE_ONE and leaves connectStatusFlow unchanged.
     */
    override fun onRemoteDisconnected() {
        super.onRemoteDisconnected()
        viewModelScope.launch {
            remoteEnableFlow.emit(CONNECT_STATE_ONE)
        }
    }

    /**
     * Runs the full user-cancel cleanup so that the filter and the service binding do not outlive
     * the view model.
     */
    override fun onCleared() {
        Log.d(TAG, "onCleared")
        this@QuickSetupOldPhoneViewModel.onUserCancel()
        super.onCleared()
    }
}
