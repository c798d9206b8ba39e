/*
 * Prepares the selection this device sends to its paired device. Selection lives in the inherited
 * groupItemMap, keyed by group id. The handler sizes it, runs a chain of start checks and builds
 * the final PrepareSendData. The page drives the chain through handleStartState, and each check
 * reports back as a StartState and result pair on startStateFlow. Once onStart adds the handler to
 * the processor's filter chain, it also reacts to peer commands, pair state changes and connection
 * status, and forwards them on through pairStateFlow and storageStateFlow. onLoadStart and
 * onLoadEnd time the data load and upload scan statistics; release and onDestroy take the filter
 * out again.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import app.chain.FilterMessage
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.chain.TransferFilter
import app.pc.transfer.CleanJobManager
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.FeatureUtils
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompat
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.market.MarketCheckAppCompat
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.backuprestore.compat.systemlock.LockSettingCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.activity.viewmodel.AbstractPrepareDataHandler
import com.oplus.foundation.model.GroupItem
import com.oplus.foundation.utils.AcquireHelper
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData
import com.oplus.melsaren.activity.base.bean.PrepareSendData
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.BrineToAppFeature
import com.oplus.melsaren.feature.OptimizeAppFeature
import com.oplus.melsaren.file.scan.FileScannerManager
import com.oplus.melsaren.processor.MelsaRenSendProcessor
import com.oplus.melsaren.msg.AppOptimizePolicy
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import app.plugin.AbsPluginProcessor
import app.selection.PrepareGroupItemFactory
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import com.oplus.melsaren.statistics.UploadPluginEvent
import com.oplus.melsaren.utils.BreakResumeUtils
import com.oplus.melsaren.utils.MelsaRenBreakResumeData
import com.oplus.melsaren.utils.PrivacyDataContainer
import com.oplus.melsaren.utils.RiskyAppUtil
import com.oplus.melsaren.utils.StatisticsUtils
import app.clone.stats.StorageSizeUtils
import crypto.CryptoUtils
import app.wifi2.WifiConnector
import app.selection.deselectItem
import app.selection.recountSelected
import app.selection.isGroup
import app.json2.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import brineto.strategy.BrineToAppStrategyManager
import app.optimize.legacy.OldPhoneAppOptimizer
import app.dataload.DataSource2
import app.dataload.LoadDataEngineDecorator
import melsaren.load.LoadDataEngine
import app.clone.datasize.DataSizeManager
import melsaren.main.isStateZero
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.DataItem
import melsaren.main.isStateOneOrSeventeen
import melsaren.main.isStateSixteen
import app.connect.network.WifiApConfig
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * TransferFilter is delegated to DefaultFilter, and only onMessage, onStateChanged, onStatus,
 * onPluginPrepare and getFilterName are overridden. Each of those overrides hands the callback to
 * next, so filters after this one in the chain still receive it.
 */
class PrepareSendDataHandler(scope: CoroutineScope = MainScope()) :
    AbstractPrepareDataHandler(scope), TransferFilter by DefaultFilter() {
    companion object {
        const val LOG_TAG = "PrepareSendDataHandler"

        const val FILTER_NAME = "PrepareSendDataFilter"

        const val STORAGE_LEFT = "STORAGE_LEFT"

        /**
         * 60 * 1000 = 60000 ms. onLoadStart waits this long before sending an interim scan report
         * if loading has not ended.
         */
        const val SHORT_DELAY_MS = 60 * 1000L

        /**
         * 120000 ms, the second interim scan report, also cancelled by onLoadEnd.
         */
        const val LONG_DELAY_MS = 120 * 1000L
    }

    /**
     * The same processor serves as dataRepository, feeds dataSource, supplies the filter chain and
     * carries every outgoing command message. It is fetched from the cache once, on first use.
     */
    val processor: AbsMelsaRenPluginProcessor by lazy {
        PluginProcessorCache.getProcessor(BaseApplication.getAppContext(), 0)
    }

    override val dataRepository: AbsPluginProcessor
        get() = processor

    /**
     * The load engine reads through the same processor that this handler sends commands to.
     */
    override val dataSource: DataSource2 by lazy {
        LoadDataEngineDecorator(LoadDataEngine(processor))
    }

    override val itemFactory: PrepareGroupItemFactory by lazy { GroupItemFactory(this) }

    override val pageType: Int
        get() = 1

    /**
     * True only when both the local and the paired version pass isBothSupportBit40. Being lazy, it
     * is evaluated once on first read, so the paired version must be known by then; later pairing
     * changes are not seen.
     */
    val isMergeApkSize: Boolean by lazy {
        VersionUtils.isBothSupportBit40(VersionUtils.getLocalVersion(), VersionUtils.getPairedVersion())
    }

    /**
     * Built once over groupItemMap and isMergeApkSize. All selection sizes, minimum sizes and app
     * data sizes come from it.
     */
    val sizeCalculator by lazy {
        DataSizeManager(groupItemMap, isMergeApkSize)
    }

    private val filterChain by lazy {
        processor.filterChain
    }

    /**
     * Events are added by onPluginEvent. They are drained by uploadPluginScanEvents, which can
     * also run from the timer coroutines on Dispatchers.Default, so a concurrent deque is used. A
     * null event is kept as well.
     */
    @VisibleForTesting
    val pluginEvents = ConcurrentLinkedDeque<UploadPluginEvent?>()

    /**
     * Has no replay and no buffer. Each emit from onStateChanged waits for current collectors, and
     * a pair emitted while nothing is collecting is lost.
     */
    val pairStateFlow = MutableSharedFlow<Pair<Int, Int>>()

    /**
     * Replay of one with DROP_OLDEST means emit never suspends and a late collector still gets the
     * newest value. The handler emits 2 after command 1000; it emits 1 on status 3, or when
     * removing items leaves nothing checked.
     */
    val storageStateFlow = MutableSharedFlow<Int>(
        replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * The second value depends on the state: a Boolean for most checks, a CodeBookState for the
     * screen lock check, and a PrepareSendData for PREPARE_DATA_TO_BACKUP.
     */
    val startStateFlow = MutableSharedFlow<Pair<StartState, Any?>>()

    /**
     * Filled by isMultiAppCoverExist and read by updateShouldTransferCloneDataForMultiApp. Names
     * are only appended, so a name seen in several groups or several calls appears more than once.
     */
    private val multiAppOverlapApps = ArrayList<String>()

    /**
     * Set only by continueResume and passed into every PrepareSendData built afterwards.
     */
    private var isContinueResume = false

    /**
     * dataSize and pairedDataSize are refreshed together by calculateSelectSize. They are stale
     * until it has run after the latest selection change.
     */
    private var dataSize = 0L

    private var pairedDataSize = 0L

    /**
     * Set by onLoadStart; onLoadEnd subtracts it from the elapsed realtime to get the load
     * duration it reports.
     */
    var loadStartTime: Long = 0L

    /**
     * Held so that onLoadEnd can cancel the interim reports once the real one has been sent.
     */
    private var delay60Job: Job? = null

    private var delay120Job: Job? = null

    /**
     * When true, uploadPluginScanEvents also adds media_distribution to its report.
     */
    @VisibleForTesting
    var isLoadCompleted = false

    /**
     * Non-null only after checkBreakResumeData has matched resume data to the paired device.
     * continueResume consumes it and sets it back to null.
     */
    var breakResumeData: MelsaRenBreakResumeData? = null

    /**
     * Set by sendSetLockScreenMessage and cleared by resetLockScreenStatus when command 1087
     * arrives from the peer.
     */
    var isLockScreenSet = false
        private set

    @SuppressLint("NewApi")
    fun getPrivacyTypeSizeSum(): String {
        var sizeSum = 0L
        groupItemMap["9"]?.childItems?.forEach {
            sizeSum = sizeSum.coerceAtLeast(it.lastModified + it.totalSize)
        }
        groupItemMap["11"]?.childItems?.forEach {
            sizeSum = sizeSum.coerceAtLeast(it.size)
        }
        return sizeSum.toString()
    }

    /**
     * Copies the first value of the pair into dataSize and the second into pairedDataSize.
     * updateUiData calls this before it reads either field.
     */
    fun calculateSelectSize() {
        val sizePair = sizeCalculator.getPreviewTimeAndSize()
        dataSize = sizePair.first
        pairedDataSize = sizePair.second
    }

    /**
     * Sets shouldTransferCloneData on the DataItems of groups 9, 11 and 10 whose names are local
     * multi-apps, then refreshes the prepare data. This runs on dispatcher, so the flags change
     * after the call returns.
     */
    fun updateShouldTransferCloneDataForMultiApp(shouldTransfer: Boolean) {
        launch(dispatcher) {
            val multiApps = BrineToAppStrategyManager.getAllMultiApps()
            if (multiApps.isEmpty()) {
                BackupLogger.d(LOG_TAG, "updateShouldTransferCloneDataForMultiApp: no multi-app found, skip")
                return@launch
            }
            updateMultiAppTransferFlag("9", multiApps, shouldTransfer)
            updateMultiAppTransferFlag("11", multiApps, shouldTransfer)
            updateMultiAppTransferFlag("10", multiApps, shouldTransfer)
            if (PrivacyDataContainer.isSupportPrivacyApp()) {
                groupItemMap["13"]?.let { group ->
                    group.childItems.filter { it.isChecked }.forEach { item ->
                        BackupLogger.d(LOG_TAG, "cancelMultiAppData TYPE_PRIVACY_APP $item")
                        // Clearing the flag also takes the name out of the hidden app set, but
                        // only for the checked item with id 60001. The name must be in
                        // multiAppOverlapApps, so isMultiAppCoverExist has to have run first.
                        if (!shouldTransfer && item.id == "60001"
                            && multiAppOverlapApps.contains(item.name)
                            && PrivacyDataContainer.getHiddenApps().contains(item.name)
                        ) {
                            PrivacyDataContainer.getHiddenApps().remove(item.name)
                        }
                    }
                }
            }
            updatePrepareData(false)
        }
    }

    /**
     * Gives "32-<size>#96-<size>#64-<size>#128-<size>" from the media scan's plugin size map; a
     * missing key is written as "null".
     */
    fun getPluginScanSummary(): String {
        return "32-" + FileScannerManager.instance.awaitMediaScanResult().pluginSizeMap["32"] +
            "#96-" + FileScannerManager.instance.awaitMediaScanResult().pluginSizeMap["96"] +
            "#64-" + FileScannerManager.instance.awaitMediaScanResult().pluginSizeMap["64"] +
            "#128-" + FileScannerManager.instance.awaitMediaScanResult().pluginSizeMap["128"]
    }

    /**
     * The same version string goes to statistics under one key and to the paired device as the
     * argument of command 1085.
     */
    fun uploadAppDataServiceVersion() {
        val versionName = AppDataServiceCompat.getServiceVersion(context.packageName).toString()
        val params = LinkedHashMap<String, String>()
        params["old_phone_appdata_service_ver"] = versionName
        StatisticsUtils.uploadInfoMap("event_old_phone_appdata_service_ver", params)
        val message = MessageFactory.INSTANCE.createCommand(1085, versionName)
        processor.onMessage(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeFilter()
        CleanJobManager.cancelCleanCacheJob()
    }

    /**
     * Recomputes the sizes, then fills data from them. With no checked item, checkSizeState stays
     * 0 whatever the storage is.
     */
    override suspend fun updateUiData(data: PrepareMainUIData, needCheckBreakResume: Boolean) {
        calculateSelectSize()
        val itemExit = hasCheckedItem()
        BackupLogger.d(
            LOG_TAG, "updateMainUIData hasItemChecked:$itemExit needCheckBreakResume:$needCheckBreakResume"
        )
        data.selectTotalSize = dataSize
        data.minSizeRequired = getMinSizeRequired()
        // The paired side needs twice the largest app data size plus the selection. For example,
        // 100 and 500 give 100 * 2 + 500 = 700.
        data.sizePairedRequired = getSizeRequired() * 2 + dataSize
        data.checkSizeState =
            if (itemExit) computeResultCode(data.minSizeRequired, data.sizePairedRequired) else 0
        data.previewTimeMills = pairedDataSize
        // The start button needs every condition at once: a file transfer connection, a finished
        // load, the zero state and at least one checked item.
        data.startBtnEnable = isConnected() && data.loadFinish && data.isStateZero() && itemExit
        // checkBreakResumeData also clears or replaces breakResumeData. When no check is asked
        // for, the field keeps its current value.
        data.needShowResume = if (needCheckBreakResume) checkBreakResumeData() else false
        // Only the first matching state test acts. At most one storage-left message goes out per
        // call: "0" with the local available size, or "1" with the paired one.
        if (data.isStateOneOrSeventeen()) {
            VersionUtils.getLocalVersion()?.let { version ->
                sendStorageLeftMessage("0", version.availableSize)
            }
        } else if (data.isStateSixteen()) {
            VersionUtils.getPairedVersion()?.let { version ->
                sendStorageLeftMessage("1", version.availableSize)
            }
        } else {
            BackupLogger.d(LOG_TAG, "updateMainUIData do nothings")
        }
        BackupLogger.i(LOG_TAG, "updateMainUIData:$data")
    }

    @VisibleForTesting
    fun uploadPluginScanEvents(elapseTime: Long) {
        if (pluginEvents.size > 0) {
            val builder = StringBuilder()
            val iterator = pluginEvents.iterator()
            while (iterator.hasNext()) {
                // Every event is written followed by "#", so two events give "a#b#"; a null event
                // is written as "null#".
                builder.append(iterator.next()?.toReportString())
                builder.append("#")
            }
            val params = LinkedHashMap<String, String>()
            params["app_scan_time"] = FileScannerManager.instance.awaitAppScanResult().totalSize.toString()
            params["media_scan_time"] = FileScannerManager.instance.awaitMediaScanResult().totalSize.toString()
            params["elapse_time"] = elapseTime.toString()
            params["plugin_events"] = builder.toString()
            if (isLoadCompleted) {
                params["media_distribution"] = FileScannerManager.instance.awaitMediaScanResult().getMediaTypeSummary()
            }
            params["media_size"] = getPluginScanSummary()
            // "1" when the local version is higher than the paired one, otherwise "0".
            if (VersionUtils.getLocalVersion().isCurrVersionHigherThanPaired(VersionUtils.getPairedVersion())) {
                params["is_downgrade"] = "1"
            } else {
                params["is_downgrade"] = "0"
            }
            params["system_types"] = buildSystemTypes()
            params["scan_apps"] = buildScanAppsList()
            // The map's toString form, "{key=value, ...}", is the single argument of command 1061.
            // The same map also goes to statistics.
            val commandMessage = MessageFactory.INSTANCE.createCommand(1061, params.toString())
            BackupLogger.d(LOG_TAG, "uploadPluginScanEvents $params")
            processor.onMessage(commandMessage)
            StatisticsUtils.uploadInfoMap("old_phone_scan_info_map", params)
            pluginEvents.clear()
        }
    }

    /**
     * The group that holds the code book and private items. Code book lookups, private data
     * lookups and removals all use this group, so they follow isSupportPrivacyApp together.
     */
    private fun getCodeBookGroupId(): String {
        return if (PrivacyDataContainer.isSupportPrivacyApp()) "13" else "8"
    }

    /**
     * Joins the child ids of group 8, each followed by "-". Ids 1040 and 1290 give "1040-1290-",
     * and an absent group gives an empty string.
     */
    fun buildSystemTypes(): String {
        val builder = StringBuilder()
        for (group in groupItemMap.values) {
            if (group.id == "8") {
                val iterator = group.childItems.iterator()
                while (iterator.hasNext()) {
                    builder.append(iterator.next().id)
                    builder.append("-")
                }
            }
        }
        return builder.toString()
    }

    /**
     * The policy is stored only when both the platform optimize check and OptimizeAppFeature pass.
     * The store runs on Dispatchers.IO, after this call returns.
     */
    fun handleReceiveNewPhonePolicy(policy: AppOptimizePolicy) {
        if (FeatureUtils.isOptimizeSupported() && FeatureConfig.hasFeature(OptimizeAppFeature)) {
            launch(Dispatchers.IO) {
                OldPhoneAppOptimizer.setAppOptimizePolicy(policy)
            }
        }
    }

    /**
     * Runs the check the page asks for; the page answers each result through startStateFlow, so
     * the order is: higher version, privacy, local verify code, account transfer (the page then
     * asks for the screen lock as CHECK_FOLD_DISPLAY), screen lock, select size, fold display on
     * the page, then the sizes message and the prepared selection. Any other state starts from
     * the top through checkAndGoNext.
     */
    fun handleStartState(state: StartState) {
        // Each state is handled on dispatcher, and the page's next request follows only after the
        // result arrives on startStateFlow.
        launch(dispatcher) {
            when (state) {
                StartState.CHECK_HIGHER_VERSION, StartState.CHECK_PRIVACY -> checkPrivacyData()
                StartState.CHECK_LOCAL_VERIFY_CODE -> checkLocalVerifyCode()
                StartState.CHECK_FOLD_DISPLAY, StartState.CHECK_VERIFY_SCREEN_LOCK -> checkVerifyScreenLock()
                // No size check is made here. This state only sends the page on to
                // CHECK_FOLD_DISPLAY with true.
                StartState.CHECK_SELECT_SIZE -> emitStartStateFlow(StartState.CHECK_FOLD_DISPLAY, true)
                StartState.PREPARE_DATA_TO_BACKUP -> {
                    // The sizes message goes to the peer before the selection is built, so it
                    // reflects the selection as it was before prepareDataForBackup changed it.
                    sendPrepareDataMessage()
                    prepareDataForBackup()
                }
                else -> checkAndGoNext()
            }
        }
    }

    fun hasSelectedType10(): Boolean {
        return hasSelectByType("10")
    }

    /**
     * A group counts only when it exists, is checked and has prepareState above 0. A checked group
     * with prepareState 0 gives false.
     */
    fun hasSelectByType(type: String): Boolean {
        val group = groupItemMap[type]
        var result = false
        if (group != null && group.isChecked && group.prepareState > 0) {
            result = true
        }
        BackupLogger.d(LOG_TAG, "hasSelectByType, $type: $result")
        return result
    }

    fun hasSelectedType13(): Boolean {
        return hasSelectByType("13")
    }

    fun hasSelectedType11(): Boolean {
        return hasSelectByType("11")
    }

    fun isConnected(): Boolean {
        return processor.isFileTransferConnected
    }

    /**
     * Looks up plugin 840 in both the paired simple plugin list and the processor's own plugins.
     * The result is true when either has version exactly 2, because && binds before ||.
     */
    fun isShowUnSupportMultiApp(): Boolean {
        val newBrineToApp = processor.simplePluginInfoList?.firstOrNull { it.uniqueID == "840" }
        val originBrineToApp = processor.plugins?.firstOrNull { it.uniqueID == "840" }
        val newPluginVersion = newBrineToApp?.version
        val oldPluginVersion = originBrineToApp?.version
        BackupLogger.d(
            LOG_TAG,
            "isShowUnSupportMultiApp multiAppPlugin newVer=$newPluginVersion  oldVer=$oldPluginVersion"
        )
        return newBrineToApp != null && newBrineToApp.version == 2 ||
            originBrineToApp != null && originBrineToApp.version == 2
    }

    /**
     * The message is cast to CommandMessage before anything else. A null message or another type
     * makes the cast throw, and next is then not reached.
     */
    override fun onMessage(next: FilterChain.NextFilter?, message: FilterMessage?, context: Context?) {
        val commandMessage = message as CommandMessage
        val command = commandMessage.command
        if (1000 == command) {
            // Refreshes the prepare data first and then emits 2, so a collector of
            // storageStateFlow sees sizes that are already updated.
            launch(dispatcher) {
                updatePrepareData(false)
                storageStateFlow.emit(2)
            }
        } else if (1081 == commandMessage.command) {
            BackupLogger.i(LOG_TAG, "messageReceived MSG_NEW_PHONE_APP_OPTIMIZE_POLICY $message")
            // The first argument is parsed as JSON into a policy. A parse failure or a missing
            // argument is logged and ignored, and a null result is skipped.
            runCatching {
                JsonUtils.deserializeFromString(message.args[0], AppOptimizePolicy::class.java)?.let { policy ->
                    handleReceiveNewPhonePolicy(policy)
                }
            }.onFailure {
                BackupLogger.d(LOG_TAG, "messageReceived json parse exception ${commandMessage.args}")
            }
        } else if (1087 == commandMessage.command) {
            BackupLogger.i(LOG_TAG, "messageReceived NOTIFY_NEW_DEVICE_SET_PASSWORD $message")
            resetLockScreenStatus()
        } else if (1090 == commandMessage.command) {
            BackupLogger.i(LOG_TAG, "messageReceived SYNC_AP_INFO $message")
            // Applied only without an active P2P connection and with at least two arguments. Each
            // argument is decrypted, and the pair becomes the AP config. requestApInfoIfNeed asks
            // for it with 1089 under the same P2P condition.
            if (!ConnectManager.getInstance().isP2pConnectActive && commandMessage.args.size > 1) {
                val ssid = CryptoUtils.decryptReceivedData(commandMessage.args[0])
                val password = CryptoUtils.decryptReceivedData(commandMessage.args[1])
                WifiConnector.getInstance().apConfig = WifiApConfig(ssid, password)
            }
        }
        // Every message, handled or not, goes on down the chain.
        next?.handleMessage(message, context)
    }

    fun getPriority(): Int = 1

    /**
     * The sound record size is fixed before super.onLoadEnd, so the base handler gets the
     * corrected size. isLoadCompleted is set before the upload so media_distribution is included.
     * The timers are cancelled last so no interim report follows the final one.
     */
    override fun onLoadEnd(allDataList: ArrayList<GroupItem>) {
        reFixSoundRecordSize(allDataList)
        super.onLoadEnd(allDataList)
        val timeCost = SystemClock.elapsedRealtime() - loadStartTime
        BackupLogger.d(LOG_TAG, "onLoadCompleted timeCost:$timeCost ms")
        isLoadCompleted = true
        uploadPluginScanEvents(timeCost)
        sendPrepareReceiveAppOptimizeMsg()
        uploadAppDataServiceVersion()
        delay60Job?.cancel()
        delay120Job?.cancel()
        delay60Job = null
        delay120Job = null
    }

    /**
     * Finds local multi-apps that are also on the paired device's list and are selected, and
     * records them in multiAppOverlapApps. For example, local [a, b], paired [b, c] and a checked
     * item b in group 11 add b and return true.
     */
    fun isMultiAppCoverExist(): Boolean {
        val localMultiApps = BrineToAppStrategyManager.getAllMultiApps()
        var overlapCoverExist = false
        if (localMultiApps.isEmpty()) {
            BackupLogger.d(LOG_TAG, "multiAppCoverExist: local multi-app list is empty")
            return false
        }
        val multiAppInfoMap = BrineToAppStrategyManager.getCurrentInfoMap()
        // Without an initialized strategy manager and its info map, the result is false and
        // nothing is recorded.
        if (multiAppInfoMap != null && BrineToAppStrategyManager.isInitialized()) {
            val pairedMultiApps = multiAppInfoMap.newPhoneConfig.appList.map { it.packageName }
            if (pairedMultiApps.isEmpty()) {
                BackupLogger.d(LOG_TAG, "multiAppCoverExist: paired multi-app list is empty")
                return false
            }
            val localMultiAppSet = localMultiApps.toSet()
            if (pairedMultiApps.any { localMultiAppSet.contains(it) }) {
                val overlapApps = pairedMultiApps.filter { localMultiAppSet.contains(it) }
                BackupLogger.d(LOG_TAG, "multiAppCoverExist: found overlap apps: $overlapApps")
                // Only checked children are considered; an overlapping app that is unchecked does
                // not count.
                groupItemMap["11"]?.childItems?.filter { it.isChecked }?.forEach { appDataItem ->
                    if (overlapApps.contains(appDataItem.name)) {
                        BackupLogger.d(
                            LOG_TAG,
                            "multiAppCoverExist: overlap apps selected: ${appDataItem.name}"
                        )
                        multiAppOverlapApps.add(appDataItem.name)
                        overlapCoverExist = true
                    }
                }
                groupItemMap["9"]?.childItems?.filter { it.isChecked }?.forEach { appPackageItem ->
                    if (overlapApps.contains(appPackageItem.name)) {
                        BackupLogger.d(
                            LOG_TAG,
                            "multiAppCoverExist: overlap apps selected: ${appPackageItem.name}"
                        )
                        multiAppOverlapApps.add(appPackageItem.name)
                        overlapCoverExist = true
                    }
                }
                // A checked 60001 item stands for all privacy apps, so each privacy app package in
                // the overlap is recorded on its own.
                if (PrivacyDataContainer.isSupportPrivacyApp()) {
                    groupItemMap["13"]?.childItems?.filter { it.isChecked }?.forEach { privacyItem ->
                        if ("60001" == privacyItem.id) {
                            for (pkg in PrivacyDataContainer.getPrivacyApps()) {
                                if (overlapApps.contains(pkg)) {
                                    BackupLogger.d(
                                        LOG_TAG,
                                        "multiAppCoverExist: overlap apps privacyApp selected: $pkg"
                                    )
                                    multiAppOverlapApps.add(pkg)
                                    overlapCoverExist = true
                                }
                            }
                        }
                    }
                }
            } else {
                BackupLogger.d(
                    LOG_TAG,
                    "multiAppCoverExist: no overlap found, local: $localMultiApps, paired: $pairedMultiApps"
                )
            }
            return overlapCoverExist
        }
        BackupLogger.d(LOG_TAG, "multiAppCoverExist: infoMap is null or not initialized")
        return false
    }

    /**
     * Needs com.tencent.mm both on the paired device and among the checked group 11 items. Outside
     * restricted mode no acquire confirmation is needed; in restricted mode it is required.
     */
    fun canBackupAll(): Boolean {
        return pairedContainsWeChat() && selectDataContainsWeChat() &&
            (!DeviceUtilCompat.getInstance().isRestrictedMode() || AcquireHelper.isAcquireConfirmed())
    }

    /**
     * isMultiAppCoverExist runs only when the first two conditions pass, and only then does it add
     * to multiAppOverlapApps.
     */
    fun canBackupMultiApp(): Boolean {
        return !DeviceUtilCompat.getInstance().isRestrictedMode()
            && FeatureConfig.hasFeature(BrineToAppFeature)
            && isMultiAppCoverExist()
    }

    /**
     * Resets the load state and the processor's released flag, then starts the two interim report
     * timers on Dispatchers.Default.
     */
    override fun onLoadStart() {
        super.onLoadStart()
        isLoadCompleted = false
        loadStartTime = SystemClock.elapsedRealtime()
        (processor as? MelsaRenSendProcessor)?.released = false
        BackupLogger.d(LOG_TAG, "onLoadStart ")
        delay60Job = launch(Dispatchers.Default) {
            delay(SHORT_DELAY_MS)
            BackupLogger.d(LOG_TAG, "load after 60s , pluginEvents: $pluginEvents")
            uploadPluginScanEvents(SHORT_DELAY_MS)
        }
        delay120Job = launch(Dispatchers.Default) {
            delay(LONG_DELAY_MS)
            BackupLogger.d(LOG_TAG, "load after 120s , pluginEvents :$pluginEvents")
            uploadPluginScanEvents(LONG_DELAY_MS)
        }
    }

    @SuppressLint("NewApi")
    fun pairedContainsWeChat(): Boolean {
        // False when the paired app list is null.
        val result = processor.simpleAppInfoList?.any { "com.tencent.mm" == it.pkgName } ?: false
        BackupLogger.d(LOG_TAG, "pairedContainsWeChat : $result")
        return result
    }

    @SuppressLint("NewApi")
    fun cancelCoverData() {
        launch(dispatcher) {
            groupItemMap["11"]?.let { group ->
                for (item in group.childItems) {
                    if ("com.tencent.mm" == item.name) {
                        group.deselectItem(item)
                    }
                }
            }
            updatePrepareData(false)
        }
    }

    /**
     * Start of the check chain. A higher local version is reported first, and the page answers
     * with CHECK_HIGHER_VERSION, which leads back to checkPrivacyData.
     */
    private fun checkAndGoNext() {
        BackupLogger.d(
            LOG_TAG,
            "checkAndGoNext isCurrVersionHigherThanPaired: ${VersionUtils.getLocalVersion().isCurrVersionHigherThanPaired(VersionUtils.getPairedVersion())}"
        )
        if (VersionUtils.getLocalVersion().isCurrVersionHigherThanPaired(VersionUtils.getPairedVersion())) {
            emitStartStateFlow(StartState.CHECK_HIGHER_VERSION, true)
        } else {
            checkPrivacyData()
        }
    }

    /**
     * Builds the final PrepareSendData. It changes the selection along the way: it may check item
     * 870 and uncheck group 10. It emits the result only while connected, so a disconnected page
     * never gets PREPARE_DATA_TO_BACKUP.
     */
    private fun prepareDataForBackup() {
        BackupLogger.d(LOG_TAG, "prepareDataForBackup")
        var hasAppDataChecked = false
        val systemGroup = groupItemMap["8"]
        if (systemGroup != null) {
            // the app-data companion item that is still unchecked in the system group
            val uncheckedItem = systemGroup.childItems.firstOrNull { 870 == it.id.toInt() && !it.isChecked }
            if (uncheckedItem != null) {
                val privacyAppItem = groupItemMap["13"]?.takeIf { it.isChecked }?.childItems
                    ?.firstOrNull { it.isChecked && it.id == "60001" }
                // Item 870 and its group become checked when group 11 or group 9 is checked, or
                // when group 13 is checked with a checked 60001 child. Only then is
                // hasAppDataChecked true.
                if (groupItemMap["11"]?.isChecked == true || groupItemMap["9"]?.isChecked == true ||
                    privacyAppItem?.isChecked == true
                ) {
                    uncheckedItem.isChecked = true
                    systemGroup.isChecked = true
                    hasAppDataChecked = true
                }
            }
        }
        val packageList = ArrayList<String>()
        // Names from groups 10 and 11 are collected here, before the merge step below can uncheck
        // group 10. Names from group 10 therefore stay in the list.
        groupItemMap["10"]?.takeIf { it.isChecked }?.let { group ->
            packageList.addAll(group.childItems.filter { it.isChecked }.map { it.name })
        }
        groupItemMap["11"]?.takeIf { it.isChecked }?.let { group ->
            packageList.addAll(group.childItems.filter { it.isChecked }.map { it.name })
        }
        val versionMap = HashMap<String, String>()
        // The installed version names of risky apps are sent only when the risky check is disabled
        // or the market is unavailable; otherwise the map stays empty.
        if (!RiskyAppUtil.isCheckEnabled() || !MarketCheckAppCompat.getInstance().isMarketAvailable()) {
            groupItemMap["9"]?.let { group ->
                group.childItems.filter { it.isNeedVersionCheck }.forEach {
                    versionMap[it.name] = it.versionName
                }
            }
            groupItemMap["11"]?.let { group ->
                group.childItems.filter { it.isNeedVersionCheck }.forEach {
                    versionMap[it.name] = it.versionName
                }
            }
        }
        // When sizes are merged, each checked item in group 10 adds its size to the same-named
        // item in group 9 through setEndTime. For example, 300 + 50 gives 350. Group 10 is then
        // unchecked so it is not sent as a separate group.
        if (isMergeApkSize) {
            groupItemMap["9"]?.let { appGroup ->
                groupItemMap["10"]?.let { apkGroup ->
                    apkGroup.childItems.filter { it.isChecked }.forEach { apkItem ->
                        appGroup.childItems.firstOrNull { it.name == apkItem.name }?.let {
                            it.setEndTime(it.size + apkItem.size)
                        }
                    }
                    apkGroup.isChecked = false
                }
            }
        }
        val checkedRiskyApps = ArrayList<String>()
        val uncheckedRiskyApps = ArrayList<String>()
        // Entries are a masked package name plus "-" and the version, split by check state, and
        // taken only from a checked group 9.
        groupItemMap["9"]?.takeIf { it.isChecked }?.let { group ->
            for (item in group.childItems) {
                if (RiskyAppUtil.isRiskyApp(item.name)) {
                    val appInfo = SecureUtils.mask(item.name) + "-" + item.versionName
                    if (item.isChecked) {
                        checkedRiskyApps.add(appInfo)
                        continue
                    }
                    uncheckedRiskyApps.add(appInfo)
                }
            }
        }
        groupItemMap["13"]?.takeIf { it.isChecked }?.let { group ->
            group.childItems.filter { it.isChecked }.forEach { item ->
                if (item.id == "60001") {
                    // Blocked packages are removed from the shared privacy app list itself before
                    // the remainder is added to packageList, so later readers of the container no
                    // longer see them.
                    for (pkg in ApkInstallerCompat.getInstance().blockedPackages) {
                        if (PrivacyDataContainer.getPrivacyApps().contains(pkg)) {
                            PrivacyDataContainer.getPrivacyApps().remove(pkg)
                        }
                    }
                    packageList.addAll(PrivacyDataContainer.getPrivacyApps())
                }
            }
        }
        BackupLogger.i(LOG_TAG, "prepareDataForBackup PrepareSendData list=$packageList")
        // Unchecked items of groups 9 and 11 are listed whether or not their group is checked.
        // Names can repeat across the sources.
        val notTransferPackages = ArrayList<String>()
        groupItemMap["9"]?.let { group ->
            notTransferPackages.addAll(group.childItems.filter { !it.isChecked }.map { it.name })
        }
        groupItemMap["11"]?.let { group ->
            notTransferPackages.addAll(group.childItems.filter { !it.isChecked }.map { it.name })
        }
        groupItemMap["13"]?.let { group ->
            val privacyAppItem = group.childItems.firstOrNull { it.id == "60001" }
            // An unchecked 60001 item excludes hidden apps, locked apps and every key of the
            // privacy app map; without any 60001 item nothing is added here.
            if (privacyAppItem != null && !privacyAppItem.isChecked) {
                notTransferPackages.addAll(PrivacyDataContainer.getHiddenApps())
                notTransferPackages.addAll(PrivacyDataContainer.getLockedApps())
                notTransferPackages.addAll(PrivacyDataContainer.getAppMap().keys)
            }
        }
        BackupLogger.i(
            LOG_TAG,
            "prepareDataForBackup notTransferPackages, size=${notTransferPackages.size}, $notTransferPackages"
        )
        // Only checked groups that have children go into PrepareSendData.
        val data = PrepareSendData(
            groupItemMap.values.filter { it.isChecked && it.childItems.isNotEmpty() }, packageList, versionMap, hasAppDataChecked, isContinueResume, dataSize,
            checkedRiskyApps, uncheckedRiskyApps, notTransferPackages
        )
        if (isConnected()) {
            emitStartStateFlow(StartState.PREPARE_DATA_TO_BACKUP, data)
        } else {
            BackupLogger.d(LOG_TAG, "disconnect  do nothings")
        }
    }

    fun onStart(selective: Boolean) {
        // Any earlier instance of this filter is removed before it is added, so only this filter is
        // registered under FILTER_NAME afterwards.
        filterChain?.let {
            it.remove(FILTER_NAME)
            it.addFilter(FILTER_NAME, this)
        }
        ConnectManager.getInstance().addConnectFilterIfNeed()
    }

    /**
     * breakResumeData is cleared first, so it is non-null after this call only when true is
     * returned.
     */
    fun checkBreakResumeData(): Boolean {
        breakResumeData = null
        val resumeData = BreakResumeUtils.getBreakResumeData(context)
        val breakResumeTime = resumeData.breakResumeStartTime
        // resume data older than one day is ignored
        if (System.currentTimeMillis() - breakResumeTime > 86400000L) {
            BackupLogger.w(
                LOG_TAG,
                "checkBreakResumeData no available resume data, breakResumeTime:$breakResumeTime"
            )
            return false
        }
        val pairedDeviceId = resumeData.imei
        val dataTypes = resumeData.types
        val packages = resumeData.packages
        val size = dataTypes.size
        // Resume data that allowed third-party app data is rejected while acquire is not
        // confirmed.
        if (!AcquireHelper.isAcquireConfirmed() && resumeData.isThirdAppDataAllow) {
            BackupLogger.d(LOG_TAG, "checkBreakResumeData isThirdAppDataAllow not same")
            return false
        }
        if (dataTypes.isNotEmpty() || packages.isNotEmpty()) {
            // Resume data holding only type "16" and no packages is not offered.
            if (size == 1 && "16" == dataTypes[0] && packages.size == 0) {
                return false
            }
            val pairedId = VersionUtils.getPairedVersion().imei
            BackupLogger.w(LOG_TAG, "checkBreakResume paired")
            // An empty paired id never matches, so resuming needs a known paired device with the
            // same id.
            if (!TextUtils.isEmpty(pairedId) && pairedId == pairedDeviceId) {
                breakResumeData = resumeData
                return true
            }
        }
        return false
    }

    /**
     * Raises each item 1040 in group 8 to the media scan size when that is larger. A preview of
     * 100 and a scan of 250 give 250; a missing scan entry counts as 0 and keeps the preview.
     */
    fun reFixSoundRecordSize(allDataList: ArrayList<GroupItem>) {
        val systemGroup = allDataList.firstOrNull { it.itemId == "8" }
        systemGroup?.items?.forEach { item ->
            if (item.itemId == "1040") {
                val scanRecordSize = FileScannerManager.instance.awaitMediaScanResult().pluginSizeMap["1040"] ?: 0L
                BackupLogger.d(
                    LOG_TAG,
                    "reFixSoundRecordSize scanRecordSize :$scanRecordSize  origin preview size ${item.size}"
                )
                item.size = scanRecordSize.coerceAtLeast(item.size)
            }
        }
    }

    /**
     * Kept for the next scan report as well as passed to the base handler.
     */
    override fun onPluginEvent(event: UploadPluginEvent?) {
        super.onPluginEvent(event)
        pluginEvents.add(event)
    }

    /**
     * Only refreshes the prepare data on dispatcher; the new storage state reaches the page
     * through the refresh.
     */
    fun checkEnoughSize() {
        launch(dispatcher) {
            updatePrepareData(false)
        }
    }

    /**
     * The filter is removed first, so no further peer callbacks reach this handler while the
     * processor and connection are torn down. groupItemMap is cleared last, which leaves every
     * selection query empty.
     */
    fun release() {
        BackupLogger.d(LOG_TAG, "release")
        removeFilter()
        StatusManagerCompat.getInstance().setMelsaRenStatus("0")
        processor.stop()
        processor.onReset()
        ConnectManager.getInstance().destroy()
        groupItemMap.clear()
    }

    /**
     * Both devices must report support for a local verify code. Otherwise the chain moves on to
     * the account transfer check with true.
     */
    private fun checkLocalVerifyCode() {
        BackupLogger.d(LOG_TAG, "checkLocalVerifyCode")
        val version = VersionUtils.getLocalVersion()
        val pairedVersion = VersionUtils.getPairedVersion()
        // bit 2 of the feature flags marks local verify code support
        val localSupport = (version.osFlag and 2) == 2
        val pairedSupport = (pairedVersion.osFlag and 2) == 2
        if (localSupport && pairedSupport) {
            emitStartStateFlow(StartState.CHECK_LOCAL_VERIFY_CODE, false)
        } else {
            emitStartStateFlow(StartState.CHECK_ACCOUNT_TRANSFER, true)
        }
    }

    /**
     * Deselects the first checked item 1090 in the code book group, if any, and refreshes. It
     * always returns true.
     */
    suspend fun removeCodeBook(): Boolean = withContext(dispatcher) {
        groupItemMap[getCodeBookGroupId()]?.let { group ->
            group.childItems.firstOrNull { it.id == "1090" && it.isChecked }?.let { item ->
                group.deselectItem(item)
            }
        }
        updatePrepareData(false)
        true
    }

    /**
     * The local available size is re-read from StorageSizeUtils and stored on the version before
     * the comparison; the paired size is the last one reported. For example, local 1 GB against a
     * 2 GB minimum with enough paired space gives 1; both sides short give 17.
     */
    fun computeResultCode(minSizeRequired: Long, pairedSizeRequired: Long): Int {
        val versionPaired = VersionUtils.getPairedVersion()
        val version = VersionUtils.getLocalVersion()
        version.availableSize = StorageSizeUtils.getAvailableSize()
        BackupLogger.w(
            LOG_TAG, (" versionPaired:" + FormatUtils.formatFileSize(context, versionPaired.availableSize) +
                " \nversion:" + FormatUtils.formatFileSize(context, version.availableSize) +
                " \npairedSizeRequired:" + FormatUtils.formatFileSize(context, pairedSizeRequired) +
                ", \nminSizeRequired:" + FormatUtils.formatFileSize(context, minSizeRequired)).trimIndent()
        )
        val notEnoughForOldPhone = version.availableSize < minSizeRequired
        val notEnoughForNewPhone = versionPaired.availableSize < pairedSizeRequired
        return when {
            notEnoughForOldPhone && notEnoughForNewPhone -> 17
            notEnoughForOldPhone -> 1
            notEnoughForNewPhone -> 16
            else -> 0
        }
    }

    /**
     * Deselects checked items whose names are locked apps, only in entries that pass isGroup. A
     * null list changes nothing.
     */
    private fun removeEncryptedApps() {
        val encryptedApps = AppEncryptCompat.getInstance().getEncryptApps()
        if (encryptedApps != null) {
            groupItemMap.values.filter { it.isGroup }.forEach { group ->
                group.childItems.filter { it.isChecked && encryptedApps.contains(it.name) }.forEach {
                    group.deselectItem(it)
                }
            }
        }
    }

    override fun onDataUpdate(allDataList: ArrayList<GroupItem>) {
        super.onDataUpdate(allDataList)
    }

    /**
     * hasPrivacy needs a privacy password and private data in the selection; containsPrivateData
     * runs only when the password check passes. Devices without privacy support skip straight to
     * the verify code check.
     */
    private fun checkPrivacyData() {
        BackupLogger.d(LOG_TAG, "checkPrivacyData")
        if (DeviceUtilCompat.getInstance().isSupportPrivacy()) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val hasPrivacy = LockSettingCompat.getInstance().hasPrivacyPassword() && containsPrivateData()
            BackupLogger.d(
                LOG_TAG,
                "checkPrivacyData hasPrivacy:$hasPrivacy  costTime:${SystemClock.elapsedRealtime() - elapsedRealtime}"
            )
            emitStartStateFlow(StartState.CHECK_PRIVACY, hasPrivacy)
        } else {
            checkLocalVerifyCode()
        }
    }

    /**
     * When nothing is checked after the removal, emitting 1 sends the page back. false is returned
     * without a refresh.
     */
    private suspend fun removeEncryptionDataItem(ids: IntArray): Boolean {
        groupItemMap[getCodeBookGroupId()]?.let { group ->
            group.childItems.filter { ids.contains(it.id.toInt()) && it.isChecked }.forEach { item ->
                group.deselectItem(item)
            }
        }
        if (!hasCheckedItem()) {
            BackupLogger.d(
                LOG_TAG, "removeEncryptionDataItem, after remove ,there are no items . return main page"
            )
            storageStateFlow.emit(1)
            return false
        }
        updatePrepareData(false)
        return true
    }

    /**
     * Command 1044 goes to the peer before the state is worked out. A selected code book item
     * yields HAS_LOCK_SCREEN or NO_LOCK_SCREEN, depending on whether the paired version reports a
     * screen lock.
     */
    private fun checkVerifyScreenLock() {
        processor.onMessage(MessageFactory.INSTANCE.createCommand(1044, "select_details"))
        val state = if (hasSelectedCodeBookItem()) {
            if (VersionUtils.getPairedVersion().hasScreenLock()) {
                CodeBookState.HAS_LOCK_SCREEN
            } else {
                CodeBookState.NO_LOCK_SCREEN
            }
        } else {
            CodeBookState.NO_CODE_BOOK
        }
        BackupLogger.d(LOG_TAG, "checkVerifyScreenLock $state")
        emitStartStateFlow(StartState.CHECK_VERIFY_SCREEN_LOCK, state)
    }

    /**
     * Called from both onDestroy and release; the filter is found by FILTER_NAME.
     */
    fun removeFilter() {
        BackupLogger.d(LOG_TAG, "removeFilter")
        filterChain?.remove(FILTER_NAME)
    }

    /**
     * The change goes down the chain first. The pair is then emitted in a new coroutine, because
     * emitting to the unbuffered flow can suspend.
     */
    override fun onStateChanged(
        next: FilterChain.NextFilter?, oldState: Int, newState: Int, context: Context?
    ) {
        next?.handleStateChanged(oldState, newState, context)
        launch(dispatcher) {
            pairStateFlow.emit(oldState to newState)
        }
    }

    /**
     * Locked apps are deselected first, then the private items. Privacy-app devices use the ids in
     * ModuleTypeHelper.SPECIAL_GROUP, the rest only 900. The result is false when nothing stays
     * checked.
     */
    suspend fun removePrivateData(): Boolean = withContext(dispatcher) {
        removeEncryptedApps()
        val ids = if (PrivacyDataContainer.isSupportPrivacyApp()) ModuleTypeHelper.SPECIAL_GROUP else intArrayOf(900)
        removeEncryptionDataItem(ids)
    }

    override fun getFilterName(): String = FILTER_NAME

    /**
     * True when a checked child with id 1090 is in the code book group. Ids are parsed with toInt.
     */
    fun hasSelectedCodeBookItem(): Boolean {
        val group = groupItemMap[getCodeBookGroupId()]
        var result = false
        if (group != null) {
            val items = group.childItems
            if (items != null && items.isNotEmpty()) {
                result = items.any { it.id.toInt() == 1090 && it.isChecked }
            }
        }
        return result
    }

    /**
     * The peer answers with command 1090, which onMessage turns into the AP config.
     */
    fun requestApInfoIfNeed() {
        BackupLogger.d(LOG_TAG, "requestApInfoIfNeed isManual ${WifiConnector.getInstance().isManualConnect}")
        if (!ConnectManager.getInstance().isP2pConnectActive) {
            val commandMessage = MessageFactory.INSTANCE.createCommand(1089, "")
            sendCommandMessage(commandMessage)
        }
    }

    override fun onStatus(
        next: FilterChain.NextFilter?, state: Int, params: MutableMap<String, Any>?, context: Context?
    ) {
        next?.handleStatus(state, params, context)
        BackupLogger.d(LOG_TAG, "------connectionStateChanged state: $state")
        // Status 3 makes the page leave through storageStateFlow value 1.
        if (state == 3) {
            launch(dispatcher) {
                storageStateFlow.emit(1)
            }
        }
    }

    /**
     * Private data is either a checked 900 item (or a checked 60001 item on privacy-app devices)
     * in the code book group, or a checked item whose name is hidden or locked in any group-type
     * entry.
     */
    fun containsPrivateData(): Boolean {
        val group = groupItemMap[getCodeBookGroupId()]
        if (group != null) {
            val items = group.childItems
            if (items != null && items.isNotEmpty()) {
                for (item in items) {
                    val isPrivacyType = if (PrivacyDataContainer.isSupportPrivacyApp()) {
                        item.id.toInt() == 900 || item.id.toInt() == 60001
                    } else {
                        item.id.toInt() == 900
                    }
                    if (isPrivacyType && item.isChecked) {
                        return true
                    }
                }
            }
        }
        val packageList = getEncryptedPackageList()
        BackupLogger.d(LOG_TAG, "containsPrivateData, packageList=$packageList")
        if (packageList.isNotEmpty()) {
            val hasEncryptedPackage = groupItemMap.values.filter { it.isGroup }.any { appGroup ->
                appGroup.childItems.any { packageList.contains(it.name) && it.isChecked }
            }
            BackupLogger.d(LOG_TAG, "containsPrivateData, hasEncryptedPackage=$hasEncryptedPackage")
            return hasEncryptedPackage
        }
        return false
    }

    fun resetLockScreenStatus() {
        BackupLogger.d(LOG_TAG, "resetLockScreenStatus")
        isLockScreenSet = false
    }

    /**
     * Rewrites each item's check state from the resume data and recounts each group. After the
     * refresh it goes straight to the screen lock check, skipping the earlier checks.
     * breakResumeData is null afterwards either way.
     */
    @SuppressLint("NewApi")
    private suspend fun continueResume() {
        val resumeData = breakResumeData
        if (resumeData == null) {
            breakResumeData = null
            return
        }
        isContinueResume = true
        for (group in groupItemMap.values) {
            for (item in group.childItems) {
                item.isChecked = resumeData.isItemInGroup(group, item)
            }
            group.recountSelected()
        }
        updatePrepareData(false)
        if (hasCheckedItem()) {
            checkVerifyScreenLock()
        } else {
            BackupLogger.e(LOG_TAG, "continueResume hasCheckedItem() false")
        }
        breakResumeData = null
    }

    @SuppressLint("NewApi")
    fun selectDataContainsWeChat(): Boolean {
        val group = groupItemMap["11"]
        var result = false
        group?.childItems?.forEach { item ->
            if (item.isChecked && "com.tencent.mm" == item.name) {
                result = true
            }
        }
        BackupLogger.d(LOG_TAG, "selectDataContainsWeChat : $result")
        return result
    }

    /**
     * Returns before the value is emitted, since the emit runs in a new coroutine on dispatcher.
     */
    private fun emitStartStateFlow(state: StartState, result: Any?) {
        BackupLogger.d(LOG_TAG, "emitStartStateFlow $state  $result")
        launch(dispatcher) {
            startStateFlow.emit(state to result)
        }
    }

    fun sendCommandMessage(msg: FilterMessage) {
        processor.onMessage(msg)
    }

    /**
     * Masked package names from the app scan, each followed by "-".
     */
    fun buildScanAppsList(): String {
        val builder = StringBuilder()
        for (entry in FileScannerManager.instance.awaitAppScanResult().apkInfos.entries) {
            builder.append(SecureUtils.mask(entry.key))
            builder.append("-")
        }
        return builder.toString()
    }

    /**
     * The optimizer is reset before command 1080 is sent, so the policy that comes back as command
     * 1081 replaces any earlier one.
     */
    fun sendPrepareReceiveAppOptimizeMsg() {
        if (FeatureUtils.isOptimizeSupported() && FeatureConfig.hasFeature(OptimizeAppFeature)) {
            OldPhoneAppOptimizer.reset()
            BackupLogger.d(LOG_TAG, "sendPrepareReceiveAppOptimizeMsg")
            val commandMessage = MessageFactory.INSTANCE.createCommand(1080, "")
            sendCommandMessage(commandMessage)
        }
    }

    /**
     * The flag is set before command 1087 goes out; an incoming 1087 clears it again.
     */
    fun sendSetLockScreenMessage() {
        BackupLogger.d(LOG_TAG, "sendSetLockScreenMessage")
        isLockScreenSet = true
        val commandMessage = MessageFactory.INSTANCE.createCommand(1087, "")
        sendCommandMessage(commandMessage)
    }

    fun getBackupModeCode(): Int? {
        // Both values are computed before the when, so isMultiAppCoverExist may add to
        // multiAppOverlapApps even when canBackupAll is false. The mapping is both 3, only all 1,
        // only multi-app 2, neither null.
        val canBackupAll = canBackupAll()
        val canBackupMultiApp = canBackupMultiApp()
        return when {
            canBackupAll && canBackupMultiApp -> 3
            canBackupAll && !canBackupMultiApp -> 1
            !canBackupAll && canBackupMultiApp -> 2
            else -> null
        }
    }

    private fun sendPrepareDataMessage() {
        // Command 80000 is sent only when item 1290 in group 8 is present and unchecked.
        groupItemMap["8"]?.childItems?.firstOrNull { "1290" == it.id && !it.isChecked }?.let {
            processor.onMessage(MessageFactory.INSTANCE.createCommand(80000, ""))
        }
        val formatMoveSize = FormatUtils.formatFileSize(context, dataSize)
        val formatAppSize = formatGroupSize("9") + formatGroupSize("10") + formatGroupSize("11")
        val formatSize4 = formatGroupSize("4")
        val formatSize5 = formatGroupSize("5")
        val formatSize6 = formatGroupSize("6")
        val formatSize7 = formatGroupSize("7")
        // Seven fields joined by "_": the selection size, app size, private size and groups 4 to
        // 7. The app field joins the formatted sizes of groups 9, 10 and 11 with nothing between
        // them.
        val sum = "${formatMoveSize}_${formatAppSize}_${getPrivacyTypeSizeSum()}_${formatSize4}_" +
            "${formatSize5}_${formatSize6}_${formatSize7}"
        processor.onMessage(MessageFactory.INSTANCE.createCommand(1031, sum))
    }

    /**
     * Hidden apps are all kept, while locked apps on the feature black list are dropped. Null
     * entries are skipped, and a name in both lists appears twice.
     */
    fun getEncryptedPackageList(): List<String> {
        val hiddenApps = AppEncryptCompat.getInstance().getHideApps()
        val lockedApps = AppEncryptCompat.getInstance().getEncryptApps()
        val packageList = ArrayList<String>()
        hiddenApps?.filterNotNull()?.let {
            packageList.addAll(it)
        }
        lockedApps?.filterNotNull()?.let { apps ->
            packageList.addAll(apps.filter { !MelsaRenFeatureConfig.isPackageInBlackList(it) })
        }
        return packageList
    }

    /**
     * The command goes out for any phone value, but statistics are uploaded only for "0" and "1".
     */
    fun sendStorageLeftMessage(phone: String, storageLeft: Long) {
        processor.onMessage(MessageFactory.INSTANCE.createCommand(1030, phone))
        val params = HashMap<String, String>()
        params[STORAGE_LEFT] = "" + storageLeft
        if ("0" == phone) {
            StatisticsUtils.uploadInfoMap("change_over_no_enough_storage_on_old_phone", params)
        } else if ("1" == phone) {
            StatisticsUtils.uploadInfoMap("change_over_no_enough_storage_on_new_phone", params)
        }
    }

    fun formatGroupSize(groupId: String): String {
        // A missing group is formatted as size 0.
        val size = groupItemMap[groupId]?.prepareSize ?: 0L
        return FormatUtils.formatFileSize(context, size)
    }

    override fun onPluginPrepare(
        next: FilterChain.NextFilter?, info: PluginInfo?, bundle: Bundle?, context: Context?
    ) {
        // Preparing plugin 560 stops the clean job check; onDestroy separately cancels the clean
        // cache job.
        next?.handlePluginPrepare(info, bundle, context)
        if ("560" == info?.uniqueID) {
            CleanJobManager.stopCleanJobCheck()
        }
    }

    fun getSizeRequired(): Long {
        return sizeCalculator.getMaxAppDataSize()
    }

    private fun updateMultiAppTransferFlag(
        groupId: String,
        packages: List<String>,
        shouldTransferCloneData: Boolean
    ) {
        // Only DataItem children can carry the flag, so other item types in the group are skipped.
        groupItemMap[groupId]?.childItems?.filterIsInstance<DataItem>()?.forEach { item ->
            if (packages.contains(item.name)) {
                item.shouldTransferCloneData = shouldTransferCloneData
                BackupLogger.d(
                    LOG_TAG,
                    "updateShouldTransferCloneDataForMultiApp: updated $groupId ${item.name}" +
                        ", shouldTransferCloneData=$shouldTransferCloneData"
                )
            }
        }
    }

    fun getMinSizeRequired(): Long {
        return sizeCalculator.getMinSizeRequired()
    }

    /** A risky app is sent with its installed version name so that the new phone can check it. */
    private val IItem.isNeedVersionCheck: Boolean
        get() = RiskyAppUtil.isRiskyApp(name)

    /**
     * Empty when the package is not installed or the lookup fails.
     */
    private val IItem.versionName: String
        get() = runCatching { context.packageManager.getPackageInfo(name, 0).versionName }.getOrNull() ?: ""

    /**
     * True when any of groups 11, 10 or 13 passes hasSelectByType, checked in that order and
     * stopping at the first.
     */
    fun hasSelectedAnyCoverType(): Boolean {
        return hasSelectByType("11") || hasSelectByType("10") || hasSelectByType("13")
    }
}
