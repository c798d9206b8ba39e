/*
 * Drives a Wi-Fi client connection to the access point described by wifiApInfo, with getInstance
 * picking a platform-specific subclass. start runs prepare, which clears queued work, backs up the
 * Wi-Fi AP state and registers for network callbacks. It then posts MSG_START to a private
 * HandlerThread, where handleMessage calls the subclass's onConnectStart or checkConnection.
 * Network callbacks (onConnected, disconnectNetwork) and checkConnection all end in
 * updateConnectStatusWithNetwork, which finds the server IP, binds the process to the network and
 * reports to connectStatusListener. The band flags isIn5G, isIn5G160M and isIn6G decide which scan
 * results and which links count as the target.
 */
package com.oplus.melsaren.connect.connector

import android.app.AppOpsManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.PlatformUtils
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.NetworkBinder
import com.oplus.foundation.utils.WeakHandler
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.WifiApManager
import com.oplus.melsaren.connect.manager.WifiApUtils
import com.oplus.melsaren.state.StateKeeperProxy
import com.oplus.melsaren.state.StateType
import com.oplus.melsaren.utils.StatisticsUtils
import connect.ConnectStatusListener
import connect.NetworkStateCallback
import connect.NetworkWrapper
import connect.WifiApInfo

/**
 * Subclasses supply onConnectStart and onNetworkChanged; the fields below carry the target AP,
 * band flags and retry counters between handler messages and network callbacks.
 */
abstract class WifiConnector(context: Context) : NetworkStateCallback {

    /**
     * onHandleMessage receives a connector and hands the message to its handleMessage, so
     * MSG_START and MSG_CHECK work runs on that connector's HandlerThread.
     */
    class ConnectorHandler(
        connector: WifiConnector,
        looper: Looper
    ) : WeakHandler<WifiConnector>(connector, looper) {
        override fun onHandleMessage(msg: Message, connector: WifiConnector) {
            connector.handleMessage(msg)
        }
    }

    companion object {
        const val TAG = "WifiConnector"

        const val MSG_START = 0
        const val MSG_CHECK = 1
        const val MSG_RETRY = 2
        const val CONNECT_TIMEOUT_MS = 5 * 1000L

        const val SOFT_AP_SSID_PREFIX = "co_ap"
        const val SCAN_RETRY_INTERVAL_MS = 2000L
        const val BIND_RETRY_DELAY_MS = 4000L

        const val DEFAULT_SCAN_TIMES = 5
        const val DEFAULT_SCAN_DELAY_MS = 2000L

        const val MAX_CHECK_TIMES = 5
        const val MAX_BIND_TIMES = 1
        const val FIVE_SECONDS_MS = 5000L
        const val EIGHTY_SECONDS_MS = 80000L
        const val TEN_SECONDS_MS = 10000L
        const val SIXTEEN = 16
        const val ONE = 1
        const val TWO = 2
        const val THREE = 3
        const val FOUR = 4
        const val FIVE = 5
        const val SIX = 6

        /**
         * Set through setCurrent and cleared by destroy; getInstance neither reads nor writes it.
         */
        private var INSTANCE: WifiConnector? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): WifiConnector {
            return if (DeviceUtilCompat.getInstance().isCompatDevice()) {
                CompatDeviceWifiConnector.getInstance()
            } else {
                when {
                    PlatformUtils.isNewPlatform() -> NewPlatformWifiConnector.getInstance()
                    PlatformUtils.isAtLeastR() -> AndroidRWifiConnector.getInstance()
                    else -> LegacyWifiConnector.getInstance()
                }
            }
        }

        fun getCurrent(): WifiConnector? = INSTANCE

        fun setCurrent(instance: WifiConnector?) {
            INSTANCE = instance
        }
    }

    val context: Context = context

    val wifiManager: WifiManager by lazy {
        this.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    val connectivityManager: ConnectivityManager by lazy {
        this.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Nulled by destroy, after which sendMessage and removeMessages do nothing.
     */
    var handler: Handler? = null
    var wifiApInfo: WifiApInfo? = null

    /**
     * Band the target AP is expected on; isConnecting reports true while any of the three is set.
     */
    var isIn5G = false
    var isIn5G160M = false
    var isIn6G = false

    // 是否手动连接
    var isManualConnect = false

    // 网络是否已连接
    var isConnected = false
    /**
     * Filled from connectionInfo.networkId when onConnected accepts a link.
     */
    var networkId = WifiConfiguration.INVALID_NETWORK_ID
    /**
     * Stops a second bindProcessToNetwork call for the same connection; cleared by
     * disconnectNetwork.
     */
    var isNetworkBound = false
    var connectStatusListener: ConnectStatusListener? = null

    // wifi扫描时间变量，用以记录wifi扫描所用时间
    var scanElapsedTime = 0L
    /**
     * Raised by each checkConnection and reset on connect, disconnect and timeout; the sixth check
     * without a reset ends in WIFI_CONNECT_TIMEOUT.
     */
    var checkCount = 0
    /**
     * Counts bind retries in updateConnectStatusWithNetwork, which allows one retry before
     * reporting connected unbound.
     */
    var bindTimes = 0

    var isPendingRecreate = false

    var wifiMode = 1

    /**
     * Each instance starts its own HandlerThread; destroy quits its looper.
     */
    init {
        BackupLogger.d(TAG, "init")
        val handlerThread = HandlerThread("WifiConnector")
        handlerThread.start()
        handler = ConnectorHandler(this, handlerThread.looper)
    }

    /**
     * Reads cached results without starting a scan and returns (5 GHz count, total). A null list
     * or an exception gives (0, 0); 10 results with 3 in the 5 GHz band give (3, 10).
     */
    fun previewScanWifiEnvironment(): Pair<Int, Int> {
        val results = try {
            wifiManager.scanResults
        } catch (e: Exception) {
            BackupLogger.w(TAG, "previewScanWifiEnvironment getScanResults Exception: ${e.message}")
            null
        }
        var results5GCount = 0
        val resultTotal = results?.size ?: 0
        val resultList = results?.takeIf { it.isNotEmpty() }
        resultList?.forEach { result ->
            val freq = result?.frequency ?: 0
            if (WifiApUtils.getInstance().isIn5GhzBand(freq)) {
                results5GCount++
            }
        }
        return Pair(results5GCount, resultTotal)
    }

    /**
     * 等待扫描到目标热点，超过次数后不再等待
     */
    @JvmOverloads
    fun scanWifiSync(times: Int = DEFAULT_SCAN_TIMES, delay: Long = DEFAULT_SCAN_DELAY_MS) {
        BackupLogger.d(TAG, "scanWifiSync wait...")
        val startTime = SystemClock.elapsedRealtime()
        // 先扫描新手机AP
        var scanWifiCount = 0
        while (!hasScannedWifi()) {
            // Pre-increment: attempts 1 to 5 sleep and retry; the sixth failure logs, records a
            // statistics op and breaks.
            if (++scanWifiCount > times) {
                BackupLogger.d(TAG, "scanWifiSync scanned new phone ap, force connect")
                StatisticsUtils.addOp(StatisticsUtils.OpFlow(387).setIsKeyOp(true))
                StatisticsUtils.saveKey(context)
                break
            }
            try {
                // An interrupt cuts this sleep short and the loop simply scans again; the
                // interrupt flag is not restored.
                Thread.sleep(delay)
            } catch (e: InterruptedException) {
                // 中断后继续扫描
            }
        }

        val endTime = SystemClock.elapsedRealtime()
        // Covers the whole wait, sleeps included; disconnectNetwork resets it to 0.
        scanElapsedTime = endTime - startTime
        BackupLogger.d(TAG, "scanWifiSync scan time $scanElapsedTime")
    }

    /**
     * startScan only requests a scan, so the results read right after may come from an earlier
     * scan. A result matches when its SSID contains the target SSID and its frequency lies in the
     * flagged band. With no band flag set, or no wifiApInfo, this returns false even if the SSID
     * is visible.
     */
    fun hasScannedWifi(): Boolean {
        wifiManager.startScan()
        val results = try {
            wifiManager.scanResults
        } catch (e: Exception) {
            BackupLogger.w(TAG, "hasScannedWifi getScanResults Exception: ${e.message}")
            null
        } ?: return false
        if (results.isEmpty()) {
            BackupLogger.d(TAG, "hasScannedWifi get scanResults， fail")
            return false
        }

        results.forEach { result ->
            wifiApInfo?.ssid?.let { temSsid ->
                if (result?.SSID?.contains(temSsid) == true) {
                    val is5GScanResult = is5GFreq(result.frequency)
                    // This path uses is5GFreq (4901 to 5899 MHz), while checkConnected uses
                    // WifiApUtils.isIn5GhzBand for the same question.
                    if ((isIn5G || isIn5G160M) && is5GScanResult) {
                        BackupLogger.i(TAG, "hasScannedWifi scan 5G Wifi, success")
                        StatisticsUtils.addOp(StatisticsUtils.OpFlow(400).setIsKeyOp(true))
                        StatisticsUtils.saveKey(context)
                        return true
                    } else if (isIn6G && is6GFreq(result.frequency)
                    ) {
                        BackupLogger.i(TAG, "hasScannedWifi scan 6G Wifi, success")
                        StatisticsUtils.addOp(StatisticsUtils.OpFlow(408).setIsKeyOp(true))
                        StatisticsUtils.saveKey(context)
                        return true
                    }
                }
            }
        }

        BackupLogger.d(TAG, "hasScannedWifi scan new phone ap， fail")
        return false
    }

    /**
     * Inclusive MHz ranges. 6 GHz (5946 to 7124) does not overlap 5 GHz (4901 to 5899), so 5955
     * counts only as 6 GHz.
     */
    fun is24GFreq(freq: Int): Boolean {
        return freq in 2401..2499
    }

    fun is5GFreq(freq: Int): Boolean {
        return freq in 4901..5899
    }

    fun is6GFreq(freq: Int): Boolean {
        return freq in 5946..7124
    }

    /**
     * Reflects the band flags only, not the actual link state.
     */
    fun isConnecting(): Boolean {
        return isIn5G || isIn5G160M || isIn6G
    }

    open fun unregisterWifiListener() {
        WifiApManager.getLazyInstance().removeNetworkListener(this)
    }

    /**
     * Runs on MSG_CHECK. If the link is not yet the target it posts MSG_START at once, so each
     * check restarts a connect attempt until the count passes 5.
     */
    open fun checkConnection() {
        BackupLogger.d(TAG, "check, ${++checkCount}")
        if (checkCount > 5) {
            BackupLogger.d(TAG, "check timeout")
            updateConnectStatus(ConnectStatus.WIFI_CONNECT_TIMEOUT)
            return
        }
        if (checkConnected()) {
            updateConnectStatus(ConnectStatus.WIFI_CONNECTED)
        } else {
            sendMessage(MSG_START, 0)
        }
    }

    /**
     * Needs WifiApUtils to report Wi-Fi connected, a non-null connectionInfo and a known target.
     * The reported SSID usually comes wrapped in quotes, so it is matched with contains rather
     * than equals.
     */
    fun checkConnected(): Boolean {
        val isWifiConnected = WifiApUtils.getInstance().isWifiConnected()
        val connectionInfo = wifiManager.connectionInfo
        var bConnected = false
        if (isWifiConnected && connectionInfo != null && wifiApInfo != null) {
            BackupLogger.d(TAG, "checkConnected supplicantState: ${connectionInfo.supplicantState}")
            val wifiSSID = connectionInfo.ssid
            bConnected = wifiSSID?.contains(wifiApInfo!!.ssid) == true
            // Android reports "<unknown ssid>" when the app lacks location access, so the
            // coarse-location app-op mode is logged to explain a failed match.
            if (!bConnected && (TextUtils.isEmpty(connectionInfo.ssid) || connectionInfo.ssid == "<unknown ssid>")) {
                val opsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val locationApp = opsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_COARSE_LOCATION,
                    Process.myUid(),
                    context.packageName
                )
                BackupLogger.w(TAG, "checkConnected coarse_location mode: $locationApp")
            }

            // The 6 GHz flag takes precedence over the 5 GHz flags. A matching SSID on the wrong
            // band is logged and counted as not connected; with no band flag, the SSID match alone
            // decides.
            if (isIn6G) {
                val is6G = is6GFreq(connectionInfo.frequency)
                if (bConnected) {
                    if (!is6G) {
                        BackupLogger.e(TAG, "connect in 6g Connect, but connected to not 6G wifi!")
                    }
                }
                bConnected = bConnected && is6G
            } else if (isIn5G || isIn5G160M) {
                val is5G = WifiApUtils.getInstance().isIn5GhzBand(connectionInfo.frequency)
                if (bConnected) {
                    if (!is5G) {
                        BackupLogger.d(TAG, "connect in 5g Connect, but connected to not 5G wifi!")
                    }
                }
                bConnected = bConnected && is5G
            }
        }
        BackupLogger.d(TAG, "checkConnected: result = $bConnected")
        return bConnected
    }

    /**
     * Cancels any queued start or check so a restart cannot run two attempts, and backs up the
     * WIFI_AP_STATE state before connecting.
     */
    open fun prepare() {
        BackupLogger.i(TAG, "prepare")
        removeMessages(MSG_START)
        removeMessages(MSG_CHECK)
        StateKeeperProxy.getStateKeeper(StateType.WIFI_AP_STATE).backup()
        registerWifiListener()
    }

    open fun registerWifiListener() {
        WifiApManager.getLazyInstance().addNetworkListener(this)
    }

    /**
     * Compares this connector's target SSID with the one held by the connector getInstance returns
     * now. It returns true only when Wi-Fi is connected, this target is non-empty and the two
     * differ, so the current instance never stops itself.
     */
    fun checkShouldStopConnect(): Boolean {
        val scanWifiApInfo = getInstance().wifiApInfo
        val isWifiConnected = WifiApUtils.getInstance().isWifiConnected()
        return if (isWifiConnected && !TextUtils.isEmpty(wifiApInfo?.ssid) &&
            !TextUtils.equals(wifiApInfo?.ssid, scanWifiApInfo?.ssid)
        ) {
            val curThread = Thread.currentThread().id
            BackupLogger.e(
                TAG,
                "checkShouldStopConnect: " + "stop thread[$curThread] from connecting to previous wifiAp[${wifiApInfo?.ssid}], " +
                    "current wifiAp is [${scanWifiApInfo?.ssid}]"
            )
            true
        } else {
            false
        }
    }

    /**
     * Builds a hidden-SSID WPA-PSK profile. SSID and key are wrapped in double quotes, as
     * WifiConfiguration expects for ASCII values; ssid abc becomes "abc" with the quotes. Returns
     * null only for a null input.
     */
    fun buildWifiConfiguration(wifiApInfo: WifiApInfo?): WifiConfiguration? {
        if (wifiApInfo == null) {
            return null
        }
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        config.SSID = "\"" + wifiApInfo.ssid + "\""
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
        config.preSharedKey = "\"" + wifiApInfo.password + "\""
        config.hiddenSSID = true
        return config
    }

    /**
     * A freshly built WifiConfiguration carries INVALID_NETWORK_ID (-1), so addNetwork runs each
     * time and its id is returned (-1 when adding fails). The networkId field is left unchanged.
     */
    fun getNetworkId(wifiApInfo: WifiApInfo?): Int {
        if (wifiApInfo == null) {
            return -1
        }
        val conf = buildWifiConfiguration(wifiApInfo)
        if (conf != null) {
            var networkId = conf.networkId
            // 未保存的配置需要先添加
            if (networkId == -1) {
                networkId = wifiManager.addNetwork(conf)
            }
            BackupLogger.d(TAG, "getNetworkId: $networkId")
            return networkId
        }
        return -1
    }

    /**
     * Synchronized with disconnectNetwork and updateConnectStatusWithNetwork. In manual mode
     * nothing is posted, and progress depends on onConnected callbacks.
     */
    @Synchronized
    fun start() {
        prepare()
        BackupLogger.d(TAG, "start")

        if (isManualConnect) {
            BackupLogger.d(TAG, "connect manually, do nothing. only register listener and wait network state changed.")
            return
        }

        sendMessage(MSG_START, 0)
    }

    /**
     * quitSafely lets messages already due run but drops delayed ones. INSTANCE is cleared whether
     * or not this object was the one recorded. The saved network is forgotten by SSID, which may
     * be null.
     */
    fun destroy() {
        BackupLogger.d(TAG, "destroy")
        unregisterWifiListener()
        NetworkBinder.bindProcessToNetwork(connectivityManager, null)
        handler?.removeCallbacksAndMessages(null)
        handler?.looper?.quitSafely()
        handler = null
        connectStatusListener = null

        WifiManagerCompat.getInstance().forgetNetwork(wifiApInfo?.ssid, null)
        INSTANCE = null
    }

    /**
     * A 160 MHz connection is left up unless force is true. A disconnect that returns false falls
     * back to turning Wi-Fi off. An exception closes Wi-Fi through both compat paths.
     */
    fun disconnectForRecreate(force: Boolean = false) {
        BackupLogger.d(TAG, "disconnectForRecreate isIn5G160MConnect：$isIn5G160M " + "force:$force")
        if (isIn5G160M && !force) {
            return
        }
        runCatching {
            val result = wifiManager.disconnect()
            BackupLogger.d(TAG, "disconnectForRecreate disconnect result:$result")
            if (!result) {
                WifiManagerCompat.getInstance().setWifiEnabled( false)
            }
        }.onFailure { e ->
            BackupLogger.e(TAG, "disconnectForRecreate err $e")
            OSCompatBase.getInstance().closeWifi(context)
            WifiManagerCompat.getInstance().setWifiEnabled( false)
        }
    }

    /**
     * Does nothing but reset scanElapsedTime unless a connection was reported. In 160 MHz mode the
     * process is unbound silently, with no WIFI_DISCONNECT sent to the listener.
     */
    @Synchronized
    override fun disconnectNetwork() {
        if (isConnected) {
            NetworkBinder.bindProcessToNetwork(connectivityManager, null)
            isConnected = false
            isNetworkBound = false
            if (!isIn5G160M) {
                updateConnectStatus(ConnectStatus.WIFI_DISCONNECT)
            }
        }
        scanElapsedTime = 0L
    }

    /**
     * With a null wrapper the server IP and Network come from WifiApUtils, not from link
     * properties.
     */
    open fun updateConnectStatus(status: ConnectStatus) {
        updateConnectStatusWithNetwork(status, null)
    }

    @Synchronized
    open fun updateConnectStatusWithNetwork(
        status: ConnectStatus,
        networkWrapper: NetworkWrapper?
    ) {
        BackupLogger.d(TAG, "updateConnectStatus -> $status")
        when (status) {
            // Cancelling pending start and check messages stops a retry loop from reconnecting
            // after a reported disconnect.
            ConnectStatus.WIFI_DISCONNECT -> {
                removeMessages(MSG_START)
                removeMessages(MSG_CHECK)

                isConnected = false
                connectStatusListener?.onConnectStatusChanged(status)
                checkCount = 0
            }

            ConnectStatus.WIFI_CONNECTED -> {
                // Wifi 链接成功通知
                val connectionInfo = wifiManager.connectionInfo
                connectionInfo?.let {
                    val freq = it.frequency
                    if (WifiApUtils.getInstance().isIn24GhzBand(freq)) {
                        StatisticsUtils.addOp(StatisticsUtils.OpFlow(389).setIsKeyOp(true))
                    } else {
                        StatisticsUtils.addOp(StatisticsUtils.OpFlow(401).setIsKeyOp(true))
                    }
                    StatisticsUtils.saveKey(context)
                }

                // The DHCP server address from link properties is used only with a wrapper on
                // Android R or later; otherwise the AP address comes from WifiApUtils.
                val serverIp = if (networkWrapper == null) {
                    WifiApUtils.getInstance().getApAddress()
                } else if (PlatformUtils.isAtLeastR()) {
                    networkWrapper.getLinkProperties()?.getDhcpServerAddress()?.getHostAddress()
                } else {
                    WifiApUtils.getInstance().getApAddress()
                }

                // With no server IP nothing is reported and no retry is scheduled here, so the
                // state stays as it was.
                if (!TextUtils.isEmpty(serverIp)) {
                    val network = if (networkWrapper == null) {
                        WifiApUtils.getInstance().findWifiNetwork()
                    } else {
                        networkWrapper.getNetwork()
                    }
                    if (!isNetworkBound && network != null) {
                        isNetworkBound = NetworkBinder.bindProcessToNetwork(connectivityManager, network)
                        BackupLogger.d(TAG, "bindProcessToNetwork, network: $network, result: $isNetworkBound, bindTimes: $bindTimes")
                    }
                    removeMessages(MSG_START)
                    removeMessages(MSG_CHECK)
                    // 绑定失败重试
                    if (!isNetworkBound && bindTimes < 1) {
                        bindTimes++
                        sendMessage(MSG_CHECK, BIND_RETRY_DELAY_MS)
                        return
                    }
                    if (isNetworkBound) {
                        StatisticsUtils.addOp(StatisticsUtils.OpFlow(402).setIsKeyOp(true))
                        StatisticsUtils.saveKey(context)
                    } else {
                        StatisticsUtils.addOp(StatisticsUtils.OpFlow(403).setIsKeyOp(true))
                        StatisticsUtils.saveKey(context)
                    }
                    // Counters reset so the next connection starts fresh. wifiApInfo must be
                    // non-null here; in manual mode onConnected sets it first.
                    isConnected = true
                    checkCount = 0
                    bindTimes = 0
                    status.setSsid(wifiApInfo!!.ssid)
                    status.setServerIp(serverIp)
                    connectStatusListener?.onConnectStatusChanged(status)
                } else {
                    BackupLogger.d(TAG, "updateConnectStatus connected, but no serverIp")
                }
            }

            // Same cleanup as WIFI_DISCONNECT, so a timed-out attempt leaves no queued retries.
            ConnectStatus.WIFI_CONNECT_TIMEOUT -> {
                removeMessages(MSG_START)
                removeMessages(MSG_CHECK)

                isConnected = false
                connectStatusListener?.onConnectStatusChanged(status)
                checkCount = 0
            }

            else -> {
                BackupLogger.i(TAG, "status invalid.")
            }
        }
    }

    /**
     * 当前wifi连接成功
     *
     * @param networkWrapper
     */
    override fun onConnected(networkWrapper: NetworkWrapper): Boolean {
        val connectionInfo = wifiManager.connectionInfo
        var ret = false
        if (connectionInfo != null) {
            if (isManualConnect) {
                if (!TextUtils.isEmpty(connectionInfo.ssid) && connectionInfo.ssid.contains(SOFT_AP_SSID_PREFIX)) {
                    BackupLogger.v(TAG, "onConnected manually")
                    val ssid = connectionInfo.ssid.replace("\"", "")
                    wifiApInfo = WifiApInfo(ssid, "")
                    ret = true
                }
            } else if (wifiApInfo != null && wifiApInfo!!.ssid != null && connectionInfo.ssid.contains(wifiApInfo!!.ssid)) {
                BackupLogger.v(TAG, "onConnected")
                ret = true
            }
            if (ret) {
                networkId = connectionInfo.networkId
                updateConnectStatusWithNetwork(ConnectStatus.WIFI_CONNECTED, networkWrapper)
            }
        }
        if (!ret) {
            BackupLogger.d(TAG, "onConnected other wifi, treat as disconnect. hasConnected: $isConnected")
            StatisticsUtils.addOp(StatisticsUtils.OpFlow(384).setIsKeyOp(true))
            StatisticsUtils.saveKey(context)
            disconnectNetwork()
        }
        return ret
    }

    /**
     * Called on the handler thread for each MSG_START, from start and from each checkConnection
     * that finds no target link.
     */
    abstract fun onConnectStart()

    abstract fun onNetworkChanged(id: Int)

    /**
     * MSG_RETRY and any other code fall to the empty branch and are ignored.
     */
    fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_START -> {
                onConnectStart()
            }

            MSG_CHECK -> {
                checkConnection()
            }

            else -> {}
        }
    }

    fun removeMessages(what: Int) {
        handler?.removeMessages(what)
    }

    /**
     * A delay of zero or less posts at once. With no handler, after destroy, the message is
     * dropped.
     */
    fun sendMessage(what: Int, delayMillis: Long) {
        val h = handler
        if (delayMillis <= 0 || h == null) {
            h?.sendEmptyMessage(what)
        } else {
            h.sendEmptyMessageDelayed(what, delayMillis)
        }
    }
}
