/*
 * Drives a client-side Wi-Fi connection to a known access point and reports the outcome to a
 * ConnectStatusObserver. A private HandlerThread serialises the work: start() posts MSG_START,
 * which runs the subclass's onConnectStart, and MSG_CHECK runs checkConnectStatus, which either
 * reports success or posts MSG_START again. Network callbacks arrive through acceptNetwork and
 * onNetworkChanged, and both feed updateConnectStatus. Before it reports WIFI_CONNECTED,
 * updateConnectStatus needs a server IP and tries to bind the process to the network. The band
 * flags is5GConnect, is5G160MConnect and is6GConnect decide which frequencies count as a match in
 * scanning and in checking.
 */
package app.wifi2

import android.app.AppOpsManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.ScanResult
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
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.WeakReferenceHandler
import com.oplus.foundation.utils.WifiCompatUtils
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.connect.manager.WifiApManager
import com.oplus.melsaren.state.StateType
import com.oplus.melsaren.utils.StatisticsUtils
import app.connect.network.ConnectStatusObserver
import app.connect.network.NetworkListener
import app.connect.network.NetworkWrapper
import app.connect.network.WifiApConfig
import statekeeper.StateKeeperProxy

/**
 * Subclasses supply onConnectStart and onConnectRetry. The init block starts a new HandlerThread
 * for each instance, and destroy() quits its looper.
 */
abstract class WifiConnector(val context: Context) : NetworkListener {
    companion object {
        const val TAG: String = "WifiConnector"
        const val MANUAL_SSID: String = "co_ap"
        const val MAX_LEVEL: Int = 16
        const val MAX_SCAN_RETRIES: Int = 5
        const val MAX_CHECK_COUNT: Int = 5
        /**
         * Number of failed bind rounds allowed before WIFI_CONNECTED is reported without a bound
         * network; with 1, the second round reports regardless.
         */
        const val MAX_BIND_TIMES: Int = 1
        const val SCAN_DELAY_MS: Long = 2000L
        const val SCAN_INTERVAL_MS: Long = 2000L
        const val CONNECT_WAIT_MS: Long = 5000L
        const val CHECK_INTERVAL_MS: Long = 5000L
        const val CONNECT_TIMEOUT_MS: Long = 80000L
        const val SCAN_TIMEOUT_MS: Long = 10000L
        const val RETRY_DELAY_MS: Long = 4000L

        /**
         * Message codes handled by handleMessage; any other code is ignored there.
         */
        const val MSG_START: Int = 0
        const val MSG_CHECK: Int = 1
        const val STATE_IDLE: Int = 2
        const val BAND_5G: Int = 1
        const val BAND_6G: Int = 2
        const val STATE_CONNECTING: Int = 3
        const val STATE_CONNECTED: Int = 4
        const val STATE_FAILED: Int = 5
        const val STATE_TIMEOUT: Int = 6

        var current: WifiConnector? = null

        /**
         * Chooses the implementation from two checks: an encrypted device always gets
         * ThirdWifiConnector; otherwise Android 15+ gets WifiConnectorV, Android 11–14 gets
         * WifiConnectorR, and older releases get LegacyWifiConnector. Synchronized so concurrent
         * callers see one decision at a time.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): WifiConnector {
            if (!DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
                if (SdkVersionUtils.isAndroid15OrLater()) {
                    return WifiConnectorV.instance
                }
                return if (SdkVersionUtils.isAndroid11OrLater()) {
                    WifiConnectorR.instance
                } else {
                    LegacyWifiConnector.getInstance()
                }
            }
            return ThirdWifiConnector.instance
        }
    }

    val wifiManager: WifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
    val connectivityManager: ConnectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Holds -1 until acceptNetwork copies the id of the connected network; getOrAddNetworkId
     * returns its id without writing here.
     */
    var networkId = -1
    var connectMode: Int = 1
    /**
     * Counts MSG_CHECK rounds; it is reset to 0 on success, timeout and disconnect.
     */
    var checkCount = 0
    var apConfig: WifiApConfig? = null
    /**
     * Set only after WIFI_CONNECTED has been delivered to the listener; onNetworkChanged reacts
     * only while it is true.
     */
    var hasConnected = false
    var networkBound = false
    /**
     * Rounds in which binding the process to the network failed; compared against MAX_BIND_TIMES.
     */
    var bindTimes = 0
    var statusListener: ConnectStatusObserver? = null
    var is5GConnect: Boolean = false
    var is5G160MConnect: Boolean = false
    var is6GConnect: Boolean = false
    /**
     * Duration of the last scanWifiSync run; onNetworkChanged resets it to 0.
     */
    var scanElapsedMs: Long = 0L
    var handler: Handler? = null
    var paused: Boolean = false
    var isManualConnect: Boolean = false

    /**
     * Forwards every message on the connector's looper to handleMessage, so all handling runs on
     * the HandlerThread started in init.
     */
    class WifiHandler(connector: WifiConnector, looper: Looper) : WeakReferenceHandler<WifiConnector>(connector, looper) {
        override fun onMessage(msg: Message, connector: WifiConnector) {
            connector.handleMessage(msg)
        }
    }

    init {
        BackupLogger.d(TAG, "init")
        val handlerThread = HandlerThread("WifiConnector")
        handlerThread.start()
        handler = WifiHandler(this, handlerThread.looper)
    }

    abstract fun onConnectRetry(type: Int)

    abstract fun onConnectStart()

    /**
     * Runs on MSG_CHECK. With MAX_CHECK_COUNT 5, calls one to five check the link, and the sixth
     * call reports WIFI_CONNECT_TIMEOUT without checking. When not connected it posts MSG_START at
     * once, restarting the subclass's connect step instead of waiting.
     */
    open fun checkConnectStatus() {
        checkCount += 1
        BackupLogger.d(TAG, "check, $checkCount")
        if (checkCount > MAX_CHECK_COUNT) {
            BackupLogger.d(TAG, "check timeout")
            updateStatus(ConnectStatus.WIFI_CONNECT_TIMEOUT)
            return
        }
        if (checkConnected()) {
            updateStatus(ConnectStatus.WIFI_CONNECTED)
        } else {
            sendDelayedMessage(MSG_START, 0L)
        }
    }

    /**
     * True only when Wi-Fi is on, connection info exists, apConfig is set and the SSID contains
     * the config name. The active band flag then also demands the right band: 6G uses
     * isIn6GFrequency, and either 5G flag uses ConnectManager2's 5G test. A 6G flag is checked
     * first, so it wins over the 5G flags.
     */
    fun checkConnected(): Boolean {
        val isWifiEnabled = ConnectManager2.getInstance().isWifiEnabled
        val connectionInfo = wifiManager.connectionInfo
        var result = false
        if (isWifiEnabled && connectionInfo != null && apConfig != null) {
            BackupLogger.d(TAG, "checkConnected supplicantState: ${connectionInfo.supplicantState}")
            val ssid: String? = connectionInfo.ssid
            // WifiInfo reports the SSID in quotes, so a substring test is used rather than
            // equality.
            val matchesSsid = ssid != null && apConfig!!.name?.let { ssid.contains(it) } == true
            // Logs the coarse-location app-op mode only when the SSID did not match and came back
            // empty or as the placeholder value.
            if (!matchesSsid && (TextUtils.isEmpty(connectionInfo.ssid) || connectionInfo.ssid == "<unknown ssid>")) {
                // An empty or hidden SSID usually means the location permission is missing
                val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                BackupLogger.e(
                    TAG, "checkConnected coarse_location mode: " +
                        appOpsManager.checkOpNoThrow("android:coarse_location", Process.myUid(), context.packageName)
                )
            }
            if (is6GConnect) {
                val is6GFreq = isIn6GFrequency(connectionInfo.frequency)
                if (matchesSsid && !is6GFreq) {
                    BackupLogger.w(TAG, "connect in 6g Connect, but connected to not 6G wifi!")
                }
                result = matchesSsid && is6GFreq
            } else if (!is5GConnect && !is5G160MConnect) {
                result = matchesSsid
            } else {
                val is5GFreq = ConnectManager2.getInstance().is5GFrequency(connectionInfo.frequency)
                if (matchesSsid && !is5GFreq) {
                    BackupLogger.d(TAG, "connect in 5g Connect, but connected to not 5G wifi!")
                }
                result = matchesSsid && is5GFreq
            }
        }
        BackupLogger.d(TAG, "checkConnected: result = $result")
        return result
    }

    /**
     * Builds a fresh configuration and, when its networkId is -1, registers it through addNetwork
     * and returns the id that comes back. Returns -1 for a null config. The field networkId is
     * shadowed here and stays unchanged.
     */
    fun getOrAddNetworkId(config: WifiApConfig?): Int {
        var networkId = -1
        if (config != null) {
            val wifiConfiguration = createWifiConfiguration(config)
            if (wifiConfiguration != null) {
                networkId = wifiConfiguration.networkId
                if (networkId == -1) {
                    networkId = wifiManager.addNetwork(wifiConfiguration)
                }
                BackupLogger.d(TAG, "getNetworkId: $networkId")
            }
        }
        return networkId
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread. With the defaults,
     * hasScannedWifi is called up to six times and the loop sleeps five times, 2000 ms each; the
     * sixth failure logs a statistic and stops waiting without an error. An interrupt only cuts
     * one sleep short.
     */
    @JvmOverloads
    fun scanWifiSync(maxRetries: Int = MAX_SCAN_RETRIES, intervalMs: Long = SCAN_INTERVAL_MS) {
        BackupLogger.d(TAG, "scanWifiSync wait...")
        val startTime = SystemClock.elapsedRealtime()
        var retries = 0
        while (!hasScannedWifi()) {
            retries += 1
            if (retries > maxRetries) {
                BackupLogger.d(TAG, "scanWifiSync scanned new phone ap, force connect")
                val builder = StatisticsUtils.OpFlow(387)
                builder.setIsKeyOp(true)
                StatisticsUtils.addOp(builder)
                StatisticsUtils.saveKey(context)
                break
            }
            try {
                Thread.sleep(intervalMs)
            } catch (_: InterruptedException) {
            }
        }
        scanElapsedMs = SystemClock.elapsedRealtime() - startTime
        BackupLogger.d(TAG, "scanWifiSync scan time $scanElapsedMs")
    }

    /**
     * Starts a new scan, then reads the results that are already available. A result counts only
     * if its SSID contains the config name and it lies in a band that a set flag asks for. With no
     * band flag set, nothing counts, so scanWifiSync waits through every retry.
     */
    fun hasScannedWifi(): Boolean {
        val config = apConfig
        var success = false
        var scanResults: List<ScanResult?>? = null
        wifiManager.startScan()
        try {
            scanResults = wifiManager.scanResults
        } catch (ex: Exception) {
            BackupLogger.e(TAG, "hasScannedWifi getScanResults Exception: ${ex.message}")
        }
        if (scanResults == null) {
            return false
        }
        if (scanResults.isNotEmpty()) {
            for (result in scanResults) {
                if (config != null && config.name != null && result != null && result.SSID != null) {
                    if (result.SSID.contains(config.name!!)) {
                        if ((is5GConnect || is5G160MConnect) && isIn5GFrequency(result.frequency)) {
                            BackupLogger.i(TAG, "hasScannedWifi scan 5G Wifi, success")
                            val builder = StatisticsUtils.OpFlow(400)
                            builder.setIsKeyOp(true)
                            StatisticsUtils.addOp(builder)
                            StatisticsUtils.saveKey(context)
                            success = true
                            break
                        }
                        if (is6GConnect && isIn6GFrequency(result.frequency)) {
                            BackupLogger.i(TAG, "hasScannedWifi scan 6G Wifi, success")
                            val builder = StatisticsUtils.OpFlow(408)
                            builder.setIsKeyOp(true)
                            StatisticsUtils.addOp(builder)
                            StatisticsUtils.saveKey(context)
                            success = true
                            break
                        }
                    }
                }
            }
            if (!success) {
                BackupLogger.d(TAG, "hasScannedWifi scan new phone ap， fail")
            }
            return success
        }
        BackupLogger.d(TAG, "hasScannedWifi get scanResults， fail")
        return false
    }

    /**
     * Reads cached scan results without starting a scan. Returns (entries ConnectManager2 treats
     * as 5G, all entries). A null entry is tested as frequency 0, and a failed read gives (0, 0).
     */
    fun previewScanWifiEnvironment(): Pair<Int, Int> {
        var scanResults: List<ScanResult?>? = null
        var totalNewCount = 0
        try {
            scanResults = wifiManager.scanResults
        } catch (ex: Exception) {
            BackupLogger.e(TAG, "previewScanWifiEnvironment getScanResults Exception: ${ex.message}")
        }
        if (!scanResults.isNullOrEmpty()) {
            totalNewCount = scanResults.count { ConnectManager2.getInstance().is5GFrequency(it?.frequency ?: 0) }
        }
        val totalCount = scanResults?.size ?: 0
        return Pair(totalNewCount, totalCount)
    }

    /**
     * Half-open ranges in MHz: 2401..2499 is 2.4 GHz, 4901..5899 is 5 GHz and 5946..7124 is 6 GHz.
     * For example, 5180 passes only the 5G test, 5955 passes only the 6G test, and 5920 passes
     * neither.
     */
    fun isIn2GFrequency(frequency: Int): Boolean {
        return frequency in 2401 until 2500
    }

    fun isIn5GFrequency(frequency: Int): Boolean {
        return frequency in 4901 until 5900
    }

    fun isIn6GFrequency(frequency: Int): Boolean {
        return frequency in 5946 until 7125
    }

    fun isAnyBandConnect(): Boolean {
        return is5GConnect || is5G160MConnect || is6GConnect
    }

    /**
     * A delay of zero or less posts at once. After destroy() the handler is null and the call does
     * nothing.
     */
    fun sendDelayedMessage(what: Int, delayMs: Long) {
        if (delayMs <= 0L) {
            handler?.sendEmptyMessage(what)
        } else {
            handler?.sendEmptyMessageDelayed(what, delayMs)
        }
    }

    /**
     * Clears pending MSG_START and MSG_CHECK so a restart does not run stale steps, asks the
     * keeper to back up the Wi-Fi AP state, and registers for network callbacks. Subclasses that
     * override it should keep this order.
     */
    open fun prepare() {
        BackupLogger.i(TAG, "prepare")
        removeMessages(MSG_START)
        removeMessages(MSG_CHECK)
        val keeper = StateKeeperProxy.getKeeper(StateType.WIFI_AP_STATE)
        keeper.backup()
        registerStatusListener()
    }

    /**
     * In manual mode no connect step is posted; the connection is detected later through
     * acceptNetwork matching MANUAL_SSID.
     */
    @Synchronized
    fun start() {
        prepare()
        BackupLogger.d(TAG, "start")
        if (isManualConnect) {
            BackupLogger.d(TAG, "connect manually, do nothing. only register listener and wait network state changed.")
        } else {
            sendDelayedMessage(MSG_START, 0L)
        }
    }

    /**
     * Does nothing in 160 MHz 5G mode unless force is true. If disconnect() returns false, Wi-Fi
     * is switched off instead; if it throws, app ops are granted first and Wi-Fi is then switched
     * off.
     */
    fun disconnectForRecreate(force: Boolean = false) {
        BackupLogger.d(TAG, "disconnectForRecreate isIn5G160MConnect：$is5G160MConnect force:$force")
        if (!is5G160MConnect || force) {
            try {
                val didDisconnect = wifiManager.disconnect()
                BackupLogger.d(TAG, "disconnectForRecreate disconnect result:$didDisconnect")
                if (!didDisconnect) {
                    WifiManagerCompat.getInstance().setWifiEnabled(false)
                }
            } catch (ex: Throwable) {
                BackupLogger.w(TAG, "disconnectForRecreate err $ex")
                val compatBase = OSCompatBase.getInstance()
                compatBase.grantAppOps(context)
                WifiManagerCompat.getInstance().setWifiEnabled(false)
            }
        }
    }

    open fun registerStatusListener() {
        val instance = WifiApManager.instance
        instance.register(WifiApManager.FLAG_NETWORK)
        instance.addNetworkListener(this)
    }

    open fun unregisterStatusListener() {
        val instance = WifiApManager.instance
        instance.removeNetworkListener(this)
    }

    /**
     * Tears down in order: stop callbacks, unbind the process from any network, drop pending
     * messages and quit the looper, then null handler and listener so late calls do nothing. The
     * hotspot call passes apConfig's name with a null second argument. The instance cannot be
     * restarted afterwards because its HandlerThread is gone.
     */
    fun destroy() {
        BackupLogger.d(TAG, "destroy")
        unregisterStatusListener()
        WifiCompatUtils.bindNetworkToProcess(connectivityManager, null)
        handler?.removeCallbacksAndMessages(null)
        handler?.looper?.quitSafely()
        handler = null
        statusListener = null
        val compatInstance = WifiManagerCompat.getInstance()
        compatInstance.configureHotspot(apConfig?.name, null)
        current = null
    }

    open fun updateStatus(status: ConnectStatus) {
        updateConnectStatus(status, null)
    }

    /**
     * WIFI_CONNECTED needs a non-empty server IP, otherwise it is only logged. Example: the first
     * bind fails, so networkBound stays false and bindTimes 0 is below 1; bindTimes becomes 1 and
     * MSG_CHECK is posted after 4000 ms. That check calls back here with a null wrapper, and since
     * 1 >= MAX_BIND_TIMES the status is delivered even if binding fails again. Timeout and
     * disconnect clear pending work and notify the listener, and other statuses are only logged.
     */
    @Synchronized
    open fun updateConnectStatus(status: ConnectStatus, wrapper: NetworkWrapper?) {
        var serverIp: String? = ""
        val network: Network?
        BackupLogger.d(TAG, "updateConnectStatus -> $status")
        when (status) {
            ConnectStatus.WIFI_CONNECTED -> {
                val connectionInfo = wifiManager.connectionInfo
                if (connectionInfo != null) {
                    // The statistic code depends only on whether the current frequency is 2.4 GHz.
                    val statistic = if (ConnectManager2.getInstance().is2GFrequency(connectionInfo.frequency)) {
                        389
                    } else {
                        401
                    }
                    val builder = StatisticsUtils.OpFlow(statistic)
                    builder.setIsKeyOp(true)
                    StatisticsUtils.addOp(builder)
                    StatisticsUtils.saveKey(context)
                }
                // A null wrapper means the call came from the handler path, so ConnectManager2
                // supplies the IP and, further down, the network.
                serverIp = if (wrapper == null) {
                    ConnectManager2.getInstance().getServerIp()
                } else if (SdkVersionUtils.isAndroid11OrLater()) {
                    // The DHCP server address is taken as the server IP. If it is absent, the
                    // result is null and so fails the check below.
                    wrapper.linkProperties!!.dhcpServerAddress?.hostAddress
                } else {
                    ConnectManager2.getInstance().getServerIp()
                }
                if (!TextUtils.isEmpty(serverIp)) {
                    if (wrapper == null) {
                        network = ConnectManager2.getInstance().wifiNetwork
                    } else {
                        network = wrapper.network
                    }
                    if (!networkBound && network != null) {
                        networkBound = WifiCompatUtils.bindNetworkToProcess(connectivityManager, network)
                        BackupLogger.d(TAG, "bindProcessToNetwork, network: $network, result: $networkBound, bindTimes: $bindTimes")
                    }
                    // Pending steps are cancelled before a possible MSG_CHECK is re-posted below,
                    // so at most one retry is queued.
                    removeMessages(MSG_START)
                    removeMessages(MSG_CHECK)
                    if (networkBound || bindTimes >= MAX_BIND_TIMES) {
                        if (networkBound) {
                            val builder = StatisticsUtils.OpFlow(402)
                            builder.setIsKeyOp(true)
                            StatisticsUtils.addOp(builder)
                            StatisticsUtils.saveKey(context)
                        } else {
                            val builder = StatisticsUtils.OpFlow(403)
                            builder.setIsKeyOp(true)
                            StatisticsUtils.addOp(builder)
                            StatisticsUtils.saveKey(context)
                        }
                        hasConnected = true
                        checkCount = 0
                        bindTimes = 0
                        // The shared status object is stamped with the SSID and IP before
                        // delivery; apConfig must be non-null here.
                        status.ssid = apConfig!!.name
                        status.ip = serverIp
                        statusListener?.onConnectStatusReceived(status)
                    } else {
                        bindTimes += 1
                        sendDelayedMessage(MSG_CHECK, RETRY_DELAY_MS)
                    }
                } else {
                    BackupLogger.d(TAG, "updateConnectStatus connected, but no serverIp")
                }
            }
            ConnectStatus.WIFI_CONNECT_TIMEOUT,
            ConnectStatus.WIFI_DISCONNECT -> {
                removeMessages(MSG_START)
                removeMessages(MSG_CHECK)
                hasConnected = false
                statusListener?.onConnectStatusReceived(status)
                checkCount = 0
            }
            else -> BackupLogger.i(TAG, "status invalid.")
        }
    }

    fun handleMessage(message: Message) {
        when (message.what) {
            MSG_START -> onConnectStart()
            MSG_CHECK -> checkConnectStatus()
        }
    }

    /**
     * Returns true when Wi-Fi is on and this connector's non-empty AP name differs from the AP
     * name held by the instance getInstance() returns. This lets an older connection attempt find
     * out that a newer target has replaced it.
     */
    fun checkShouldStopConnect(): Boolean {
        val connector = getInstance()
        val currentApConfig = connector.apConfig
        var shouldStop = false
        if (ConnectManager2.getInstance().isWifiEnabled) {
            val isOtherConfig = !TextUtils.isEmpty(apConfig?.name)
                && !TextUtils.equals(apConfig?.name, currentApConfig?.name)
            if (isOtherConfig) {
                val threadId = Thread.currentThread().id
                BackupLogger.w(TAG, "checkShouldStopConnect: stop thread[$threadId] from connecting to previous wifiAp[${apConfig?.name}], " +
                    "current wifiAp is [${currentApConfig?.name}]")
                shouldStop = true
            }
        }
        return shouldStop
    }

    /**
     * Runs only after a delivered connection: it unbinds the process and clears hasConnected and
     * networkBound. In 160 MHz 5G mode the disconnect is not reported to the listener.
     */
    @Synchronized
    override fun onNetworkChanged() {
        if (hasConnected) {
            WifiCompatUtils.bindNetworkToProcess(connectivityManager, null)
            hasConnected = false
            networkBound = false
            if (!is5G160MConnect) {
                updateStatus(ConnectStatus.WIFI_DISCONNECT)
            }
        }
        scanElapsedMs = 0L
    }

    /**
     * In automatic mode the current SSID must contain apConfig's name. In manual mode any SSID
     * containing MANUAL_SSID is accepted, and apConfig is replaced by that SSID without quotes and
     * with an empty password. A rejected network records a statistic and runs onNetworkChanged, so
     * a switch to another Wi-Fi network is handled as a disconnect.
     */
    override fun acceptNetwork(wrapper: NetworkWrapper): Boolean {
        var connected = false
        val connectionInfo = wifiManager.connectionInfo
        if (connectionInfo != null) {
            if (!isManualConnect) {
                val config = apConfig
                if (config != null && config.name != null && connectionInfo.ssid.contains(config.name!!)) {
                    BackupLogger.v(TAG, "onConnected")
                    connected = true
                }
            } else if (!TextUtils.isEmpty(connectionInfo.ssid) && connectionInfo.ssid.contains(MANUAL_SSID)) {
                BackupLogger.v(TAG, "onConnected manually")
                val ssid = connectionInfo.ssid.replace("\"", "")
                apConfig = WifiApConfig(ssid, "")
                connected = true
            }
            if (connected) {
                networkId = connectionInfo.networkId
                updateConnectStatus(ConnectStatus.WIFI_CONNECTED, wrapper)
            }
        }
        if (!connected) {
            BackupLogger.d(TAG, "onConnected other wifi, treat as disconnect. hasConnected: $hasConnected")
            val builder = StatisticsUtils.OpFlow(384)
            builder.setIsKeyOp(true)
            StatisticsUtils.addOp(builder)
            StatisticsUtils.saveKey(context)
            onNetworkChanged()
        }
        return connected
    }

    /**
     * Builds a WPA-PSK profile: all bit sets are cleared, then KeyMgmt.WPA_PSK (index 1) and
     * AuthAlgorithm.OPEN (index 0) are set. SSID and key are wrapped in quotes, as
     * WifiConfiguration expects for text values. hiddenSSID lets the access point be found even
     * when it does not broadcast its name.
     */
    fun createWifiConfiguration(config: WifiApConfig?): WifiConfiguration? {
        if (config == null) {
            return null
        }
        val wifiConfiguration = WifiConfiguration()
        wifiConfiguration.allowedAuthAlgorithms.clear()
        wifiConfiguration.allowedGroupCiphers.clear()
        wifiConfiguration.allowedKeyManagement.clear()
        wifiConfiguration.allowedPairwiseCiphers.clear()
        wifiConfiguration.allowedProtocols.clear()
        wifiConfiguration.SSID = "\"" + config.name + "\""
        wifiConfiguration.allowedKeyManagement.set(1)
        wifiConfiguration.allowedAuthAlgorithms.set(0)
        wifiConfiguration.preSharedKey = "\"" + config.password + "\""
        wifiConfiguration.hiddenSSID = true
        return wifiConfiguration
    }

    fun removeMessages(what: Int) {
        handler?.removeMessages(what)
    }
}
