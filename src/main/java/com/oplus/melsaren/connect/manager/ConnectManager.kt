/*
 * Runs a two-stage connection to a peer phone: first Wi-Fi through WifiConnector, then a socket
 * through FileClient, with a ConnectFilter on the plugin processor's filter chain feeding socket
 * status back. The manager registers itself as WifiConnector's statusListener and as the filter's
 * status callback, and each report goes through onConnectStatusReceived. Those reports and the
 * connect requests are posted to one HandlerThread, so handleMessage applies status transitions
 * one at a time. Listeners get onConnectStatusChanged for progress and onConnectStatusUpdated for
 * failures, while connect results are reported as statistics events in the background. The usual
 * order is configure, connectWifi, then destroy or destroyByP2p, which clear the singleton so the
 * next getInstance builds a fresh manager.
 */
package com.oplus.melsaren.connect.manager

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import app.clone.stats.DcsEventUtil
import app.connect.network.BandSupportInfo
import app.connect.network.ConnectProperties
import app.connect.network.ConnectStatusListener
import app.connect.network.ConnectStatusObserver
import app.connect.network.WifiApConfig
import app.wifi2.WifiConnector
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.WeakReferenceHandler
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.file.transfer.FileClient
import com.oplus.melsaren.filter.ConnectFilter
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.state.StateType
import com.oplus.melsaren.utils.StatisticsUtils
import statekeeper.StateKeeperProxy
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class ConnectManager private constructor(val context: Context) : ConnectStatusObserver {

    /**
     * When true, WIFI_DISCONNECT and SOCKET_EXCEPTION post a new Wi-Fi attempt instead of
     * notifying listeners, and socket create failures may trigger a recreate.
     */
    private var needReconnect: Boolean = false
    /**
     * While true, disconnect and exception statuses are recorded but neither retried nor passed to
     * listeners.
     */
    private var delayedSwitchAp: Boolean = false
    /**
     * Exposed as isPendingDisconnect, makes the Wi-Fi report use is_from "4", and is cleared once
     * a disconnect is reported to listeners.
     */
    private var socketRetrying: Boolean = false
    /**
     * Together with is6G, this only chooses the log label and allows a recreate in
     * reCreateWhenFailed.
     */
    private var is5G: Boolean = false
    private var isFromCloud: Boolean = false
    private var isP2pConnect: Boolean = false
    private var p2pSwitchAp: Boolean = false
    private var is6G: Boolean = false
    /**
     * Counts recreate attempts against MAX_RECONNECT_COUNT: with the limit at 2, the third
     * creation failure goes to listeners.
     */
    private var reconnectCount: Int = 0
    /**
     * Zero means no socket connect has started, and the reported cost is then 0.
     */
    private var connectStartTime: Long = 0L // socketConnectStartTime
    private var socketConnectTimeCost: Long = 0L
    /**
     * Set to true on SOCKET_CONNECTED and set to false by the matching creation failure, then
     * reported as "1" or "0".
     */
    private var socketSessionCreated: Boolean = false
    private var socketCreated: Boolean = false
    private var wifiConnectStartTime: Long = 0L
    private var wifiConnectTimeCost: Long = 0L
    /**
     * wifi连接成功后优先连接socket
     */
    private var socketFirst: Boolean = true
    /**
     * Holds the last accepted status, and handleMessage drops a report equal to it.
     */
    var connectStatus: ConnectStatus = ConnectStatus.INIT
        private set
    /**
     * Copy-on-write, so iteration on the handler thread tolerates adds and removes from other
     * threads; entries may be null, hence the ?. calls.
     */
    private var listeners: CopyOnWriteArrayList<ConnectStatusListener?> = CopyOnWriteArrayList()

    private var pluginProcessor: AbsMelsaRenPluginProcessor
    private var socketClient: FileClient
    private var connectFilter: ConnectFilter? = ConnectFilter()
    /**
     * Set to null by destroy, after which every ?. post here is dropped without effect.
     */
    private var handler: Handler? = null
    /**
     * Band label chosen in connectWifi and sent in both the Wi-Fi report and the peer message.
     */
    private var connectChannel: String = ""

    val isPendingDisconnect: Boolean
        get() = socketRetrying

    val isDelayedSwitchAp: Boolean
        get() = delayedSwitchAp

    val isP2pConnectActive: Boolean
        get() = isP2pConnect

    val isNeedReconnectSet: Boolean
        get() = needReconnect

    /**
     * Forwards every message to handleMessage on the manager instance that WeakReferenceHandler
     * passes in.
     */
    class ConnectHandler(t: ConnectManager, looper: Looper) : WeakReferenceHandler<ConnectManager>(t, looper) {
        override fun onMessage(msg: Message, t: ConnectManager) {
            t.handleMessage(msg)
        }
    }

    /**
     * Starts a dedicated thread named TAG, and all handleMessage work runs on its looper; the
     * processor is fetched with id 0 and the FileClient is bound to it.
     */
    init {
        BackupLogger.debug(TAG, "init")
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        handler = ConnectHandler(this, handlerThread.looper)
        pluginProcessor = PluginProcessorCache.getProcessor(context, 0)
        socketClient = FileClient.getInstance(pluginProcessor)
    }

    companion object {
        const val MAX_RECONNECT_COUNT = 2
        const val TAG = "ConnectManager"
        const val MSG_STATUS_CHANGE = 1
        const val MSG_RESERVED_A = 2
        const val MSG_CONNECT_WIFI = 3
        const val MSG_CONNECT_SOCKET = 4

        /**
         * Cleared by destroy and destroyByP2p, so getInstance creates a new manager afterwards.
         */
        private var sInstance: ConnectManager? = null

        fun peekInstance(): ConnectManager? = sInstance

        fun setInstance(connectManager: ConnectManager?) {
            sInstance = connectManager
        }

        /**
         * Synchronized, so concurrent first calls create only one manager, using the application
         * context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ConnectManager {
            if (peekInstance() == null) {
                setInstance(ConnectManager(BackupRestoreApplication.appContext))
            }
            return peekInstance()!!
        }
    }

    /**
     * Skips a listener already present, and returns this for chaining with configure and
     * addConnectFilter.
     */
    fun addListener(listener: ConnectStatusListener?): ConnectManager {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        return this
    }

    /**
     * Clears the callback before removing the filter by name, so the filter stops reporting here
     * even if the processor has no filter chain.
     */
    fun removeConnectFilter() {
        BackupLogger.debug(TAG, "removeConnectFilter")
        connectFilter?.apply {
            setStatusCallback(null)
            val filterChain = pluginProcessor.filterChain
            filterChain?.let {
                BackupLogger.debug(TAG, "removeConnectFilter remove")
                it.remove(filterName)
            }
        }
    }

    /**
     * 发送 Wi-Fi/P2P 连接结果给对等端手机
     */
    fun sendWifiApAndSocketConnectMsg(pluginProcess: AbsMelsaRenPluginProcessor) {
        val sessionCreateResult = if (socketSessionCreated) "1" else "0"
        val socketCreateResult = if (socketCreated) "1" else "0"
        val connectSource = if (isP2pConnect) "2" else "1" // from "2" is P2P-connect
        val args = arrayOf(
            "1", // success,"1"=success
            connectChannel, // Current Wi-Fi channel
            WifiConnector.getInstance().connectMode.toString(), // way to connect
            wifiConnectTimeCost.toString(), // Wi-Fi connect cost time
            WifiConnector.getInstance().scanElapsedMs.toString(),  // Cost time spent scanning for Wi-Fi hotspots
            DcsEventUtil.getRandomId(),
            "1", // success, "1"=success
            sessionCreateResult, // session create result
            socketCreateResult, // socket create result
            connectSource, // way to connect, "1" or "2"
            socketConnectTimeCost.toString(), // socket connect cost time
            DcsEventUtil.getRandomId(),
        )
        val commandMessage = MessageFactory.INSTANCE.createCommandWithArgs(1094, args)
        BackupLogger.debug(TAG, "sendWifiApAndSocketConnectMsg")
        pluginProcess.onMessage(commandMessage)
    }

    fun setDelayedSwitchAp(delay: Boolean) {
        delayedSwitchAp = delay
    }

    fun setNeedReconnect(boolean: Boolean) {
        needReconnect = boolean
    }

    fun setP2pSwitchAp(p2pAp: Boolean) {
        p2pSwitchAp = p2pAp
    }

    /**
     * socketFirst decides whether WIFI_CONNECTED starts the socket automatically or is passed to
     * listeners.
     */
    fun configure(connectProperties: ConnectProperties): ConnectManager {
        is5G = connectProperties.is5GConnect
        isFromCloud = connectProperties.connect5GDirectly
        socketFirst = connectProperties.connectSocketDirectly
        is6G = connectProperties.is6GConnect
        return this
    }

    fun setSocketRetrying(boolean: Boolean) {
        socketRetrying = boolean
    }

    fun removeListener(listener: ConnectStatusListener?) {
        listeners.remove(listener)
    }

    /**
     * 上报 socket 连接结果
     */
    private fun uploadSocketConnectResult(result: Boolean) {
        // Example: a start at 10000 ms and now at 12500 ms give a cost of 2500.
        socketConnectTimeCost = if (0L != connectStartTime) {
            SystemClock.elapsedRealtime() - connectStartTime
        } else {
            0L
        }
        val isFrom = if (isP2pConnect) "2" else "1"
        val isConnectSucc = if (result) "1" else "0"
        val isSocketCreatedSuccess = if (socketCreated) "1" else "0"
        val isSocketSessionCreatedSuccess = if (socketSessionCreated) "1" else "0"
        val params = HashMap<String, String>()
        params["connect_result"] = isConnectSucc
        params["session_create_result"] = isSocketSessionCreatedSuccess
        params["socket_create_result"] = isSocketCreatedSuccess
        params["connect_source"] = isFrom
        params["connect_time_cost"] = socketConnectTimeCost.toString()
        params["randomID"] = DcsEventUtil.getRandomId()
        DcsEventUtil.reportCommon(BackupRestoreApplication.appContext, "old_phone_socket_connect", params)
        BackupLogger.debug(
            TAG,
            "uploadSocketConnectResult EVENT_OLD_PHONE_SOCKET_CONNECT connectResult $isConnectSucc" + ", isFrom " + isFrom
                + ",isSocketSessionCreatedSuccess $isSocketSessionCreatedSuccess" + ", isSocketCreatedSuccess $isSocketCreatedSuccess" + ", socketConnectTime $socketConnectTimeCost",
        )
    }

    /**
     * 上报 Wi-Fi 连接结果
     */
    private fun uploadWifiApConnectResult(result: Boolean) {
        val connectSuccessful = if (result) "1" else "0"
        wifiConnectTimeCost = if (0L != wifiConnectStartTime) {
            SystemClock.elapsedRealtime() - wifiConnectStartTime
        } else {
            0L
        }
        // A Wi-Fi result reached while the socket is retrying is tagged "4" instead of
        // WifiConnector's connect mode.
        val isFrom = if (socketRetrying) "4" else WifiConnector.getInstance().connectMode.toString()
        DcsEventUtil.reportCommon(BackupRestoreApplication.appContext, "old_phone_wifi_ap_connect", HashMap<String, String>().apply {
            this["connect_result"] = connectSuccessful
            this["connect_support_channel"] = connectChannel
            this["is_from"] = isFrom
            this["connect_time_cost"] = wifiConnectTimeCost.toString()
            this["scan_wifi_time_cost"] = WifiConnector.getInstance().scanElapsedMs.toString()
            this["randomID"] = DcsEventUtil.getRandomId()
        })
        BackupLogger.debug(
            TAG,
            "uploadWifiApConnectResult EVENT_OLD_PHONE_WIFI_AP_CONNECT" + ", connectResult $connectSuccessful" + ", connectChannel $connectChannel" + ", isFrom $isFrom" + ", wifiConnectTime $wifiConnectTimeCost" + " scanWifSyncTime " + WifiConnector.getInstance().scanElapsedMs,
        )
    }

    /**
     * May be called from any thread; posting the status makes transitions happen in order on the
     * handler thread, and nothing happens after destroy.
     */
    override fun onConnectStatusReceived(status: ConnectStatus) {
        BackupLogger.debug(TAG, "onStatusChanged: $status")
        handler?.obtainMessage(MSG_STATUS_CHANGE, status)?.sendToTarget()
    }

    /**
     * Removes before adding, so the chain holds exactly one entry under filterName and that entry
     * is the current filter.
     */
    fun addConnectFilter(): ConnectManager {
        BackupLogger.debug(TAG, "addConnectFilter")
        connectFilter?.apply {
            val filterChain = pluginProcessor.filterChain
            filterChain?.let {
                it.remove(filterName)
                BackupLogger.debug(TAG, "addConnectFilter add")
                it.addFilter(filterName, this)
            }
        }
        return this
    }

    /**
     * Re-adds the filter only when the chain has lost it, and records that this happened in the
     * statistics extra info.
     */
    fun addConnectFilterIfNeed(): ConnectManager {
        BackupLogger.debug(TAG, "addConnectFilterIfNeed")
        connectFilter?.apply {
            val filterChain = pluginProcessor.filterChain
            filterChain?.let {
                if (!it.hasFilter(filterName)) {
                    BackupLogger.debug(TAG, "addConnectFilterIfNeed add")
                    addConnectFilter()
                    StatisticsUtils.putExtInfo("RE_ADD_CONNECT_FILTER", "true")
                }
            }
        }
        return this
    }

    /**
     * The guard skips a second connect while one is in progress or established. The timers are
     * reset and the callback is wired before connect, so the cost measures only this attempt.
     */
    private fun connectSocket(ip: String) {
        BackupLogger.debug(TAG, "connectSocket isConnecting:${socketClient.isConnecting}, isConnected:${socketClient.isConnected}")
        if (!socketClient.isConnecting && !socketClient.isConnected) {
            BackupLogger.debug(TAG, "connectSocket start")
            connectStartTime = SystemClock.elapsedRealtime()
            socketConnectTimeCost = 0L
            socketClient.serverIp = ip
            pluginProcessor.setFileTransfer(socketClient)
            // The filter's callback is set before connect, so status reports from the new
            // connection reach onConnectStatusReceived.
            connectFilter!!.setStatusCallback(this@ConnectManager)
            socketClient.connect()
        } else {
            BackupLogger.debug(TAG, "connectSocket has connected")
        }
    }

    /**
     * Marks the attempt as P2P, which makes later reports use connect_source "2", and sets the
     * client's useIpOverride.
     */
    fun connectSocketByP2p(ip: String) {
        BackupLogger.debug(TAG, "connectSocketByP2p")
        socketClient.useIpOverride = true
        isP2pConnect = true
        connectSocket(ip)
    }

    private fun connectSocketByWifi(ip: String) {
        BackupLogger.debug(TAG, "connectSocketByWifi")
        socketClient.useIpOverride = false
        isP2pConnect = false
        connectSocket(ip)
    }

    /**
     * isManualMode 支持手动配置
     */
    @JvmOverloads
    fun connectWifi(wifiApConfig: WifiApConfig? = null, isManualMode: Boolean = false, connectBand: BandSupportInfo) {
        connectStatus = ConnectStatus.INIT
        BackupLogger.debug(TAG, "connectWifi start, type: " + if (is6G) "6G" else if (is5G) "5G" else "2.4G")
        wifiConnectStartTime = SystemClock.elapsedRealtime()
        wifiConnectTimeCost = 0L
        ConnectTracker.getInstance().setConnectStep(5)
        WifiConnector.getInstance().let {
            if (wifiApConfig != null && !TextUtils.isEmpty(wifiApConfig.name)) {
                it.apConfig = wifiApConfig
            }
            it.isManualConnect = isManualMode
            it.is5GConnect = connectBand.support5G80M
            it.is5G160MConnect = connectBand.support5G160M
            it.is6GConnect = connectBand.support6G160M
            it.statusListener = getInstance()
            connectChannel = if (it.is5GConnect) "5G80M"
            else if (it.is5G160MConnect) "5G160M"
            else if (it.is6GConnect) "6G160M"
            else "2.4G"
        }
        handler?.sendEmptyMessage(MSG_CONNECT_WIFI)
    }

    @JvmOverloads
    fun destroy(needRestore: Boolean = true, needRestoreAgain: Boolean = false) {
        BackupLogger.debug(TAG, "destroy")
        ConnectTracker.getInstance().reset()
        WifiConnector.getInstance().destroy()
        socketClient.destroy()
        listeners.clear()
        removeConnectFilter()
        handler?.removeCallbacksAndMessages(null)
        handler?.looper?.quitSafely()
        handler = null
        sInstance = null
        if (needRestore) {
            TaskExecutorManager.launch {
                StateKeeperProxy
                    .getKeeper(StateType.WIFI_AP_STATE)
                    .restore(needRestoreAgain)
            }
        }
    }

    /**
     * Skips teardown exactly once when p2pSwitchAp is set and clears the flag. Otherwise it
     * restores the AP state with false on the calling thread and, unlike destroy, leaves
     * WifiConnector and ConnectTracker untouched.
     */
    fun destroyByP2p() {
        BackupLogger.debug(TAG, "destroyByP2p")
        if (p2pSwitchAp) {
            BackupLogger.debug(TAG, "destroyByP2p p2p Switch Ap, so do not destroy.")
            p2pSwitchAp = false
            return
        }
        StateKeeperProxy
            .getKeeper(StateType.WIFI_AP_STATE)
            .restore(false)
        socketClient.destroy()
        listeners.clear()
        removeConnectFilter()
        handler?.removeCallbacksAndMessages(null)
        handler?.looper?.quitSafely()
        handler = null
        sInstance = null
    }

    private fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_STATUS_CHANGE -> {
                BackupLogger.info(TAG, "handleMessage: MSG_STATUS_CHANGE ${msg.obj}")
                if (msg.obj !is ConnectStatus) {
                    return
                }
                val connectStatus = msg.obj as ConnectStatus
                BackupLogger.debug(TAG, "handleMessage MSG_STATUS_CHANGE, needReconnect:$needReconnect, pre: ${this.connectStatus}, now: $connectStatus")
                // Drops a status equal to the current one, so repeated reports cause no second
                // notification or upload.
                if (connectStatus == this.connectStatus) {
                    return
                }
                // A late Wi-Fi connected report must not move the state back from
                // SOCKET_CONNECTED.
                if (connectStatus == ConnectStatus.WIFI_CONNECTED && this.connectStatus == ConnectStatus.SOCKET_CONNECTED) {
                    BackupLogger.debug(TAG, "socket has connected, return.")
                    return
                }
                if (connectStatus == ConnectStatus.WIFI_CONNECT_TIMEOUT && this.connectStatus == ConnectStatus.SOCKET_CONNECTED) {
                    BackupLogger.error(TAG, "socket has connected, check why wifi state is wrong?")
                    return
                }
                // The status is stored before the branch runs, so even a swallowed disconnect
                // becomes the current status.
                this.connectStatus = connectStatus
                when (connectStatus) {
                    ConnectStatus.WIFI_CONNECTED -> {
                        // Cancels a queued Wi-Fi start now that Wi-Fi is up.
                        handler?.removeMessages(MSG_CONNECT_WIFI)
                        if (socketFirst) {
                            // The server IP from ConnectManager2 is posted with the message; an
                            // empty or non-String value is ignored in MSG_CONNECT_SOCKET.
                            handler?.obtainMessage(MSG_CONNECT_SOCKET, ConnectManager2.getInstance().getServerIp())?.sendToTarget()
                        } else {
                            listeners.forEach {
                                it?.onConnectStatusChanged(connectStatus)
                            }
                        }
                        TaskExecutorManager.runInBackground { uploadWifiApConnectResult(true) }
                    }

                    ConnectStatus.WIFI_CONNECT_TIMEOUT -> {
                        listeners.forEach {
                            it?.onConnectStatusUpdated(connectStatus)
                        }
                        TaskExecutorManager.runInBackground { uploadWifiApConnectResult(false) }
                    }

                    ConnectStatus.WIFI_DISCONNECT,
                    ConnectStatus.SOCKET_EXCEPTION,
                    -> {
                        BackupLogger.debug(TAG, "handleMessage ${msg.what}")
                        if (delayedSwitchAp) {
                            BackupLogger.debug(TAG, "delayedSwitchAp is true, wait 2 second")
                            return
                        }
                        // Retries Wi-Fi as many times as these statuses arrive, because this path
                        // has no counter.
                        if (needReconnect) {
                            handler?.sendEmptyMessage(MSG_CONNECT_WIFI)
                        } else {
                            listeners.forEach {
                                it?.onConnectStatusUpdated(connectStatus)
                            }
                            StatisticsUtils.addOp(StatisticsUtils.OpFlow(383).setIsKeyOp(true))
                            StatisticsUtils.saveKey(context)
                            socketRetrying = false
                        }
                    }

                    ConnectStatus.SOCKET_CONNECTED -> {
                        // Both flags become true here because a connected socket implies the
                        // session and the socket were created.
                        socketSessionCreated = true
                        socketCreated = true
                        // Cancels any queued socket start once connected.
                        handler?.removeMessages(MSG_CONNECT_SOCKET)
                        listeners.forEach {
                            it?.onConnectStatusChanged(connectStatus)
                        }
                        TaskExecutorManager.runInBackground { uploadSocketConnectResult(true) }
                    }

                    ConnectStatus.SOCKET_CONNECT_TIMEOUT -> {
                        listeners.forEach {
                            it?.onConnectStatusUpdated(connectStatus)
                        }
                        TaskExecutorManager.runInBackground { uploadSocketConnectResult(false) }
                    }

                    // Clears only the socket flag, so the report shows which creation step failed.
                    ConnectStatus.SOCKET_CREATE_FAILED -> {
                        socketCreated = false
                        reCreateWhenFailed(connectStatus)
                    }

                    ConnectStatus.SOCKET_SESSION_CREATED_FAILED -> {
                        socketSessionCreated = false
                        reCreateWhenFailed(connectStatus)
                    }

                    else -> {
                        BackupLogger.info(TAG, "status invalid.")
                    }
                }
            }
            MSG_CONNECT_WIFI -> {
                BackupLogger.info(TAG, "handleMessage: MSG_CONNECT_WIFI")
                WifiConnector.getInstance().start()
            }
            MSG_CONNECT_SOCKET -> {
                BackupLogger.info(TAG, "handleMessage: MSG_CONNECT_SOCKET")
                // A missing or non-String payload ends handling without a connect attempt.
                val ip = msg.obj as? String ?: return
                if (!TextUtils.isEmpty(ip)) {
                    connectSocketByWifi(ip)
                }
            }
        }
    }

    /**
     * Recreates only when needReconnect is set, the band is 5G or 6G, and fewer than
     * MAX_RECONNECT_COUNT attempts have been made. For example, at count 2 the failure is uploaded
     * and passed to listeners instead.
     */
    private fun reCreateWhenFailed(connectStatus: ConnectStatus) {
        if (needReconnect && (is5G || is6G) && reconnectCount < MAX_RECONNECT_COUNT) {
            reconnectCount++
            WifiConnector.getInstance().disconnectForRecreate()
        } else {
            TaskExecutorManager.runInBackground { uploadSocketConnectResult(false) }
            listeners.forEach {
                it?.onConnectStatusUpdated(connectStatus)
            }
        }
    }
}
