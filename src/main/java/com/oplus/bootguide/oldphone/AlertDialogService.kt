/*
 * Runs as a started and bound Android service that reads BLE scan results and decides whether to
 * open QuickSetupOldPhoneActivity, either to show the quick setup panel or to tell an open panel
 * to exit. Each start command flows through analysisScanResult, then isNeedStartActivity, then the
 * activity intent. analysisScanResult parses the service data into pending fields and two flags.
 * isNeedStartActivity checks connection, panel and popup conditions and, on success, copies the
 * pending fields into the newPhone* fields that become intent extras. A bound client reports panel
 * and connection state through PanelStatusBinder. advertiserCode links calls: it is loaded from
 * the local config store, cleared on screen-on or Bluetooth-on while no panel shows, and saved
 * back on destroy after a user cancel.
 */
package com.oplus.bootguide.oldphone

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.ParcelUuid
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.PopConditionUtil
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.bootguide.oldphone.activity.QuickSetupOldPhoneActivity
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.connect.ble.BleClientManager
import com.oplus.melsaren.connect.ble.BleUuids
import com.oplus.melsaren.file.transfer.FileClient
import com.oplus.melsaren.file.transfer.FileTransferServer
import com.oplus.melsaren.processor.PluginProcessorCache
import app.manager.ReceiverCallback
import app.manager.ReceiverManager
import java.nio.charset.StandardCharsets

/**
 * The service for the alert dialog popover.
 */
class AlertDialogService : Service() {
    /**
     * Intent extra keys: EXTRA_IS_ENTER_FROM_OAF and EXTRA_SCAN_RESULT are read from the start
     * intent, and every key except EXTRA_SCAN_RESULT is written into the activity intent.
     */
    companion object {
        const val TAG = "AlertDialogService"

        const val EXTRA_IS_ENTER_FROM_OAF = "isEnterFromOAF"
        const val EXTRA_IS_EXIT = "isExit"
        const val EXTRA_NEW_PHONE_DEVICE_NAME = "newPhoneDeviceName"
        const val EXTRA_NEW_PHONE_BLUETOOTH_DEVICE = "newPhoneBluetoothDevice"
        const val EXTRA_NEW_PHONE_CONNECT_TYPE = "newPhoneConnectType"
        const val EXTRA_NEW_PHONE_ACCOUNT_STATUS = "newPhoneAccountStatus"
        const val EXTRA_NEW_PHONE_DEVICE_TYPE = "newPhoneDeviceType"
        const val EXTRA_NEW_PHONE_SUPPORT_NEAR_FIELD_SRP = "new_phone_support_near_field_srp"
        const val EXTRA_NEW_PHONE_COMMUNICATION_PROTOCOL_VERSION = "newPhoneCommunicationProtocolVersion"
        const val EXTRA_NEW_PHONE_QUICK_SETUP_VERSION = "newPhoneQuickSetupVersion"
        const val EXTRA_ADVERTISER_MAC = "advertiserMac"
        const val EXTRA_SCAN_RESULT = "ScanResult"
    }

    /**
     * Returned from onBind so a bound client can report panel visibility and an in-progress
     * new-phone connection; both flags gate analysisScanResult and isNeedStartActivity, and a
     * connecting state blocks any launch.
     */
    inner class PanelStatusBinder : Binder() {
        fun setConnectingNewPhone(isConnectingNewPhone: Boolean) {
            this@AlertDialogService.isConnectingNewPhone = isConnectingNewPhone
        }

        fun setPanelShowing(isPanelShowing: Boolean) {
            BackupLogger.d(TAG, "setPanelShowStatus flag:$isPanelShowing")
            this@AlertDialogService.isPanelShowing = isPanelShowing
        }
    }

    /**
     * Taken from each start intent; the activity is launched only when it is true.
     */
    private var isEnterFromOaf = false
    private var isPanelShowing = false
    private var isConnectingNewPhone = false
    /**
     * These two flags are rewritten by every analysisScanResult pass that reaches the start/cancel
     * check, and that pass never leaves both true.
     */
    private var isNewShowPanelAdvertiser = false
    private var isQuickSetupCancel = false
    /**
     * Code of the advertiser whose panel was last opened; a start packet carrying the same
     * non-blank code is rejected, and a cancel packet must carry it.
     */
    private var advertiserCode = StoreProvider.getLocalConfigStore().getAdvertiserCode()
    /**
     * Forgets advertiserCode on screen-on or Bluetooth turning on, but only while no panel is
     * showing, so a later start packet with that code is accepted again.
     */
    private val stateReceiver = object : ReceiverCallback {
        override fun onReceive(action: String?, intent: Intent) {
            if (action == Intent.ACTION_SCREEN_ON) {
                BackupLogger.d(TAG, "onReceive ACTION_SCREEN_ON isPanelShowing = $isPanelShowing")
                if (!isPanelShowing) {
                    advertiserCode = ""
                }
            }
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED &&
                IntentUtils.getIntExtra(intent, BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE) == BluetoothAdapter.STATE_ON
            ) {
                BackupLogger.d(TAG, "onReceive BluetoothAdapter.STATE_ON isPanelShowing = $isPanelShowing")
                if (!isPanelShowing) {
                    advertiserCode = ""
                }
            }
        }
    }
    /**
     * Pending values from the latest accepted packet; analysisScanResult fills them and they reach
     * the activity only through the newPhone* copies.
     */
    private var deviceName = ""
    private var bluetoothDevice: BluetoothDevice? = null
    private var connectTypeCode = 0
    private var quickSetupCode = ""
    private var accountStatusCode = 0
    private var deviceTypeCode = -1
    private var protocolVersionCode = 3
    private var quickSetupVersionCode = 0
    /**
     * Committed values, written only in isNeedStartActivity when it returns true, and sent as
     * extras on the activity intent.
     */
    private var newPhoneDeviceName = ""
    private var newPhoneBluetoothDevice: BluetoothDevice? = null
    private var newPhoneConnectType = 0
    private var newPhoneAccountStatus = 0
    private var newPhoneDeviceType = 1
    private var newPhoneProtocolVersion = 3
    private var newPhoneQuickSetupVersion = 0


    /**
     * Picks the side by VersionUtils phone type: FileTransferServer for the new phone and
     * FileClient for the old phone, each built from PluginProcessorCache. It returns true if that
     * side is connected or connecting, and false when the phone type is neither.
     */
    private fun isAlreadyStartConnect(): Boolean {
        val context = BackupRestoreApplication.getAppContext()
        return if (VersionUtils.isPhoneTypeNew()) {
            val fileTransferServer = FileTransferServer.getInstance(
                PluginProcessorCache.getProcessor(
                    context, 1
                )
            )
            val isConnected = fileTransferServer.isConnected() || fileTransferServer.isConnecting()
            BackupLogger.d(
                TAG,
                "alreadyStartConnect isNewPhone isConnected:${fileTransferServer.isConnected()}, isConnecting:${fileTransferServer.isConnecting()}"
            )
            isConnected
        } else if (VersionUtils.isPhoneTypeOld()) {
            val fileClient = FileClient.getInstance(
                PluginProcessorCache.getProcessor(
                    context, 0
                )
            )
            val isConnected = fileClient.isConnected() || fileClient.isConnecting()
            BackupLogger.d(
                TAG,
                "alreadyStartConnect isOldPhone isConnected:${fileClient.isConnected()}, isConnecting:${fileClient.isConnecting()}"
            )
            isConnected
        } else {
            false
        }
    }


    /**
     * Returns true when a scan record is present and no check below rejects it; a null record, a
     * rejected packet or any thrown error, such as toInt on a non-digit character, yields false.
     */
    @SuppressLint("NewApi")
    private fun analysisScanResult(scanResult: ScanResult): Boolean {
        try {
            scanResult.scanRecord?.let {
                it.getServiceData(ParcelUuid(BleUuids.UUID_5533))?.let { serviceData ->
                    // key layout: [0,2) signal threshold, [2,8) advertiser code, [8] start/cancel flag
                    val key = String(serviceData, StandardCharsets.UTF_8)
                    BackupLogger.d(TAG, "analysisScanResult key:$key")
                    // The first two characters give the minimum RSSI as a negated number: key
                    // "60..." gives -60, so an rssi of -70 is rejected. A key shorter than two
                    // characters uses -99.
                    val bleSignalThreshold = if (key.length > 1) {
                        key.substring(0, 2).toInt() * -1
                    } else {
                        99 * -1
                    }
                    if (scanResult.rssi < bleSignalThreshold) {
                        BackupLogger.d(
                            TAG,
                            "analysisScanResult rssi:${scanResult.rssi}, bleSignalThreshold:$bleSignalThreshold"
                        )
                        return false
                    }
                    // A key of seven characters or fewer yields an empty code, while a longer key
                    // with a blank code is rejected outright.
                    val code = if (key.length > 7) {
                        val tempCode = key.substring(2, 8)
                        if (tempCode.isBlank()) {
                            return false
                        }
                        tempCode
                    } else {
                        ""
                    }

                    // A key without a ninth character gives "", which falls to the else branch and
                    // is rejected.
                    val movedResult = if (key.length > 8) {
                        key.substring(8, 9)
                    } else {
                        ""
                    }

                    when (movedResult) {
                        "c" -> {
                            // A cancel is honoured only while a panel shows and the packet's code
                            // equals the stored non-blank advertiserCode. quickSetupCode is then
                            // emptied, so a committed cancel clears advertiserCode.
                            if (!isPanelShowing || advertiserCode.isBlank() || advertiserCode != code) {
                                isNewShowPanelAdvertiser = false
                                isQuickSetupCancel = false
                                BackupLogger.d(
                                    TAG,
                                    "analysisScanResult QUICK_SETUP_CANCEL_CODE isPanelShowing:$isPanelShowing, return"
                                )
                                return false
                            }
                            quickSetupCode = ""
                            isQuickSetupCancel = true
                            isNewShowPanelAdvertiser = false
                        }

                        "s" -> {
                            // A start is rejected while a panel shows or when its code equals the
                            // stored advertiserCode, so the advertiser that opened the last panel
                            // cannot reopen it until advertiserCode is cleared.
                            if (isPanelShowing || advertiserCode.isNotBlank() && advertiserCode == code) {
                                isNewShowPanelAdvertiser = false
                                isQuickSetupCancel = false
                                BackupLogger.d(
                                    TAG,
                                    "analysisScanResult QUICK_SETUP_START_CODE isPanelShowing:$isPanelShowing, return"
                                )
                                return false
                            }
                            quickSetupCode = code
                            isNewShowPanelAdvertiser = true
                            isQuickSetupCancel = false
                        }

                        else -> {
                            isNewShowPanelAdvertiser = false
                            isQuickSetupCancel = false
                            BackupLogger.d(TAG, "analysisScanResult code error, return")
                            return false
                        }
                    }

                    // Restores defaults before reading the optional fields, so a shorter key
                    // cannot inherit values from an earlier packet; this also blanks the stored
                    // advertiser code but not the in-memory advertiserCode.
                    resetQuickSetupState()
                    // Optional single-digit fields at fixed positions after the flag
                    if (key.length > 9) {
                        connectTypeCode = key.substring(9, 10).toInt()
                    }

                    if (key.length > 10) {
                        protocolVersionCode = key.substring(10, 11).toInt()
                    }

                    if (key.length > 11) {
                        accountStatusCode = key.substring(11, 12).toInt()
                    }

                    if (key.length > 12) {
                        deviceTypeCode = key.substring(12, 13).toInt()
                    }

                    // Index 13 is not read; the quick setup version sits at index 14, so a key of
                    // length 14 leaves it at 0.
                    if (key.length > 14) {
                        quickSetupVersionCode = key.substring(14, 15).toInt()
                    }
                }

                // The device name is taken only for a start packet. It is the text before the
                // first "-", and a trailing tab marks truncation: "Phone\t-x" becomes "Phone...".
                it.getServiceData(ParcelUuid(BleUuids.UUID_5534))?.let { serviceData ->
                    if (isNewShowPanelAdvertiser) {
                        val data = String(serviceData, StandardCharsets.UTF_8)
                        BackupLogger.d(TAG, "analysisScanResult data:$data")
                        deviceName = data.split("-")[0]
                        if (!deviceName.isBlank() && deviceName.endsWith("\t")) {
                            deviceName = "${deviceName.trim()}..."
                        }
                    }
                }

                // The scanned device is kept only for a start packet; resetQuickSetupState has
                // already nulled it for a cancel.
                if (isNewShowPanelAdvertiser) {
                    bluetoothDevice = scanResult.device
                }
                return true
            }
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "analysisScanResult e:$t")
        }
        return false
    }

    /**
     * Only tablets are filtered. On a tablet, an unset type (-1) or type 0 passes and any other
     * value fails, while other devices always pass.
     */
    private fun isDeviceTypeMatch(): Boolean {
        var result = true
        if (DeviceUtilCompat.isTablet) {
            if (deviceTypeCode != -1) {
                if (deviceTypeCode != 0) {
                    result = false
                }
                BackupLogger.d(TAG, "DeviceTypeMatch curr device is table, new device is:$deviceTypeCode")
            }
        }

        BackupLogger.d(TAG, "DeviceTypeMatch result:$result")
        return result
    }

    /**
     * Restores the pending fields to the same defaults their declarations use; quickSetupCode and
     * the two packet flags are left to the caller.
     */
    private fun resetQuickSetupState() {
        connectTypeCode = 0
        deviceName = ""
        bluetoothDevice = null
        accountStatusCode = 0
        deviceTypeCode = -1
        protocolVersionCode = 3
        quickSetupVersionCode = 0
        StoreProvider.getLocalConfigStore().setAdvertiserCode("")
    }

    /**
     * Launches only if no transfer is connected or connecting, no new-phone connection is in
     * progress, and the packet matches the panel state: cancel while showing or start while
     * hidden. Popup conditions and the device type must also pass. On success the pending fields
     * are committed and advertiserCode takes quickSetupCode.
     */
    private fun isNeedStartActivity(): Boolean {
        val alreadyStartConnect = isAlreadyStartConnect()
        BackupLogger.d(
            TAG,
            "isNeedStartActivity alreadyStartConnect:$alreadyStartConnect, isConnectNewPhone:$isConnectingNewPhone" +
                    ", isPanelShowing:$isPanelShowing, isNewShowPanelAdvertiser:$isNewShowPanelAdvertiser, isNewHidePanelAdvertiser:$isQuickSetupCancel"
        )
        val result = !alreadyStartConnect && !isConnectingNewPhone
                && ((isPanelShowing && isQuickSetupCancel) ||
                (!isPanelShowing && isNewShowPanelAdvertiser))
                && PopConditionUtil.canShowPopup(BackupRestoreApplication.getAppContext())
                && isDeviceTypeMatch()
        if (result) {
            newPhoneConnectType = connectTypeCode
            advertiserCode = quickSetupCode
            newPhoneDeviceName = deviceName
            newPhoneBluetoothDevice = bluetoothDevice
            newPhoneProtocolVersion = protocolVersionCode
            newPhoneAccountStatus = accountStatusCode
            newPhoneDeviceType = deviceTypeCode
            newPhoneQuickSetupVersion = quickSetupVersionCode
        }
        BackupLogger.d(
            TAG,
            "isNeedStartActivity result:$result"
        )
        return result
    }

    /**
     * Each bind returns a new binder, but every binder writes this service's fields.
     */
    override fun onBind(intent: Intent): IBinder {
        BackupLogger.d(TAG, "onBind")
        return PanelStatusBinder()
    }

    /**
     * Receiver registration runs in the background, and a failure is only logged, leaving
     * advertiserCode without its screen-on and Bluetooth-on reset.
     */
    override fun onCreate() {
        super.onCreate()
        TaskExecutorManager.runInBackground {
            try {
                ReceiverManager.getInstance().registerReceivers(
                    5, stateReceiver
                )
            } catch (t: Throwable) {
                BackupLogger.e(TAG, "onCreate e:$t")
            }
        }
    }

    /**
     * After unregistering, advertiserCode is persisted only when BleClientManager reports a user
     * cancel. A new instance reloads it at construction, so the cancelled advertiser's start
     * packets stay rejected.
     */
    override fun onDestroy() {
        super.onDestroy()
        TaskExecutorManager.runInBackground {
            try {
                ReceiverManager.getInstance().removeCallback(stateReceiver)
                ReceiverManager.getInstance().unregisterReceivers(5)
                val isUserCancel = BleClientManager.getInstance().isUserCancel()
                if (isUserCancel) {
                    StoreProvider.getLocalConfigStore().setAdvertiserCode(advertiserCode)
                }
                BackupLogger.d(
                    TAG, "onDestroy isUserCancel: $isUserCancel  advertiserCode: $advertiserCode"
                )
            } catch (t: Throwable) {
                BackupLogger.e(TAG, "onDestroy e:$t")
            }
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        try {
            val context = BackupRestoreApplication.getAppContext()
            isEnterFromOaf = IntentUtils.getBooleanExtra(intent, EXTRA_IS_ENTER_FROM_OAF, false)
            // A missing or unparseable scan result makes canConnect false, so nothing is launched.
            val canConnect = (IntentUtils.getParcelableExtra(
                intent, EXTRA_SCAN_RESULT
            ) as ScanResult?)?.let { analysisScanResult(it) } ?: false

            // isNeedStartActivity runs last because it commits state, so a rejected packet never
            // changes the newPhone* fields or advertiserCode.
            if (isEnterFromOaf && canConnect && isNeedStartActivity()) {
                val alertDialogIntent = Intent()
                alertDialogIntent.setClass(context, QuickSetupOldPhoneActivity::class.java)
                alertDialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                alertDialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                alertDialogIntent.setPackage(packageName)
                alertDialogIntent.putExtra(EXTRA_IS_ENTER_FROM_OAF, isEnterFromOaf)
                // EXTRA_IS_EXIT tells the activity whether this launch is a cancel (true) or a
                // start (false).
                alertDialogIntent.putExtra(EXTRA_IS_EXIT, isQuickSetupCancel)
                alertDialogIntent.putExtra(EXTRA_NEW_PHONE_DEVICE_NAME, newPhoneDeviceName)
                alertDialogIntent.putExtra(
                    EXTRA_NEW_PHONE_BLUETOOTH_DEVICE, newPhoneBluetoothDevice
                )
                alertDialogIntent.putExtra(EXTRA_NEW_PHONE_CONNECT_TYPE, newPhoneConnectType)
                alertDialogIntent.putExtra(
                    EXTRA_NEW_PHONE_COMMUNICATION_PROTOCOL_VERSION, newPhoneProtocolVersion
                )
                alertDialogIntent.putExtra(EXTRA_NEW_PHONE_ACCOUNT_STATUS, newPhoneAccountStatus)
                alertDialogIntent.putExtra(EXTRA_NEW_PHONE_DEVICE_TYPE, newPhoneDeviceType)
                alertDialogIntent.putExtra(
                    EXTRA_NEW_PHONE_QUICK_SETUP_VERSION, newPhoneQuickSetupVersion
                )
                alertDialogIntent.putExtra(EXTRA_ADVERTISER_MAC, advertiserCode)
                BackupLogger.d(
                    TAG, "onStartCommand startActivity ${if (isQuickSetupCancel) "c" else "s"}"
                )
                // App ops are granted first when the tip preferences report them as not yet
                // granted, before the activity starts.
                if (!StoreProvider.getTipPreferences().isAppOpsGranted()) {
                    OSCompatBase.getInstance().grantAppOps(BackupRestoreApplication.getAppContext())
                }
                context.startActivity(alertDialogIntent)
                // Only a start marks the panel as showing here; a cancel leaves the flag
                // unchanged, and it then changes only through PanelStatusBinder.
                if (!isQuickSetupCancel) {
                    isPanelShowing = true
                }
            }
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "onStartCommand e:$t")
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it unless new
        // start intents are pending.
        return START_NOT_STICKY
    }

    /**
     * Stops the service when its task is removed; onDestroy then unregisters the receivers and may
     * persist advertiserCode.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        BackupLogger.d(TAG, "onTaskRemoved")
        stopSelf()
    }
}
