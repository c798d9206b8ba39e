/*
 * Runs the old-phone side of a BLE-to-Wi-Fi handover. connectNewPhone stores the session
 * parameters, turns Wi-Fi on and the hotspot off, and opens a GATT client through connectGatt,
 * which arms a 30-second timeout on a private handler thread. The BleDataChannel callbacks parse
 * '&'-separated replies from the new phone: one reply either moves the client role forward or
 * cancels; another carries access-point details that lead to the connecting activity; a third
 * carries P2P group details for a P2pClient, which are held back until Wi-Fi reports enabled.
 * Session state lives in mutable fields of a process-wide lazy singleton. cancelConnect clears
 * that state, and connect outcomes are reported as DcsEventUtil events.
 */
package com.oplus.melsaren.connect.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import app.clone.stats.DcsEventUtil
import app.connect.network.RemoteWifiBandCallback
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.app.keepalive.AppKeepAliveManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.WeakReferenceHandler
import com.oplus.melsaren.MelsaRenIncompatibleTipsActivity
import com.oplus.melsaren.QCodeInfo
import com.oplus.melsaren.activity.oldphone.MelsaRenSendUIActivity
import com.oplus.melsaren.connect.ble.impl.BleClientImpl
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.connect.p2p.FixedWifiPeers
import com.oplus.melsaren.connect.p2p.P2pClient
import com.oplus.melsaren.connect.p2p.P2pConnectManager
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.state.StateType
import com.oplus.melsaren.utils.EcdhCryptoUtils
import statekeeper.StateKeeperProxy
import app.connect.network.NetworkCallback
import kotlin.jvm.JvmStatic

/**
 * Implements the data-channel callback for BluetoothDevice, so each BleClientImpl created in
 * connectGatt reports back into the override methods below. Instances normally come from
 * getInstance.
 */
@SuppressLint("NewApi")
class BleClientManager(private val context: Context) : BleDataChannel.ChannelCallback<BluetoothDevice> {

    /**
     * Created lazily by connectP2pServer and reused for later connects. releaseP2pClient nulls it,
     * and setP2pClient replaces it.
     */
    private var p2pClient: P2pClient? = null

    /**
     * Assigned once in init to a handler on its own thread, so timeout and retry messages are
     * handled off the caller's thread.
     */
    private lateinit var handler: Handler

    /**
     * Holds an elapsedRealtime mark set by callers through setConnectStartTime. Zero means unset,
     * and onBleConnectTimeout and uploadBleConnectResult then report a time cost of 0.
     */
    private var connectStartTime: Long = 0

    /**
     * Incremented on each MSG_RETRY_CONNECT and reported as retry_online_time. It is reset to 0 on
     * timeout and on cancellation by the new phone.
     */
    private var retryCount = 0

    private var serviceDiscovered = false

    private var userCancel = false

    private var bleConnectCallback: BleCallback? = null

    /**
     * Zero means no active session: connectNewPhone rejects 0, cancelConnect resets the field to
     * 0, and the services-discovered callback returns false while it is 0.
     */
    private var connectType = 0

    /**
     * When this is 1, services discovery reports onBleConnected directly instead of changing the
     * client's role or enabled flag.
     */
    private var newPhoneQuickSetupVersion = 0

    private var connectData: String? = null

    private var bluetoothDevice: BluetoothDevice? = null

    private var remoteDeviceApCallback: RemoteWifiBandCallback? = null

    private var p2pConnectManager: P2pConnectManager? = null

    private var p2pConnectCallback: NetworkCallback? = null

    /**
     * Int.MIN_VALUE marks "no result yet"; releaseP2pClient restores it.
     */
    private var p2pConnectResult = Int.MIN_VALUE

    private var bleClient: BleClientImpl? = null

    /**
     * Read and written only under lock, so register and unregister never run twice for the same
     * receiver.
     */
    private var receiverRegistered = false

    private val lock = Any()

    /**
     * Seeded by connectNewPhone from the current Wi-Fi state and updated by WIFI_STATE_CHANGED
     * broadcasts. It decides whether incoming P2P details are used at once or parked in
     * pendingP2pInfo.
     */
    private var wifiEnabled = false

    /**
     * Holds P2P details that arrived while Wi-Fi was off. They are stored together with
     * pendingMode and pendingVersion and are used once, when the receiver sees Wi-Fi enabled.
     */
    private var pendingP2pInfo: FixedWifiPeers? = null

    /**
     * Lazy, so registerReceiver and unregisterReceiver always pass the same receiver instance.
     */
    private val stateReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.getAction()
                BackupLogger.d(TAG, "onReceive $action")
                // The disconnect action tears down only the P2P link through the manager. BLE
                // state and session fields are left alone.
                if (ACTION_DISCONNECT == action) {
                    p2pConnectManager?.disconnectFromDevice()
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                    val wifiState = IntentUtils.getIntExtra(intent, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    BackupLogger.d(TAG, "onReceive WIFI_STATE_CHANGED_ACTION: $wifiState")
                    // Any state other than ENABLED counts as off, including ENABLING and the
                    // UNKNOWN default used when the extra is missing.
                    wifiEnabled = (wifiState == WifiManager.WIFI_STATE_ENABLED)
                    if (wifiEnabled) {
                        // The parked connect is replayed with the role and version saved beside
                        // it. Because it is cleared only on an enabled event, a disabled event
                        // leaves it waiting.
                        pendingP2pInfo?.let { info ->
                            connectP2pServer(info, pendingMode, pendingVersion)
                        }
                        pendingP2pInfo = null
                    }
                }
            }
        }
    }

    /**
     * Protocol version that belongs with pendingP2pInfo. It is only meaningful while that field is
     * non-null.
     */
    private var pendingVersion = 0

    /**
     * Role parsed from the P2P reply, saved with pendingP2pInfo for the deferred connect.
     */
    private var pendingMode = 0

    /**
     * Starts a dedicated HandlerThread and binds MessageHandler to its looper. It also calls
     * EcdhCryptoUtils.generateServerCode once per instance, before any reply can reach the decrypt
     * calls below.
     */
    init {
        BackupLogger.d(TAG, "init")
        val handlerThread = HandlerThread("BleClientManager-consumers")
        handlerThread.start()
        handler = MessageHandler(this, handlerThread.looper)
        EcdhCryptoUtils.generateServerCode()
        bluetoothDevice = null
    }

    /**
     * Returns silently for a null device or a connectType of 0, leaving any earlier session state
     * untouched. The receiver is registered before Wi-Fi is switched on, so the WIFI_STATE_CHANGED
     * broadcast that releases deferred P2P details cannot be missed.
     */
    fun connectNewPhone(device: BluetoothDevice?, p2pConnectCallback: NetworkCallback, connectType: Int, remoteDeviceApCallback: RemoteWifiBandCallback, protocolVersion: Int, newPhoneQuickSetupVersion: Int, connectData: String?, bleConnectCallback: BleCallback) {
        if (device == null) {
            BackupLogger.d(TAG, "connectNewPhone device is null, so return")
            return
        }

        if (connectType == 0) {
            BackupLogger.d(TAG, "connectNewPhone connectType is invalid, so return")
            return
        }
        BackupLogger.d(TAG, "connectNewPhone")

        this.connectType = connectType
        this.protocolVersion = protocolVersion
        this.newPhoneQuickSetupVersion = newPhoneQuickSetupVersion
        this.connectData = connectData
        registerReceiver()

        // The Wi-Fi AP state is backed up through StateKeeperProxy before the Wi-Fi and hotspot
        // switches are changed.
        StateKeeperProxy.getKeeper(StateType.WIFI_AP_STATE).backup()
        // If Wi-Fi was off, wifiEnabled stays false until a broadcast reports ENABLED, so P2P
        // details arriving earlier are deferred.
        if (!WifiManagerCompat.getInstance().isWifiEnabled()) {
            wifiEnabled = false
            WifiManagerCompat.getInstance().setWifiEnabled(true)
        } else {
            wifiEnabled = true
        }
        if (ConnectManager2.getInstance().isHotspotEnabled) {
            ConnectManager2.getInstance().setHotspotEnabled(false)
        }

        bluetoothDevice = device
        this.p2pConnectCallback = p2pConnectCallback
        this.remoteDeviceApCallback = remoteDeviceApCallback
        this.bleConnectCallback = bleConnectCallback

        // Any previous client is closed and dropped before connectGatt builds a fresh one, so only
        // one GATT client is alive per session.
        bleClient?.close()
        bleClient = null
        connectGatt()
    }

    /**
     * Reuses any existing manager and client. Results are forwarded to the p2pConnectCallback
     * field as it is when they arrive, so after cancelConnect nulls that field, nothing is
     * forwarded.
     */
    private fun connectP2pServer(p2pInfo: FixedWifiPeers, role: Int, version: Int) {
        if (p2pConnectManager == null) {
            p2pConnectManager = P2pConnectManager(context, null)
        }
        if (p2pClient == null) {
            p2pClient = P2pClient(context.applicationContext, handler, p2pConnectManager)
        }
        p2pClient?.connectToServer(p2pInfo, version, role, object : NetworkCallback {
            override fun onConnected() {
                BackupLogger.d(TAG, "connectP2pServer Success!")
                p2pConnectCallback?.onConnected()
            }

            override fun onDisconnected() {
                BackupLogger.d(TAG, "connectP2pServer Failed!")
                p2pConnectCallback?.onDisconnected()
            }
        })
    }

    /**
     * Drops only pending handler messages, such as a queued timeout. The receiver, clients and
     * session fields are not touched.
     */
    fun destroy() {
        BackupLogger.d(TAG, "destroy")
        handler?.removeCallbacksAndMessages(null)
    }

    fun getConnectStartTime(): Long = connectStartTime

    fun getRetryCount(): Int {
        return retryCount
    }

    /**
     * get device name from network name
     *
     * @param networkName network name
     * @return device name
     */
    fun getDeviceNameFromNetworkName(networkName: String): String {
        // Returns the third '-'-separated token, or "" for a blank name or fewer than three
        // tokens. For example, "DIRECT-ab-Phone" gives "Phone", "DIRECT-ab" gives "", and
        // "DIRECT-ab-My-Phone" gives only "My".
        BackupLogger.d(TAG, "getDeviceNameFromNetworkName networkName:$networkName")
        var deviceNameFromNetworkName = ""
        if (!networkName.isBlank()) {
            val tokens = networkName.split("-").toTypedArray()
            if (tokens.size > 2) {
                deviceNameFromNetworkName = tokens[2]
                BackupLogger.d(TAG, "getDeviceNameFromNetworkName deviceNameFromNetworkName:$deviceNameFromNetworkName")
            }
        }
        return deviceNameFromNetworkName
    }

    fun getP2pClient(): P2pClient? {
        return p2pClient
    }

    /**
     * Runs on the handler thread. A retry counts the attempt and then rebuilds the GATT client.
     * Unknown codes are ignored.
     */
    private fun handleMessage(msg: Message) {
        BackupLogger.d(TAG, "handleMessage: " + msg.what)
        when (msg.what) {
            MSG_RETRY_CONNECT -> {
                retryCount += 1
                connectGatt()
            }

            MSG_CONNECT_TIMEOUT -> {
                onBleConnectTimeout()
            }

            MSG_RELEASE_P2P -> {
                releaseP2pClient()
            }

            else -> {

            }
        }
    }

    fun isServiceDiscovered(): Boolean {
        return serviceDiscovered
    }

    fun isUserCancel(): Boolean {
        return userCancel
    }

    /**
     * Reports connect_result "0" in the background. The two callbacks are copied into locals first
     * because cancelConnect nulls those fields, so the listeners are told only after cleanup has
     * finished.
     */
    fun onBleConnectTimeout() {
        BackupLogger.d(TAG, "onBleConnectTimeout")
        val map = HashMap<String, String>()
        // Elapsed time since the start mark, for example 42000 minus 12000 gives a cost of 30000
        // ms. An unset mark gives 0.
        val connectTime = if (connectStartTime == 0L) 0L else SystemClock.elapsedRealtime() - connectStartTime
        val bleConnectResult = "0"
        val serviceDiscoverResult = if (serviceDiscovered) "1" else "0"
        val userCancelResult = if (userCancel) "1" else "0"
        TaskExecutorManager.runInBackground {
            map["connect_result"] = bleConnectResult
            map["discover_service_result"] = serviceDiscoverResult
            map["connect_protocol_version"] = protocolVersion.toString()
            map["connect_time_cost"] = connectTime.toString()
            map["user_cancel"] = userCancelResult
            map["retry_online_time"] = getRetryCount().toString()
            map["randomID"] = DcsEventUtil.getRandomId()
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "old_phone_ble_connect", map)
            BackupLogger.d(TAG, "onBleConnectTimeout EVENT_OLD_PHONE_BLE_CONNECT")
        }
        retryCount = 0
        val p2pCallback = p2pConnectCallback
        val bleCallback = bleConnectCallback
        cancelConnect()
        p2pCallback?.onDisconnected()
        bleCallback?.onBleDisconnected()
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag", "NewApi")
    fun registerReceiver() {
        // Holds the same lock as unregisterReceiver, and runCatching only logs failures. The
        // permission from getSafePermission limits which senders can deliver. On Android 13 and
        // later, RECEIVER_EXPORTED is passed explicitly.
        synchronized(lock) {
            runCatching {
                if (!receiverRegistered) {
                    val filter = IntentFilter(ACTION_DISCONNECT)
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    if (SdkVersionUtils.isAndroid13OrLater()) {
                        context.registerReceiver(stateReceiver, filter, OSCompatBase.getInstance().getSafePermission(), null, Context.RECEIVER_EXPORTED)
                    } else {
                        context.registerReceiver(stateReceiver, filter, OSCompatBase.getInstance().getSafePermission(), null)
                    }
                    receiverRegistered = true
                }
            }.onFailure {
                BackupLogger.e(TAG, "registerReceiver e:${it.message}")
            }
        }
    }

    /**
     * Only clears the client reference and the result marker, then unregisters the receiver.
     * Disconnecting the client happens in cancelConnect.
     */
    fun releaseP2pClient() {
        BackupLogger.d(TAG, "releaseP2pClient")
        p2pClient = null
        p2pConnectResult = Int.MIN_VALUE
        unregisterReceiver()
    }

    /**
     * Sends command 1093 to the plugin processor with twelve positional string arguments, so their
     * order must match what the receiver expects. Without a P2P client, the P2P time is 0 and the
     * frequency argument is the string "null".
     */
    fun reportBleP2pConnectResult(pluginProcess: AbsMelsaRenPluginProcessor) {
        val bleConnectResult = "1"
        val serviceDiscoverResult = if (serviceDiscovered) "1" else "0"
        val connectTime = SystemClock.elapsedRealtime() - connectStartTime
        val userCancelResult = if (userCancel) "1" else "0"
        val retryTimes = retryCount
        val p2pConnectTime = if (p2pClient == null) 0L else SystemClock.elapsedRealtime() - p2pClient!!.connectStartTime
        val frequencyMatch = if (p2pClient != null && p2pClient!!.isFrequencyMatch()) "1" else "0"
        BackupLogger.d(TAG, "MSG_OLD_PHONE_BLE_P2P_CONNECT_RESULT")
        pluginProcess.onMessage(
            MessageFactory.INSTANCE.createCommandWithArgs(
                1093, arrayOf(
                bleConnectResult,
                serviceDiscoverResult,
                3.toString(),
                connectTime.toString(),
                userCancelResult,
                retryTimes.toString(),
                DcsEventUtil.getRandomId(),
                "1-0",
                frequencyMatch,
                p2pConnectTime.toString(),
                (if (p2pClient == null) null else p2pClient?.connectManager?.frequency).toString(),
                DcsEventUtil.getRandomId()
            ))
        )
    }

    fun setConnectStartTime(connectStartTime: Long) {
        this.connectStartTime = connectStartTime
    }

    fun setRetryCount(retryCount: Int) {
        this.retryCount = retryCount
    }

    fun setServiceDiscovered(serviceDiscovered: Boolean) {
        this.serviceDiscovered = serviceDiscovered
    }

    fun setP2pClient(p2pClient: P2pClient?) {
        this.p2pClient = p2pClient
    }

    fun setUserCancel(userCancel: Boolean) {
        this.userCancel = userCancel
    }

    /**
     * Starts keep-alive work before launching the send UI, passing the parsed SSID, key, 5 GHz
     * flag and quick-setup version. FLAG_ACTIVITY_NEW_TASK is needed because context may be a
     * non-activity context.
     */
    fun startConnectingActivity(qCodeInfo: QCodeInfo) {
        BackupLogger.i(TAG, "startConnectingActivity")
        AppKeepAliveManager.saveUuid()
        AppKeepAliveManager.startKeepWork()

        val connectIntent = Intent(context, MelsaRenSendUIActivity::class.java)
        val bundle = Bundle()
        bundle.putString("apName", qCodeInfo.ssid)
        bundle.putString("apKey", qCodeInfo.sharedKey)
        bundle.putBoolean("support_5g", qCodeInfo.isSupported)
        bundle.putBoolean("connect_fragment_launch_from_panel", true)
        bundle.putInt("new_phone_quick_setup_version", newPhoneQuickSetupVersion)
        connectIntent.putExtras(bundle)
        connectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(connectIntent)
    }

    /**
     * Moves the current client back to role 0. It does nothing when no client exists.
     */
    fun resumeBleClient() {
        bleClient?.setRole(true, 0)
    }

    fun unregisterReceiver() {
        synchronized(lock) {
            runCatching {
                if (receiverRegistered) {
                    context.unregisterReceiver(stateReceiver)
                    receiverRegistered = false
                }
            }.onFailure {
                BackupLogger.e(TAG, "unregisterReceiver e:${it.message}")
            }
        }
    }

    /**
     * Accepts every request and only logs the state it receives.
     */
    override fun onRequest(connectionState: Int): Boolean {
        BackupLogger.d(TAG, "onConnectionStateChange connectionState:$connectionState")
        return true
    }

    /**
     * Builds the same old_phone_ble_connect event as the timeout path, but the protocol version
     * here is always "3" rather than the protocolVersion field. It also resets BleServerManager's
     * lastTimestamp to 0.
     */
    fun uploadBleConnectResult(uploadResult: Boolean) {
        val map = HashMap<String, String>()
        var connectTime: Long = 0
        if (connectStartTime != 0L) {
            connectTime = SystemClock.elapsedRealtime() - connectStartTime
        }
        val bleConnectResult = if (uploadResult) "1" else "0"
        val serviceDiscoverResult = if (serviceDiscovered) "1" else "0"
        val protocolVersion = 3.toString()
        val userCancelResult = if (userCancel) "1" else "0"
        map["connect_result"] = bleConnectResult
        map["discover_service_result"] = serviceDiscoverResult
        map["connect_protocol_version"] = protocolVersion
        map["connect_time_cost"] = connectTime.toString()
        map["user_cancel"] = userCancelResult
        map["retry_online_time"] = retryCount.toString()
        map["randomID"] = DcsEventUtil.getRandomId()
        DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "old_phone_ble_connect", map)
        BleServerManager.getInstance().lastTimestamp = 0L
        BackupLogger.d(TAG, "uploadBleConnectResult EVENT_OLD_PHONE_BLE_CONNECT, ble old phone connect result $bleConnectResult, connect time cost $connectTime")
    }

    /**
     * Expects "a&b", where the first field is only logged and the second decides the outcome: "1"
     * moves the client to role 1, and anything else cancels. For example, "1&1" advances, while
     * "1" alone defaults the second field to "0" and cancels. An empty response does nothing.
     */
    override fun onFileName(response: String) {
        BackupLogger.d(TAG, "onPrepareEnableAp response:$response")
        runCatching {
            if (!TextUtils.isEmpty(response)) {
                val responseArr = response.split("&").toTypedArray()
                val isNewPhoneSoftApSupport5G = if (responseArr.size >= 1) responseArr[0] else "1"
                val isFirstConnectDevice = if (responseArr.size >= 2) responseArr[1] else "0"
                BackupLogger.d(TAG, "onPrepareEnableAp isNewPhoneSoftAp5GHzSupport:$isNewPhoneSoftApSupport5G, isFirstConnectDevice:$isFirstConnectDevice")
                if (isFirstConnectDevice == "1") {
                    bleClient?.setRole(true, 1)
                } else {
                    cancelConnectByNewPhone()
                }
            }
        }.onFailure {
            BackupLogger.e(TAG, "onRequestEnableAp e:$it")
        }
    }

    override fun onFinish() {
        BackupLogger.d(TAG, "onP2pCommondSend")
    }

    override fun onFailed(mac: String?, type: Int) {
        BackupLogger.d(TAG, "onReportData mac:$mac")
    }

    /**
     * Needs at least four fields for the SSID and BSSID; with fewer, both stay "". In that case
     * checkAndStartConnectActivity returns early, but the feature config and P2P-switch flag are
     * still set and the remote callback is still notified.
     */
    override fun onSent(response: String, newPhoneQuickSetupVersion: Int) {
        BackupLogger.d(TAG, "onRequestEnableAp response:$response, newPhoneQuickSetupVersion:$newPhoneQuickSetupVersion")
        runCatching {
            if (!TextUtils.isEmpty(response)) {
                val responseArr = response.split("&").toTypedArray()
                var sourceSSID = ""
                var sourceBSSID = ""
                if (responseArr.size >= 4) {
                    FormatUtils.parseInt(responseArr[0], 1)
                    sourceSSID = responseArr[1]
                    sourceBSSID = responseArr[2]
                    val secretContents = responseArr[3]
                    if (secretContents.isNotBlank()) {
                        // The returned map is keyed by the received field values. Any field
                        // without an entry keeps the value exactly as it was sent.
                        val decryptSecretContents = EcdhCryptoUtils.decryptSecretContents(arrayOf(sourceSSID, sourceBSSID), secretContents)
                        decryptSecretContents[sourceSSID]?.let { sourceSSID = it }
                        decryptSecretContents[sourceBSSID]?.let { sourceBSSID = it }
                    }
                }
                FeatureConfig.setFeatureConfig(sourceBSSID)
                ConnectManager.getInstance().setP2pSwitchAp(true)
                checkAndStartConnectActivity(sourceSSID)
                remoteDeviceApCallback?.onRemoteDisconnected()
            }
        }.onFailure {
            BackupLogger.e(TAG, "onRequestEnableAp e:$it")
        }
    }

    /**
     * Field layout: 0 is the MAC key followed by a one-digit role, then version, device name,
     * network name and passphrase, then an optional secret block, port and feature config. With
     * fewer than five fields, an empty peer is still built with port 0, role 1 and version
     * Int.MIN_VALUE.
     */
    override fun onReceived(data: String) {
        BackupLogger.d(TAG, "onRequestCreateGO response:$data")
        runCatching {
            if (!TextUtils.isEmpty(data)) {
                val responseArr = data.split("&").toTypedArray()
                var port = 0
                var role = 1
                var sourceMacAddress = ""
                var deviceName = ""
                var networkName = ""
                var passPhrase = ""
                var featureConfig = ""
                var version = Int.MIN_VALUE
                // At least five '&'-separated fields are required; the secret block in the sixth
                // field is optional and treated as blank when absent.
                if (responseArr.size >= 5) {
                    // the first field is the MAC address followed by a one-digit role
                    val macAddress = responseArr[0].substring(0, responseArr[0].length - 1)
                    // Only the last character is the role, so a first field ending in 2 gives role
                    // 2. An unparsable digit gives role 1.
                    role = FormatUtils.parseInt(responseArr[0].substring(responseArr[0].length - 1), 1)
                    // Becomes -1 when the field cannot be parsed.
                    version = FormatUtils.parseInt(responseArr[1], -1)
                    deviceName = responseArr[2]
                    networkName = responseArr[3]
                    passPhrase = responseArr[4]
                    val secretContents = if (responseArr.size > 5) responseArr[5] else ""
                    if (responseArr.size > 6) {
                        port = FormatUtils.parseInt(responseArr[6])
                    }
                    featureConfig = if (responseArr.size > 7) responseArr[7] else ""
                    if (secretContents.isNotBlank()) {
                        val decryptSecretContents = EcdhCryptoUtils.decryptSecretContents(arrayOf(macAddress, deviceName, networkName, passPhrase, featureConfig), secretContents)
                        // sourceMacAddress is set only from a decrypted entry. Without a secret
                        // block, it stays "".
                        decryptSecretContents[macAddress]?.let {
                            sourceMacAddress = FormatUtils.formatMacAddress(it)
                        }
                        decryptSecretContents[deviceName]?.let { deviceName = it }
                        decryptSecretContents[networkName]?.let { networkName = it }
                        decryptSecretContents[passPhrase]?.let { passPhrase = it }
                        decryptSecretContents[featureConfig]?.let { featureConfig = it }
                    }
                }

                val p2pInfo = FixedWifiPeers()
                p2pInfo.macAddress = sourceMacAddress
                p2pInfo.deviceName = deviceName
                p2pInfo.networkName = networkName
                p2pInfo.deviceNameFromNetworkName = getDeviceNameFromNetworkName(networkName)
                p2pInfo.passPhrase = passPhrase
                p2pInfo.servicePort = port
                FeatureConfig.setFeatureConfig(featureConfig)

                // When Wi-Fi is still off, the details and their role and version are parked, and
                // the receiver later replays them.
                if (wifiEnabled) {
                    connectP2pServer(p2pInfo, role, version)
                } else {
                    pendingP2pInfo = p2pInfo
                    pendingMode = role
                    pendingVersion = version
                }
            }
        }.onFailure {
            BackupLogger.e(TAG, "onRequestCreateGO e:$it")
        }
    }

    /**
     * Acts as the services-discovered step. It returns false when no session is active. Otherwise
     * it picks one path: quick-setup version 1 reports BLE connected, connectType 1 enables the
     * client, and anything else sets role 0. Each accepted path cancels the pending timeout.
     */
    override fun isCancelled(): Boolean {
        BackupLogger.d(TAG, "onServicesDiscovered")
        if (connectType == 0) {
            BackupLogger.d(TAG, "onServicesDiscovered newPhoneConnectType is invalid, so return false")
            return false
        }
        if (newPhoneQuickSetupVersion == 1) {
            bleClient?.isConnected()
            bleConnectCallback?.onBleConnected()
        } else if (connectType == 1) {
            bleClient?.setEnabled(true)
        } else {
            bleClient?.setRole(true, 0)
        }
        handler?.removeMessages(MSG_CONNECT_TIMEOUT)
        return true
    }

    /**
     * The log shows the previous userCancel value, not the new one. A failure result is uploaded
     * only on a user cancel while a client exists. Resetting connectType makes later
     * services-discovered callbacks return false.
     */
    fun cancelConnect(isUserCancel: Boolean = false) {
        BackupLogger.d(TAG, "cancelConnect isUserCancel $userCancel")
        userCancel = isUserCancel
        if (userCancel && bleClient != null) {
            uploadBleConnectResult(false)
        }
        bluetoothDevice = null
        p2pConnectCallback = null
        bleClient?.close()
        bleClient = null
        p2pClient?.disconnect()
        unregisterReceiver()
        connectType = 0
        remoteDeviceApCallback = null
        bleConnectCallback = null
    }

    /**
     * Only resets the retry count and notifies both listeners. Session fields stay as they are
     * until a caller runs cancelConnect.
     */
    fun cancelConnectByNewPhone() {
        BackupLogger.d(TAG, "cancelConnectByNewPhone")
        retryCount = 0
        p2pConnectCallback?.onDisconnected()
        bleConnectCallback?.onBleDisconnected()
    }

    /**
     * The argument is the SSID from onSent. Each return inside runCatching leaves this method. If
     * the parsed info has no version, nothing is launched.
     */
    fun checkAndStartConnectActivity(qrCode: String) {
        BackupLogger.d(TAG, "checkAndStartConnectActivity")
        runCatching {
            if (qrCode.isEmpty()) {
                BackupLogger.e(TAG, "checkAndStartConnectActivity qrCode is empty,return")
                return
            }
            val qCodeInfo = QCodeInfo()
            val info = qCodeInfo.parseFrom(qrCode)
            val transferParams = info.version
            if (transferParams != null) {
                val transferVersion = transferParams.getTransferVersion()
                BackupLogger.d(TAG, "checkAndStartConnectActivity scan paired transferVersion = $transferVersion")
                VersionUtils.setPairedVersion(transferParams)
                // The local version is initialised lazily so that compareVersions has both sides
                // to compare.
                if (VersionUtils.getLocalVersion() == null) {
                    VersionUtils.initVersion(context)
                }
                BackupLogger.infoHidden(TAG, "checkAndStartConnectActivity", VersionUtils.compareVersions().toString())
                // A paired device without fusion support gets the incompatible-tips screen instead
                // of the send UI.
                if (!VersionUtils.isPairedSupportFusion()) {
                    context.startActivity(Intent().putExtra("key_is_as_new_device", false).setClass(context, MelsaRenIncompatibleTipsActivity::class.java))
                    return
                }
    
                // Paired transfer versions below 1012 stop here without showing any screen.
                if (transferVersion < 1012) {
                    BackupLogger.infoHidden(TAG, "checkAndStartConnectActivity", "transferVersionPaired < Version.SUPPORT_UPDATE_SELF")
                    return
                }
                startConnectingActivity(qCodeInfo)
            }
        }.onFailure {
            BackupLogger.e(TAG, "checkAndStartConnectActivity e:$it")
        }
    }

    /**
     * Builds a fresh BleClientImpl for every call, including retries. Even when there is no
     * device, the timeout is armed, so onBleConnectTimeout still fires and performs cleanup.
     */
    fun connectGatt() {
        BackupLogger.d(TAG, "connectGatt")
        val device = bluetoothDevice
        if (device != null) {
            bleClient = BleClientImpl(context)
            bleClient?.sendData(device, this, protocolVersion, newPhoneQuickSetupVersion, connectData)
        }
        // Earlier timeout messages are removed first, so only one timeout is pending at a time.
        handler?.removeMessages(MSG_CONNECT_TIMEOUT)
        // Fires onBleConnectTimeout after 30000 ms unless services discovery removes the message
        // first.
        handler?.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS)
    }

    /**
     * Keeps only a weak reference to the manager and hands each message to handleMessage together
     * with that manager.
     */
    private class MessageHandler(t: BleClientManager, looper: Looper) : WeakReferenceHandler<BleClientManager>(t, looper) {

        override fun onMessage(msg: Message, t: BleClientManager) {
            t.handleMessage(msg)
        }
    }

    companion object {
        /**
         * Broadcast action that makes the receiver disconnect the P2P link.
         */
        const val ACTION_DISCONNECT: String = "coloros.intent.action.disconnect"

        const val TAG = "BleClientManager"

        const val CONNECT_TIMEOUT_MS: Long = 30 * 1000

        @JvmStatic
        fun getInstance(): BleClientManager = sInstance

        /**
         * Created on first access with the application context, so every caller shares one session
         * state.
         */
        private val sInstance: BleClientManager by lazy { BleClientManager(BackupRestoreApplication.getAppContext()) }

        const val MSG_RETRY_CONNECT = 1

        const val MSG_CONNECT_TIMEOUT = 2

        const val MSG_RELEASE_P2P = 3
    }

    /**
     * Defaults to 3 and is overwritten by connectNewPhone. The init block above does not read it,
     * so its declaration order is harmless.
     */
    private var protocolVersion = 3
}
