/*
 * Runs the device's own Wi‑Fi hotspot as a process-wide singleton. It turns Wi‑Fi and any existing
 * hotspot off, starts a hotspot from an ApConfig, watches it until it is up, and reports hotspot
 * and client events to registered ConnectCallback listeners. Blocking work is queued as messages
 * on a private HandlerThread and run in handleMessage, while onReceive gets Wi‑Fi, hotspot and
 * client state codes and wakes the waiting handler thread through three lock objects. A start runs
 * launch, then prepareStart, then enableAp; a hotspot-enabled event or a periodic checkApStatus
 * then leads to handleApEnabled, which starts the file transfer server and may schedule a later
 * restart as type 4 if no client joins. restoreAp puts back types 1 and 2, destroy tears down the
 * handler and singleton, and pre-CAC and SAP channel-switch callbacks run through an Executor that
 * posts onto the same handler thread.
 */
package com.oplus.melsaren.connect

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.ui.UICompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.csa.OplusSapChannelSwitchCallback
import com.oplus.direct.PreCacResultCb
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.RandomCodeGenerator
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.WeakReferenceHandler
import com.oplus.foundation.utils.WifiCompatUtils
import com.oplus.melsaren.connect.ble.BleServerManager
import com.oplus.melsaren.connect.manager.WifiApManager
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.file.transfer.FileTransferServer
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.state.StateType
import com.oplus.melsaren.utils.IndoorOrOutdoorManager
import com.oplus.melsaren.utils.StatisticsUtils

import statekeeper.StateKeeperProxy
import statekeeper.WifiApStateKeeper

import app.wifi.ApConfig
import app.wifi.PreCacState
import app.wifi.SimpleWifiApConfiguration

import java.lang.ref.WeakReference
import java.net.InetAddress
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

import kotlinx.coroutines.launch

import app.connect.network.ConnectCallback
import app.connect.network.WifiApConfig
import app.connect.network.WifiStateReceiver

import app.clone.stats.DcsEventUtil

/**
 * Built only by the companion's instance getter because the constructor is private. Construction
 * starts the "WifiAp" HandlerThread, which runs until destroy quits its looper.
 */
class WifiAp private constructor(val context: Context) : WifiStateReceiver {
    // 是否需要重启热点，默认是false
    var needRestartAp = false

    /**
     * When above zero, a type 4 hotspot that comes up with no client is restarted through
     * MSG_ENABLE_AP after this many milliseconds, instead of through MSG_ENABLE_6G after
     * RETRY_DELAY_LONG. It is read only when apType is not 0.
     */
    var delay: Long = 0

    /**
     * Reset to null at the start of every enableAp and in destroy; no other assignment to it
     * appears in this class.
     */
    var gatewayAddress: InetAddress? = null

    // 记录开始打开wifi热点的时间，用来打点
    var startTime: Long = 0

    // 进入wifi热点的来源，用于区分打点
    var source: Int = 0

    /**
     * Set only when AP_CLIENT_1 arrives and checkApEnabled confirms our SSID and key. While it is
     * true, handleApEnabled schedules no delayed restart.
     */
    private var hasClientConnected = false
    /**
     * Guards handleApEnabled so its start sequence (callbacks, file server, restart scheduling)
     * runs once per hotspot-up. It is cleared when the hotspot goes down, and by AP_CLIENT_0 while
     * preCacing is true.
     */
    private var hasApStarted = false
    private var restoreListener: WifiApStateKeeper.OnApRestoreListener? = null
    /**
     * Held weakly, so it can be null or cleared; in that case null is passed to
     * setIgnoreHotSpotAnimation.
     */
    private var activity: WeakReference<Activity>? = null
    /**
     * Number of checkApStatus runs since the last prepareStart or successful start; also reported
     * as retry_time by uploadOpenResult.
     */
    private var checkCount = 0
    /**
     * These two flags pair register and unregister calls, so each callback is registered at most
     * once until it is unregistered.
     */
    private var preCacRegistered = false
    private var channelSwitchRegistered = false

    // 启动预充检测的时间
    @Volatile
    var preCacStartTime = 0L
    /**
     * Reset to false by prepareStart. While it is true, a client leaving also clears hasApStarted,
     * and isApBusy reports busy.
     */
    var preCacing = false
    /**
     * A value of 0 turns off the delayed restart that handleApEnabled schedules for type 4.
     */
    var apType = 2

    /**
     * Holds the last status reported to preCacCallback; canEnable5G160M reads it and destroy
     * resets it.
     */
    var preCacResult: PreCacState = PreCacState()
    // 用于等待热点打开的同步
    private val enableLock = Object()
    /**
     * onReceive notifies this lock when the hotspot goes down. enableAp and restoreAp wait on it
     * for up to WAIT_DISABLE_TIMEOUT after switching the hotspot off.
     */
    private val disableLock = Object()
    /**
     * onReceive notifies this lock on WIFI_STATE_DISABLED; enableAp waits on it after switching
     * Wi‑Fi off.
     */
    private val wifiDisableLock = Object()
    /**
     * Config of the hotspot being started or running, replaced by enableAp and restoreAp.
     * onReceive reads its type to pick the restore path (types 1 and 2) or the normal start path.
     */
    private var apConfig = ApConfig()
    /**
     * Copy-on-write, so callbacks can be added or removed while a loop is notifying them. Null
     * entries are allowed, which is why every loop uses cb?.
     */
    private var callbacks = CopyOnWriteArrayList<ConnectCallback?>()

    /**
     * Read once per instance from Settings.Global, and null if the key is absent. enableAp turns
     * it into wifi6Enabled with parseBoolean, so only "true" in any letter case enables it.
     */
    val wifi6Support: String? by lazy {
        Settings.Global.getString(context.contentResolver, SOFT_AP_WIFI6_SUPPORT_KEY)
    }

    private val tetheringCallback =
        object : ConnectivityManagerCompat.TetheringCallback {
            override fun onTetheringFailed() {
                BackupLogger.warn(TAG, "onTetheringFailed")
                // A tethering failure removes the pending timed check and runs checkApStatus at
                // once. The failure counts as one retry toward MAX_CHECK_COUNT.
                removeMessages(MSG_CHECK_AP)
                sendEmptyWithDelay(MSG_CHECK_AP, 0L)
            }

            override fun onTetheringStarted() {
                BackupLogger.warn(TAG, "onTetheringStarted")
            }
        }

    /**
     * Runs on the handler thread through executor. Example: a trigger at 1000 ms of
     * elapsedRealtime and a report at 61000 ms logs "60 s". The raw status is stored for
     * canEnable5G160M.
     */
    private val preCacCallback = object : PreCacResultCb {
        override fun onPreCacResultReport(status: Int) {
            BackupLogger.debug(
                TAG,
                "onPreCacResultReport status:" + status + "  timeCost:" +
                        ((SystemClock.elapsedRealtime() - preCacStartTime) / 1000) + " s"
            )
            preCacResult.state = status
        }
    }

    /**
     * Null after destroy, so every send and remove made through handler?. does nothing from then
     * on.
     */
    @Suppress("JoinDeclarationAndAssignment")
    private var handler: Handler?

    @Suppress("JoinDeclarationAndAssignment")
    private var executor: Executor?

    init {
        BackupLogger.debug(TAG, "init")
        val thread = HandlerThread("WifiAp")
        thread.start()
        val apHandler = WifiApHandler(this, thread.looper)
        handler = apHandler
        // Anything given to this Executor runs on the "WifiAp" thread. It therefore waits in the
        // queue while enableAp or restoreAp is blocked in a wait.
        executor = Executor { command -> apHandler.post(command) }
    }


    /**
     * Used only by restoreAp and only logs. restoreAp does not react to a failure beyond its own
     * timed wait.
     */
    class RestoreTetheringCallback : ConnectivityManagerCompat.TetheringCallback {
        override fun onTetheringFailed() {
            BackupLogger.warn(TAG, "restoreAp onTetheringFailed")
        }

        override fun onTetheringStarted() {
            BackupLogger.warn(TAG, "restoreAp onTetheringStarted")
        }
    }

    /**
     * Completes a successful start. It cancels the pending checks, wakes enableAp, notifies
     * callbacks, starts the file server and, by type, may schedule a delayed restart when no
     * client has joined.
     */
    private fun handleApEnabled() {
        BackupLogger.debug(TAG, "handleApEnabled isApStarted:" + hasApStarted)
        if (hasApStarted) {
            return
        }

        hasApStarted = true
        // Cancels the timed check and any queued restart now that the hotspot is confirmed up.
        removeMessages(MSG_CHECK_AP, MSG_ENABLE_AP, MSG_ENABLE_6G)
        // Wakes enableAp, which waits on enableLock for up to WAIT_ENABLE_TIMEOUT.
        synchronized(enableLock) { (enableLock as java.lang.Object).notifyAll() }
        UICompat.instance.setIgnoreHotSpotAnimation(activity?.get())
        for (cb in callbacks) {
            cb?.onApEnabled(apConfig.type, apConfig.ssid, apConfig.shareKey)
        }
        // The success report runs on a background task, so it reads apConfig and checkCount when
        // that task runs.
        TaskExecutorManager.runInBackground {
            uploadOpenResult(
                true
            )
        }
        BackupLogger.info(TAG, "handleApEnabled fileServer.start")
        BleServerManager.getInstance().setKeepP2pAlive(true)
        // The restore processor sends its commands through this server.
        val restoreProcessor = PluginProcessorCache.getProcessor(context, 1)
        FileTransferServer.getInstance(restoreProcessor).also { restoreProcessor.setFileTransfer(it) }.startFileServer(false)
        // Resets the retry count so the next start gets the full MAX_CHECK_COUNT checks.
        checkCount = 0
        // This local copy hides the field: inside the when, apConfig means the copy, and
        // this.apConfig means the field.
        val apConfig = apConfig.duplicate()
        // Example: type 6 with no client sends MSG_ENABLE_6G after 60000 ms with a copy set to
        // type 4 and apBand 1. Type 5 sends after 90000 ms. Type 3 schedules nothing.
        when (apConfig.type) {
            // 5G 80M
            4 -> {
                StatisticsUtils.addOp(StatisticsUtils.OpFlow(235))
                if (apType != 0 && !hasClientConnected) {
                    if (delay > 0) {
                        sendMessageWithDelay(MSG_ENABLE_AP, apConfig, delay)
                    } else {
                        sendMessageWithDelay(MSG_ENABLE_6G, apConfig, RETRY_DELAY_LONG)
                    }
                }
            }

            // 5G 160M
            5 -> {
                StatisticsUtils.addOp(StatisticsUtils.OpFlow(237))
                // The field also becomes type 4, so is5GAp stays true and a later MSG_ENABLE_AP
                // without a config also uses type 4.
                this.apConfig.type = 4
                apConfig.type = 4
                if (!hasClientConnected) {
                    sendMessageWithDelay(MSG_ENABLE_6G, apConfig, RETRY_DELAY_EXTRA)
                }
            }

            // 6G 160M
            6 -> {
                StatisticsUtils.addOp(StatisticsUtils.OpFlow(409))
                apConfig.type = 4
                // toConfigType(4) gives 1, so the restarted copy uses band 1 instead of the type 6
                // band 2.
                apConfig.apBand = toConfigType(apConfig.type)
                if (!hasClientConnected) {
                    sendMessageWithDelay(MSG_ENABLE_6G, apConfig, RETRY_DELAY_LONG)
                }
            }

            else -> {
                StatisticsUtils.addOp(StatisticsUtils.OpFlow(230))
            }
        }
    }

    /**
     * Runs CLIENT_DISCONNECT_DELAY after AP_CLIENT_0. AP_CLIENT_1 removes this message, so a
     * client that rejoins within 4 s never causes onDisconnected.
     */
    private fun handleClientDisconnect() {
        BackupLogger.debug(TAG, "handleClientDisconnect")
        hasClientConnected = false
        for (cb in callbacks) {
            cb?.onDisconnected()
        }
        DcsEventUtil.reportCommonEvent(
            context,
            "phone_clone_new_phone_old_disconnect"
        )
    }


    /**
     * Called on the "WifiAp" thread by WifiApHandler. MSG_ENABLE_AP and MSG_ENABLE_6G are handled
     * the same way; they differ only so each can be removed on its own.
     */
    fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_ENABLE_AP -> {
                // A message with no config (for example from sendEmptyWithDelay) restarts from a
                // duplicate of the current config. The duplicate means enableAp's edits apply to a
                // fresh object.
                msg.obj?.let {
                    enableAp(it as ApConfig)
                } ?: let {
                    val apcfg = apConfig
                    enableAp(apcfg.duplicate())
                }
            }

            MSG_RESTORE_AP -> {
                // A restore message without a config is ignored.
                msg.obj?.let {
                    restoreAp(it as ApConfig)
                }
            }

            MSG_CHECK_AP -> {
                checkApStatus()
            }

            MSG_CLIENT_DISCONNECT -> {
                handleClientDisconnect()
            }

            MSG_ENABLE_6G -> {
                msg.obj?.let {
                    enableAp(it as ApConfig)
                } ?: let {
                    val apcfg = apConfig
                    enableAp(apcfg.duplicate())
                }
            }
        }
    }


    /** Set when the hotspot has moved to the channel a SAP switch asked for. */
    @Volatile
    var isSapSwitched = false

    /** A started SAP channel switch (to AP type [type]) is not done until its result arrives. */
    fun startSapSwitch(type: Int) {
        isSapSwitched = false
    }

    /**
     * Marks the hotspot as already up as type 4 (band 1). A later hotspot-enabled event then makes
     * handleApEnabled return at once.
     */
    fun markApStarted() {
        hasApStarted = true
        apConfig.type = 4
        apConfig.apBand = toConfigType(apConfig.type)
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(235))
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(232))
    }

    /**
     * True for types 4 and 5; type 5 is turned into 4 by handleApEnabled once the hotspot is up.
     */
    val is5GAp: Boolean
        get() = apConfig.type == 4 || apConfig.type == 5

    val is6GAp: Boolean
        get() = apConfig.type == 6

    /**
     * Busy means a 5G or 6G type is set, or pre-CAC is flagged as running.
     */
    fun isApBusy(): Boolean = is5GAp || is6GAp || preCacing

    /**
     * All four checks must pass; a null context gives false without querying them.
     */
    fun needTriggerPreCac(context: Context?): Boolean {
        if (context == null) {
            BackupLogger.debug(TAG, "needTriggerPreCac context == null return")
            return false
        }

        val needTrigger = (RomUpdateListManager.isRusEnable5G160M() &&
                RomUpdateListManager.isRusEnablePreCac(1) &&
                WifiCompatUtils.isSupportSpecialBandSoftAp(context) &&
                WifiCompatUtils.checkPreCacSupported(context))

        BackupLogger.debug(TAG, "needTriggerPreCac: $needTrigger")
        return needTrigger
    }

    /**
     * Fresh random credentials with type 3 and band toConfigType(3) = 0. It is stored as a
     * duplicate, so the constructed object is not kept.
     */
    fun initDefaultConfig() {
        val ssid = RandomCodeGenerator.generateAppId()
        val sharedKey = RandomCodeGenerator.generateMixedString()
        val apBand = toConfigType(3)
        apConfig = ApConfig(3, ssid, sharedKey, apBand).duplicate()
    }

    /*
     * 准备工作, 打开之前的准备
     */
    fun prepareStart() {
        checkCount = 0
        // Debuggable devices always send -1 instead of the indoor/outdoor state.
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            WifiCompatUtils.syncIndoorStateForMelsaRen(-1)
        } else {
            WifiCompatUtils.syncIndoorStateForMelsaRen(IndoorOrOutdoorManager.getInOutDoorState())
        }
        // Registers this object for hotspot state broadcasts; onReceive receives them until
        // destroy removes the listener.
        WifiApManager.instance.register(3)
        WifiApManager.instance.addReceiverListener(this)
        // Drops stale starts, restores and checks so a new launch is not overtaken by an older
        // retry. MSG_CLIENT_DISCONNECT is not removed here.
        removeMessages(MSG_ENABLE_AP, MSG_RESTORE_AP, MSG_CHECK_AP, MSG_ENABLE_6G)
        preCacing = false
    }

    /**
     * Ignores a callback that is already present, so each callback is notified once per event.
     */
    fun addCallback(callback: ConnectCallback?) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * Removes only queued messages of the given codes, not posted Runnables.
     */
    fun removeMessages(vararg args: Int) {
        for (msg in args) {
            handler?.removeMessages(msg)
        }
    }

    /**
     * 恢复热点
     */
    fun restore(config: ApConfig, listener: WifiApStateKeeper.OnApRestoreListener) {
        BackupLogger.debug(TAG, "restore")
        // Kept for restoreAp, which reports to it after a type 1 or type 2 restore.
        restoreListener = listener
        launch(MSG_RESTORE_AP, config)
    }

    /**
     * Blocks the handler thread on locks that onReceive notifies. Types other than 1 and 2 only
     * replace apConfig and log.
     */
    private fun restoreAp(cfg: ApConfig) {
        apConfig = cfg
        BackupLogger.debug(TAG, "restoreAp begin. type: " + cfg.type)
        if (cfg.type == 1) {
            val config = SimpleWifiApConfiguration(
                    cfg.ssid,
                    cfg.shareKey,
                    cfg.apBand,
                    cfg.chipType,
                    cfg.wifi6Enabled
            )
            val connectivityManagerCompat = WifiManagerCompat.getInstance()
            // Type 1 starts with the saved config, releases the returned network, then switches
            // any running hotspot off and waits up to 2 s.
            val network = connectivityManagerCompat.startHotspotWithConfig(config, cfg, -1)
            connectivityManagerCompat.removeNetwork(network)

            val connectManager2Compat = ConnectManager2.getInstance()
            if (connectManager2Compat.isHotspotEnabled) {
                connectManager2Compat.setHotspotEnabled(false)
                // Pre-CAC is stopped only when needTriggerPreCac says this device and RUS setup
                // use it.
                if (needTriggerPreCac(context)) {
                    WifiCompatUtils.stopPreCac()
                }
                synchronized(disableLock) {
                    // 等待热点关闭
                    (disableLock as java.lang.Object).wait(WAIT_DISABLE_TIMEOUT)
                }
            }
            // onApRestore(false) is reported on this path even if the disable wait timed out.
            restoreListener?.onApRestore(false)
        } else if (cfg.type == 2) {
            val connectManager2Compat = ConnectManager2.getInstance()
            // Type 2 first clears any running hotspot, so the new one starts from a known off
            // state.
            if (connectManager2Compat.isHotspotEnabled) {
                BackupLogger.debug(TAG, "current is enabled , close ap first")
                connectManager2Compat.setHotspotEnabled(false)
                if (needTriggerPreCac(context)) {
                    WifiCompatUtils.stopPreCac()
                }
                synchronized(disableLock) {
                    (disableLock as java.lang.Object).wait(WAIT_DISABLE_TIMEOUT)
                }
            }
            // The listener hears about the restore before the new hotspot is started, not after it
            // is up.
            restoreListener?.onApRestore(false)
            val config = SimpleWifiApConfiguration(
                    cfg.ssid,
                    cfg.shareKey,
                    cfg.apBand,
                    cfg.chipType,
                    cfg.wifi6Enabled
            )
            val connectivityManagerCompat = WifiManagerCompat.getInstance()
            val network = connectivityManagerCompat.startHotspotWithConfig(config, cfg, -1)
            val ret = connectivityManagerCompat.requestNetwork(
                network, true,
                RestoreTetheringCallback()
            )
            BackupLogger.debug(TAG, "restoreAp, result = $ret. wait for enable...")
            // onReceive wakes this wait on WIFI_AP_STATE_ENABLED for types 1 and 2. Otherwise it
            // ends after 8 s and restoreAp returns anyway.
            synchronized(enableLock) {
                // 等待热点打开的回调
                (enableLock as java.lang.Object).wait(WAIT_ENABLE_TIMEOUT)
            }
        }
        BackupLogger.debug(TAG, "restoreAp end.")
    }

    /**
     * A delay of zero or less sends at once. With no handler (after destroy) nothing is sent.
     */
    fun sendEmptyWithDelay(what: Int, delay: Long) {
        if (delay <= 0) {
            handler?.sendEmptyMessage(what)
        } else {
            handler?.sendEmptyMessageDelayed(what, delay)
        }
    }

    /**
     * Same as sendEmptyWithDelay but carries obj, which handleMessage casts to ApConfig for the
     * enable and restore codes.
     */
    private fun sendMessageWithDelay(what: Int, obj: Any?, delay: Long) {
        handler?.let {
            val msg = it.obtainMessage(what, obj)
            if (delay <= 0) {
                it.sendMessage(msg)
            } else {
                it.sendMessageDelayed(msg, delay)
            }
        }
    }

    /**
     * Maps numeric state codes to actions; codes not listed are ignored.
     */
    override fun onReceive(msg: Int) {
        when (msg) {
            // WIFI_STATE_DISABLED
            1 -> {
                BackupLogger.debug(TAG, "onReceive WIFI_STATE_DISABLED.")
                // Wakes enableAp after it switched Wi‑Fi off.
                synchronized(wifiDisableLock) {
                    (wifiDisableLock as java.lang.Object).notifyAll()
                }
            }

            // WIFI_STATE_ENABLED
            3 -> {
                BackupLogger.debug(TAG, "onReceive WIFI_STATE_ENABLED. needRestartAp: $needRestartAp")
                // While a restart is wanted, Wi‑Fi turned on by anything is switched off again,
                // provided the device supports Wi‑Fi.
                if (needRestartAp) {
                    if (WifiManagerCompat.getInstance().isWifiSupported()) {
                        BackupLogger.debug(TAG, "close wifi when transfer")
                        ConnectManager2.getInstance().setWifiEnabled(false)
                    }
                }
            }

            // WIFI_AP_STATE_ENABLED
            13 -> {
                BackupLogger.debug(
                    TAG, "onReceive WIFI_AP_STATE_ENABLED. hasApStarted: " + hasApStarted +
                            ", needRestartAp: " + needRestartAp + ", type = " + apConfig.type
                )

                // Types 1 and 2 belong to restoreAp, which only needs to be woken. Other types run
                // the full start sequence.
                if (apConfig.type == 1 || apConfig.type == 2) {
                    synchronized(
                        enableLock
                    ) { (enableLock as java.lang.Object).notifyAll() }
                } else {
                    handleApEnabled()
                }
            }

            // WIFI_AP_STATE_DISABLED
            11 -> {
                BackupLogger.debug(
                    TAG, "onReceive WIFI_AP_STATE_DISABLED. hasApStarted: " + hasApStarted +
                            ", needRestartAp: " + needRestartAp + ", type = " + apConfig.type
                )
                // In the restore path the disable lock is always notified. For other types it is
                // notified only if a start had been recorded.
                if (apConfig.type == 1 || apConfig.type == 2) {
                    hasApStarted = false
                    synchronized(
                        disableLock
                    ) { (disableLock as java.lang.Object).notifyAll() }
                } else {
                    if (hasApStarted) {
                        hasApStarted = false

                        synchronized(
                            disableLock
                        ) { (disableLock as java.lang.Object).notifyAll() }

                        // With needRestartAp the hotspot is enabled again at once from the current
                        // config. Otherwise listeners get onApStop followed by onApStart, in that
                        // order.
                        if (needRestartAp) {
                            sendEmptyWithDelay(MSG_ENABLE_AP, 0)
                        } else {
                            for (cb in callbacks) {
                                cb?.onApStop()
                                cb?.onApStart()
                            }
                        }
                    }

                }
            }

            // AP_CLIENT_0
            100 -> {
                BackupLogger.debug(TAG, "onReceive AP_CLIENT_0. hasClientConnected: $hasClientConnected")
                if (hasClientConnected) {
                    hasClientConnected = false
                    // 发生在预充检测期间的连接断开
                    if (preCacing) {
                        // Clearing hasApStarted lets the next hotspot-enabled event run
                        // handleApEnabled again.
                        hasApStarted = false
                    }
                    // Delayed so a quick rejoin (AP_CLIENT_1 within 4 s) cancels the disconnect
                    // report.
                    sendEmptyWithDelay(MSG_CLIENT_DISCONNECT, CLIENT_DISCONNECT_DELAY)
                }
            }

            // AP_CLIENT_1
            101 -> {
                BackupLogger.debug(TAG, "onReceive AP_CLIENT_1. hasClientConnected: $hasClientConnected")
                // Any client joining cancels pending restarts and checks, even one that
                // checkApEnabled then rejects.
                removeMessages(MSG_CLIENT_DISCONNECT, MSG_ENABLE_AP, MSG_CHECK_AP, MSG_ENABLE_6G)
                if (!hasClientConnected) {
                    // Only a client on this app's own hotspot counts. SSID and key must match
                    // apConfig, and apConfig.type must be 3 or more.
                    if (checkApEnabled()) {
                        // Set before handleApEnabled so its fallback branches see a client and
                        // schedule no restart.
                        hasClientConnected = true
                        handleApEnabled()
                        for (cb in callbacks) {
                            cb?.onConnected()
                        }
                        TaskExecutorManager.runInBackground {
                            var delta: Long = 0
                            // If no start was recorded, process_time_cost is reported as 0.
                            if (startTime != 0L) {
                                delta = SystemClock.elapsedRealtime() - startTime
                            }
                            val map: MutableMap<String, String> = HashMap()
                            map["connect_result"] = "1"
                            map["process_time_cost"] = delta.toString()
                            map["is_from"] = source.toString()

                            val channel = StatisticsUtils.getChannel()
                            map["channel_config"] = channel ?: ""

                            map["randomID"] = DcsEventUtil.getRandomId()
                            DcsEventUtil.reportCommon(
                                BackupRestoreApplication.getAppContext(), "new_phone_wifi_ap_connect", map
                            )
                            BackupLogger.debug(
                                TAG, "onReceive AP_CLIENT_1 EVENT_NEW_PHONE_WIFI_AP_CONNECT" +
                                        ", isFrom " + source + ", process time cost " +
                                        delta + ", channel " + StatisticsUtils.getChannel()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Allows 5G 160M when the callback status is 2, or the queried status is 2 or 3.
     */
    fun canEnable5G160M(): Boolean {
        val statusCallback: Int = preCacResult.state
        val statusAppCall: Int = WifiCompatUtils.getPreCacStatus(context)
        // Example: callback 0 and queried 3 gives true; callback 1 and queried 1 gives false.
        val canEnable = !(statusCallback != 2
                && statusAppCall != 2
                && statusAppCall != 3)

        BackupLogger.debug(TAG, "canEnable5G160MByPreCacResult statusCallback:" + statusCallback  + ", statusAppCall:" + statusAppCall + " canEnable5G160M:" + canEnable)
        return canEnable
    }

    /**
     * Runs ENABLE_TIMEOUT_LONG after each enableAp, or at once on a tethering failure. It either
     * confirms the hotspot or starts it again.
     */
    private fun checkApStatus() {
        checkCount++
        BackupLogger.debug(TAG, "check, $checkCount")
        // Checks 1 to 5 may each retry; the sixth (checkCount 6 > 5) stops retrying. Listeners
        // then get onConnected and a failed open result is reported.
        if (checkCount > MAX_CHECK_COUNT) {
            // 重试5次后仍不能成功，打开热点失败
            BackupLogger.debug(TAG, "check timeout")
            for (cb in callbacks) {
                cb?.onConnected()
            }
            TaskExecutorManager.runInBackground { uploadOpenResult(false) }
            StatisticsUtils.addOp(StatisticsUtils.OpFlow(231))
            StatisticsUtils.errorEnd()
            return
        }

        if (!checkApEnabled()) {
            // An empty MSG_ENABLE_AP restarts from a duplicate of apConfig, and that enableAp
            // schedules the next check.
            sendEmptyWithDelay(MSG_ENABLE_AP, 0)
            DcsEventUtil.reportCommonEvent(
                context,
                "phone_clone_new_phone_open_wifi_ap_retry"
            )
            StatisticsUtils.addOp(StatisticsUtils.OpFlow(236))
        } else {
            handleApEnabled()
        }
    }

    /**
     * True only if a hotspot is on and its reported SSID and key both match apConfig exactly and
     * are not empty.
     */
    private fun checkApEnabled(): Boolean {
        val connectManager2Compat = ConnectManager2.getInstance()
        if (connectManager2Compat.isHotspotEnabled) {
            val connectivityManagerCompat = WifiManagerCompat.getInstance()
            val wifiConfiguration = connectivityManagerCompat.getWifiConfig()
            val info = connectivityManagerCompat.getP2pInfo(wifiConfiguration)

            if (info != null) {
                // Restore types 1 and 2 never count as our hotspot.
                if (apConfig.type >= 3) {
                    if (!TextUtils.isEmpty(info.ssid) && info.ssid == apConfig.ssid) {
                        if (!TextUtils.isEmpty(info.preShareKey) && info.preShareKey == apConfig.shareKey) {
                            BackupLogger.debug(TAG, "checkApEnabled true")
                            return true
                        }
                    }
                }
            }
        }
        BackupLogger.debug(TAG, "checkApEnabled false")
        return false
    }

    /**
     * 初始化并启动
     */
    @JvmOverloads
    fun startWithType(type: Int = apConfig.type, isFrom: Int = 0) {
        // type defaults to the current apConfig.type when called, so a bare call restarts the same
        // type with the same credentials and a band from toConfigType.
        source = isFrom
        val config = apConfig.duplicate()
        config.type = type
        config.apBand = toConfigType(type)
        launch(MSG_ENABLE_AP, config)
    }

    @JvmOverloads
    fun destroy(needRestore: Boolean = true, needRestoreAgain: Boolean = false) {
        BackupLogger.debug(
            TAG,
            "destroy,needRestore:$needRestore needRestoreAgain:$needRestoreAgain callback size:${callbacks.size}"
        )
        WifiApManager.instance.unregisterAll()
        WifiApManager.instance.removeReceiverListener(this)
        callbacks.clear()
        preCacResult.reset()
        gatewayAddress = null
        unregisterPreCacCallback()
        handler?.removeCallbacksAndMessages(null)
        // quitSafely lets the thread finish the message it is running; its queue was emptied just
        // before.
        handler?.looper?.quitSafely()
        handler = null
        // The next access to instance builds a new WifiAp with a new thread.
        sInstance = null
        if (needRestore) {
            // Restores the hotspot state backed up by enableAp, on a background task so destroy
            // does not block.
            TaskExecutorManager.launch {
                StateKeeperProxy.getKeeper(
                    StateType.WIFI_AP_STATE
                ).restore(needRestoreAgain)
            }
        }
        val needTrigger = needTriggerPreCac(BackupRestoreApplication.getAppContext())
        if (needTrigger) {
            WifiCompatUtils.stopPreCac()
        }
    }

    /**
     * 注册检测回调
     */
    fun registerPreCacCallback() {
        val executor = executor
        // Registers at most once, until unregisterPreCacCallback clears the flag.
        if (executor != null && !preCacRegistered) {
            WifiCompatUtils.registerPreCacResultCallback(context, executor, preCacCallback)
            preCacRegistered = true
        }
    }

    /**
     * 反注册检测回调
     */
    @SuppressLint("NewApi")
    fun unregisterPreCacCallback() {
        if (preCacRegistered) {
            WifiCompatUtils.unregisterPreCacResultCallback(context, preCacCallback)

            preCacRegistered = false
        }
    }

    /**
     * 注册sap信道切换回调
     */
    @SuppressLint("NewApi")
    fun registerChannelSwitch(callback: OplusSapChannelSwitchCallback): Boolean {
        if (executor != null && !channelSwitchRegistered) {
            // The flag is set before the register call, so a second call returns false without
            // trying again.
            channelSwitchRegistered = true
            return WifiCompatUtils.registerSapChannelSwitchCallback(executor!!, callback)
        }
        return false
    }

    fun unregisterChannelSwitch(callback: OplusSapChannelSwitchCallback) {
        if (channelSwitchRegistered) {
            WifiCompatUtils.unregisterSapChannelSwitchCallback(callback)
            channelSwitchRegistered = false
        }
    }

    /**
     * Every start or restore first runs prepareStart. That clears older queued work and registers
     * for state broadcasts before the new message is sent.
     */
    private fun launch(msg: Int, cfg: ApConfig) {
        prepareStart()
        sendMessageWithDelay(msg, cfg, 0)
    }

    /**
     * Forwards each message on the "WifiAp" looper to handleMessage.
     */
    class WifiApHandler(t: WifiAp, looper: Looper) : WeakReferenceHandler<WifiAp>(t, looper) {
        public override fun onMessage(msg: Message, t: WifiAp) {
            t.handleMessage(msg)
        }
    }

    /**
     * Runs on the handler thread and blocks it. It may wait up to 2 s for Wi‑Fi off, 2 s for
     * hotspot off and 8 s for hotspot on.
     */
    private fun enableAp(cfg: ApConfig) {
        gatewayAddress = null
        // Saves the current state before anything changes, for the restore that destroy requests.
        StateKeeperProxy.getKeeper(StateType.WIFI_AP_STATE).backup()
        apConfig = cfg

        // -1 is the default; only type 6, and type 5 on Android 14 or later, ask for 6.
        apConfig.maxChannelBandwidth = -1
        when (apConfig.type) {
            3 -> {
                BackupLogger.debug(TAG, "enableAp begin. type = 2.4G apBand:" + apConfig.apBand)
            }
            4 -> {
                BackupLogger.debug(TAG, "enableAp begin. type = 5G 80M apBand:" + apConfig.apBand)
            }
            5 -> {
                if (SdkVersionUtils.isAndroid14OrLater()) {
                    apConfig.maxChannelBandwidth = 6
                } else {
                    apConfig.maxChannelBandwidth = -1
                }
                BackupLogger.debug(TAG, "enableAp begin. type = 5G 160M")
            }
            6 -> {
                apConfig.maxChannelBandwidth = 6
                BackupLogger.debug(TAG, "enableAp begin. type = 6G 160M")
            }
            else -> {
            }
        }
        StatisticsUtils.setChannel(apConfig.getTypeLabel())
        var manager2 = ConnectManager2.getInstance()
        manager2.keepWifiState = false
        // Wi‑Fi is switched off first, and the wait ends on WIFI_STATE_DISABLED or after 2 s.
        if (manager2.isWifiEnabled) {
            BackupLogger.debug(TAG, "current Wifi is enabled, close wifi, isSpecialWifi= " +
                    manager2.isSpecialWifi)
            manager2.setWifiEnabled(false)
            synchronized(wifiDisableLock) {
                (wifiDisableLock as java.lang.Object).wait(WAIT_DISABLE_TIMEOUT)
            }
        }

        // An existing hotspot is switched off before the new one starts. Because apConfig already
        // holds the new type, onReceive handles that disable by the new type.
        if (manager2.isHotspotEnabled) {
            BackupLogger.debug(TAG, "current is enabled , close ap first.")
            manager2.setHotspotEnabled(false)
            if (needTriggerPreCac(context)) {
                WifiCompatUtils.stopPreCac()
            }
            synchronized(disableLock) {
                (disableLock as java.lang.Object).wait(WAIT_DISABLE_TIMEOUT)
            }
        }

        BackupLogger.debug(TAG, "enableAP, isWifi6Support : " + wifi6Support + "  apConfig:" + apConfig.ssid)

        // Start of the timing used for host_init_time_cost and process_time_cost.
        startTime = SystemClock.elapsedRealtime()

        BackupLogger.debug(TAG, "enableAP, wifiApProcessStartRecordTime : $startTime")
        apConfig.wifi6Enabled = java.lang.Boolean.parseBoolean(wifi6Support)
        // Only type 5 turns on 160 MHz soft AP support before the start.
        if (apConfig.type == 5) {
            WifiCompatUtils.enable5g160MSoftAp(context, true, 0)
        }

        val connectivityManagerCompat = WifiManagerCompat.getInstance()
        val network = connectivityManagerCompat.startHotspotWithConfig(null, apConfig, -1)
        val ret = connectivityManagerCompat.requestNetwork(network, true, tetheringCallback)
        BackupLogger.debug(TAG, "enableAp, result = $ret. wait for enable...")

        // Removing first keeps a single pending check; 10 s is longer than the 8 s wait, so the
        // check runs after the wait below ends.
        removeMessages(MSG_CHECK_AP)
        sendEmptyWithDelay(MSG_CHECK_AP, ENABLE_TIMEOUT_LONG)
        // Woken by handleApEnabled. If nothing wakes it, it ends after 8 s and the pending check
        // decides.
        synchronized(enableLock) {
            // 等待wifi热点打开的回调
            (enableLock as java.lang.Object).wait(WAIT_ENABLE_TIMEOUT)

        }
        // After this, registerPreCacCallback must be called again to get further pre-CAC reports.
        unregisterPreCacCallback()
        BackupLogger.debug(TAG, "enableAp end.")
    }

    /**
     * Starts with new random credentials and saves them to the local store.
     * startNewWithCredentials saves nothing.
     */
    fun startNew(type: Int, isFrom: Int = 0) {
        BackupLogger.debug(TAG, "startNew")
        source = isFrom
        val ssid = RandomCodeGenerator.generateAppId()
        val sharedKey = RandomCodeGenerator.generateMixedString()
        val apBand = toConfigType(type)
        val config = ApConfig(type, ssid, sharedKey, apBand)
        launch(MSG_ENABLE_AP, config)
        StoreProvider.getLocalConfigStore().saveApSsid(config.ssid.toString())
        StoreProvider.getLocalConfigStore().saveApShareKey(config.shareKey.toString())

    }

    /**
     * Band for an AP type: 4 and 5 give 1, 6 gives 2, anything else (such as 3) gives 0.
     */
    fun toConfigType(type: Int):Int {
        when(type) {
            4,
            5 -> {
                return 1
            }

            6 -> {
                return 2
            }

            else -> {
                return 0
            }
        }
    }

    fun startNewWithCredentials(type: Int, isFrom: Int = 0, ssid: String, shareKey: String) {
        BackupLogger.debug(TAG, "startNew $ssid")
        source = isFrom
        val apBand = toConfigType(type)
        val config = ApConfig(type, ssid, shareKey, apBand)
        launch(MSG_ENABLE_AP, config)
    }

    /**
     * Returns the live config, not a copy.
     */
    fun getApConfig(): ApConfig = apConfig

    val configType: Int
        get() = apConfig.type

    /**
     * 触发预充检测
     */
    fun markClientDisconnect() {
        // The result arrives later through preCacCallback if it is registered. preCacStartTime is
        // used only to log the elapsed time.
        WifiCompatUtils.triggerPreCac(context)
        preCacStartTime = SystemClock.elapsedRealtime()
    }

    fun removeCallback(callback: ConnectCallback?) {
        callbacks.remove(callback)
    }

    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /**
     * Builds the open-result event. retry_time is checkCount and host_init_time_cost is
     * milliseconds since startTime, or 0 if no start was recorded.
     */
    private fun uploadOpenResult(result: Boolean) {
        var delta: Long = 0

        if (startTime != 0L) {
            delta = SystemClock.elapsedRealtime() - startTime
        }
        val map: MutableMap<String, String> = HashMap()
        val hotSpotResult = if (result) "1" else "0"
        map["open_result"] = hotSpotResult
        map["ap_config_type"] = apConfig.type.toString()
        map["is_from"] = source.toString()
        map["retry_time"] = checkCount.toString()
        map["host_init_time_cost"] = delta.toString()
        map["randomID"] = DcsEventUtil.getRandomId()

        BackupLogger.debug(
            TAG, "uploadWifiHotspotInfo EVENT_PHONE_CLONE_NEW_PHONE_OPEN_WIFI_HOTSPOT" +
                    ", hotSpotResult " + hotSpotResult + ", isFrom " + source +
                    ", initTime " + delta
        )
        DcsEventUtil.reportCommon(
            context, "phone_clone_new_phone_open_wifi_hotspot", map
        )
    }

    /**
     * Null for empty credentials or for restore types 1 and 2, matching the test in
     * checkApEnabled.
     */
    fun getCredentials(): WifiApConfig? {
        if (!TextUtils.isEmpty(apConfig.ssid) &&
            !TextUtils.isEmpty(apConfig.shareKey) &&
            apConfig.type >= 3
        ) {
            return WifiApConfig(apConfig.ssid, apConfig.shareKey)
        }
        return null
    }

    companion object {
        const val TAG = "WifiAp"
        const val MSG_ENABLE_AP = 1
        const val MSG_RESTORE_AP = 2
        const val MSG_CHECK_AP = 3
        const val MSG_CLIENT_DISCONNECT = 4
        const val MSG_RESERVED = 5
        const val MSG_ENABLE_6G = 6
        /**
         * Allowed checkApStatus runs before a start is reported as failed.
         */
        const val MAX_CHECK_COUNT = 5
        const val ENABLE_TIMEOUT_LONG: Long = 10000
        /**
         * How long a client may be gone before onDisconnected is sent.
         */
        const val CLIENT_DISCONNECT_DELAY: Long = 4000

        /**
         * Delays before the delayed restart in handleApEnabled: 60 s for types 4 and 6, 90 s for
         * type 5.
         */
        const val RETRY_DELAY_LONG: Long = 60000
        const val RETRY_DELAY_EXTRA: Long = 90000
        const val WAIT_ENABLE_TIMEOUT: Long = 8000
        /**
         * Upper bound for each wait on Wi‑Fi or hotspot switching off.
         */
        const val WAIT_DISABLE_TIMEOUT: Long = 2000
        const val WAIT_RESTORE_TIMEOUT: Long = 2000
        const val SOFT_AP_WIFI6_SUPPORT_KEY = "soft_ap_wifi6_support"

        /**
         * Cleared by destroy; the instance getter fills it.
         */
        @SuppressLint("StaticFieldLeak")
        var sInstance: WifiAp? = null

        @JvmStatic
        val instance: WifiAp
            /**
             * Synchronized, so threads that race on first access get the same instance, built with
             * the application context.
             */
            @Synchronized
            get() {
                if (sInstance == null) {
                    sInstance = WifiAp(BackupRestoreApplication.getAppContext())
                }
                return sInstance!!
            }
    }
}
