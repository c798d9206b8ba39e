/*
 * Keeps a single shared link to an MTP device over USB and reports its connection state changes.
 * The asynchronous entry points and every broadcast handler run on one dedicated coroutine thread,
 * so these updates happen one at a time, in order: the state, the open device, the listener and
 * the OTG switch. Keeper mode registers a USB receiver, enables UsbDetectActivity, gets permission
 * and opens the first device. Old-phone mode only watches attach, detach and battery broadcasts,
 * and it releases keeper mode first. Every state change goes through onNewStateInternal, which
 * either forwards it to the listener or shows a toast, and it may log a statistics event.
 */
package com.oplus.melsaren.usb

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.mtp.MtpDevice
import android.os.BatteryManager
import android.os.Handler
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.coloros.backuprestore.R
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.compat.hardware.usb.UsbManagerCompat
import com.oplus.backuprestore.compat.usb.otg.OtgCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.DialogUtils2
import feature.FeatureCompat
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import com.oplus.backuprestore.common.utils.BackupLogger
import mtp.MtpDeviceWrapper
import mtp.MtpStateListener
import statistics.StatisticsUtils
import toast.ToastUtils

class MTPManager {
    /**
     * Set only by setUpDevice, and only while a valid device is open. resetMtpState closes it and
     * sets it back to null.
     */
    var mtpDevice: MtpDeviceWrapper? = null
    private var receiverRegistered = false

    /**
     * releaseMtpKeeper reads this flag to decide whether it may switch OTG off. While old-phone
     * mode is active, OTG is left on.
     */
    @Volatile
    private var oldPhoneReceiverRegistered = false
    var stateListener: MtpStateListener? = null
    private var batteryReceiverRegistered = false
    /**
     * Holds the OTG switch state read before this class turned the switch on. Release turns OTG
     * off again only when this value is not "true".
     */
    private var chargeSwitchValue: String? = null
    /**
     * disableChargeSwitch fills this in and restoreChargeState applies it. A null value is
     * restored as false.
     */
    private var savedChargeState: String? = null
    /**
     * Runs on the main looper, so toasts can be shown from work running on the dispatcher thread.
     */
    private var handler: Handler? = null
    private var mtpConnected = false
    /**
     * Starts at 1. The code sets 0 after a device opens, 1 on detach or reset, 2 on attach in
     * old-phone mode, 3 when the keeper is released and 4 on low battery.
     */
    var state = 1
        private set
    private val usbManager: UsbManager = BackupRestoreApplication.getAppContext().getSystemService("usb") as UsbManager
    /**
     * The asynchronous methods and all three receivers queue their work here.
     * initMtpKeeperWithListener, releaseMtpOldPhone, forceStopMtp and the charge methods run on
     * the caller's thread instead.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = newSingleThreadContext("mtpManager")
    private val batteryManager: BatteryManager by lazy { BackupRestoreApplication.getAppContext().getSystemService("batterymanager") as BatteryManager }

    private val usbReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The work is handed off to the dispatcher, so onReceive returns at once and the
            // handling is ordered with all other queued work.
            GlobalScope.launch(dispatcher) {
                if (intent == null) {
                    return@launch
                }
                when (intent.action) {
                    "android.hardware.usb.action.USB_DEVICE_DETACHED" -> resetMtpState(1)
                    "com.oplus.backuprestore.usb.PERMISSION" -> {
                        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                        // The permission broadcast is the reply to the PendingIntent built in
                        // requestUsbPermissionAndSetupDevice. The device is opened only when the
                        // extra is present and permission was granted.
                        if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            setUpDevice(device)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered only after a device has opened. A low reading closes the device and reports state
     * 4.
     */
    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            GlobalScope.launch(dispatcher) {
                if (isBatteryLow()) {
                    resetMtpState(4)
                }
            }
        }
    }

    /**
     * Reports attach and detach as states 2 and 1 without opening any device. On battery changes,
     * state 4 is reported only when the plugged extra shows a connection and the battery is low.
     */
    private val oldPhoneReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            GlobalScope.launch(dispatcher) {
                if (intent == null) {
                    return@launch
                }
                when (intent.action) {
                    "android.hardware.usb.action.USB_DEVICE_ATTACHED" -> onNewStateInternal(2)
                    "android.hardware.usb.action.USB_DEVICE_DETACHED" -> onNewStateInternal(1)
                    "android.intent.action.BATTERY_CHANGED" -> {
                        mtpConnected = isUsbConnected(intent)
                        if (mtpConnected && isBatteryLow()) {
                            onNewStateInternal(4)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private var instance: MTPManager? = null

        /**
         * Accepts two interface shapes. The first is class 255, subclass 255, protocol 0, whatever
         * its name. The second is class 6, subclass 1, protocol 1 with the name "mtp" in any case.
         * For example, 6/1/1 named "MTP" gives true, but 6/1/1 with a null name gives false.
         */
        fun isMtpInterface(usbInterface: UsbInterface): Boolean {
            val interfaceClass = usbInterface.interfaceClass
            val isMtp = true
            if (interfaceClass != 255 || usbInterface.interfaceSubclass != 255 || usbInterface.interfaceProtocol != 0) {
                val name = usbInterface.name
                val lowerCase = name?.toLowerCase()
                if ("mtp" != lowerCase || usbInterface.interfaceSubclass != 1 || usbInterface.interfaceProtocol != 1 || usbInterface.interfaceClass != 6) {
                    return false
                }
            }
            return isMtp
        }

        /**
         * requireNotNull cannot fail here, because getOrCreate always assigns the instance before
         * returning it.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): MTPManager {
            return requireNotNull(getOrCreate())
        }

        fun getOrCreate(): MTPManager? {
            if (instance == null) {
                instance = MTPManager()
            }
            return instance
        }
    }

    /**
     * The handler is created once and kept for the life of the instance.
     */
    private fun initHandler(context: Context) {
        if (handler == null) {
            handler = Handler(context.mainLooper)
        }
    }

    fun initMtpKeeperAsync(requestUsb: Boolean, listener: MtpStateListener?) {
        GlobalScope.launch(dispatcher) {
            // The listener is set before init here. initMtpOldPhoneAsync also sets it before init,
            // and again after, because releasing the keeper during that init clears it.
            stateListener = listener
            initMtpKeeper(requestUsb)
            BackupLogger.d("MTPManager", "initMtpKeeper =" + stateListener)
        }
    }

    /**
     * Guarded by receiverRegistered, so a repeat call registers nothing again. It only retries the
     * permission and device setup when requestUsb is true.
     */
    private fun initMtpKeeper(requestUsb: Boolean) {
        if (!FeatureCompat.isSupportMtp()) {
            BackupLogger.d("MTPManager", "initMtpKeeper not support")
            return
        }
        if (receiverRegistered) {
            BackupLogger.d("MTPManager", "initMtpKeeper already")
            if (requestUsb) {
                requestUsbPermissionAndSetupDevice()
            }
            return
        }
        val context = BackupRestoreApplication.getAppContext()
        initHandler(context)
        registerUsbReceiver(context)
        enableUsbDetectActivity(context, true)
        if (requestUsb) {
            requestUsbPermissionAndSetupDevice()
        }
        // The original OTG state is read here, before any change. releaseMtpKeeper uses it to
        // decide whether to switch OTG back off.
        chargeSwitchValue = OtgCompat.getInstance().getOtgSwitchState()
        if ("true" != chargeSwitchValue) {
            OtgCompat.getInstance().setOtgSwitchState(true)
        }
    }

    /**
     * Does the same work as initMtpKeeperAsync, but on the caller's thread and not the dispatcher.
     */
    fun initMtpKeeperWithListener(requestUsb: Boolean, listener: MtpStateListener?) {
        stateListener = listener
        initMtpKeeper(requestUsb)
        BackupLogger.d("MTPManager", "initMtpKeeper =" + stateListener)
    }

    fun initMtpOldPhoneAsync(context: Context, listener: MtpStateListener?) {
        GlobalScope.launch(dispatcher) {
            stateListener = listener
            initMtpOldPhone(context)
            stateListener = listener
            BackupLogger.d("MTPManager", "mtpStateListener = " + stateListener)
        }
    }

    /**
     * If any USB device is already attached, state 2 is reported at once. The receiver is
     * registered only on the first call, after the keeper has been released.
     */
    private fun initMtpOldPhone(context: Context) {
        if (!FeatureCompat.isSupportMtp()) {
            BackupLogger.d("MTPManager", "initMtpOldPhone not support")
            return
        }
        initHandler(context)
        BackupLogger.d("MTPManager", "initMtpOldPhone " + usbManager.deviceList.size)
        if (usbManager.deviceList.isNotEmpty()) {
            onNewStateInternal(2)
        }
        if (!oldPhoneReceiverRegistered) {
            // The flag is set before releaseMtpKeeper runs. That way the release sees old-phone
            // mode as active and leaves OTG on.
            oldPhoneReceiverRegistered = true
            // This is read before the release clears it. If the keeper was active,
            // chargeSwitchValue already holds the original OTG state. Reading it again now would
            // pick up the "true" that the keeper set.
            val keeperWasActive = receiverRegistered
            releaseMtpKeeper()
            context.registerReceiver(oldPhoneReceiver, IntentFilter().apply {
                addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED")
                addAction("android.hardware.usb.action.USB_DEVICE_DETACHED")
                addAction("android.intent.action.BATTERY_CHANGED")
            })
            if (!keeperWasActive) chargeSwitchValue = OtgCompat.getInstance().getOtgSwitchState()
            if ("true" != chargeSwitchValue) {
                OtgCompat.getInstance().setOtgSwitchState(true)
            }
        }
    }

    /**
     * The battery counts as low when property 4 of BatteryManager reads below 20.
     */
    private fun isBatteryLow(): Boolean {
        val intProperty = batteryManager.getIntProperty(4)
        BackupLogger.d("MTPManager", "isBatteryLowForMtp " + intProperty)
        return intProperty < 20
    }

    /**
     * A missing extra leaves the value at -1, which gives false. Any exception is logged and also
     * treated as not connected.
     */
    private fun isUsbConnected(intent: Intent): Boolean {
        var intExtra = -1
        try {
            intExtra = intent.getIntExtra("plugged", -1)
            BackupLogger.d("MTPManager", " isUsbConnected.EXTRA_PLUGGED=" + intExtra)
        } catch (e: Exception) {
            BackupLogger.d("MTPManager", "isUsbConnected Application Security Report")
        }
        return intExtra == 2
    }

    /**
     * When a listener is set, it receives the old and new state and no toast is shown. Without a
     * listener, a toast appears only when the state changes to 0, or goes from 0 to 1. The
     * previous state is overwritten last, so the listener sees it.
     */
    private fun onNewStateInternal(newState: Int) {
        BackupLogger.d("MTPManager", "onNewStateInternal $state $newState")
        val listener = stateListener
        if (listener == null) {
            BackupLogger.d("MTPManager", "onNewStateInternal = NULL")
            if (newState != state) {
                if (newState == 0) {
                    // handler is null until an init method has run. Until then, the toast is
                    // silently skipped.
                    handler?.post {
                        Toast.makeText(BackupRestoreApplication.getAppContext(), R.string.mtp_connected_tip, 0).show()
                    }
                } else if (newState == 1 && state == 0) {
                    handler?.post {
                        Toast.makeText(BackupRestoreApplication.getAppContext(), R.string.mtp_disconnected_tip, 0).show()
                    }
                }
            }
        } else if (listener != null) {
            listener.onNewState(state, newState)
        }
        // Logs a statistics event for 0 to 1, and for any move to a state other than 1 or 3. For
        // example, 0 to 1 is logged, 2 to 1 is not, and 3 is never logged.
        if ((newState == 1 && state == 0) || (newState != 1 && newState != 3)) {
            val map = HashMap<String, String>()
            map["state"] = "" + newState
            StatisticsUtils.onEvent(BackupRestoreApplication.getAppContext(), "usb_state_change", map)
        }
        state = newState
    }

    /**
     * Synchronized and idempotent, so a repeat call leaves exactly one registration.
     */
    @Synchronized
    fun registerBatteryReceiver() {
        BackupLogger.d("MTPManager", "registerBatteryReceiver")
        if (batteryReceiverRegistered) {
            return
        }
        BackupRestoreApplication.getAppContext().registerReceiver(batteryReceiver, IntentFilter().apply {
            addAction("android.intent.action.BATTERY_CHANGED")
        })
        batteryReceiverRegistered = true
    }

    fun releaseMtpKeeperAsync() {
        GlobalScope.launch(dispatcher) {
            releaseMtpKeeper()
        }
    }

    /**
     * unregisterUsbReceiver clears the listener before resetMtpState(3) runs, so state 3 reaches
     * no listener. OTG is turned off only when old-phone mode is inactive and OTG was not on from
     * the start.
     */
    private fun releaseMtpKeeper() {
        if (!FeatureCompat.isSupportMtp()) {
            BackupLogger.d("MTPManager", "releaseMtpKeeper not support")
            return
        }
        unregisterUsbReceiver(BackupRestoreApplication.getAppContext())
        resetMtpState(3)
        enableUsbDetectActivity(BackupRestoreApplication.getAppContext(), false)
        if (!oldPhoneReceiverRegistered && "true" != chargeSwitchValue) {
            OtgCompat.getInstance().setOtgSwitchState(false)
        }
    }

    /**
     * Runs on the caller's thread. An unregister on a receiver that is not registered is caught,
     * and the flag is cleared either way.
     */
    fun releaseMtpOldPhone(context: Context) {
        if (!FeatureCompat.isSupportMtp()) {
            BackupLogger.d("MTPManager", "releaseMtpOldPhone not support")
            return
        }
        if (oldPhoneReceiverRegistered) {
            try {
                context.unregisterReceiver(oldPhoneReceiver)
            } catch (e: IllegalArgumentException) {
                // the receiver was not registered
            }
            oldPhoneReceiverRegistered = false
        }
        if ("true" != chargeSwitchValue) {
            OtgCompat.getInstance().setOtgSwitchState(false)
        }
    }

    fun requestUsbPermissionAndSetupDeviceAsync() {
        GlobalScope.launch(dispatcher) {
            requestUsbPermissionAndSetupDevice()
        }
    }

    /**
     * Uses only the first entry of the device list and its first interface. On low battery it
     * reports 4 and does not open the device. A silent grant is tried first. If that leaves
     * permission missing, the system asks the user, and the reply reaches usbReceiver only while
     * keeper mode has it registered.
     */
    private fun requestUsbPermissionAndSetupDevice() {
        if (!FeatureCompat.isSupportMtp()) {
            BackupLogger.d("MTPManager", "requestUsbPermissionAndSetupDevice not support")
            return
        }
        if (mtpDevice != null) {
            BackupLogger.d("MTPManager", "requestUsbPermissionAndSetupDevice mtp-device is already init")
            return
        }
        val usbDevice: UsbDevice? = usbManager.deviceList.takeIf { it.isNotEmpty() }?.values?.first()
        if (usbDevice == null) {
            return
        }
        BackupLogger.d("MTPManager", "requestUsbPermissionAndSetupDevice interfaceCount=" + usbDevice.interfaceCount)
        if (usbDevice.interfaceCount <= 0) {
            return
        }
        val usbInterface = usbDevice.getInterface(0)
        BackupLogger.d("MTPManager", usbInterface.toString())
        if (isMtpInterface(usbInterface)) {
            if (isBatteryLow()) {
                onNewStateInternal(4)
                return
            }
            if (!usbManager.hasPermission(usbDevice)) {
                UsbManagerCompat.getInstance().grantPermission(usbDevice, BackupRestoreApplication.getAppContext().packageName)
            }
            if (usbManager.hasPermission(usbDevice)) {
                setUpDevice(usbDevice)
                BackupLogger.d("MTPManager", "requestUsbPermissionAndSetupDevice permission already granted")
                return
            }
            BackupLogger.d("MTPManager", "requestUsbPermissionAndSetupDevice request usb permission")
            val context = BackupRestoreApplication.getAppContext()
            val intent = Intent("com.oplus.backuprestore.usb.PERMISSION").apply {
                setPackage(BackupRestoreApplication.getAppContext().packageName)
            }
            // The broadcast goes only to this app's package, with request code 110.
            usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, 110, intent, 33554432))
        }
    }

    fun restoreChargeState() {
        BackupLogger.d("MTPManager", "restoreChargeState " + savedChargeState)
        setChargeSwitchState(savedChargeState)
    }

    /**
     * String.toBoolean returns true only for "true" in any case, and false for every other string.
     * Exceptions from the OTG layer are logged and not rethrown.
     */
    private fun setChargeSwitchState(state: String?) {
        try {
            OtgCompat.getInstance().setChargeSwitchState(if (state == null) false else state.toBoolean())
        } catch (e: Exception) {
            BackupLogger.w("MTPManager", "setChargeSwitchState, exception:" + e)
        }
    }

    /**
     * Opens a connection, then wraps the MtpDevice if open succeeds. If the wrapper turns out not
     * valid, both the wrapper and the connection are closed, and mtpDevice returns to null.
     */
    private fun setUpDevice(device: UsbDevice) {
        val connection: UsbDeviceConnection? = usbManager.openDevice(device)
        if (connection != null) {
            val openedDevice = MtpDevice(device).takeIf { it.open(connection) } ?: return
            mtpDevice = MtpDeviceWrapper(openedDevice)
            val wrapper = mtpDevice
            if (wrapper != null && wrapper.isValid()) {
                BackupLogger.d("MTPManager", "setUpDevice mtp-device init")
                // The battery receiver is registered before state 0 is reported, so low-battery
                // monitoring is in place while the device is connected.
                registerBatteryReceiver()
                onNewStateInternal(0)
                return
            }
            mtpDevice?.close()
            mtpDevice = null
            connection.close()
            BackupLogger.d("MTPManager", "setUpDevice mtp is not valid")
        }
    }

    /**
     * progress is used as a dialog id. States 0, 1 and 4 dismiss that dialog and may show a toast.
     * State 2 shows the dialog with a stop action. Any other state is only logged as an error. For
     * example, newState 4 with oldState 0 and progressType 3 shows
     * battery_low_new_phone_transfer_tip.
     */
    fun showUIForMtpState(activity: ComponentActivity, oldState: Int, newState: Int, progress: Int?, progressType: Int) {
        BackupLogger.d("MTPManager", "showUIForMtpState, oldState:$oldState newState:$newState progressType:$progressType")
        if (newState == 0) {
            ToastUtils.show(activity, R.string.mtp_connected_tip)
            if (progress != null) {
                DialogUtils2.dismissDialog(activity, progress)
            }
            return
        }
        if (newState == 1) {
            if (progress != null) {
                DialogUtils2.dismissDialog(activity, progress)
            }
            if (oldState == 0) {
                ToastUtils.show(activity, R.string.mtp_disconnected_tip)
            }
            return
        }
        if (newState != 2) {
            if (newState != 4) {
                BackupLogger.e("MTPManager", "showUIForMtpState unknown oldState:$oldState,newState:$newState")
                return
            }
            if (progress != null) {
                DialogUtils2.dismissDialog(activity, progress)
            }
            if (progressType == 3) {
                ToastUtils.show(activity, if (oldState == 0) R.string.battery_low_new_phone_transfer_tip else R.string.battery_low_new_phone_enter_tip)
            } else if (progressType == 4) {
                ToastUtils.show(activity, if (oldState == 0) R.string.battery_low_old_phone_transfer_tip else R.string.battery_low_old_phone_enter_tip)
            }
            return
        }
        if (progress != null) {
            val dialogId: Int = progress
            DialogManager.showDialog(activity, dialogId) {
                // The stop action goes through the singleton and resets the state to 1 on the
                // caller's thread.
                getInstance().forceStopMtp()
                DialogUtils2.dismissDialog(activity, dialogId)
            }
        }
    }

    @Synchronized
    private fun registerUsbReceiver(context: Context) {
        if (receiverRegistered) {
            return
        }
        // The flag is set before registering, and initMtpKeeper checks it to skip a second setup.
        receiverRegistered = true
        context.registerReceiver(usbReceiver, IntentFilter().apply {
            addAction("android.hardware.usb.action.USB_DEVICE_DETACHED")
            addAction("com.oplus.backuprestore.usb.PERMISSION")
        })
    }

    /**
     * Also clears stateListener. This is why initMtpOldPhoneAsync sets the listener again after
     * its init step.
     */
    @Synchronized
    private fun unregisterUsbReceiver(context: Context) {
        if (receiverRegistered) {
            context.unregisterReceiver(usbReceiver)
            stateListener = null
            BackupLogger.d("MTPManager", "stopListenerMtpDeviceState mtpStateListener=" + stateListener)
            receiverRegistered = false
        }
    }

    @Synchronized
    private fun unregisterBatteryReceiver() {
        if (batteryReceiverRegistered) {
            BackupRestoreApplication.getAppContext().unregisterReceiver(batteryReceiver)
            batteryReceiverRegistered = false
        }
    }

    fun enableUsbDetectActivity(context: Context, enable: Boolean) {
        BackupLogger.d("MTPManager", "enableUsbDetectActivity")
        // Passes 1 when enabling and 2 when disabling, with flag 1. The setting is written on
        // every call.
        context.packageManager.setComponentEnabledSetting(ComponentName(context, UsbDetectActivity::class.java), if (enable) 1 else 2, 1)
    }

    /**
     * Stops battery monitoring first, because no device stays open after this. The device is
     * closed before the new state is reported.
     */
    private fun resetMtpState(newState: Int = 1) {
        unregisterBatteryReceiver()
        mtpDevice?.close()
        mtpDevice = null
        onNewStateInternal(newState)
    }

    /**
     * Saves the current charge switch state for restoreChargeState, then turns charging off.
     */
    fun disableChargeSwitch() {
        savedChargeState = OtgCompat.getInstance().getChargeSwitchState()
        BackupLogger.d("MTPManager", "chargeSwitch " + savedChargeState)
        OtgCompat.getInstance().setChargeSwitchState(false)
    }

    /**
     * Runs on the caller's thread and only resets the state to 1, closing the device. All
     * receivers stay registered.
     */
    fun forceStopMtp() {
        if (!FeatureCompat.isSupportMtp()) {
            BackupLogger.d("MTPManager", "forceStopMtp not support")
        } else {
            resetMtpState()
        }
    }
}
