/*
 * Coordinates the receiving side of a basic-data migration on a new phone and reports, through a
 * replayed shared flow, which setup steps can be skipped. prepareReceive resets state, installs a
 * filter on the cached restore processor and starts a once-per-second network poll. The filter
 * turns a plugin-list command into selected plugins, replays restore commands queued before that,
 * and records each plugin's result as it reports. The receive ends when Wi-Fi is validated and all
 * pending plugins have reported, or after 13 polls regardless; it may then wait for account login
 * before emitResult publishes the result and detaches the filter. All state lives in this
 * singleton and is shared between filter callbacks and coroutines, so reset runs before each new
 * receive.
 */
package com.oplus.bootguide.newphone.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import app.chain.DefaultFilter
import app.chain.DefaultFilterChain
import app.chain.FilterChain
import app.chain.FilterMessage
import app.clone.stats.DcsEventUtil
import app.restore.command.RestoreCommand
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.WifiCompatUtils
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.MessageFactory
import app.plugin.AbsPluginProcessor
import com.oplus.melsaren.processor.RestorePluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.utils.AccountUtil
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Kept as an object so the flags and result survive between the pages that start the receive and
 * the pages that read its result.
 */
object BasicDataReceiveViewModel {

    const val LOG_TAG = "BasicDataReceiveViewModel"

    const val FILTER_NAME = "BasicDataReceiveFilter"

    /**
     * The network poll runs NETWORK_CHECK_COUNT times, DELAY_A_MS apart, so with 13 × 1000 ms the
     * receive is forced to finish after about 13 s.
     */
    const val DELAY_A_MS = 1000L
    const val NETWORK_CHECK_COUNT = 13

    /**
     * The login wait polls ACCOUNT_CHECK_COUNT times, DELAY_B_MS apart, adding up to about 6 s
     * after the receive is marked complete.
     */
    const val DELAY_B_MS = 1000L
    const val ACCOUNT_CHECK_COUNT = 6

    /**
     * Intent extra keys written by getResultIntent for the next setup page.
     */
    const val KEY_SKIP_WIFI = "skipWifiForQuickSetup"
    const val KEY_SKIP_CLOUD = "skipCloudServiceForQuickSetup"
    const val KEY_SKIP_GESTURE = "skipGestureForQuickSetup"
    const val KEY_SKIP_ACCOUNT = "skipAccountForQuickSetup"
    const val KEY_SKIP_PAY = "skipHeytapPayForMelsaRen"
    const val KEY_LOCK_SCREEN_TIPS = "lockScreenTipsForQuickSetup"
    const val KEY_CANCEL_SYNC = "isCancelSyncBasicData"

    /**
     * Bundle flag that onPluginPause sets for account plugins.
     */
    const val KEY_IS_QUICK_SETUP = "isQuickSetup"

    /**
     * Set once every pending plugin has reported, or by the timeout path; together with usable
     * Wi-Fi it lets tryEmitSyncResult finish the receive.
     */
    @Volatile
    var importComplete = false

    /**
     * Set after the last network poll; it makes tryEmitSyncResult finish regardless of Wi-Fi or
     * import state.
     */
    @Volatile
    var syncTimeOut = false

    /**
     * Set when the login wait runs through all its polls.
     */
    @Volatile
    var forceGoNext = false

    /**
     * Stops prepareReceive from starting a second time; cleared by reset and when the result is
     * marked complete.
     */
    @Volatile
    var isReceiving = false


    /**
     * elapsedRealtime values taken at prepareReceive and at the Wi-Fi settings plugin's report;
     * they are used only for the time costs in logs.
     */
    var startTime = 0L
    var wifiStartTime = 0L
    /**
     * Whether plugin 790 reported success; it is only uploaded as a statistic.
     */
    var wlanSyncSuccess = false
    var syncState = 0

    /** Phone type the sync page was first opened for (0 = not set yet). */
    var startPageType = 0

    /**
     * Handles to the two polling coroutines, so reset and the completion paths can cancel them.
     */
    var networkCheckJob: Job? = null
    var accountCheckJob: Job? = null

    // 每个msgId只处理一次
    var lastMessageId: String = ""

    /**
     * Mutated in place by the filter and the polls, and replaced on reset so earlier results are
     * not carried over.
     */
    private var syncResult = BasicDataSyncResult()

    /**
     * 接收端待迁移插件ID
     */
    var pendingPluginIds = CopyOnWriteArrayList<String>()

    /**
     * Restore commands that arrived before the plugin list was applied;
     * handleReceiveBasicDataMsgInfo replays and clears them. Duplicates are detected with
     * contains, so detection relies on RestoreCommand equality.
     */
    private var cachedRestoreCmds = CopyOnWriteArrayList<RestoreCommand>()

    /**
     * A replay of 1 lets a collector that subscribes late still get the latest result, including
     * the blank one that reset emits.
     */
    val resultFlow: MutableSharedFlow<BasicDataSyncResult> = MutableSharedFlow(1)

    /**
     * No dispatcher is given, so launched coroutines run on Dispatchers.Default, off the main
     * thread.
     */
    val scope = CoroutineScope(CoroutineName(LOG_TAG))

    /**
     * 是否已经启动引擎
     */
    @Volatile
    var engineStarted = false


    /**
     * Both properties fetch the processor cached under key 1, and the cast throws if that
     * processor is not a RestorePluginProcessor.
     */
    val processor: RestorePluginProcessor by lazy {
        PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 1) as RestorePluginProcessor
    }

    val absProcessor: AbsPluginProcessor by lazy {
        PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 1)
    }

    /**
     * Wi-Fi是否有效（可用于上网）
     * 基本数据传输结束后，WLAN需要启用，不能仅仅是 enabled，必须是 usable
     */
    fun isWifiUsable(context: Context = BackupRestoreApplication.getAppContext()): Boolean {
        // Only the active network is checked. It needs Wi-Fi transport, the internet capability
        // and system validation, so a connected Wi-Fi without working internet, or no active
        // network, gives false.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        return capabilities != null &&
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * 初始化基本数据接收
     */
    fun prepareReceive() {
        if (isReceiving) {
            BackupLogger.w(LOG_TAG, "prepareReceive , isReceiving , do nothing")
            return
        }
        // reset also cancels leftover polls and clears cached commands. Removing the filter before
        // appending it keeps a single instance in the chain.
        reset()

        processor.getFilterChain().remove(FILTER_NAME)
        processor.getFilterChain().appendFilter(FILTER_NAME, BasicDataReceiveFilter())
        startTime = SystemClock.elapsedRealtime()

        importComplete = false
        isReceiving = true
        BackupLogger.d(LOG_TAG, "prepareReceive addFilter")

        val filterChain = processor.getFilterChain()
        // The run-alone list only applies to DefaultFilterChain; other chain types keep their
        // default behaviour.
        if (filterChain is DefaultFilterChain) {
            // 无线设置和系统UI插件
            filterChain.setRunAloneList(
                listOf("790", "810")
            )
        }

        // 启动异步检测网络是否可用的任务
        startNetworkUsableCheckTask()
        // Status 1 is sent here and again when the Wi-Fi settings restore succeeds; a failed
        // restore sends 0.
        WifiCompatUtils.notifyMelsaRenStatus(BackupRestoreApplication.getAppContext(), 1)
    }

    /**
     * 重置状态变量
     */
    fun reset() {
        importComplete = false
        isReceiving = false
        syncTimeOut = false
        wlanSyncSuccess = false
        engineStarted = false
        pendingPluginIds.clear()
        // Cancelling stops the coroutines at their next delay; the references are kept.
        networkCheckJob?.cancel()
        accountCheckJob?.cancel()
        syncResult = BasicDataSyncResult()
        AccountUtil.setBasicDataSyncResult(BasicDataSyncResult())
        // The fresh result is emitted so collectors see the cleared state. Emission passes the
        // object itself, so later in-place changes show through it.
        scope.launch {
            resultFlow.emit(syncResult)
        }
        lastMessageId = ""
        // 移除Filter
        processor.getFilterChain().remove(FILTER_NAME)
        startTime = 0L
        wifiStartTime = 0L
        cachedRestoreCmds.clear()
        AccountUtil.setAccountRestoreSuccess(false)

        BackupLogger.d(LOG_TAG, "reset")
    }

    /**
     * 等获取登录结果后再进行下一步操作
     */
    @VisibleForTesting
    fun startAccountLoginCheckTask() {
        BackupLogger.d(LOG_TAG, "startAccountLoginCheckTask")
        // Each second it checks for a login. A login marks the account step skippable and calls
        // emitResult, which cancels this job, so the loop stops at its next delay. If no login is
        // seen in six checks, the result is emitted anyway.
        accountCheckJob = scope.launch {
            repeat(ACCOUNT_CHECK_COUNT) {
                delay(DELAY_B_MS)
                // 检测账号是否登录
                if (AccountUtil.isAccountLogin()) {
                    syncResult.needSkipAccount = true
                    emitResult()
                }
            }

            forceGoNext = true
            BackupLogger.d(LOG_TAG, "startAccountLoginCheckTask reach timeout , go next force")

            emitResult()
        }


    }

    /**
     * 异步检测网络是否可用
     */
    @VisibleForTesting
    fun startNetworkUsableCheckTask() {
        BackupLogger.d(LOG_TAG, "startNetworkUsableCheckTask")
        // Example: plugins finish at 5 s while Wi-Fi is already validated, and onPluginStart's own
        // call finishes the receive at once. If Wi-Fi validates only at 9 s, the poll at about 9 s
        // finishes it. If Wi-Fi never validates, the call after the 13th poll forces it.
        networkCheckJob = scope.launch {
            repeat(NETWORK_CHECK_COUNT) {
                delay(DELAY_A_MS)
                tryEmitSyncResult()
            }

            syncTimeOut = true
            BackupLogger.d(LOG_TAG, "NetworkUsableCheckTask reach timeout , go next force")

            tryEmitSyncResult()
        }
    }

    @VisibleForTesting
    suspend fun tryEmitSyncResult() {
        // Wi-Fi is read first, so the forced path also records whether it is usable.
        val wifiUsable = isWifiUsable()
        // Timeout path: completion is forced even while plugins are still pending.
        if (syncTimeOut) {
            BackupLogger.d(LOG_TAG, "tryEmitSyncResult isSyncTimeOut , forceGoNext")
            syncResult.isComplete = true
            syncResult.needSkipWifi = wifiUsable
            importComplete = true
            isReceiving = false
            // When the account plugin restored successfully, publishing waits for login through
            // the account poll; otherwise the result is published now.
            if (AccountUtil.isAccountRestoreSuccess()) {
                AccountUtil.startAccountLogin()
                // 等待登录结果
                startAccountLoginCheckTask()
            } else {
                emitResult()
            }
            // Statistics are uploaded as soon as the receive is marked complete, before any login
            // wait ends, so needSkipAccount is not part of them.
            uploadDcsData(syncResult)
            networkCheckJob?.cancel()
            return
        }
        BackupLogger.d(
            LOG_TAG,
            "tryEmitSyncResult isWifiUsable:$wifiUsable, importComplete:$importComplete} "
        )
        // The normal path needs validated Wi-Fi and importComplete together; otherwise nothing
        // else happens and the next poll retries. needSkipWifi is set as soon as Wi-Fi is usable,
        // even while the import continues.
        if (wifiUsable) {
            syncResult.needSkipWifi = true

            if (importComplete) {
                syncResult.isComplete = true
                isReceiving = false

                if (AccountUtil.isAccountRestoreSuccess()) {
                    AccountUtil.startAccountLogin()
                    // 等待登录结果
                    startAccountLoginCheckTask()
                } else {
                    emitResult()
                }

                uploadDcsData(syncResult)
                BackupLogger.d(
                    LOG_TAG,
                    "tryEmitSyncResult connect wifi success ," +
                            "connect wifi timeCost:${(SystemClock.elapsedRealtime() - wifiStartTime) / 1000} s " +
                            " totalTimeCost:${(SystemClock.elapsedRealtime() - startTime) / 1000} s"
                )
                networkCheckJob?.cancel()
            }
        }
    }

    fun uploadDcsData(basicDataSyncResult: BasicDataSyncResult) {
        // All values are strings. The boolean fields use toString, while the account result is
        // coded as 1 or 0.
        val dcsMap = mutableMapOf<String, String>().apply {
            put("wlan_sync_success", wlanSyncSuccess.toString()) // 无线局域网迁移统计结果
            put("wlan_usable", basicDataSyncResult.needSkipWifi.toString()) // 无线局域网可用
            put("cloud_sync_success", basicDataSyncResult.needSkipCloud.toString())// 云服务迁移统计结果
            put("navigation_sync_success", basicDataSyncResult.needSkipGesture.toString())// 导航也布局是否迁移成功
            put("account_sync", if (AccountUtil.isAccountRestoreSuccess()) "1" else "0") // 账号迁移结果
        }
        BackupLogger.d(LOG_TAG, "uploadDcsData $dcsMap")

        DcsEventUtil.reportCommon(
            BackupRestoreApplication.getAppContext(),
            "basic_data_sync_result",
            dcsMap
        )
    }

    /**
     * Publishes the result and ends the receive. It stores the result in AccountUtil, sends
     * command 4015 through the processor, emits to the flow, clears the run-alone list, removes
     * the filter, stops the processor and ends the login poll.
     */
    private fun emitResult() {
        BackupLogger.d(LOG_TAG, "emitResult syncResult:$syncResult")
        AccountUtil.setBasicDataSyncResult(syncResult)
        absProcessor.onMessage(MessageFactory.INSTANCE.createCommand(4015, ""))
        scope.launch {
            resultFlow.emit(syncResult)
        }

        // 移除Filter
        val filterChain = processor.getFilterChain()
        if (filterChain is DefaultFilterChain) {
            filterChain.clearRunAlone()
        }
        processor.getFilterChain().remove(FILTER_NAME)
        processor.forceStop()
        accountCheckJob?.cancel()
    }

    /**
     * 外部只需把已有的迁移结果传递到下一个页面，无需解析逻辑
     */
    fun getResultIntent(
        isCancel: Boolean = false,
        intent: Intent,
        basicDataSyncResult: BasicDataSyncResult = syncResult
    ): Intent {
        BackupLogger.d(LOG_TAG, "getResultIntent $isCancel")

        // apply changes the caller's intent and returns that same intent; the result defaults to
        // the current syncResult.
        val resultIntent = intent.apply {
            putExtra(KEY_SKIP_WIFI, basicDataSyncResult.needSkipWifi)
            putExtra(KEY_SKIP_CLOUD, basicDataSyncResult.needSkipCloud)
            putExtra(KEY_SKIP_GESTURE, basicDataSyncResult.needSkipGesture)
            // 向无锁屏用户提示锁屏
            putExtra(KEY_LOCK_SCREEN_TIPS, !AccountUtil.hasLockScreen() && AccountUtil.needLockScreenTips())
            // 账号是否登录
            putExtra(KEY_SKIP_ACCOUNT, basicDataSyncResult.needSkipAccount)
            putExtra(KEY_CANCEL_SYNC, isCancel)
        }

        return resultIntent
    }

    @SuppressLint("NewApi")
    fun handleReceiveBasicDataMsgInfo(messageArgs: Array<String>) {
        // args[0] is the message id and args[1] a comma-separated list of plugin unique IDs. Fewer
        // than two args are ignored, and a repeat of the last id is dropped.
        if (messageArgs.size < 2) {
            return
        } else {
            if (lastMessageId == messageArgs[0]) {
                BackupLogger.d(LOG_TAG, "handleReceiveBasicDataMsgInfo, hasReceived data msg , return")
                return
            }
            lastMessageId = messageArgs[0]
        }

        // Example: "790,810" splits into ["790", "810"], and only plugins whose unique ID equals
        // one of these exactly are selected.
        val pluginArray = messageArgs[1].split(",")
        BackupLogger.d(
            LOG_TAG,
            "handleReceiveBasicDataMsgInfo $lastMessageId $pluginArray , cachedRestoreCmds:$cachedRestoreCmds"
        )

        // 选包
        processor.selectPackage(lastMessageId)

        // Selected plugins are also added to pendingPluginIds without duplicates. onPluginStart
        // removes them as they report, and an empty list marks the import complete.
        val pluginInfos: HashMap<String, PluginInfo> = HashMap()
        processor.getPlugins()?.filter { pluginArray.contains(it.getUniqueID()) }
            ?.forEach {
                BackupLogger.d(LOG_TAG, "handleReceiveBasicDataMsgInfo add  plugin: $it")
                pluginInfos[it.getUniqueID()] = it

                if (!pendingPluginIds.contains(it.getUniqueID())) {
                    pendingPluginIds.add(it.getUniqueID())
                }
            }

        processor.setSupportChildPluginAlone(true)
        processor.updatePlugins(false, pluginInfos)

        // 标记引擎已启动，执行缓存的恢复命令
        engineStarted = true

        // Commands queued while engineStarted was false now run in arrival order against the
        // updated plugins. Clearing the queue afterwards keeps them from running again.
        cachedRestoreCmds.forEach {
            it.execute(processor)
        }

        cachedRestoreCmds.clear()
    }

    /**
     * 基本数据接收filter
     */
    class BasicDataReceiveFilter : DefaultFilter() {
        /**
         * Only CommandMessage values are handled here: 1066 carries the plugin list and 1 a
         * restore command. Every other message goes only through super.
         */
        override fun onMessage(nextFilter: FilterChain.NextFilter?, message: FilterMessage?, context: Context?) {
            super.onMessage(nextFilter, message, context)

            if (message is CommandMessage) {
                if (message.command == 1066) {
                    BackupLogger.d(LOG_TAG, "messageReceived MSG_SYNC_DATA_PLUGINS ${message.argsString}")
                    handleReceiveBasicDataMsgInfo(message.args)
                } else if (message.command == 1) {
                    val id = message.argsString
                    BackupLogger.d(LOG_TAG, "messageReceived START_RESTORE $id , isEngineStarted:$engineStarted")
                    val restoreCommand = RestoreCommand(message.args)
                    // Before the plugin list is applied, the command is queued so it can run later
                    // against the selected plugins.
                    if (engineStarted) {
                        restoreCommand.execute(processor)
                    } else {
                        if (!cachedRestoreCmds.contains(restoreCommand)) {
                            cachedRestoreCmds.add(restoreCommand)
                        }
                    }
                }
            }
        }

        /**
         * 某个插件迁移完成，重新赋值结果
         */
        override fun onPluginStart(
            nextFilter: FilterChain.NextFilter?,
            plugin: PluginInfo,
            bundle: Bundle?,
            context: Context?
        ) {
            // The result read from the bundle counts as success only when it equals 1.
            super.onPluginStart(nextFilter, plugin, bundle, context)

            // 如果某个插件结束，从等待列表中移除
            pendingPluginIds.remove(plugin.getUniqueID())

            BackupLogger.d(LOG_TAG, "pluginEnd ${plugin.getUniqueID()} remain:$pendingPluginIds")

            val excuteResult: Int
            // 810 sets the gesture skip and 1610 the cloud skip. 790 only records success for
            // statistics and restarts the Wi-Fi timer, because the Wi-Fi skip is decided by
            // isWifiUsable.
            if (plugin.getUniqueID() == "810") {
                excuteResult = ProgressHelper.getBRResult(bundle, 2)
                BackupLogger.d(
                    LOG_TAG,
                    "pluginEnd TYPE_SYSTEM_UI isSuccess:${excuteResult == 1}"
                )
                syncResult.needSkipGesture = excuteResult == 1
            } else if (plugin.getUniqueID() == "1610") {
                excuteResult = ProgressHelper.getBRResult(bundle, 2)
                BackupLogger.d(
                    LOG_TAG,
                    "pluginEnd TYPE_CLOUD_SERVICE isSuccess:${excuteResult == 1}"
                )
                syncResult.needSkipCloud = excuteResult == 1
            } else if (plugin.getUniqueID() == "790") {
                excuteResult = ProgressHelper.getBRResult(bundle, 2)
                wlanSyncSuccess = excuteResult == 1
                BackupLogger.d(
                    LOG_TAG,
                    "pluginEnd TYPE_WIFI_SETTINGS isSuccess:${excuteResult == 1} ," +
                            "sync wifi TimeCost:${(SystemClock.elapsedRealtime() - startTime) / 1000} s"
                )
                wifiStartTime = SystemClock.elapsedRealtime()
                WifiCompatUtils.notifyMelsaRenStatus(context, if (excuteResult == 1) 1 else 0)
            } else if (ModuleTypeHelper.isAccountModule(plugin.getUniqueID())) {
                excuteResult = ProgressHelper.getBRResult(bundle, 2)
                AccountUtil.setAccountRestoreSuccess(excuteResult == 1)
                absProcessor.onMessage(
                    MessageFactory.INSTANCE.createCommand(
                        1105,
                        (excuteResult == 1).toString()
                    )
                )
                BackupLogger.d(LOG_TAG, "pluginEnd TYPE_ACCOUNT isSuccess:${excuteResult == 1}")
            }

            // Once every selected plugin has reported, completion is attempted at once instead of
            // waiting for the next poll.
            if (pendingPluginIds.size == 0) {
                importComplete = true
                scope.launch {
                    tryEmitSyncResult()
                }
            }
        }

        override fun onPluginCreate(
            nextFilter: FilterChain.NextFilter?,
            plugin: PluginInfo,
            bundle: Bundle?,
            context: Context?
        ) {
            super.onPluginCreate(nextFilter, plugin, bundle, context)

            BackupLogger.d(LOG_TAG, "pluginCreate $plugin")
        }

        override fun onError(
            nextFilter: FilterChain.NextFilter?,
            plugin: PluginInfo?,
            bundle: Bundle?,
            context: Context?,
            throwable: Throwable?
        ) {
            // Errors are only passed to the default handling; nothing here updates
            // pendingPluginIds or the result.
            super.onError(nextFilter, plugin, bundle, context, throwable)

        }

        /**
         * 账号插件在新手机上标记为快速设置场景
         */
        override fun onPluginPause(
            nextFilter: FilterChain.NextFilter?,
            plugin: PluginInfo?,
            bundle: Bundle?,
            context: Context?
        ) {
            super.onPluginPause(nextFilter, plugin, bundle, context)

            // The flag is written into the bundle passed along the chain; a null bundle or a
            // plugin that is not an account plugin is left untouched.
            if (bundle != null && ModuleTypeHelper.isAccountModule(plugin?.getUniqueID())) {
                BackupLogger.d(LOG_TAG, "prepareBeforePlugin accountPreviewType QuickSetup")
                bundle.putBoolean(KEY_IS_QUICK_SETUP, true)
            }

        }
    }
}
