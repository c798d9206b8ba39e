/*
 * Receives transfer-chain callbacks on the new phone while a restore is being prepared, and turns
 * them into stored state and observable flows for a view model. Most lifecycle callbacks are
 * handed straight to a DefaultFilter, while onMessage, onStatus, onStateChanged and onProgress do
 * this filter's own work. Incoming messages are first forwarded to the next filter and then
 * decoded by command number. Positional JSON arguments are parsed with Gson into selectedData,
 * PrivacyDataContainer, ApkExchangeManager or CryptoUtils, and chosen events are re-published as
 * (command, payload) pairs on messageFlow. Every flow emission runs in a coroutine launched on
 * viewModelScope, so callers never wait on collectors and nothing is emitted once that scope is
 * cancelled.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.chain.DefaultFilter
import app.chain.FilterChain.NextFilter
import app.chain.FilterMessage
import app.chain.TransferFilter
import app.chain.TransferFilter.FileGroup
import app.clone.stats.PathConstants
import app.json2.JsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.melsaren.activity.setting.PersonData
import com.oplus.melsaren.appexchange.ApkExchangeManager
import com.oplus.melsaren.appexchange.ExchangeApkInfo
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.FileMessage
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsRestoreManager
import com.oplus.melsaren.utils.AppStoreLinkUtil
import com.oplus.melsaren.utils.PrivacyDataContainer
import crypto.CryptoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.CoroutineContext

/**
 * Acts both as a TransferFilter in the chain and as a CoroutineScope whose context is borrowed
 * from viewModelScope, so anything launched on this object shares the view model's lifetime and
 * cancellation.
 */
class PrepareRestoreDataFilter(val viewModelScope: CoroutineScope) : TransferFilter, CoroutineScope {
    /**
     * Receives every lifecycle callback that this filter does not handle itself.
     */
    private val defaultFilter = DefaultFilter()
    /**
     * Built on first access, which only the branch for command 1099 makes, so the processor cache
     * is not touched unless that command arrives.
     */
    private val processorLazy by lazy {
        createProcessor()
    }

    /**
     * Takes the application-wide context from BackupRestoreApplication rather than a callback's
     * context argument, so it can run from the lazy initializer with no callback in hand.
     */
    private fun createProcessor(): AbsMelsaRenPluginProcessor {
        val context = BackupRestoreApplication.getAppContext()
        return PluginProcessorCache.getProcessor(context, 1)
    }

    companion object {
        const val TAG = "PrepareRestoreDataFilter"

        const val RETRY_LIMIT = 3

        /**
         * Replay size of messageFlow: a collector that subscribes late still receives up to the
         * five most recently published events.
         */
        const val REPLAY_COUNT = 5

        const val MAX_WAIT_COUNT = 3

        const val MAX_LOG_ENTRIES = 3

        const val BATCH_SIZE = 4

        const val PAGE_SIZE = 5
    }

    /**
     * Set from outside; while it is true, command 10 is logged and dropped, so neither the count
     * map nor the publish of selectedData happens for it.
     */
    var hasIncompatibleWarning = false
    /**
     * Delegates to viewModelScope, so coroutines launched on this filter are children of the view
     * model's job.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    var connected = false
    /**
     * Latest value passed to onStatus, starting at getInvalidIntId() until the first status
     * arrives. As a StateFlow it skips a value equal to the current one, so a repeated state
     * reaches collectors only once.
     */
    var connectionStateFlow: MutableStateFlow<Int> = MutableStateFlow(getInvalidIntId())

    /**
     * Holds the last (oldState, newState) pair from onStateChanged; both halves start at
     * getInvalidIntId().
     */
    var mtpStateFlow: MutableStateFlow<Pair<Int, Int>> = MutableStateFlow(getInvalidIntId() to getInvalidIntId())
    /**
     * Carries (command, payload) events, and publish is the only place in this class that emits to
     * it. Unlike the state flows it does not conflate, so equal events, such as two identical
     * argsString payloads, are each delivered.
     */
    var messageFlow: MutableSharedFlow<Pair<Int, Any?>> = MutableSharedFlow(REPLAY_COUNT)
    /**
     * Receives every onProgress value; equal consecutive values are conflated by StateFlow.
     */
    var progressFlow: MutableStateFlow<Float> = MutableStateFlow(0f)
    /**
     * Last install failure reason code for an APK received as a file, starting at 0. Since
     * StateFlow skips equal values, a second failure with the same code does not notify collectors
     * again.
     */
    var installFailFlow: MutableStateFlow<Int> = MutableStateFlow(0)
    /**
     * Selection state sent by the old phone. Commands 7, 8, 9, 10, 16, 28 and 1091 fill it in
     * piece by piece, and command 10's publish hands the whole object to collectors.
     */
    val selectedData = SharedSelectedData()


    /**
     * This and the other callbacks that only return defaultFilter's call pass the chain, plugin
     * info, bundle and context through unchanged.
     */
    override fun onPrepare(next: NextFilter?, info: PluginInfo?, bundle: Bundle?, context: Context?) {
        return defaultFilter.onPrepare(next, info, bundle, context)
    }

    override fun onContextReady(next: NextFilter?, context: Context?) {
        return defaultFilter.onContextReady(next, context)
    }

    override fun onRestore(next: NextFilter?, bundle: Bundle?, context: Context?) {
        return defaultFilter.onRestore(next, bundle, context)
    }

    override fun onPluginCreate(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginCreate(next, info, bundle, context)
    }

    /**
     * Support is decided by DefaultFilter, not by this filter.
     */
    override fun isSupported(): Boolean {
        return defaultFilter.isSupported()
    }

    override fun onExecute(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        isRestoring: Boolean
    ) {
        return defaultFilter.onExecute(next, info, bundle, isRestoring)
    }

    override fun onDataReady(next: NextFilter?, bundle: Bundle?, context: Context?) {
        return defaultFilter.onDataReady(next, bundle, context)
    }

    override fun onActivityAttach(activity: Activity?) {
        return defaultFilter.onActivityAttach(activity)
    }

    /**
     * Progress is logged only when detailsLogEnabled is on, and is always emitted to progressFlow
     * in a new coroutine, so the calling thread is not held by collectors.
     */
    override fun onProgress(next: NextFilter?, progress: Float) {
        if (TransferDebugFlags.detailsLogEnabled) {
            BackupLogger.d(TAG, "handleApkReceiveProgressChange $progress")
        }
        viewModelScope.launch { progressFlow.emit(progress) }
    }

    override fun onPluginStart(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginStart(next, info, bundle, context)
    }

    /**
     * Forwards the message to the next filter before handling it here, so later filters see each
     * message even when a branch below returns early. Messages that are neither FileMessage nor
     * CommandMessage get no further handling.
     */
    override fun onMessage(next: NextFilter?, message: FilterMessage?, context: Context?) {
        next?.handleMessage(message, context)
        if (message is FileMessage) {
            val fileInfo = message.fileInfo
            // a received apk file is installed right away
            if (fileInfo.source == 8 && !TextUtils.isEmpty(fileInfo.targetPath)) {
                // Installation is started from the file's target path. Only the failure callback
                // is wired: it emits the reason code on installFailFlow and reports the finish to
                // ApkExchangeManager with that same code.
                ApkExchangeManager.installApk(
                    fileInfo.targetPath,
                    "2",
                    object : ApkExchangeManager.InstallFailCallback {
                        override fun onInstallFailed(reasonCode: Int, errorMessage: String?) {
                            viewModelScope.launch { installFailFlow.emit(reasonCode) }
                            ApkExchangeManager.onApkInstallFinished("2", reasonCode, "1")
                        }
                    }
                )
            }
            // A FileMessage never reaches command handling, whether or not it was an installable
            // APK.
            return
        }
        if (message is CommandMessage) {
            val command = message.command
            val args = message.args
            // Branches read positional string slots from args. Most of them skip parsing when args
            // is null or empty by way of ifEmpty { null }, and commands with no branch are
            // ignored.
            when (command) {
                7 -> {
                    args?.ifEmpty { null }?.let { array ->
                        BackupLogger.d(
                            TAG,
                            "messageReceived, CommandMessage.APP_SELECT_PACKAGE ${array.size}"
                        )
                        // Slot 0 must be a JSON array of package names; it becomes
                        // selectedPackagesCopy and, through cloneApkPaths, yields one APK path for
                        // each accepted package.
                        val pkgList = Gson().fromJson<ArrayList<String>>(
                            array[0],
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        selectedData.selectedPackagesCopy = pkgList
                        val internalCloneAppDir = PathConstants.internalCloneAppDir + File.separator
                        val pathList = selectedData.selectedFilePathsCopy
                        val list = cloneApkPaths(internalCloneAppDir, pkgList)
                        // The paths are added to the collection that selectedFilePathsCopy
                        // returns, so entries already there are kept.
                        pathList.addAll(list)
                        // Published before slots 1 and 2 are parsed, so this event does not depend
                        // on those optional slots.
                        publish(command to pkgList)
                        if (array.size > 1 && !array[1].isNullOrEmpty()) {
                            val notSupportMap = Gson().fromJson<HashMap<String, String>>(
                                array[1],
                                object : TypeToken<HashMap<String, String>>() {}.type
                            )
                            BackupLogger.d(
                                TAG,
                                "messageReceived, CommandMessage.APP_SELECT_PACKAGE notSupportMap size=" + notSupportMap.size
                            )
                            // An empty map leaves any earlier notSupportPkgs in place instead of
                            // clearing it.
                            if (notSupportMap.isNotEmpty()) {
                                selectedData.notSupportPkgs = notSupportMap
                            }
                        }
                        if (array.size > 2 && !array[2].isNullOrEmpty()) {
                            // A parse failure is logged and becomes an empty list, and the upload
                            // below still runs with it.
                            val notTransferPackages = runCatching {
                                Gson().fromJson<List<String>>(
                                    array[2],
                                    object : TypeToken<List<String>>() {}.type
                                )
                            }.onFailure { throwable ->
                                BackupLogger.e(
                                    TAG,
                                    "messageReceived notTransferPackages, parse failed, exception=$throwable"
                                )
                            }.getOrElse { emptyList() }
                            AppStoreLinkUtil.uploadMelsaRenAppList(notTransferPackages)
                        }
                    }
                    return
                }

                8 -> {
                    args?.ifEmpty { null }?.let { array ->
                        BackupLogger.dObject(
                            TAG,
                            "messageReceived, CommandMessage.APP_SELECT_APPLICATION"
                        )
                        val applicationNames = Gson().fromJson<ArrayList<String>>(
                            array[0],
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        // Only stores the labels; nothing is published for this command.
                        selectedData.selectedApplicationLabelsCopy = applicationNames
                    }
                    return
                }

                9 -> {
                    args?.ifEmpty { null }?.let { array ->
                        BackupLogger.dObject(
                            TAG,
                            "messageReceived, CommandMessage.APP_SELECT_TYPE"
                        )
                        val selectedTypes = Gson().fromJson<ArrayList<String>>(
                            array[0],
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        selectedData.selectedTypesCopy = selectedTypes
                        if (array.size > 1 && !array[1].isNullOrEmpty()) {
                            // A parse failure yields null, and a null or empty result leaves
                            // hiddenTypes unchanged.
                            val hideTypes = runCatching {
                                Gson().fromJson<ArrayList<String>>(
                                    array[1],
                                    object : TypeToken<ArrayList<String>>() {}.type
                                )
                            }.onFailure { throwable ->
                                BackupLogger.d(
                                    TAG,
                                    "messageReceived, hideTypes error. $throwable"
                                )
                            }.getOrNull()
                            if (!hideTypes.isNullOrEmpty()) {
                                selectedData.hiddenTypes = hideTypes
                            }
                        }
                    }
                    return
                }

                10 -> {
                    BackupLogger.d(
                        TAG,
                        "messageReceived, CommandMessage.INIT_COUNT_MAP hasIncompatibleWarning:$hasIncompatibleWarning"
                    )
                    if (hasIncompatibleWarning) {
                        return
                    }

                    // Slot 0 is a JSON map from key to count and slot 2 is a flag string; slot 1
                    // is not read here.
                    args?.ifEmpty { null }?.let { array ->
                        BackupLogger.dObject(
                            TAG,
                            "messageReceived, CommandMessage.INIT_COUNT_MAP,  array = $array"
                        )
                        if (!array[0].isNullOrEmpty()) {
                            val countMap = Gson().fromJson<HashMap<String, Int>>(
                                array[0],
                                object : TypeToken<HashMap<String?, Int?>?>() {}.type
                            )
                            selectedData.selectedCountMapCopy = countMap
                        }

                        if (array.size > 2 && !array[2].isNullOrEmpty()) {
                            // String.toBoolean is true only for "true" in any letter case; for
                            // example "TRUE" gives true and "1" gives false.
                            val isBreakResume = array[2].toBoolean()
                            selectedData.isBreakResumeCopy = isBreakResume
                        }
                    }
                    // Published even when args was null or empty, so collectors get selectedData
                    // with whatever earlier commands left in it.
                    publish(command to selectedData)
                    return
                }

                16 -> {
                    // Requires at least two slots; when args is null, getInvalidIntId() stands in
                    // for the size in the comparison.
                    args.takeIf { (it?.size ?: getInvalidIntId()) > 1 }?.let { array ->
                        BackupLogger.dObject(
                            TAG,
                            "messageReceived, CommandMessage.INIT_BACKUP_SIZE"
                        )
                        if (!array[0].isNullOrEmpty()) {
                            val countMap = Gson().fromJson<HashMap<String, Long>>(
                                array[0],
                                object : TypeToken<HashMap<String?, Long?>?>() {}.type
                            )
                            selectedData.selectedSizeMapCopy = countMap
                        }
                        try {
                            // A null slot gives 0 and a numeric string such as "1048576" gives
                            // 1048576L. A non-numeric string throws NumberFormatException, which
                            // is logged and leaves selectedTotalSize at its previous value.
                            selectedData.selectedTotalSize = array[1]?.toLong() ?: 0L
                        } catch (e: NumberFormatException) {
                            BackupLogger.w(
                                TAG,
                                "messageReceived, CommandMessage.INIT_BACKUP_SIZE, error = ${e.message}"
                            )
                        }
                    }
                    return
                }

                30 -> {
                    // This command is recognized but only logged; nothing is stored or published.
                    BackupLogger.d(
                        TAG,
                        "messageReceived, CommandMessage.SYNC_BEST_AP_CHANNEL. but no need to set channel in new version"
                    )
                    return
                }

                1000, 2020 -> {
                    BackupLogger.d(TAG, "messageReceived, CommandMessage.VERSION or CommandMessage.OLD_ONE_PLUS_VERSION")
                    // The payload is the raw argsString, published as it is.
                    publish(command to message.argsString)
                    return
                }
                28 -> {
                    args?.ifEmpty { null }?.let { array ->
                        BackupLogger.dObject(TAG, "messageReceived, CommandMessage.INIT_BACKUP_FOLDER")
                        // A null slot 0 is stored as an empty string rather than as null.
                        selectedData.restorePath = array[0] ?: ""
                    }
                    return

                }

                50 -> {
                    // The old phone's crypto key message is applied only when it has exactly three
                    // slots: the RSA private key, the encrypted data key and the encrypted IV.
                    args.takeIf { (it?.size ?: -1) == 3 }?.let { array ->
                        BackupLogger.d(TAG, "messageReceived, CommandMessage.TRANSFORM_EXTRA_FIELD")
                        val key = array[0]
                        val primaryValue = array[1]
                        val secondaryValue = array[2]
                        // Both receive calls take slot 0 as their key argument: slot 1 goes to the
                        // key setup and slot 2 to the IV setup.
                        CryptoUtils.initReceiveKey(primaryValue, key)
                        CryptoUtils.initReceiveIv(secondaryValue, key)
                    }
                    return

                }

                1045 -> {
                    BackupLogger.d(TAG, "messageReceived, CommandMessage.CHECK_VERIFY_CODE")

                    // Nothing is published when argsString is null.
                    message.argsString?.apply {
                        publish(command to this)
                    }

                    return
                }

                1080, 1089, 1101,
                1102, 4005, 4009 -> {
                    val args1 = message.args
                    val argsString = message.argsString
                    BackupLogger.d(TAG, "messageReceived $command  $args1  $argsString")
                    // Unlike command 1045, argsString is published here even when it is null.
                    publish(command to message.argsString)
                    return
                }

                1087, 1088, 1100 -> {
                    BackupLogger.d(TAG, "messageReceived $command")
                    if (message.argsString != null) {
                        // The payload is the local receive time, not the arguments, and argsString
                        // only decides whether the event is sent. Because messageFlow does not
                        // conflate, each arrival yields a separate event with its own timestamp.
                        publish(command to System.currentTimeMillis())
                    }
                    return
                }

                1091 -> {
                    args?.ifEmpty { null }?.let { array ->
                        BackupLogger.d(
                            TAG,
                            "messageReceived, CommandMessage.APP_PRIVACY_DATA_PKG " + array.size
                        )
                        // Seven positional slots are read, and each one that is missing or empty
                        // becomes an empty collection. For example, an array with only slot 0
                        // still yields a full set of inputs, most of them empty.
                        val pendingPkgList = if (!array[0].isNullOrEmpty()) {
                            Gson().fromJson<CopyOnWriteArraySet<String>>(
                                array[0],
                                object : TypeToken<CopyOnWriteArraySet<String?>?>() {}.type
                            )
                        } else {
                            CopyOnWriteArraySet()
                        }
                        val privacySupportedPkgList = if (array.size > 1 && !array[1].isNullOrEmpty()) {
                            Gson().fromJson<CopyOnWriteArraySet<String>>(
                                array[1],
                                object : TypeToken<CopyOnWriteArraySet<String?>?>() {}.type
                            )
                        } else {
                            CopyOnWriteArraySet()
                        }
                        val privacySyncedList = if (array.size > 2 && !array[2].isNullOrEmpty()) {
                            Gson().fromJson<CopyOnWriteArraySet<String>>(
                                array[2],
                                object : TypeToken<CopyOnWriteArraySet<String?>?>() {}.type
                            )
                        } else {
                            CopyOnWriteArraySet()
                        }
                        val excludedPkgList = if (array.size > 3 && !array[3].isNullOrEmpty()) {
                            Gson().fromJson<CopyOnWriteArraySet<String>>(
                                array[3],
                                object : TypeToken<CopyOnWriteArraySet<String?>?>() {}.type
                            )
                        } else {
                            CopyOnWriteArraySet()
                        }
                        val pkgDisplayNameMap = if (array.size > 4 && !array[4].isNullOrEmpty()) {
                            Gson().fromJson<ConcurrentHashMap<String, String>?>(
                                array[4],
                                object : TypeToken<ConcurrentHashMap<String, String>?>() {}.type
                            )
                        } else {
                            ConcurrentHashMap()
                        }
                        val privacyDataTypeMap = if (array.size > 5 && !array[5].isNullOrEmpty()) {
                            Gson().fromJson<ConcurrentHashMap<String, List<String>>?>(
                                array[5],
                                object :
                                    TypeToken<ConcurrentHashMap<String, List<String>>>() {}.type
                            )
                        } else {
                            ConcurrentHashMap()
                        }
                        val dataMigrationFailedPkgList = if (array.size > 6 && !array[6].isNullOrEmpty()) {
                            Gson().fromJson<CopyOnWriteArraySet<String>>(
                                array[6],
                                object : TypeToken<CopyOnWriteArraySet<String?>?>() {}.type
                            )
                        } else {
                            CopyOnWriteArraySet()
                        }

                        BackupLogger.dObject(
                            TAG,
                            "messageReceived, CommandMessage.APP_PRIVACY_DATA_PKG = " +
                                    "$pendingPkgList, $privacySupportedPkgList, " +
                                    "$privacySyncedList, $excludedPkgList, " +
                                    "$pkgDisplayNameMap" +
                                    "$privacyDataTypeMap, $dataMigrationFailedPkgList"
                        )
                        val internalCloneAppDir =
                            PathConstants.internalCloneAppDir + File.separator
                        val appPathList =
                            selectedData.selectedFilePathsCopy
                        // Only pending packages get APK paths added to the selected file paths.
                        val pathList = cloneApkPaths(internalCloneAppDir, pendingPkgList)
                        appPathList.addAll(pathList)
                        // The container is reset before it is filled, so this message replaces any
                        // earlier privacy data rather than merging with it.
                        PrivacyDataContainer.reset()
                        PrivacyDataContainer.pendingPackages.addAll(pendingPkgList)
                        PrivacyDataContainer.supportedPackages.addAll(privacySupportedPkgList)
                        PrivacyDataContainer.syncedPackages.addAll(privacySyncedList)
                        PrivacyDataContainer.packageDataTypes.putAll(privacyDataTypeMap)
                        PrivacyDataContainer.excludedPackages.addAll(excludedPkgList)
                        PrivacyDataContainer.failedPackages.addAll(dataMigrationFailedPkgList)
                        // Display names are copied entry by entry into packageLabels.
                        pkgDisplayNameMap!!.forEach {
                            PrivacyDataContainer.packageLabels.put(it.key, it.value)
                        }
                    }
                    return
                }

                1099 -> {
                    BackupLogger.d(TAG, "messageReceived $command")
                    // When args is non-null, slot 0 is parsed into ExchangeApkInfo and stored as
                    // the paired info.
                    args?.let { array ->
                        val secureDeviceInfo =
                            JsonUtils.fromJsonWithType<ExchangeApkInfo>(array[0], ExchangeApkInfo::class.java)
                        ApkExchangeManager.pairedExchangeApkInfo = secureDeviceInfo
                    }
                    // Runs whether or not args was present: the processor is created on first use
                    // and given a new command 1100 with empty arguments. This branch has no
                    // return, but nothing follows the when, so control leaves onMessage all the
                    // same.
                    processorLazy.onMessage(MessageFactory.INSTANCE.createCommand(1100, ""))
                }

                4001 -> {
                    BackupLogger.d(TAG, "messageReceived, CommandMessage.QUICK_SETUP_START_TYPE")
                    // The payload is the whole argument array, not one parsed slot.
                    args?.ifEmpty { null }?.let { array ->
                        publish(command to array)
                    }
                    return
                }

                80000 -> {
                    BackupLogger.d(
                        TAG,
                        "messageReceived, CommandMessage.OLD_PHONE_THIRD_SETTING_UNSELECTED_WHEN_PHONE_CLONE"
                    )
                    // No arguments are read; the report is triggered by the command alone.
                    SettingItemsRestoreManager.getInstance().reportUnselectedItems()
                    return
                }

                else -> {
                    return
                }
            }
        }
    }

    /**
     * Builds "<dir><package>.apk" for each package, keeping only names whose canonical APK file
     * sits directly in dir. For example, com.example.app resolves inside dir and is kept, while
     * ../other resolves outside it and a/b resolves below it, so both are dropped. The returned
     * strings are built from dir as passed, not from its canonical form.
     */
    private fun cloneApkPaths(dir: String, packages: Iterable<String>): List<String> {
        val base = File(dir).canonicalFile
        return packages.filter { packageName ->
            File(base, "$packageName.apk").canonicalFile.parentFile == base
        }.map { packageName -> "$dir$packageName.apk" }
    }

    /**
     * Drops events whose command number fails isValidIntId; any other event is emitted on
     * messageFlow in a new coroutine, so the caller returns without waiting.
     */
    fun publish(events: Pair<Int, Any?>) {
        if (!isValidIntId(events.first)) {
            return
        }
        viewModelScope.launch { messageFlow.emit(events) }
    }


    /**
     * Pausing, like the other plugin lifecycle steps below, changes no state in this filter.
     */
    override fun onPluginPause(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginPause(next, info, bundle, context)
    }

    override fun onBegin(next: NextFilter?, info: PluginInfo?, bundle: Bundle?) {
        return defaultFilter.onBegin(next, info, bundle)
    }

    override fun onDataSent(next: NextFilter?, bundle: Bundle?, context: Context?) {
        return defaultFilter.onDataSent(next, bundle, context)
    }

    override fun onFinish(next: NextFilter?, bundle: Bundle?, context: Context?) {
        return defaultFilter.onFinish(next, bundle, context)
    }

    override fun onPluginRestore(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginRestore(next, info, bundle, context)
    }

    override fun onPluginInit(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginInit(next, info, bundle, context)
    }

    override fun onPluginResume(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginResume(next, info, bundle, context)
    }

    /**
     * Commands arriving here go to defaultFilter; only onMessage decodes command arguments in this
     * class.
     */
    override fun onCommand(next: NextFilter?, message: CommandMessage?, context: Context?) {
        return defaultFilter.onCommand(next, message, context)
    }

    /**
     * Forwards the state change first, then records the pair on mtpStateFlow.
     */
    override fun onStateChanged(next: NextFilter?, oldState: Int, newState: Int, context: Context?) {
        next?.handleStateChanged(oldState, newState, context)
        viewModelScope.launch {
            mtpStateFlow.emit(oldState to newState)
        }
    }

    /**
     * A fixed name for this filter in the chain, separate from the TAG used in logs.
     */
    override fun getFilterName(): String {
        return "MelsaRenPrepareRestoreFilter"
    }

    /**
     * Forwards the status to the next filter, then emits it on connectionStateFlow; status 1 also
     * records person data with the argument 2.
     */
    override fun onStatus(
        next: NextFilter?,
        state: Int,
        args: MutableMap<String, Any>?,
        context: Context?
    ) {
        BackupLogger.d(TAG, "connectionStateChanged state:$state")
        next?.handleStatus(state, args, context)
        viewModelScope.launch { connectionStateFlow.emit(state) }
        when (state) {
            1 -> {
                PersonData.insertPersonData(2)
            }
        }
    }

    override fun onPluginDone(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginDone(next, info, bundle, context)
    }

    override fun onPluginSkip(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginSkip(next, info, bundle, context)
    }

    override fun onPluginCancel(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginCancel(next, info, bundle, context)
    }

    override fun onCommandSent(
        next: NextFilter?,
        info: PluginInfo?,
        message: CommandMessage?,
        context: Context?
    ) {
        return defaultFilter.onCommandSent(next, info, message, context)
    }

    /**
     * Errors are passed to defaultFilter; this filter neither logs nor emits them.
     */
    override fun onError(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?,
        e: Throwable?
    ) {
        return defaultFilter.onError(next, info, bundle, context, e)
    }

    override fun onPluginComplete(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginComplete(next, info, bundle, context)
    }

    override fun onPluginPrepare(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginPrepare(next, info, bundle, context)
    }

    /**
     * The count groups are not inspected here; they go straight to defaultFilter.
     */
    override fun onCountsReady(
        next: NextFilter?,
        counts: HashMap<String, FileGroup>?,
        context: Context?
    ) {
        return defaultFilter.onCountsReady(next, counts, context)
    }

    override fun onPluginUpdate(
        next: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        return defaultFilter.onPluginUpdate(next, info, bundle, context)
    }
}
