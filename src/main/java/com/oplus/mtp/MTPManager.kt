/*
 * Runs the USB MTP link in one of two roles. As a reader it waits for an attached USB device, asks
 * for permission, opens the device as an MtpDevice and reports connection state. As a sender it
 * tracks attach, detach and USB-plug broadcasts. Most state changes are posted onto the
 * single-threaded dispatcher. That way broadcast callbacks and the client's async init and release
 * calls run one at a time against the shared fields mtpDevice, state, mtpState and the receiver
 * flags. Each transition goes through onNewState, and charge switching is handed to
 * mtpContext.chargeController.
 */
package com.oplus.mtp

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.mtp.MtpDevice
import android.os.BatteryManager
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import java.util.Locale
import java.util.concurrent.Executor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

/**
 * The constructor reads the companion's lateinit mtpContext, so MTPManager.init must run before
 * the first getInstance, or construction throws UninitializedPropertyAccessException.
 */
class MTPManager {

    /**
     * Resolved once when the instance is built and reused by every device lookup and permission
     * call.
     */
    private val usbManager = mtpContext.context.getSystemService(Context.USB_SERVICE) as UsbManager

    // 串行化执行所有状态变更操作，避免并发竞态
    private val dispatcher = newSingleThreadContext("mtpManager")

    /**
     * Fetched only on the first battery check, so a manager that never checks the battery never
     * looks up the service.
     */
    private val batteryManagerLazy: Lazy<BatteryManager> = lazy {
        mtpContext.context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    }

    private fun batteryManager(): BatteryManager = batteryManagerLazy.value

    /**
     * Non-null only after setUpDevice opened a device that reports storage; resetMtp clears it.
     * While it is set, requestUsbPermissionInternal returns early, and startReader needs it to
     * start the receiver.
     */
    var mtpDevice: MtpDeviceWrapper? = null

    // 当前角色：MODE_NONE / MODE_SENDER / MODE_READER
    private var mtpState = MODE_NONE

    // used for old phone usb charge
    private var mtpFunctionEnabled = false

    /**
     * Holds the last value given to onNewState, except that sender init may overwrite it with
     * STATE_ATTACHED without notifying anyone.
     */
    var state = STATE_IDLE
        private set

    /**
     * Besides preventing double registration, this flag marks the reader as set up: reader init
     * reads it to skip a full re-init, and sender init reads it to learn whether a reader was
     * active.
     */
    private var usbReceiverRegistered = false

    // used for old phone usb state listening
    @Volatile
    private var oldPhoneReceiverRegistered = false

    /**
     * Cleared by unregisterUsbReceiver, so any reader release drops the listener.
     */
    var stateListener: ProgressListener? = null
    private var batteryReceiverRegistered = false
    /**
     * The chargeController.deviceName value captured by ensureChargeSwitchOn; when it equals
     * "true", setSendEnabled is never toggled, neither on nor off.
     */
    private var chargeSwitchState: String? = null
    /**
     * Written by switchChargeOff and read back by restoreChargeState.
     */
    private var savedChargeState: String? = null

    /**
     * Reader-side receiver; each broadcast is handed to the dispatcher so it cannot interleave
     * with init or release work.
     */
    private val usbStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            GlobalScope.launch(dispatcher) {
                when {
                    // A detach closes and forgets the device and reports STATE_IDLE.
                    intent?.action == UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                        BackupLogger.d(TAG, "onReceive usb detached close")
                        resetMtp()
                    }

                    intent?.action == USB_PERMISSION_ACTION -> {
                        // The permission result carries the device as an extra; if it is missing,
                        // the broadcast is ignored.
                        val device = intent?.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                        BackupLogger.d(TAG, "onReceive $device")
                        device?.let {
                            setUpDevice(device)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered only once a device is connected in setUpDevice.
     */
    private val batteryStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            GlobalScope.launch(dispatcher) {
                if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
                    // 接收广播判断是否继续
                    BackupLogger.d(TAG, "onReceive batteryStateReceiver")

                    // With capacity 19, 19 < 20 triggers a reset to STATE_LOW_BATTERY, which also
                    // unregisters this receiver; at 20 the transfer keeps going.
                    if (isBatteryLowForMtp()) {
                        resetMtp(STATE_LOW_BATTERY)
                    }
                }
            }
        }
    }

    /**
     * Sender-side receiver, registered once by initMtpAsSenderInternal.
     */
    private val usbOldPhoneStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            GlobalScope.launch(dispatcher) {
                // Stays true only for an action no branch matched, so only those are logged as
                // invalid.
                var unChecked = true
                when (intent?.action) {
                    UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                        BackupLogger.d(TAG, "usbOldPhoneStateReceiver detached")
                        onNewState(STATE_IDLE)
                        unChecked = false
                    }

                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                        BackupLogger.d(TAG, "usbOldPhoneStateReceiver attached")
                        onNewState(STATE_ATTACHED)
                        unChecked = false
                    }

                    Intent.ACTION_BATTERY_CHANGED -> {
                        // The intent is non-null here, because its action matched.
                        val usbConnected = isUsbConnected(intent!!)
                        // Acts only when the USB-plugged status flips. Going from unplugged to
                        // USB-plugged sets the flag, sleeps 3000 ms on the dispatcher thread
                        // (delaying any other queued work), then calls onDisconnected. Going from
                        // USB-plugged to unplugged just records false.
                        if (mtpFunctionEnabled != usbConnected) {
                            mtpFunctionEnabled = usbConnected
                            if (mtpFunctionEnabled) {
                                BackupLogger.d(TAG, "setCurrentFunctions wait 3s")
                                SystemClock.sleep(FUNCTION_WAIT_MS)
                                mtpContext.chargeController.onDisconnected()
                            }
                        }
                        unChecked = false
                    }
                }
                if (unChecked) {
                    BackupLogger.d(TAG, "onReceive usbOldPhoneStateReceiver invalid action ${intent?.action}")
                }
            }
        }
    }

    /**
     * Called by client to init mtp
     * @param request true if need to request usb permission immediately
     */
    fun initMtpAsReader(request: Boolean, listener: ProgressListener?) {
        // Returns at once; the listener and the init take effect later, on the dispatcher.
        GlobalScope.launch(dispatcher) {
            stateListener = listener
            initMtpAsReaderInternal(request)
            BackupLogger.d(TAG, "initMtpAsReader =$stateListener")
        }
    }

    /**
     * Does nothing when unsupported. The mode is set to reader before the registration check, so a
     * repeat call still marks the reader role. A repeat call only re-requests permission. A first
     * call registers the receiver, enables the detect activity, optionally requests permission and
     * then turns the charge switch on.
     */
    private fun initMtpAsReaderInternal(request: Boolean) {
        if (!mtpContext.isSupported()) {
            BackupLogger.d(TAG, "initMtpAsReaderInner not support")
            return
        }
        mtpState = MODE_READER
        if (usbReceiverRegistered) {
            BackupLogger.d(TAG, "initMtpAsReaderInner already")
            if (request) {
                requestUsbPermissionInternal()
            }
            return
        }

        registerUsbReceiver(mtpContext.context)
        enableUsbDetectActivity(true)
        if (request) {
            requestUsbPermissionInternal()
        }
        ensureChargeSwitchOn()
    }

    /**
     * Runs on the caller's thread rather than the dispatcher, so it is not serialized with queued
     * broadcast handling.
     */
    fun initMtpAsReaderSync(request: Boolean, listener: ProgressListener? = null) {
        stateListener = listener
        initMtpAsReaderInternal(request)
        BackupLogger.d(TAG, "initMtpAsReaderSync =$stateListener")
    }

    fun initMtpAsSender(listener: ProgressListener?) {
        // The listener is stored before init, so a STATE_ATTACHED emitted during sender init
        // reaches it, and again after, because releasing the reader during init clears it.
        GlobalScope.launch(dispatcher) {
            stateListener = listener
            initMtpAsSenderInternal()
            stateListener = listener
            BackupLogger.d(TAG, "initMtpAsSender = $stateListener")
        }
    }

    /**
     * Reports STATE_ATTACHED if a device is already listed. The first call also tears down any
     * reader setup and registers the sender receiver. The role is switched to sender only at the
     * end, even on repeat calls.
     */
    private fun initMtpAsSenderInternal() {
        if (!mtpContext.isSupported()) {
            BackupLogger.d(TAG, "initMtpAsSenderInner not support")
            return
        }
        BackupLogger.d(TAG, "initMtpAsSenderInner ${usbManager.deviceList.size}")
        if (usbManager.deviceList.isNotEmpty()) {
            onNewState(STATE_ATTACHED)
        }

        if (!oldPhoneReceiverRegistered) {
            // Set before the release so that releaseMtpKeeperInternal sees the sender receiver as
            // registered and skips setSendEnabled(false).
            oldPhoneReceiverRegistered = true
            // Captured before the release because the release clears usbReceiverRegistered. If the
            // reader was active, its init already ran ensureChargeSwitchOn, so the charge value is
            // kept rather than read again.
            val readerWasActive = usbReceiverRegistered
            releaseMtpKeeperInternal()
            // The release's STATE_RESET must not hide a cable that is already in.
            if (usbManager.deviceList.isNotEmpty()) state = STATE_ATTACHED

            // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery intent
            // right after registering and the initial USB-plugged state is evaluated immediately.
            mtpContext.context.registerReceiver(usbOldPhoneStateReceiver, IntentFilter().apply {
                addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                addAction(Intent.ACTION_BATTERY_CHANGED)
            })

            if (!readerWasActive) ensureChargeSwitchOn()
        }

        mtpState = MODE_SENDER
    }

    /**
     * BATTERY_PROPERTY_CAPACITY is a percentage, compared against LOW_BATTERY_THRESHOLD.
     */
    private fun isBatteryLowForMtp(): Boolean {
        val capacity = batteryManager().getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        BackupLogger.d(TAG, "isBatteryLowForMtp $capacity")
        return capacity < LOW_BATTERY_THRESHOLD
    }

    /**
     * Only a USB plug counts. AC, wireless, a missing extra (-1) or an exception while reading it
     * all yield false.
     */
    private fun isUsbConnected(intent: Intent): Boolean {
        var pluggedType: Int = -1
        try {
            pluggedType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            BackupLogger.d(TAG, " isUsbConnected.EXTRA_PLUGGED=$pluggedType")
        } catch (e: Exception) {
            BackupLogger.d(TAG, "isUsbConnected Application Security Report")
        }
        return pluggedType == BatteryManager.BATTERY_PLUGGED_USB
    }

    // 外部接口封装
    fun stopSending() {
        MtpFileSender.notifyContinueIfNeeded()
    }

    /**
     * 设置状态，返回是否发生变更
     */
    fun setStateChanged(state: Int): Boolean {
        // This reads MtpFileSender's state, not this manager's state property, which the parameter
        // shadows.
        val oldState = MtpFileSender.state
        MtpFileSender.setState(state)
        return oldState != state
    }

    /**
     * 业务层回调
     */
    fun reportSendResult(resultCode: String, mtpPath: String) {
        MtpFileSender.onPacketSent(resultCode, mtpPath)
    }

    /**
     * The listener gets (old, new) before the field is updated, so inside the callback state still
     * holds the old value. Repeated identical states are reported too; nothing is de-duplicated.
     */
    private fun onNewState(newState: Int) {
        BackupLogger.d(TAG, "onNewStateInternal $state $newState")
        // Reading the field once gives a single listener snapshot, even if the field is reassigned
        // while this runs.
        val listener = stateListener
        listener?.onProgress(state, newState)
        state = newState
    }

    // 业务层传入 MtpSendInfo 队列
    fun enqueueSendInfo(info: MtpSendInfo) {
        MtpFileReceiver.enqueue(info)
    }

    @Synchronized
    fun registerBatteryReceiver() {
        BackupLogger.d(TAG, "registerBatteryReceiver")
        if (batteryReceiverRegistered) {
            return
        }

        mtpContext.context.registerReceiver(batteryStateReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
        })

        batteryReceiverRegistered = true
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Synchronized
    fun registerUsbReceiver(context: Context) {
        if (usbReceiverRegistered) {
            return
        }
        usbReceiverRegistered = true

        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction(USB_PERMISSION_ACTION)
        }
        if (SdkVersionUtils.isAndroid8OrLater()) {
            context.registerReceiver(usbStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(usbStateReceiver, filter)
        }
    }


    /**
     * The listener is stored even without a device. In that case stopReader is called instead of
     * running the receiver on the executor.
     */
    fun startReader(executor: Executor, mtpFileReaderListener: MtpReceiveListener) {
        MtpFileReceiver.listener = mtpFileReaderListener
        if (mtpDevice != null) {
            executor.execute(MtpFileReceiver)
        } else {
            stopReader()
        }
    }

    /**
     * Returns false when unsupported; otherwise returns whatever MtpFileSender.start reports.
     */
    fun startSend(executor: Executor, senderListener: PacketSendCallback): Boolean {
        if (!mtpContext.isSupported()) {
            BackupLogger.d(TAG, "startSend return")
            return false
        }
        MtpFileSender.callback = senderListener
        return MtpFileSender.start(executor)
    }

    @Synchronized
    fun unregisterUsbReceiver(context: Context) {
        if (usbReceiverRegistered) {
            context.unregisterReceiver(usbStateReceiver)
            stateListener = null
            BackupLogger.d(TAG, "stopListenerMtpDeviceState mtpStateListener=null")
            usbReceiverRegistered = false
        }
    }

    fun stopReader() {
        MtpFileReceiver.wakeUp()
    }

    fun stopSender() {
        MtpFileSender.notifyExit()
    }

    @Synchronized
    fun unregisterBatteryReceiver() {
        if (batteryReceiverRegistered) {
            mtpContext.context.unregisterReceiver(batteryStateReceiver)
            batteryReceiverRegistered = false
        }
    }

    /**
     * DONT_KILL_APP changes the component state without stopping the app's process.
     */
    private fun enableUsbDetectActivity(enable: Boolean) {
        BackupLogger.d(TAG, "enableUsbDetectActivity")
        mtpContext.context.packageManager.setComponentEnabledSetting(
                ComponentName(mtpContext.context, UsbDetectActivity::class.java),
                if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        )
    }

    /**
     * The battery receiver is removed first, so no further low-battery broadcast re-enters the
     * reset. The device is then closed and nulled before the state is reported, so listeners see
     * no device left.
     */
    private fun resetMtp(newState: Int = STATE_IDLE) {
        unregisterBatteryReceiver()
        mtpDevice?.close()
        mtpDevice = null
        onNewState(newState)
    }

    fun releaseMtpKeeper() {
        // Async counterpart of releaseMtpKeeperInternal, queued behind pending dispatcher work.
        GlobalScope.launch(dispatcher) {
            releaseMtpKeeperInternal()
        }
    }

    /**
     * Leaves reader mode: drops the USB receiver and listener, resets with STATE_RESET and
     * disables the detect activity. Charge sending is turned off only when no sender receiver is
     * registered and the captured charge value was not "true".
     */
    private fun releaseMtpKeeperInternal() {
        if (!mtpContext.isSupported()) {
            BackupLogger.d(TAG, "releaseMtpKeeper not support")
            return
        }
        mtpState = MODE_NONE
        unregisterUsbReceiver(mtpContext.context)
        resetMtp(STATE_RESET)
        enableUsbDetectActivity(false)
        if (!oldPhoneReceiverRegistered && "true" != chargeSwitchState) {
            mtpContext.chargeController.setSendEnabled(false)
        }
    }

    @ObsoleteCoroutinesApi
    fun releaseMtpOldPhone() {
        // Runs on the caller's thread, not the dispatcher.
        BackupLogger.d(TAG, "releaseMtpOldPhone $oldPhoneReceiverRegistered")
        if (!mtpContext.isSupported()) {
            BackupLogger.d(TAG, "releaseMtpOldPhone not support")
            return
        }
        mtpState = MODE_NONE

        if (oldPhoneReceiverRegistered) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is swallowed.
                mtpContext.context.unregisterReceiver(usbOldPhoneStateReceiver)
            } catch (e: IllegalArgumentException) {
                // ignored: 接收器已被注销，无需处理
            }
            oldPhoneReceiverRegistered = false
        }
        if ("true" != chargeSwitchState) {
            mtpContext.chargeController.setSendEnabled(false)
        }
        // Always puts the sender into STATE_RESET, even when no receiver was registered.
        MtpFileSender.setState(STATE_RESET)
    }

    /**
     * Stores chargeController.mountPath as the value to restore, then disconnects.
     */
    fun switchChargeOff() {
        val chargeController = mtpContext.chargeController
        savedChargeState = chargeController.mountPath
        BackupLogger.d(TAG, "chargeSwitch $savedChargeState")
        chargeController.setConnected(false)
    }

    /**
     * Resets synchronously on the caller's thread and reports STATE_IDLE.
     */
    fun forceStopMtp() {
        if (!mtpContext.isSupported()) {
            BackupLogger.d(TAG, "forceStopMtp not support")
            return
        }
        resetMtp()
    }

    fun requestUsbPermissionAndSetupDevice() {
        GlobalScope.launch(dispatcher) {
            requestUsbPermissionInternal()
        }
    }

    /**
     * Only the first entry of deviceList and only its interface 0 are examined; an empty list or a
     * non-MTP interface ends the call with no state change. Low battery reports STATE_LOW_BATTERY
     * and stops. Without permission, chargeController.onDeviceAttached is called first, and then
     * permission is checked again. If it is granted the device is set up here; otherwise the
     * system asks the user and answers through usbStateReceiver.
     */
    private fun requestUsbPermissionInternal() {
        if (!mtpContext.isSupported()) {
            BackupLogger.d(TAG, "requestUsbPermissionAndSetupDevice not support")
            return
        }
        // mtpDevice 初始化过则不再重复请求
        if (mtpDevice != null) {
            BackupLogger.d(TAG, "requestUsbPermissionAndSetupDevice mtp-device is already init")
            return
        }

        usbManager.deviceList.takeIf { it.isNotEmpty() }?.values?.firstOrNull()?.let { device ->
            BackupLogger.d(TAG, "requestUsbPermissionAndSetupDevice interfaceCount=${device.interfaceCount}")
            if (device.interfaceCount > 0) {
                val usbInterface = device.getInterface(0)
                BackupLogger.d(TAG, usbInterface.toString())
                if (isMtpInterface(usbInterface)) {
                    if (isBatteryLowForMtp()) {
                        onNewState(STATE_LOW_BATTERY)
                        return
                    }
                    // 没有取到权限则准备
                    if (!usbManager.hasPermission(device)) {
                        val packageName = mtpContext.context.packageName
                        mtpContext.chargeController.onDeviceAttached(device, packageName)
                    }
                    if (usbManager.hasPermission(device)) {
                        setUpDevice(device)
                        BackupLogger.d(TAG, "requestUsbPermissionAndSetupDevice permission already granted")
                    } else {
                        BackupLogger.d(TAG, "requestUsbPermissionAndSetupDevice request usb permission")
                        val pendingIntent = PendingIntent.getBroadcast(mtpContext.context, PERMISSION_REQUEST_CODE,
                                Intent(USB_PERMISSION_ACTION).setPackage(mtpContext.context.packageName),
                                PendingIntent.FLAG_MUTABLE)
                        usbManager.requestPermission(device, pendingIntent)
                    }
                }
            }
        }
    }

    /**
     * The value from deviceName is kept for the later release checks. Sending is enabled only when
     * that value is not "true".
     */
    private fun ensureChargeSwitchOn() {
        val chargeController = mtpContext.chargeController
        chargeSwitchState = chargeController.deviceName
        if ("true" != chargeSwitchState) {
            chargeController.setSendEnabled(true)
        }
    }

    fun restoreChargeState() {
        BackupLogger.d(TAG, "restoreChargeState $savedChargeState")
        setChargeSwitchState(savedChargeState)
    }

    /**
     * Kotlin's toBoolean is true only for "true", ignoring case: "True" gives true, while "1" or
     * null give false. Any exception from the controller is logged, not thrown.
     */
    private fun setChargeSwitchState(stateStr: String?) {
        try {
            val enabled = if (stateStr !== null) {
                stateStr.toBoolean()
            } else {
                false
            }
            mtpContext.chargeController.setConnected(enabled)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setChargeSwitchState, exception:$e")
        }
    }

    /**
     * Returns silently when openDevice yields null. If MtpDevice.open fails, nothing is stored and
     * no state is reported.
     */
    private fun setUpDevice(usbDevice: UsbDevice) {
        val usbConnection = usbManager.openDevice(usbDevice) ?: return
        val mtpDevice = MtpDevice(usbDevice).let {
            if (it.open(usbConnection)) it else null
        }

        // 1 . Init MTP device
        if (mtpDevice != null) {
            this.mtpDevice = MtpDeviceWrapper(mtpDevice)
            // check storage
            if (this.mtpDevice!!.hasStorage()) {
                BackupLogger.d(TAG, "setUpDevice mtp-device init")
                registerBatteryReceiver()
                onNewState(STATE_CONNECTED)
            } else {
                this.mtpDevice?.close()
                this.mtpDevice = null
                usbConnection.close()
                BackupLogger.d(TAG, "setUpDevice mtp is not valid")
            }
        }
    }

    @ObsoleteCoroutinesApi
    fun release() {
        BackupLogger.d(TAG, "release R=$mtpState")
        when (mtpState) {
            MODE_NONE -> {
                enableUsbDetectActivity(false)
            }

            MODE_SENDER -> {
                releaseMtpOldPhone()
            }

            MODE_READER -> {
                releaseMtpKeeper()
            }
        }
    }

    companion object {
        /**
         * Must be set through init before any instance is created or any companion helper reads
         * it.
         */
        private lateinit var mtpContext: MtpContext

        @JvmStatic
        fun init(context: MtpContext) {
            mtpContext = context
        }

        private var instance: MTPManager? = null

        /**
         * Accepts two shapes: a vendor-specific interface with class 255, subclass 255 and
         * protocol 0, or an interface named "mtp" in any case with class 6, subclass 1 and
         * protocol 1. For example, "MTP" with 6/1/1 lowercases to "mtp" and passes.
         */
        private fun isMtpInterface(usbInterface: UsbInterface): Boolean {
            return (usbInterface.interfaceClass == VENDOR_CLASS_CODE &&
                    usbInterface.interfaceSubclass == VENDOR_SUBCLASS_CODE &&
                    usbInterface.interfaceProtocol == PROTOCOL_NONE) ||
                    (MTP_INTERFACE_NAME == usbInterface.name?.lowercase(Locale.getDefault()) &&
                            usbInterface.interfaceSubclass == MTP_SUBCLASS_CODE &&
                            usbInterface.interfaceProtocol == MTP_PROTOCOL_CODE &&
                            usbInterface.interfaceClass == IMAGE_CLASS_CODE)
        }

        /**
         * Not synchronized itself; getInstance wraps it in the companion lock so only one instance
         * gets created.
         */
        fun getInstanceOrCreate(): MTPManager? {
            if (instance == null) {
                instance = MTPManager()
            }
            return instance
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): MTPManager {
            return requireNotNull(getInstanceOrCreate())
        }

        // 角色常量：未初始化、发送端（旧设备）、读取端
        const val MODE_NONE = 0
        /**
         * Values for mtpState, chosen by which init or release ran last.
         */
        const val MODE_SENDER = 1
        const val MODE_READER = 2

        // 状态值常量
        const val STATE_CONNECTED = 0
        /**
         * Values passed to onNewState and to stateListener as (old, new).
         */
        const val STATE_IDLE = 1
        const val STATE_ATTACHED = 2
        const val STATE_RESET = 3
        const val STATE_LOW_BATTERY = 4

        // usb class code
        const val IMAGE_CLASS_CODE = 6

        // mtp subclass code
        const val MTP_SUBCLASS_CODE = 1

        // mtp protocol code
        const val MTP_PROTOCOL_CODE = 1

        // mtp interface name
        const val MTP_INTERFACE_NAME = "mtp"

        // vendor device class code
        const val VENDOR_CLASS_CODE = 255

        // vendor specific interface subclass code
        const val VENDOR_SUBCLASS_CODE = 255

        // no interface protocol
        const val PROTOCOL_NONE = 0

        // usb charge state
        const val VALUE_FALSE = "0"
        const val VALUE_TRUE = "1"

        // battery threshold for MTP transfer
        const val LOW_BATTERY_THRESHOLD = 20

        // log tag
        const val TAG = "MTPManager"

        // request code for device permission intent
        const val PERMISSION_REQUEST_CODE = 110

        // broadcast usb device permission result
        const val USB_PERMISSION_ACTION = "com.oplus.backuprestore.usb.PERMISSION"

        /**
         * Delay, in milliseconds, before the charge controller is notified after USB power appears
         * on the sender side.
         */
        const val FUNCTION_WAIT_MS = 3000L
    }

    /**
     * Supplies the Android context, the charge controller and the isSupported gate that most
     * public operations check first.
     */
    interface MtpContext {
        val chargeController: UsbMtpListener

        val context: Context

        fun isSupported(): Boolean
    }
}
