/*
 * Runs a Wi‑Fi Direct session either as group owner (host) or as a client joining a known host.
 * Construction fills the advertised service record, opens a WifiP2pManager channel, queries the
 * P2P state and registers a WifiBroadcastReceiver built around this object. Hosting runs
 * startNetworkService → createGroup. Joining needs setPeerConnectInfo first, because
 * connectToDevice and fastConnectPeers read hostDevice. Group changes come back through
 * onConnectionInfoAvailable, which reports to p2pServiceCallback when hosting or to peerCallback
 * when joining. A null p2pServiceCallback marks the service as stopped: removal paths then retry
 * on a delay, and a group created too late is removed again.
 */
package com.oplus.melsaren.connect.p2p

import kotlinx.coroutines.launch
import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.connect.network.NetworkCallback
import app.connect.network.P2pServiceCallback
import app.connect.network.PeerCallback
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.net.wifi.WifiP2pManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.HashUtils
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.connect.manager.ConnectManager2
import app.clone.stats.DcsEventUtil
import crypto.CryptoUtils
import util.net.DeviceUtil

/**
 * wifi p2P连接管理类，负责wifi p2P的创建，连接，P2p相关广播的注册，监听等。
 */
@SuppressLint("MissingPermission")
class P2pConnectManager(
    val context: Context, callback: NetworkCallback? = null
) : WifiP2pManager.ConnectionInfoListener {

    /**
     * Obtained once in init from the "wifip2p" system service; every P2P request in this class
     * goes through it together with channel.
     */
    private val wifiP2pManager: WifiP2pManager
    /**
     * A var because the channel listener in init replaces it when the framework drops the channel;
     * later requests use the replacement.
     */
    private var channel: WifiP2pManager.Channel
    /**
     * Created once in init and reused for every register/unregister cycle, with
     * wifiBroadcastReceiverRegistered tracking whether it is currently registered.
     */
    private var wifiBroadcastReceiver: BroadcastReceiver? = null

    // Used to communicate with the device.
    private var p2pServiceCallback: P2pServiceCallback? = null
    /**
     * Set by setPeerConnectInfo and cleared by cancelConnecting; receives discovery results and
     * client-side connect outcomes, which are dropped while it is null.
     */
    private var peerCallback: PeerCallback? = null
    /**
     * The group owner to join: fastConnectPeers builds its config only from this object's
     * networkName and passPhrase, and onConnectionInfoAvailable accepts a joined group only if its
     * name matches this networkName.
     */
    var hostDevice: FixedWifiPeers? = null

    /**
     * Only cleared here, after a group is removed successfully.
     */
    var connected: Boolean = false

    /**
     * Service description built in init; macAddress may later be overwritten by setDeviceAddress.
     */
    var serviceInfo: FixedWifiPeers = FixedWifiPeers()
    /**
     * init prepends to this, so it becomes "SERVICE_NAME._tcp" and ttp becomes
     * "BackupRestoreSERVICE_NAME._tcp".
     */
    private var serviceType: String = "._tcp"
    /**
     * Set to true only when a group created by this class succeeds while a service callback is
     * present; onConnectionInfoAvailable uses it to choose the host path over the client path.
     */
    var isRunningAsHost = false
    /**
     * Starts DISABLED and is overwritten by updateP2pState, or forced to ENABLED below Android 10.
     */
    var p2pState: Int = WifiP2pManager.WIFI_P2P_STATE_DISABLED

    /**
     * Read and written only under RECEIVER_LOCK; it stops the receiver from being registered twice
     * or unregistered when it is not registered.
     */
    private var wifiBroadcastReceiverRegistered = false
    /**
     * Set by requestGroupRemoval and consumed in deleteGroup, so a new 2.4 GHz group is created
     * only after the old persistent group has been deleted.
     */
    private var groupRemovalPending = false

    /**
     * 标识创建热点的频率
     */
    var frequency: Int = 0
    /**
     * Counts delayed removal retries after removeGroup failures; reset to 0 whenever a group is
     * created or removed.
     */
    private var delayDisconnectAttempts = 0
    /**
     * The retry check uses <=, so the counter is retried at 0, 1 and 2, which gives at most three
     * delayed retries before giving up.
     */
    private val MAX_DELAY_DISCONNECT_ATTEMPTS = 2

    /**
     * True only when the last known state, from requestP2pState or the pre‑Android 10 default,
     * equals ENABLED.
     */
    fun isP2pStateReady(): Boolean {
        return p2pState == WifiP2pManager.WIFI_P2P_STATE_ENABLED
    }


    /**
     * The service record is filled before the channel exists, because the async requestDeviceInfo
     * result writes into serviceInfo. The receiver is created last because it needs the channel.
     */
    init {
        BackupLogger.d(TAG, "Create")

        serviceType = "SERVICE_NAME$serviceType"
        serviceInfo.serviceName = "BackupRestore"
        serviceInfo.instanceName = "INSTANCE_NAME"
        // This default MAC stays in place unless, on Android 10+ with fine location granted, the
        // device info callback replaces it.
        serviceInfo.macAddress = DeviceUtil.getDefaultMacAddress()
        serviceInfo.ttp = serviceInfo.serviceName + serviceType
        serviceInfo.servicePort = SERVICE_PORT
        val records: MutableMap<String, String?> = HashMap()
        records["SERVICE_NAME"] = serviceInfo.serviceName
        records["SERVICE_MAC"] = serviceInfo.macAddress
        serviceInfo.txtRecord = records

        // The unchecked cast throws if the system returns no P2P service, so construction fails on
        // such devices.
        wifiP2pManager = context.getSystemService("wifip2p") as WifiP2pManager
        // The listener passes itself to the new initialize call, so every later disconnection is
        // also handled, not just the first.
        channel = wifiP2pManager.initialize(context, context.mainLooper, object : WifiP2pManager.ChannelListener {
            override fun onChannelDisconnected() {
                BackupLogger.d(TAG, "Attempting to reinitialize channel.")
                channel = wifiP2pManager.initialize(context, context.mainLooper, this)
            }
        })
        // requestDeviceInfo is only called when ACCESS_FINE_LOCATION is granted; otherwise the
        // default MAC stays.
        if (SdkVersionUtils.isAndroid10OrLater()) {
            val permission: Int =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                wifiP2pManager.requestDeviceInfo(
                    channel
                ) { device -> setDeviceAddress(device) }
            }
        }
        // requestP2pState answers asynchronously, so right after construction isP2pStateReady may
        // still be false on Android 10+.
        if (SdkVersionUtils.isAndroid10OrLater()) {
            wifiP2pManager.requestP2pState(channel) { state -> updateP2pState(state) }
        } else {
            // Android 10 以下，标记状态为可用
            p2pState = WifiP2pManager.WIFI_P2P_STATE_ENABLED
        }
        // The receiver is given this manager, the WifiP2pManager and the channel, and is
        // registered right away.
        wifiBroadcastReceiver = WifiBroadcastReceiver(this, wifiP2pManager, channel)
        registerReceiver()
    }

    /**
     * A null device leaves the current macAddress unchanged.
     */
    private fun setDeviceAddress(device: WifiP2pDevice?) {
        if (device != null) {
            serviceInfo.macAddress = device.deviceAddress
        }
    }

    /**
     * Stores any state value as given; isP2pStateReady then compares it with ENABLED.
     */
    fun updateP2pState(state: Int) {
        BackupLogger.d(TAG, "onP2pStateAvailable:$state")
        p2pState = state
    }

    /**
     * Builds an explicit group config on the 2.4 GHz band and creates the group; it is reached
     * only from deleteGroup after requestGroupRemoval. Any exception from the reset through
     * createGroup is only logged, and no callback fires.
     */
    @SuppressLint("NewApi")
    private fun createServiceBy24G() {
        try {
            P2pResetUtils.reset()
            val config = WifiP2pConfigUtils.createConfigBuilder()
            // Example: with deviceName "Pad" and a hash starting "3f", the network name is
            // "DIRECT-3f-Pad"; a null or blank deviceName falls back to DeviceUtil.getDeviceId().
            val deviceNameMark = if (!serviceInfo.deviceName.isNullOrBlank()) {
                val deviceName = serviceInfo.deviceName
                "$deviceName"
            } else {
                DeviceUtil.getDeviceId()
            }
            val defaultMacTemp = HashUtils.getID("02:00:00:00:00:00")
            // substring(0, 2) throws if getID returns fewer than two characters; the outer catch
            // then only logs it.
            val mac01 = defaultMacTemp.substring(0, 2)

            config.setNetworkName("DIRECT-$mac01-$deviceNameMark")
            // The passphrase is "OP" followed by the result of
            // CryptoUtils.generateRandomString(8), so it differs on each call.
            config.setPassphrase("OP${CryptoUtils.generateRandomString(8)}")

            val defaultFreq = WifiP2pConfig.GROUP_OWNER_BAND_2GHZ

            config.setGroupOperatingBand(defaultFreq)
            wifiP2pManager.createGroup(channel, config.build(), object : WifiP2pManager.ActionListener {
                override fun onSuccess() {
                    delayDisconnectAttempts = 0
                    BackupLogger.d(TAG, "createServiceBy24G Successfully created group.")
                    // If the service was stopped while creation was pending, the new group is
                    // removed after DELAY_DISCONNECT_MILLIS and no stats are reported.
                    if (p2pServiceCallback == null) {
                        // The service was stopped meanwhile, so the group is removed again.
                        BackupLogger.d(TAG, "createServiceBy24G Successfully but need remove")
                        delayDisconnectFromDevice()
                        return
                    }
                    isRunningAsHost = true
                    // Success is reported off the callback thread with frequency "2.4G" and reason
                    // 0.
                    TaskExecutorManager.launch {
                        uploadP2pServerInitInfo(isSuccess = true, frequency = FREQUENCY_2_4G, reason = 0, retryTime = 0)
                    }
                }

                // A failure only reports stats and logs; p2pServiceCallback is not notified on
                // this path.
                override fun onFailure(reason: Int) {
                    TaskExecutorManager.launch {
                        uploadP2pServerInitInfo(isSuccess = false, frequency = FREQUENCY_2_4G, reason = reason, retryTime = 0)
                    }
                    BackupLogger.e(
                        TAG,
                        "createServiceBy24G Failed to create group. Reason :$reason"
                    )
                }
            })
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "createServiceBy24G e:$e")
        }
    }

    /**
     * Below Android 12, the device's network name and passphrase are stored as a persistent group
     * keyed by hostDevice's MAC. The connect itself uses hostDevice's credentials through
     * fastConnectPeers, so setPeerConnectInfo must run first.
     */
    fun connectToDevice(device: FixedWifiPeers?, frequency: Int, callback: NetworkCallback?) {
        if (device == null) {
            BackupLogger.e(TAG, "connectToDevice device is null, return")
            return
        }
        BackupLogger.d(TAG, "connectToDevice frequency:$frequency")

        if (!SdkVersionUtils.isAndroid12OrLater()) {
            if (!TextUtils.isEmpty(device.networkName) && !TextUtils.isEmpty(device.passPhrase)) {
                DeviceUtil.addPersistentGroup(
                    hostDevice?.macAddress,
                    device.networkName,
                    device.passPhrase, channel
                )
            }
        }

        // Connect as a client.
        registerReceiver()
        fastConnectPeers(null, frequency, FastConnectListener())
    }

    /**
     * The group is removed before p2pServiceCallback is cleared. Because the removal callbacks are
     * async, they see the null callback, and that enables the delayed retry paths in
     * disconnectFromDevice.
     */
    fun stopNetworkService(needWait: Boolean) {
        BackupLogger.d(TAG, "Stopping network service...")
        disconnectAndUnregister(true)
        p2pServiceCallback = null
    }

    /**
     * Passes true, so a failed removal is not retried. On success (Android 14+) deleteGroup sees
     * the pending flag and creates a fresh 2.4 GHz group.
     */
    fun requestGroupRemoval() {
        groupRemovalPending = true
        disconnectFromDevice(true)
    }

    /**
     * Removal is async, so the receiver is unregistered before the removal result arrives, and
     * broadcasts from that removal are not received here.
     */
    fun disconnectAndUnregister(needWait: Boolean) {
        disconnectFromDevice()
        unregisterReceiver()
    }

    /**
     * Removes the current wifi direct group, if there is one.
     */
    fun disconnectFromDevice(isDelayDisconnect: Boolean = false) {
        BackupLogger.d(TAG, "disconnectFromDevice isDelayDisconnect = $isDelayDisconnect ")
        try {
            wifiP2pManager.requestGroupInfo(channel) { group ->
                if (group != null) {
                    wifiP2pManager.removeGroup(channel, object : WifiP2pManager.ActionListener {
                        override fun onSuccess() {
                            delayDisconnectAttempts = 0
                            connected = false
                            BackupLogger.d(TAG, "Removed WiFi Direct Group.")
                            deleteGroup(group)
                        }

                        override fun onFailure(reason: Int) {
                            BackupLogger.e(
                                TAG,
                                "Failed to remove a WiFi Direct Group. Reason: " + reason +
                                        "  isDelayDisconnect:" + isDelayDisconnect +
                                        "  p2pServiceCallback:" + p2pServiceCallback +
                                        "  delayDisconnectAttempts:" + delayDisconnectAttempts
                            )
                            // Example: a failed removal with attempts 0 schedules a retry and sets
                            // attempts to 1. The retry passes false, so it can retry again, up to
                            // attempts 3, where the check fails.
                            if (!isDelayDisconnect && p2pServiceCallback == null && delayDisconnectAttempts <= MAX_DELAY_DISCONNECT_ATTEMPTS) {
                                delayDisconnectFromDevice(false)
                                delayDisconnectAttempts++
                            }
                        }
                    })
                } else {
                    BackupLogger.d(TAG, "disconnectFromDevice but group is null")
                    // When there is no group, one delayed recheck runs. That recheck passes true,
                    // so a still-missing group does not schedule another.
                    if (!isDelayDisconnect && p2pServiceCallback == null) {
                        delayDisconnectFromDevice()
                    }
                }
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "disconnectFromDevice e:$e")
        }
    }

    /**
     * Waits DELAY_DISCONNECT_MILLIS (2000 ms) and then rechecks p2pServiceCallback, so a service
     * restarted meanwhile keeps its group. The default true stops the null-group path from
     * looping.
     */
    private fun delayDisconnectFromDevice(isDelayDisconnect: Boolean = true) {
        TaskExecutorManager.runInBackgroundDelay(DELAY_DISCONNECT_MILLIS) {
            if (p2pServiceCallback == null) {
                BackupLogger.d(TAG, "delayDisconnectFromDevice")
                disconnectFromDevice(isDelayDisconnect)
            }
        }
    }

    /**
     * Only acts on Android 14+. On earlier versions the persistent entry is kept, and a pending
     * groupRemovalPending is not consumed.
     */
    private fun deleteGroup(group: WifiP2pGroup) {
        BackupLogger.d(TAG, "deleteGroup")
        if (SdkVersionUtils.isAndroid14OrLater()) {
            val networkId = group.networkId
            WifiP2pManagerCompat.getInstance().deletePersistentGroup(channel, networkId, object : WifiP2pManager.ActionListener {
                override fun onSuccess() {
                    BackupLogger.d(TAG, "deletePersistentGroup Successfully ")

                    // The flag is cleared before creating the group, so only one recreation
                    // follows each requestGroupRemoval.
                    if (groupRemovalPending) {
                        groupRemovalPending = false
                        createServiceBy24G()
                    }
                }

                override fun onFailure(reason: Int) {
                    BackupLogger.e(TAG, "deletePersistentGroup Failed Reason :$reason")
                }
            })
        }
    }

    /**
     * A config is built only when hostDevice has a non-blank network name and passphrase on
     * Android 10+. Otherwise the receiver is still registered, but no connect is issued and
     * callback is never invoked.
     */
    fun fastConnectPeers(bssid: String?, frequency: Int, callback: WifiP2pManager.ActionListener) {
        val networkName = hostDevice?.networkName
        val passphrase = hostDevice?.passPhrase
        var config: WifiP2pConfig? = null
        BackupLogger.d(
            TAG,
            "fastConnectPeers networkName:${hostDevice?.networkName}"
        )
        if (!networkName.isNullOrBlank() && !passphrase.isNullOrBlank() && SdkVersionUtils.isAndroid10OrLater()) {
            config = WifiP2pConfigUtils.createConfigBuilder()
                .setGroupOperatingFrequency(frequency)
                .setNetworkName(networkName)
                .setPassphrase(passphrase)
                .build()
        }

        registerReceiver()
        if (config != null) {
            // The frequency goes both into the config's operating frequency and to the compat
            // connect call.
            WifiP2pManagerCompat.getInstance().connectP2p(channel, config, frequency, callback)
        }
    }

    /**
     * Registers the receiver before starting discovery so peer-change broadcasts are caught. The
     * start result goes to peerCallback and is lost if none is set.
     */
    fun fastDiscoverPeers(frequency: Int) {

        val callback = object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                BackupLogger.d(TAG, "fastDiscoverPeers: onSuccess")
                // Invoked when peer discovery is successfully initiated
                peerCallback?.onDiscoverySuccess()
            }

            override fun onFailure(code: Int) {
                BackupLogger.d(TAG, "fastDiscoverPeers: onFailure = $code")
                // Invoked when peer discovery initiation fails
                peerCallback?.onDiscoveryFailed(code)
            }
        }

        registerReceiver()
        WifiP2pManagerCompat.getInstance().discoverPeers(channel, frequency, callback)
    }

    /**
     * RECEIVER_LOCK lives in the companion, so registration is serialized across all instances.
     * The permission from OSCompatBase limits which senders can deliver these actions.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerReceiver() {
        synchronized(RECEIVER_LOCK) {
            try {
                if (!wifiBroadcastReceiverRegistered) {
                    BackupLogger.d(
                        TAG,
                        "registerReceiver receiver, wifiBroadcastReceiverRegistered = $wifiBroadcastReceiverRegistered"
                    )
                    val intentFilter = IntentFilter()
                    intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                    intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                    intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                    intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                    intentFilter.addAction(P2P_FAIL_EVENT_ACTION)
                    // The overload that takes a flags argument exists from Android 8 (API 26);
                    // older versions use the four-argument form without RECEIVER_EXPORTED.
                    if (SdkVersionUtils.isAndroid8OrLater()) {
                        context.registerReceiver(
                            wifiBroadcastReceiver, intentFilter,
                            OSCompatBase.getInstance().getSafePermission(),
                            null, Context.RECEIVER_EXPORTED
                        )
                    } else {
                        context.registerReceiver(
                            wifiBroadcastReceiver, intentFilter,
                            OSCompatBase.getInstance().getSafePermission(), null
                        )
                    }
                    // Set only after registerReceiver returns, so a registration that throws
                    // leaves it false and the next call tries again.
                    wifiBroadcastReceiverRegistered = true
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "registerReceiver e:$e")
            }
        }
    }

    /**
     * Fetches the group before deciding. When hosting: a formed group with clients reports a
     * client connection, no clients reports all lost, and clients without a formed group report
     * nothing. When a client: it reports only once the owner address is known.
     */
    override fun onConnectionInfoAvailable(info: WifiP2pInfo) {
        BackupLogger.d(TAG, "onConnectionInfoAvailable")
        try {
            wifiP2pManager.requestGroupInfo(channel) { group ->
                if (group == null) {
                    return@requestGroupInfo
                }
                // The latest group is published to ConnectManager2 before any callback runs.
                ConnectManager2.getInstance().wifiP2pInfo = group
                BackupLogger.d(
                    TAG,
                    "requestGroupInfo isRunningAsHost:$isRunningAsHost, isGroupOwner:${info.isGroupOwner}"
                )
                // if wifi server
                if (isRunningAsHost) {
                    val clientList = group.clientList
                    if (info.groupFormed && clientList != null && clientList.isNotEmpty()) {
                        p2pServiceCallback?.onClientConnection(true, null)
                    } else if (clientList == null || clientList.isEmpty()) {
                        p2pServiceCallback?.onClientAllLost()
                    }
                } else if (!info.isGroupOwner) {
                    val networkName = group.networkName
                    BackupLogger.d(
                        TAG,
                        "requestGroupInfo group.networkName:$networkName ,hostDevice.networkName:${hostDevice?.networkName}"
                    )
                    if (info.groupOwnerAddress != null) {
                        // Only the group of the expected host counts as connected.
                        if (group.networkName.equals(hostDevice?.networkName, ignoreCase = true)) {
                            peerCallback?.onConnectSuccess(false, info.groupOwnerAddress.hostAddress)
                        } else {
                            peerCallback?.onConnectFailed(0)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "onConnectionInfoAvailable e:$e")
        }
    }

    /**
     * The flag is cleared only if unregisterReceiver succeeds; an exception is logged and leaves
     * it set.
     */
    fun unregisterReceiver() {
        synchronized(RECEIVER_LOCK) {
            BackupLogger.d(
                TAG,
                "unregisterReceiver receiver, wifiBroadcastReceiverRegistered = $wifiBroadcastReceiverRegistered"
            )
            try {
                if (wifiBroadcastReceiverRegistered) {
                    context.unregisterReceiver(wifiBroadcastReceiver)
                    wifiBroadcastReceiverRegistered = false
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "unregisterReceiver e:$e")
            }
        }
    }

    /**
     * Example: success with reason 0 gives "1-0"; failure with reason 2 gives "0-2". This is sent
     * as the "new_phone_p2p_service_init" event together with the frequency label, the retry count
     * and DcsEventUtil.randomId.
     */
    fun uploadP2pServerInitInfo(
        isSuccess: Boolean,
        frequency: String,
        reason: Int = 0,
        retryTime: Int
    ) {
        val map: MutableMap<String, String> = HashMap()
        val initResult = if (isSuccess) {
            "1-$reason"
        } else {
            "0-$reason"
        }
        map["service_init_result"] = initResult
        map["service_frequency"] = frequency
        map["retry_time"] = retryTime.toString()
        map["randomID"] = DcsEventUtil.randomId
        DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "new_phone_p2p_service_init", map)
        BackupLogger.d(TAG, "uploadP2pServerInitInfo EVENT_NEW_PHONE_P2P_SERVICE_INIT, initResult $initResult")
    }

    /**
     * Client state is cleared before removal, so late connection results do not reach the old
     * peerCallback. p2pServiceCallback is cleared afterwards, so removal callbacks still see a
     * stopped service and may retry.
     */
    fun cancelConnecting() {
        BackupLogger.d(TAG, "cancelConnecting")
        hostDevice = null
        peerCallback = null
        disconnectAndUnregister(true)
        p2pServiceCallback = null
    }

    companion object {
        const val TAG = "P2pConnectManager"
        const val PERSISTENT_GROUPS_CHANGED_ACTION =
            "android.net.wifi.p2p.PERSISTENT_GROUPS_CHANGED"
        const val WIFI_P2P_PERSISTENT_GROUPS_CHANGED_ACTION =
            "android.net.wifi.p2p.action.WIFI_P2P_PERSISTENT_GROUPS_CHANGED"
        const val P2P_FAIL_EVENT_ACTION = "com.oplus.P2P_FAIL_EVENT"
        const val SERVICE_PORT = 50489
        const val DELAY_DISCONNECT_MILLIS = 2000L
        const val FREQUENCY_5G = "5G"
        const val FREQUENCY_2_4G = "2.4G"
        /**
         * A single lock shared by every instance, guarding the registered flag together with the
         * register and unregister calls.
         */
        private val RECEIVER_LOCK = Any()
    }

    /**
     * Must run before connectToDevice or fastConnectPeers, which read hostDevice; the frequency is
     * only stored here.
     */
    fun setPeerConnectInfo(device: FixedWifiPeers?, frequency: Int, callback: PeerCallback?) {
        peerCallback = callback
        hostDevice = device
        this.frequency = frequency
    }

    /**
     * Starts hosting without success or failure NetworkCallbacks; results go only to the given
     * P2pServiceCallback.
     */
    fun startNetworkService(callback: P2pServiceCallback?) {
        BackupLogger.d(TAG, "startNetworkService")
        startServiceWithCallbacks(callback, null, null)
    }

    /**
     * The callback is stored before createGroup, so its onSuccess sees a running service and does
     * not remove the new group.
     */
    fun startServiceWithCallbacks(callback: P2pServiceCallback?, successCallback: NetworkCallback?, failureCallback: NetworkCallback?) {
        p2pServiceCallback = callback
        registerReceiver()
        createGroup(successCallback, failureCallback)
    }

    /**
     * Lets the framework choose the group settings (no config). On success it reports the
     * frequency of ConnectManager2's networkEndInfo, or -1 when that is null. A thrown exception
     * is only logged and notifies neither callback.
     */
    fun createGroup(successCallback: NetworkCallback?, failureCallback: NetworkCallback?) {
        try {
            wifiP2pManager.createGroup(channel, object : WifiP2pManager.ActionListener {
                override fun onSuccess() {
                    delayDisconnectAttempts = 0
                    BackupLogger.d(TAG, "createService Successfully created group.")
                    if (p2pServiceCallback == null) {
                        // The service was stopped meanwhile, so the group is removed again.
                        BackupLogger.d(TAG, "createService Successfully but need remove")
                        delayDisconnectFromDevice()
                        return
                    }
                    isRunningAsHost = true
                    val wifiInfo: WifiInfo? = ConnectManager2.getInstance().networkEndInfo
                    var frequency = -1
                    if (wifiInfo != null) {
                        frequency = wifiInfo.frequency
                    }
                    BackupLogger.d(
                        TAG,
                        "createService Successfully frequency $frequency wifiIndo $wifiInfo"
                    )
                    successCallback?.onGroupCreated()
                    p2pServiceCallback?.onServiceStartSuccess(frequency)
                }

                // Both callbacks are told about the failure, with the framework reason code passed
                // to p2pServiceCallback.
                override fun onFailure(reason: Int) {
                    BackupLogger.e(TAG, "createService Failed to create group. Reason :$reason")
                    failureCallback?.onGroupCreateFailed()
                    p2pServiceCallback?.onServiceStartFailure(reason)
                }
            })
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "createService e:$e")
        }
    }

    /**
     * The receiver is unregistered right away, without waiting for StopDiscoveryListener's result.
     */
    fun stopPeerDiscovery() {
        wifiP2pManager.stopPeerDiscovery(channel, StopDiscoveryListener())
        unregisterReceiver()
    }
}
