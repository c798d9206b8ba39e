/*
 * Runs the BLE server side of a device-to-device connection and ties it to a Wi-Fi P2P group that
 * the remote device is told to join. Start methods create a BleServerImpl, register this object as
 * its connector callback through goOnline, and optionally start a P2pServer on a private handler
 * thread. A broadcast receiver keeps the cached group fields (frequency, network name, passphrase,
 * owner address) current. requestClientToConnect waits briefly on groupLock for those fields and
 * then passes them to the connector's startAdvertising. frequency equal to Int.MIN_VALUE means no
 * group is known.
 */
package com.oplus.melsaren.connect.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.WeakReferenceHandler
import com.oplus.melsaren.connect.ble.impl.BleServerImpl
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.connect.p2p.P2pServer
import app.connect.network.NetworkCallback
import app.connect.network.RemoteDeviceWifiBandInfo
import app.connect.network.RemoteWifiBandCallback
import util.net.DeviceUtil
import kotlin.jvm.JvmStatic

/**
 * A process-wide singleton built lazily from the application context; its callbacks arrive from
 * the BLE server, the broadcast receiver and the producer handler thread.
 */
class BleServerManager private constructor(private val context: Context) : BleConnector.ConnectCallback {
    var lastTimestamp: Long = 0
    private var bleServer: BleServerImpl? = null
    private var producerHandler: ProducerHandler? = null

    private var online = false

    var isWifiP2pEnabled = false
    private val receiverLock = Any()
    private val groupLock = Object()

    private var receiverRegistered = false
    /**
     * Watches the device-name setting chosen in init; every change calls
     * AdvertiserManager.instance.onDisconnected().
     */
    private val settingsObserver: ContentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            BackupLogger.d(TAG, "onChange: selfChange = $selfChange, uri = $uri")
            AdvertiserManager.instance.onDisconnected()
        }
    }
    /**
     * 处理 wifi p2p 组建连接的逻辑
     */
    private var p2pServer: P2pServer? = null
    /**
     * Int.MIN_VALUE means no group has been read yet; it is also restored whenever the P2P server
     * stops or reports a disconnect.
     */
    private var frequency = Int.MIN_VALUE
    private var hostDeviceName = ""
    private var networkName = ""
    private var passphrase = ""
    private var ownerDeviceAddress = ""
    private var p2pCallback: NetworkCallback? = null
    private var bleCallback: BleCallback? = null
    /**
     * Receives remote Wi-Fi band info when onPacket gets a request flag other than 1.
     */
    private var wifiBandCallback: RemoteWifiBandCallback? = null
    /**
     * When true, stopP2pServer passes false to stop.
     */
    private var useWifiBand = false
    private var keepP2pAlive = false
    var wifiBandInfo: RemoteDeviceWifiBandInfo? = null
        private set
    private var retryCount = 0
    /**
     * Connector handed over in onConnectedTo; requestClientToConnect does nothing until it is set.
     */
    private var groupOwnerCallback: BleConnector? = null
    /**
     * Null while no BLE server exists.
     */
    val bleDeviceName: String?
        get() = bleServer?.oldPhoneRandomId
    val isBleServerReady: Boolean
        get() = bleServer?.isQuickSetupEnabled() ?: false
    /**
     * Created on first use so the same instance is passed to both register and unregister.
     */
    val stateReceiver: BroadcastReceiver by lazy { object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            BackupLogger.d(TAG, "onReceive $action")
            if (action == null) {
                BackupLogger.d(TAG, "action error")
                return
            }
            when (action) {
                // Both persistent-group action names are handled the same way.
                ACTION_PERSISTENT_GROUPS_CHANGED, ACTION_WIFI_P2P_PERSISTENT_GROUPS_CHANGED -> {
                    // Use the group carried by the broadcast, otherwise query it
                    var info = intent.extras?.get(WifiP2pManager.EXTRA_WIFI_P2P_GROUP)
                    if (info != null && info is WifiP2pGroup) {
                        updateFrequencyFromGroup(info)
                    } else {
                        requestGroupInfo(false)
                    }
                }

                // Only this path may go on to ask the remote client to connect.
                WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                    requestGroupInfo(true)
                }

                // When Bluetooth turns on, an online attempt is queued on the producer thread; it
                // counts against retryCount like a timed retry.
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state: Int = IntentUtils.getIntExtra(
                        intent,
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )
                    BackupLogger.d(TAG, "onReceive state $state")
                    if (state == BluetoothAdapter.STATE_ON) {
                        producerHandler?.sendEmptyMessage(MSG_ONLINE)
                    }
                }

                else -> {
                    BackupLogger.d(TAG, "action error")
                }
            }
        }

        /**
         * The callback runs on the main looper because the channel is created with
         * context.mainLooper. needRequest only controls whether requestClientToConnect follows the
         * update. Failures from getting the service or requesting info are logged and dropped.
         */
        private fun requestGroupInfo(needRequest: Boolean) {
            try {
                val manager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
                val channel = manager.initialize(context, context.mainLooper, null)
                manager.requestGroupInfo(channel) { group ->
                    BackupLogger.d(TAG, "getP2pFrequencyByRequestGroupInfo needRequestClientToConnect:$needRequest")
                    if (group != null) {
                        updateFrequencyFromGroup(group)
                        // Because updateFrequencyFromGroup has just run, waitForGroupCreation
                        // inside requestClientToConnect normally returns without waiting.
                        if (needRequest && ConnectManager2.getInstance().isWifiApEnabled(frequency)) {
                            requestClientToConnect()
                        }
                    }
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "getP2pFrequencyByRequestGroupInfo can not request group! " + e.message)
            }
        }

        @SuppressLint("NewApi")
        private fun updateFrequencyFromGroup(group: WifiP2pGroup?) {
            if (group == null) {
                BackupLogger.e(TAG, "getP2pFrequency group is null, so return")
                return
            }
            try {
                frequency = group.frequency
                networkName = group.networkName
                passphrase = group.passphrase
                ownerDeviceAddress = group.owner.deviceAddress
                hostDeviceName = DeviceUtil.getDeviceId() ?: ""
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "getP2pFrequency exception:" + e.message)
                val tmpWifiP2pInfo = ConnectManager2.getInstance().wifiP2pInfo
                if (tmpWifiP2pInfo != null) {
                    frequency = tmpWifiP2pInfo.frequency
                }
            }
            BackupLogger.d(
                TAG, "getP2pFrequency p2pFrequency:" + frequency + " ," +
                        "networkName:" + networkName + " ," +
                        "passPhrase:<non-empty> ," +
                        "hostDeviceName:" + hostDeviceName
            )
            // Waiters are woken even when the copy failed, so a thread blocked in
            // waitForGroupCreation does not sit out the full timeout.
            synchronized(groupLock) {
                groupLock.notify()
            }
        }
    } }
    @SuppressLint("NewApi")
    fun registerStateReceiver() {
        // receiverLock and receiverRegistered keep repeated calls from registering the receiver
        // twice. If registerReceiver throws, the flag stays false and a later call tries again.
        synchronized(receiverLock) {
            try {
                if (!receiverRegistered) {
                    val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                    intentFilter.addAction(ACTION_PERSISTENT_GROUPS_CHANGED)
                    intentFilter.addAction(ACTION_WIFI_P2P_PERSISTENT_GROUPS_CHANGED)
                    intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                    // Senders must hold the permission returned by OSCompatBase, and the receiver
                    // is exported so that system broadcasts reach it.
                    context.registerReceiver(
                        stateReceiver,
                        intentFilter,
                        OSCompatBase.getInstance().getSafePermission(),
                        null,
                        Context.RECEIVER_EXPORTED
                    )
                    receiverRegistered = true
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "registerReceiver e:" + e.message)
            }
        }
    }
    /**
     * Does nothing unless a previous registration succeeded.
     */
    fun unregisterStateReceiver() {
        synchronized(receiverLock) {
            try {
                if (receiverRegistered) {
                    context.unregisterReceiver(stateReceiver)
                    receiverRegistered = false
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "unregisterReceiver e:" + e.message)
            }
        }
    }
    /**
     * Runs on the producer thread through ProducerHandler.
     */
    fun handleMessage(message: Message) {
        BackupLogger.d(TAG, "handleMessage: " + message.what)
        when (message.what) {
            // The check uses the count before it is incremented. Messages that see 0, 1, 2 and 3
            // call goOnline, and the fifth message sees 4, resets the count and reports code 2,
            // which onStatus only logs.
            MSG_ONLINE -> if (retryCount++ > MAX_RETRY_COUNT) {
                retryCount = 0
                BackupLogger.e(TAG, "onLine retry $MAX_RETRY_COUNT times failed code:" + message.arg1)
                onStatus(2)
            } else {
                goOnline()
            }

            MSG_OFFLINE -> goOffline()
            MSG_START_P2P_SERVER -> startP2pServer()
            else -> {}
        }
    }
    /**
     * Removes pending retries first, so a direct call replaces any queued attempt. online becomes
     * true only when registerCallback returns true, and with no server it stays false. retryCount
     * is not reset here.
     */
    fun goOnline() {
        BackupLogger.d(TAG, "onLine isOnline:$online , bleServer:$bleServer")
        producerHandler?.removeMessages(MSG_ONLINE)
        if (!online) {
            val bleServer = bleServer
            online = bleServer?.registerCallback(this) == true
        }
    }
    /**
     * Also clears the retry budget, so the next start gets all its attempts again.
     */
    fun goOffline() {
        BackupLogger.d(TAG, "offLine isOnline:$online")
        producerHandler?.removeMessages(MSG_ONLINE)
        retryCount = 0
        if (online) {
            bleServer?.close()
            online = false
        }
    }
    /**
     * May block the calling thread for up to two seconds. If no group shows up by then, it
     * advertises whatever values are cached, which may include Int.MIN_VALUE.
     */
    fun requestClientToConnect() {
        BackupLogger.d(TAG, "requestClientToConnect")
        waitForGroupCreation()
        groupOwnerCallback?.startAdvertising(
            ownerDeviceAddress,
            frequency,
            networkName,
            passphrase,
            hostDeviceName
        )
    }

    fun waitForGroupCreation() {
        BackupLogger.d(TAG, "waitIfGroupNoCreated")
        synchronized(groupLock) {
            // Waits only while no frequency is cached. A single timed wait is done and is not
            // repeated, so it returns after a notify, a wakeup or the 2000 ms limit.
            if (frequency == Int.MIN_VALUE) {
                try {
                    groupLock.wait(2000L)
                } catch (e: Throwable) {
                    BackupLogger.e(TAG, "waitIfGroupNoCreated exception:" + e.message)
                }
            }
        }
    }
    /**
     * The only start path that registers the state receiver and stores a BleCallback. The P2P
     * server is started later on the producer thread, after any queued start request is removed,
     * while BLE goes online right away on the caller's thread.
     */
    fun startBleServerForP2p(p2pCallback: NetworkCallback, bleCallback: BleCallback) {
        BackupLogger.d(TAG, "startBleServerForP2p")
        registerStateReceiver()
        useWifiBand = false
        bleServer = BleServerImpl(context)
        if (!WifiManagerCompat.getInstance().isWifiEnabled()) {
            WifiManagerCompat.getInstance().setWifiEnabled(true)
        }
        this.p2pCallback = p2pCallback
        this.bleCallback = bleCallback
        producerHandler?.removeMessages(MSG_START_P2P_SERVER)
        producerHandler?.sendEmptyMessage(MSG_START_P2P_SERVER)
        goOnline()
    }
    /**
     * Registers no receiver and leaves bleCallback unchanged.
     */
    fun startBleServerForAp(wifiBandCallback: RemoteWifiBandCallback) {
        BackupLogger.d(TAG, "startBleServerForAp")
        useWifiBand = false
        this.wifiBandCallback = wifiBandCallback
        bleServer = BleServerImpl(context)
        goOnline()
    }
    /**
     * Unregisters the state receiver, and sets useWifiBand so that a later stopP2pServer passes
     * false to stop.
     */
    fun startBleServerForWifiBand(wifiBandCallback: RemoteWifiBandCallback) {
        unregisterStateReceiver()
        useWifiBand = true
        this.wifiBandCallback = wifiBandCallback
        bleServer = BleServerImpl(context)
        goOnline()
    }
    fun startP2pServer() {
        BackupLogger.d(TAG, "startP2pServer")
        // Any existing server is stopped first, so the null check below passes and a fresh server
        // is built.
        stopP2pServer()
        val networkCallback: NetworkCallback = object : NetworkCallback {
            override fun onConnected() {
                p2pCallback?.onConnected()
            }

            override fun onDisconnected() {
                // Clearing the cached frequency makes the next requestClientToConnect wait for new
                // group data instead of using stale values.
                frequency = Int.MIN_VALUE
                p2pCallback?.onDisconnected()
            }
        }
        if (p2pServer == null) {
            p2pServer = P2pServer(context, producerHandler)
            p2pServer?.start(networkCallback)
        }
    }
    fun stopP2pServer() {
        if (p2pServer != null) {
            // Passes true only when neither useWifiBand nor keepP2pAlive is set.
            p2pServer?.stop(!(useWifiBand || keepP2pAlive))
            frequency = Int.MIN_VALUE
            p2pServer = null
        }
    }
    /**
     * Callbacks are cleared before going offline so that events arriving during shutdown are not
     * forwarded. The P2P server is not stopped here.
     */
    fun stopBleServer() {
        BackupLogger.d(TAG, "stopBleServer")
        p2pCallback = null
        bleCallback = null
        wifiBandCallback = null
        goOffline()
        bleServer = null
        unregisterStateReceiver()
    }
    fun passQrCodeToServer(qrCodeString: String) {
        bleServer?.disconnect(qrCodeString)
    }
    fun setKeepP2pAlive(keepP2pAlive: Boolean) {
        this.keepP2pAlive = keepP2pAlive
    }
    override fun onStateChanged(connectionState: Int) {
        BackupLogger.d(TAG, "onConnectionStateChange connectionState:$connectionState")
    }
    override fun onProgress(connectionState: Int) {
        BackupLogger.d(TAG, "onBleConnectForQuickSetupVersion2 connectionState:$connectionState")
        when (connectionState) {
            // Other connection states are only logged.
            BluetoothProfile.STATE_CONNECTED -> bleCallback?.onBleConnected()
            BluetoothProfile.STATE_DISCONNECTED -> bleCallback?.onBleDisconnected()
        }
    }
    /**
     * The connector is stored before either branch so that a later requestClientToConnect can
     * advertise through it. When the connector is not linked and ConnectManager2 reports 2.4G
     * compatibility, the current group is released instead of being advertised.
     */
    override fun onConnectedTo(callback: BleConnector) {
        BackupLogger.d(TAG, "onCreateGroupOwner")
        groupOwnerCallback = callback
        AdvertiserManager.instance.sendOnceAndStop()
        if (!callback.isLinked() && ConnectManager2.getInstance().supportsCompatible24G()) {
            BackupLogger.d(TAG, "onCreateGroupOwner need create 2.4G GO!")
            p2pServer?.release()
        } else {
            BackupLogger.d(TAG, "onCreateGroupOwner not need re create GO!")
            requestClientToConnect()
        }
    }
    override fun onPacket(wifiBandInfo: RemoteDeviceWifiBandInfo, requestFlags: Int) {
        BackupLogger.d(TAG, "onEnableAp newPhoneQuickSetupVersion: $requestFlags")
        // Flag 1 stops the P2P server, keeps the band info for wifiBandInfo readers and tells
        // bleCallback. Any other flag forwards the info to wifiBandCallback.
        if (requestFlags == 1) {
            p2pServer?.stop(true)
            this.wifiBandInfo = wifiBandInfo
            bleCallback?.onWifiBandReady()
        } else {
            wifiBandCallback?.onWifiBandInfo(wifiBandInfo)
        }
        AdvertiserManager.instance.sendOnceAndStop()
    }
    override fun onError(wifiMac: String?) {
        BackupLogger.d(TAG, "onReceiptData wifiMac:" + wifiMac)
    }
    /**
     * Only code 1 schedules a retry, after RETRY_DELAY_MS (5000 ms), with the code in arg1. Any
     * other code, including 2 from exhausted retries, is only logged.
     */
    override fun onStatus(code: Int) {
        BackupLogger.d(TAG, "onLineError code：$code")
        if (code == 1) {
            producerHandler?.sendMessageDelayed(
                producerHandler!!.obtainMessage(MSG_ONLINE, code, 0),
                RETRY_DELAY_MS
            )
        }
    }
    override fun onDisconnected() {
        BackupLogger.d(TAG, "onPrepareEnableAp")
        // The first value is "1" when ConnectManager2 reports this device as the Wi-Fi server and
        // "0" otherwise. The second is always "1".
        val first = if (ConnectManager2.getInstance().isWifiServer()) "1" else "0"
        val second = "1"
        bleServer?.notifyPrepareEnableApWithRemote(first, second)
    }
    /**
     * Sends every message to handleMessage on the producer looper.
     */
    private class ProducerHandler(t: BleServerManager, looper: Looper) :
        WeakReferenceHandler<BleServerManager>(t, looper) {
        override fun onMessage(msg: Message, t: BleServerManager) {
            t.handleMessage(msg)
        }
    }

    companion object {
        private const val TAG = "BleServerManager"
        private const val DEVICE_NAME_KEY = "device_name" // Settings.Global.DEVICE_NAME = "device_name"
        private const val OPPO_DEVICE_NAME_KEY = "oppo_device_name"
        private const val ACTION_PERSISTENT_GROUPS_CHANGED = "android.net.wifi.p2p.PERSISTENT_GROUPS_CHANGED"
        private const val ACTION_WIFI_P2P_PERSISTENT_GROUPS_CHANGED =
            "android.net.wifi.p2p.action.WIFI_P2P_PERSISTENT_GROUPS_CHANGED"
        private const val MSG_ONLINE = 1
        private const val MSG_OFFLINE = 2
        private const val MSG_START_P2P_SERVER = 3
        /**
         * Used with the post-increment check in handleMessage, which allows four online attempts
         * before giving up.
         */
        private const val MAX_RETRY_COUNT = 3
        private const val RETRY_DELAY_MS = 5000L

        @JvmStatic
        fun getInstance(): BleServerManager = sInstance

        /**
         * Uses the application context, so the singleton does not hold on to any shorter-lived
         * context.
         */
        private val sInstance: BleServerManager by lazy {
            BleServerManager(BackupRestoreApplication.getAppContext())
        }
    }
    /**
     * The producer thread is started and never quit in the shown code.
     */
    init {
        BackupLogger.d(TAG, "init")
        val handlerThread = HandlerThread("BleServerManager-producer")
        handlerThread.start()
        val looper = handlerThread.looper
        producerHandler = ProducerHandler(this, looper)
        // Uses the Secure setting if it currently has a value, and the Global device_name
        // otherwise. The choice is made once, at construction.
        val deviceNameUri =
            if (TextUtils.isEmpty(Settings.Secure.getString(context.contentResolver, OPPO_DEVICE_NAME_KEY))) {
                Settings.Global.getUriFor(DEVICE_NAME_KEY)
            } else {
                Settings.Secure.getUriFor(OPPO_DEVICE_NAME_KEY)
            }
        context.contentResolver.registerContentObserver(deviceNameUri, false, settingsObserver)
    }
}
