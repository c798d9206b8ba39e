/*
 * Drives the new phone's side of a quick-setup link. It picks a connection type, starts the
 * matching BLE server and advertiser, and turns BLE, P2P, socket and Wi-Fi band callbacks into
 * state flows that the UI collects. syncFromOldPhone is the entry point. When Bluetooth is off,
 * openBleAndSyncFromOldPhoneDelay registers a state receiver, and the sync runs once the adapter
 * reports on. Failures go through handleConnectFailed, which either resets the P2P flow or retries
 * with the same type. The cancel path stops the servers, resets every flow to the invalid value
 * and clears the session fields, while delayJob lets a new sync drop a pending delayed BLE
 * shutdown.
 */
package com.oplus.bootguide.newphone.viewmodel

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import util.net.BluetoothUtils
import selnezo.transition.TransitionUtils
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.event.ConsumableLiveEvent
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.bootguide.newphone.filter.QuickSetupNewPhoneFilter
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.connect.ble.AdvertiserManager
import com.oplus.melsaren.connect.ble.BleCallback
import com.oplus.melsaren.connect.ble.BleServerManager
import com.oplus.melsaren.file.transfer.FileTransferServer
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.StatisticsUtils
import app.connect.network.NetworkCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.manager.ReceiverCallback
import app.manager.ReceiverManager
import app.connect.network.RemoteDeviceWifiBandInfo
import app.connect.network.RemoteWifiBandCallback

/**
 * Acts as the callback target for P2P network events, remote Wi-Fi band info and BLE link events,
 * so BleServerManager reports back into the flows below.
 */
class QuickSetupNewPhoneViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel(),NetworkCallback, RemoteWifiBandCallback, BleCallback {

    var blePending: Boolean = false
    var p2pConnected: Boolean = false
    var phoneType: Int = PHONE_TYPE_DEFAULT
    /**
     * connectType is the type last requested, and startedConnectType is the type whose server was
     * actually started. syncFromOldPhone compares against startedConnectType to drop repeat
     * requests.
     */
    var connectType = CONNECT_TYPE_NONE
    var startedConnectType = CONNECT_TYPE_NONE
    var connectResult: Int = CONNECT_RESULT_FAILED
    /**
     * Kept in the SavedStateHandle rather than a plain field, so the value is still there after
     * the ViewModel's process is recreated. handleConnectFailed branches on it.
     */
    var naviDestinationId: Int?
        get() = savedStateHandle[NAVI_DESTINATION_ID]
        set(value) {
            savedStateHandle[NAVI_DESTINATION_ID] = value
        }
    var connectReady: Boolean = false
    var lastConnectType = CONNECT_TYPE_NONE
    /**
     * Set only by openBleAndSyncFromOldPhoneDelay. It is consumed once by syncIfPending, so a
     * later Bluetooth state broadcast does not start a second sync.
     */
    private var waitingForBleConnect = false
    var accountLoggedIn: Boolean = false
    var qrCodeString: String? = null

    val advertiserName: String
        get() = AdvertiserManager.instance.getAddress()

    val bleDeviceAddress: String?
        get() = BleServerManager.getInstance().bleDeviceName

    lateinit var mRuntimePermissionAlert: RuntimePermissionAlert

    var navigator: NoStacksNavigator? = null

    private var remoteWifiBandInfo: RemoteDeviceWifiBandInfo? = null

    /**
     * Holds the delayed BLE shutdown launched by onUserCancelDelay. Both start paths cancel it, so
     * a quick restart after cancel is not followed by BLE closing 3 s later.
     */
    private var delayJob: Job? = null

    val phoneTypeEvent = ConsumableLiveEvent<Int>()

    // 连接状态：初始为无效值，0 表示失败，1 表示成功
    val socketStateFlow = MutableStateFlow(getInvalidIntId())
    /**
     * Being StateFlows, these drop an emit equal to the current value. For example, a second
     * wifiBandFlow emit of 1 reaches no collector until onCancel resets the flow to the invalid
     * id.
     */
    val p2pConnectFlow = MutableStateFlow(getInvalidIntId())
    val bleConnectFlow = MutableStateFlow(getInvalidIntId())
    val wifiBandFlow = MutableStateFlow(getInvalidIntId())
    /**
     * replay = 1 lets a collector that subscribes late still receive the last destination id.
     * extraBufferCapacity = 1 lets one emit complete without waiting for a slow collector.
     */
    var connectStateFlow: MutableSharedFlow<Int> = MutableSharedFlow(replay = 1,extraBufferCapacity = 1)

    val connectivityManager: ConnectivityManager? by lazy {
        (BackupRestoreApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
    }
    val processor: AbsMelsaRenPluginProcessor by lazy {
        // Built on first access and shared by registerQuickStartFilter, unregisterQuickStartFilter
        // and destroyProcessor, so all three act on the same processor instance.
        PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 1)
    }
    val filter: QuickSetupNewPhoneFilter by lazy {
        // The filter is tied to viewModelScope, so its coroutine work ends when the ViewModel is
        // cleared.
        QuickSetupNewPhoneFilter(viewModelScope)
    }

    fun notifyOldPhoneRequestAp() {
        BackupLogger.debug(TAG, "notifyOldPhoneRequestAp")
        // BleServerManager's onDisconnected override is its "onPrepareEnableAp" step: it asks the
        // connected old phone over BLE to prepare its AP.
        BleServerManager.getInstance().onDisconnected()
    }

    /**
     * The advertiser is stopped before anything is emitted, which also removes the Bluetooth
     * receiver. The drop is then published as 0 and reported as a failure with reason "1".
     */
    override fun onBleDisconnected() {
        stopAdvertiser()
        viewModelScope.launch {
            bleConnectFlow.emit(0)
            reportConnectResult(0,"1")
        }
    }

    override fun onBleConnected() {
        viewModelScope.launch {
            bleConnectFlow.emit(1)
        }
    }

    fun stopBleServer() {
        BleServerManager.getInstance().stopBleServer()
    }

    /**
     * Start example: with startedConnectType 0, a call with 2 clears delayJob, records 2, and
     * starts receiving plus the AP-mode BLE server. A second call with 2 returns at the guard. A
     * call with 0 in a fresh session also returns at the guard, because 0 equals the reset value.
     */
    fun syncFromOldPhone(connectType: Int) {
        BackupLogger.debug(TAG, "syncFromOldPhone connectType:$connectType")
        if (connectType == startedConnectType) {
            BackupLogger.debug(
                TAG,
                "syncFromOldPhone alreadyStartConnectType:$startedConnectType invalid or already start, so return"
            )
            return
        }
        delayJob?.cancel()
        delayJob = null
        this.connectType = connectType
        startedConnectType = connectType
        // Server start-up runs on the IO dispatcher. The fields above are set synchronously, so a
        // duplicate call that arrives before the coroutine runs is already rejected.
        viewModelScope.launch(Dispatchers.IO) {
            when (connectType) {
                1 -> {
                    AdvertiserManager.instance.startReceiving(connectType)
                    val bleServerManager = BleServerManager.getInstance()
                    bleServerManager.startBleServerForP2p(this@QuickSetupNewPhoneViewModel, this@QuickSetupNewPhoneViewModel)
                }
                2 -> {
                    AdvertiserManager.instance.startReceiving(connectType)
                    BleServerManager.getInstance().startBleServerForAp(this@QuickSetupNewPhoneViewModel)
                }
                // Type 3 only starts the Wi-Fi band BLE server, without calling startReceiving on
                // the advertiser.
                3 -> BleServerManager.getInstance().startBleServerForWifiBand(this@QuickSetupNewPhoneViewModel)
                else -> BackupLogger.error(TAG, "syncFromOldPhone connectType error")
            }
        }
        // Once a sync has been issued, Bluetooth state broadcasts are no longer needed, so the
        // receiver registered by openBleAndSyncFromOldPhoneDelay is removed here.
        unregisterBluetoothReceiver()
    }

    fun syncIfPending(connectType: Int) {
        if (waitingForBleConnect) {
            // The sync runs before the flag is cleared. syncFromOldPhone itself unregisters the
            // receiver, so no further broadcast reaches this method for the same wait.
            syncFromOldPhone(connectType)
            waitingForBleConnect = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        BackupLogger.debug(TAG, "onCleared ")
    }

    fun unregisterBluetoothReceiver() {
        ReceiverManager.getInstance().removeCallback(bluetoothStateReceiver)
    }

    override fun onConnected() {
        BackupLogger.debug(TAG, "P2pCallback connect Success")
        viewModelScope.launch {
            p2pConnectFlow.emit(1)
        }
    }

    override fun onDisconnected() {
        BackupLogger.debug(TAG, "P2pCallback connect Failed")
        viewModelScope.launch {
            p2pConnectFlow.emit(0)
            // Reported as a failure with reason "2", which separates P2P drops from BLE drops
            // (reason "1") in the statistics.
            reportConnectResult(0,"2")
        }
    }

    fun updateRemoteDeviceWifiBandInfo() {
        BackupLogger.debug(TAG,"updateRemoteDeviceWifiBandInfo")
        // Pulls the band info from BleServerManager, whereas onWifiBandInfo receives it through
        // the callback. Both store it and publish 1, and getBleDeviceRemoteWifiBand returns the
        // stored copy.
        remoteWifiBandInfo = BleServerManager.getInstance().wifiBandInfo
        viewModelScope.launch {
            wifiBandFlow.emit(1)
        }
    }

    override fun onWifiBandInfo(wifiBandInfo: RemoteDeviceWifiBandInfo) {
        BackupLogger.debug(TAG,"onGetRemoteDeviceWifiBandInfo")
        remoteWifiBandInfo = wifiBandInfo
        viewModelScope.launch {
            wifiBandFlow.emit(1)
        }
    }

    fun unregisterQuickStartFilter() {
        BackupLogger.debug(TAG,"unRegisterQuickStartFilter")
        processor
            .getFilterChain()?.remove(filter.getFilterName())
    }

    fun startMelsaRenReceiveUIActivity() {
        BackupLogger.debug(TAG, "startMelsaRenReceiveUIActivity")
        // Only publishes 1 on socketStateFlow. Whatever collects that flow decides what to open.
        viewModelScope.launch {
            socketStateFlow.emit(1)
        }
    }

    /**
     * Example: 1 maps to "1" and uploads with no reason, 0 maps to "0" and attaches the reason,
     * and any other value maps to "" so nothing is uploaded. The upload is also skipped when
     * getQuickSetupConnect returns null.
     */
    fun reportConnectResult(connectResult: Int, reason:String = "1") {
        val result = when (connectResult) {
            CONNECT_RESULT_SUCCESS -> "1"
            CONNECT_RESULT_FAILED -> "0"
            else -> ""
        }
        if (result.isNotEmpty()) {
            StatisticsUtils.getQuickSetupConnect()?.apply {
                setResult(result)
                if (result == "0") {
                    setReason(reason)
                }
                uploadDCS()
            }
        }
    }

    /**
     * A null context leaves accountLoggedIn unchanged, so the last cached value is returned.
     */
    fun checkAccountLogin(context: Context?):Boolean{
        context?.let {
            accountLoggedIn = AccountUtil.isAccountLoggedIn(it)
        }
        return accountLoggedIn
    }

    fun isBleConnected(): Boolean {
        return BleServerManager.getInstance().isBleServerReady
    }

    /**
     * On the main fragment the P2P flow is reset to the invalid id and no retry is made.
     * Elsewhere, failure is published and startedConnectType is cleared so the retry with the same
     * connectType passes the duplicate guard in syncFromOldPhone.
     */
    fun handleConnectFailed() {
        if (naviDestinationId == R.id.QuickSetupMainFragment) {
            viewModelScope.launch {
                p2pConnectFlow.emit(getInvalidIntId())
            }
        } else {
            viewModelScope.launch {
                p2pConnectFlow.emit(0)
            }

            startedConnectType = CONNECT_TYPE_NONE
            // With BLE off, the retry is deferred until the Bluetooth receiver reports the adapter
            // on. Otherwise it starts at once.
            if (!BluetoothUtils.getInstance().isBleEnabled()) {
                openBleAndSyncFromOldPhoneDelay(connectType)
            } else {
                syncFromOldPhone(connectType)
            }

        }
    }

    /**
     * Any exception from building or launching the intent is caught and only logged, so a missing
     * account activity does not crash the caller.
     */
    fun startAccountForResult(activity: Activity, requestCode:Int = REQUEST_CODE_ACCOUNT) {
        BackupLogger.debug(TAG, "startAccountForResult starts.")
        runCatching {
            val intent = Intent()
            intent.action = ACTION_FROM_BOOT
            intent.putExtra(EXTRA_PACKAGE_NAME, activity.packageName)
            intent.putExtra(
                "last_page_id",
                TransitionUtils.getSelneZoPage(activity)
            )
            intent.putExtra("page_id", "account")
            intent.putExtra("progress_total", 7)
            intent.putExtra(EXTRA_WIZARD_CLOUD_RESTORE, true)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivityForResult(intent, requestCode)
        }.getOrElse {
            BackupLogger.error(TAG, "startAccountForResult: Exception = ${it.message}")
        }
    }

    fun jumpToWifiSettings(context: Activity) {
        // When the settings package is absent, nothing is launched and no result arrives for
        // REQUEST_CODE_WIFI.
        if (PackageManagerCompat.getInstance().isAnyPackageInstalled(WIRELESS_SETTINGS_PACKAGE)) {
            runCatching {
                context.startActivityForResult(Intent(
                    Settings.ACTION_WIFI_SETTINGS).apply {
                    setPackage(WIRELESS_SETTINGS_PACKAGE)
                    putExtra(EXTRA_WIZARD_RUN, true)
                    putExtra(WIZARD_RUN_FINISH, true)
                    val currentPageId = TransitionUtils.getSelneZoPage(context)
                    putExtra("last_page_id", currentPageId)
                    putExtra("page_id", "wlan")
                    putExtra("progress_total", 7)
                }, REQUEST_CODE_WIFI)
            }.onFailure {
                BackupLogger.warn(TAG, "jumpToSettingWifi ${it.message}")
            }
        }
    }

    fun isNetworkAvailable():Boolean{
        // Returns false when the connectivity service is unavailable or there is no active
        // network.
        return connectivityManager?.activeNetworkInfo?.isAvailable?:false
    }

    /**
     * Removing by name before appending keeps exactly one copy of the filter in the chain across
     * repeated calls. A null chain makes this a no-op.
     */
    fun registerQuickStartFilter() {
        val filterChain = processor.getFilterChain()
        if (filterChain != null) {
            BackupLogger.debug(TAG,"registerQuickStartFilter")
            val filterName = filter.getFilterName()
            filterChain.remove(filterName)
            filterChain.appendFilter(filterName, filter)
        }
    }

    /**
     * Type 3 is ignored, and every other type goes through the permission check in
     * selectPhoneType. The result is false in every case.
     */
    fun onPhoneSelected(context: Context?, phoneType: Int): Boolean {
        BackupLogger.debug(TAG, "onPhoneSelected phoneType: $phoneType ")
        when (phoneType) {
            0 -> {
                selectPhoneType(0)
            }
            3 -> {
            }
            else -> {
                BackupLogger.debug(TAG, "Android onClick")
                selectPhoneType(phoneType)
            }
        }
        return false
    }

    /**
     * Example: both supported gives 2, band only gives 3, AP only gives 1, and neither gives 0.
     * Fed to syncFromOldPhone, 3 starts the Wi-Fi band server, while 0 ends up at the guard or the
     * error branch.
     */
    fun getConnectDeviceType(supportWifiBand: Boolean, supportAp: Boolean): Int {
        val connectType = if (supportWifiBand && supportAp) {
            2
        } else if (supportWifiBand) {
            3
        } else if (supportAp) {
            1
        } else {
            0
        }
        BackupLogger.debug(TAG, "getConnectDeviceType $connectType")
        return connectType
    }

    /**
     * The request list grows with the SDK level: Bluetooth connect and advertise from Android 12,
     * and notification and nearby-Wi-Fi from Android 13. The compat list is always appended.
     */
    fun checkNewPhonePermission(doOnPermissionsGranted: (() -> Unit)? = null){
        val permissions = mutableListOf<String>()
        val appCtx = BackupRestoreApplication.getAppContext()
        if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(appCtx)) {
            permissions.add("com.android.permission.GET_INSTALLED_APPS")
        }

        // android 12 bluetooth permission
        if (SdkVersionUtils.isAndroid12OrLater()) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
        }

        // android 13 post notification permission
        if (SdkVersionUtils.isAndroid13OrLater()) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
            permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES)
        }
        permissions.addAll(ConstantCompat.getInstance().getRequiredPermissions())

        val permissionString = permissions.toTypedArray()
        BackupLogger.debug(TAG, "checkNewPhoneNeedPermission :$permissionString")
        // With no callback, nothing is requested at all. With one, mRuntimePermissionAlert must
        // already be assigned, or the lateinit access throws.
        if (doOnPermissionsGranted != null) {
            mRuntimePermissionAlert.checkAndRequestPermissions(permissionString, false, doOnPermissionsGranted)
        }
    }

    /**
     * The main-fragment id is emitted first so the UI can leave the flow. The teardown then runs
     * 500 ms later on a background task.
     */
    suspend fun onCancelQuickSetup() {
        connectStateFlow.emit(R.id.QuickSetupMainFragment)
        TaskExecutorManager.runInBackgroundDelay(CANCEL_DELAY_MS) {
            onUserCancel()
            unregisterQuickStartFilter()
        }
    }

    private fun selectPhoneType(type: Int) {
        BackupLogger.debug(TAG, "onSelectAndroidOrIPhone phoneType: $type")
        // phoneTypeEvent is posted only after the permissions are granted, and only for types 0,
        // 1, 2 and 4. Any other type posts nothing.
        checkNewPhonePermission{
            when (type) {
                0 -> phoneTypeEvent.postValue(0)
                1 -> phoneTypeEvent.postValue(1)
                2 -> phoneTypeEvent.postValue(2)
                4 -> phoneTypeEvent.postValue(4)
            }
        }
    }

    fun connectByQrCode(qrCodeString: String) {
        BleServerManager.getInstance().passQrCodeToServer(qrCodeString)
    }

    fun onSocketClosed() {
        BackupLogger.debug(TAG, "setConnectionStateSocketClosed")
        // A closed socket is treated like any connect failure, including the retry or the reset
        // described in handleConnectFailed.
        handleConnectFailed()
    }

    fun destroyProcessor() {
        FileTransferServer.getInstance(processor).destroy()
    }

    fun stopAdvertiser() {
        BackupLogger.debug(TAG, "onStopAdvertiser")
        // The receiver is removed before the advertiser stops, so a late Bluetooth state change
        // cannot trigger a pending sync during shutdown.
        unregisterBluetoothReceiver()
        AdvertiserManager.instance.sendOnceAndStop()
    }

    fun onUserCancel(showTerminate:Boolean = true) {
        BackupLogger.debug(TAG, "onUserCancel $showTerminate")
        stopAdvertiser()
        // showTerminate is forwarded to onCancel, where it becomes the closeP2p flag.
        onUserCancelDelay(showTerminate)
    }

    fun onUserCancelDelay(showTerminate:Boolean = true) {
        BackupLogger.debug(TAG, "onUserCancelDelay")
        onCancel(showTerminate)
        // BLE is closed 3 s after cancel unless a new sync or BLE open cancels delayJob first.
        delayJob = viewModelScope.launch {
            delay(3000)
            BluetoothUtils.getInstance().closeBle()
        }
    }

    fun onCancel(closeP2p:Boolean = false) {
        BackupLogger.debug(TAG, "onCancel")
        // The flag is written before the servers are stopped, so the stop calls on the IO
        // coroutine see the new value.
        BleServerManager.getInstance().isWifiP2pEnabled = closeP2p
        viewModelScope.launch(Dispatchers.IO) {
            AdvertiserManager.instance.sendOnceAndStop()
            BleServerManager.getInstance().stopBleServer()
            BleServerManager.getInstance().stopP2pServer()
        }
        // All three link flows go back to the invalid id, so collectors see neither a stale
        // success nor a stale failure. socketStateFlow is not reset here.
        viewModelScope.launch {
            bleConnectFlow.emit(getInvalidIntId())
            p2pConnectFlow.emit(getInvalidIntId())
            wifiBandFlow.emit(getInvalidIntId())
        }
        // These resets run synchronously, before either launched coroutine. A syncFromOldPhone
        // call right after cancel therefore sees startedConnectType 0.
        connectType = CONNECT_TYPE_NONE
        startedConnectType = CONNECT_TYPE_NONE
        waitingForBleConnect = false
        remoteWifiBandInfo = null
        phoneType = PHONE_TYPE_DEFAULT
        connectResult = CONNECT_RESULT_FAILED
        lastConnectType = CONNECT_TYPE_NONE
        qrCodeString = null
    }

    fun openBleAndSyncFromOldPhoneDelay(connectType: Int) {
        BackupLogger.debug(TAG, "openBleAndSyncFromOldPhoneDelay connectType:$connectType")
        delayJob?.cancel()
        delayJob = null
        // The flag and connectType are set, and the receiver is registered, before BLE is turned
        // on, so the STATE_ON broadcast cannot be missed.
        waitingForBleConnect = true
        this.connectType = connectType
        registerBluetoothReceiver()
        BluetoothUtils.getInstance().openBle()
    }

    private val bluetoothStateReceiver = (object : ReceiverCallback {
        override fun onReceive(action: String?, intent: Intent) {
            BackupLogger.debug(TAG, "onReceive action:$action")
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                val state =
                    IntentUtils.getIntExtra(intent, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                BackupLogger.debug(TAG, "onReceive state:$state")
                if (BluetoothAdapter.STATE_ON == state) {
                    // Uses the connectType field as it stands when the broadcast arrives, not a
                    // value captured when the wait began.
                    syncIfPending(connectType)
                }
            } else if ("android.bluetooth.adapter.action.BLE_STATE_CHANGED" == action) {
                if (BluetoothUtils.getInstance().isBleEnabled()) {
                    syncIfPending(connectType)
                }
            }
        }
    })

    fun registerBluetoothReceiver() {
        ReceiverManager.getInstance()
            .registerReceivers(4, bluetoothStateReceiver)
    }

    fun getBleDeviceRemoteWifiBand(): RemoteDeviceWifiBandInfo? {
        return remoteWifiBandInfo
    }

    companion object{
        const val TAG = "QuickSetupNewPhoneViewModel"
        /**
         * The key under which naviDestinationId is stored in the SavedStateHandle.
         */
        const val NAVI_DESTINATION_ID = "navi_destination_id"

        /**
         * Gap between publishing the main-fragment id and tearing down the session in
         * onCancelQuickSetup.
         */
        const val CANCEL_DELAY_MS = 500L

        const val CONNECT_TYPE_NONE = 0
        const val CONNECT_TYPE_AP = 1
        const val CONNECT_TYPE_BLE = 2
        const val CONNECT_TYPE_P2P = 3

        const val PHONE_TYPE_DEFAULT = 0
        const val PHONE_TYPE_ANDROID = 1

        /**
         * Values that reportConnectResult maps to the "1" and "0" statistics results. Any other
         * value uploads nothing.
         */
        const val CONNECT_RESULT_SUCCESS = 1
        const val CONNECT_RESULT_FAILED = 0

        const val EXTRA_WIZARD_RUN: String = "extra_wizard_run"
        const val EXTRA_PACKAGE_NAME: String = "extra_package_name"
        const val WIZARD_RUN_FINISH: String = "WizardRunFinish"
        const val ACTION_FROM_BOOT = "com.usercenter.action.activity.FROM_BOOT"
        const val REMOTE_STATE_READY = 1

        const val EXTRA_WIZARD_CLOUD_RESTORE = "extra_wizard_cloud_restore"
        const val REQUEST_CODE_ACCOUNT = 2001
        const val REQUEST_CODE_WIFI = 2002

        const val WIRELESS_SETTINGS_PACKAGE: String = "com.oplus.wirelesssettings"

        const val MAX_CONNECT_TYPE = 3 + 8
    }

}
