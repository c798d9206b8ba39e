/*
 * Drives the sending side of a transfer progress screen and reports on it. The send UI filter
 * registered at construction supplies the progress handler. The init block adds a statistics
 * filter to the store's filter chain, and onCleared removes it. prepareKeepAlive resets the
 * performance collectors, then starts a background coroutine that prepares app data and uploads a
 * start-of-clone report. When the transfer ends, setCompleteData fills progressResult, which
 * recordHistory saves, so setCompleteData must run first or a null result is saved.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import android.content.Context
import android.content.pm.PackageInfo
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LogToFileUtils
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.activity.WeakProgressViewHandler
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.activity.history.CloneHistoryManager
import com.oplus.melsaren.activity.setting.PersonData
import com.oplus.melsaren.appmanager.AppManagerFactory
import com.oplus.melsaren.filter.MelsaRenSendUiFilter
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.state.StateType
import com.oplus.melsaren.statistics.OldPhoneStatisticsFilter
import com.oplus.melsaren.statistics.PerformanceStatisticsManager
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.melsaren.utils.StrictTempHelper
import app.chain.RestNotificationHelper
import brineto.strategy.BrineToAppStrategyManager
import app.transfer.model.CompleteDataItem
import app.selection.isSkippedState
import statekeeper.StateKeeperProxy
import app.superapp.SuperAppHelper
import app.wifi2.WifiConnector
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendDataProgressViewModel(private val savedStateHandle: SavedStateHandle) : AbstractProgressViewModel() {
    companion object {
        const val TAG = "SendDataProgressViewModel"
        const val KEY_HAS_SHOWN_ACCOUNT_VIEW = "key_has_shown_oplus_account_view_flag"
        const val KEY_HAS_CLICK_ACCOUNT_VIEW = "key_has_click_oplus_account_view_flag"
    }

    /**
     * Stays null until setCompleteData or the completeResult setter assigns it.
     */
    private var progressResult: CompleteDataItem? = null

    /**
     * Built lazily on first read, which happens in the init block, so it is ready for the whole
     * life of the view model.
     */
    val statistics: OldPhoneStatisticsFilter
        get() = statisticsLazy

    /**
     * Casts the store to AbsMelsaRenPluginProcessor, so any other store type throws
     * ClassCastException on first access, which already happens in init.
     */
    private val statisticsLazy: OldPhoneStatisticsFilter by lazy {
        // The handler is wrapped in WeakProgressViewHandler before it goes to the statistics
        // filter, and it comes from the send UI filter.
        OldPhoneStatisticsFilter(
            WeakProgressViewHandler(progressHandler),
            store as AbsMelsaRenPluginProcessor
        )
    }

    /**
     * Kept in the SavedStateHandle so the flag survives recreation of the view model; it reads
     * false until it is first set.
     */
    var hasShownAccountView: Boolean
        get() = savedStateHandle.get(KEY_HAS_SHOWN_ACCOUNT_VIEW) ?: false
        set(value) {
            savedStateHandle.set(KEY_HAS_SHOWN_ACCOUNT_VIEW, value)
        }

    var completeResult: CompleteDataItem?
        get() = progressResult
        set(value) {
            progressResult = value
        }

    /**
     * Read only once, when uploadStartCloneInfo builds its map, so a value set after the upload is
     * not reported.
     */
    var coverSelectResult = 0

    /**
     * Registered under id 3, and the returned object is kept. Its handler is the
     * SendDataProgressHandler created here, which progressHandler returns.
     */
    private val filter: MelsaRenSendUiFilter =
        RestNotificationHelper.registerFilter(3, MelsaRenSendUiFilter(SendDataProgressHandler())) as MelsaRenSendUiFilter

    /**
     * Property initializers and init blocks run in declaration order. This block must stay below
     * filter, because the statistics filter reads progressHandler, and progressHandler reads
     * filter.
     */
    init {
        // Removing by name first means that appending never leaves two entries with the same
        // filter name in the chain.
        store.filterChain.remove(statistics.filterName)
        store.filterChain.appendFilter(statistics.filterName, statistics)
    }

    /**
     * The tablet check comes first, so an online tablet still gets the pad tip.
     */
    override fun getTitleText(context: Context): String {
        return context.getString(
            when {
                DeviceUtilCompat.isTablet -> R.string.pad_device_transmission_top_tips
                DeviceUtilCompat.getInstance().isDeviceOnline() -> R.string.fold_device_transmission_top_tips_old_phone_v2
                else -> R.string.device_transmission_top_tips_old_phone_v2
            }
        )
    }

    override val uiFilter: MelsaRenSendUiFilter
        get() = filter

    override val progressHandler: SendDataProgressHandler
        get() = uiFilter.handler as SendDataProgressHandler

    override val isRestoreMode = true

    /**
     * The collector resets and updates run on the caller's thread before the coroutine starts. The
     * method returns before app data preparation and the upload finish.
     */
    override fun prepareKeepAlive(selectedData: SharedSelectedData) {
        super.prepareKeepAlive(selectedData)

        //初始化统计器
        PerformanceStatisticsManager.reset()
        PerformanceStatisticsManager.startCollector(false)
        PerformanceStatisticsManager.updateMessageProcessor(store as AbsMelsaRenPluginProcessor)

        StrictTempHelper.reset()
        StrictTempHelper.updateTotalTransferSize(selectedData.selectedTotalSize)

        // Runs on Dispatchers.Default in viewModelScope, so onCleared cancels it if it has not
        // finished.
        viewModelScope.launch(Dispatchers.Default) {
            AppManagerFactory.appManager.beforeTransferAppData(selectedData.selectedTransferAppDataPackages)

            uploadStartCloneInfo(selectedData)

            SuperAppHelper.resetState()
        }

        StateKeeperProxy.getKeeper(StateType.FOLD_RELAY_STATE).backup()

        // On a fresh copy, an access to each personal data type among the selected types is
        // recorded. A resumed copy records none again.
        if (!selectedData.isBreakResumeCopy) {
            // Types are matched by comparing their toString value with the selected type strings;
            // the order of supportedTypeList is kept.
            val current = PersonData.supportedTypeList.filter {
                selectedData.selectedTypesCopy.contains(it.toString())
            }
            current.forEach {
                PersonData.insertMappedPersonData(it)
            }
        }
    }

    /**
     * History is saved only when UserHandleCompat.isSupported is false. The last argument (the
     * downgrade tip) is true only for a downgrade clone on a device that is not restricted.
     */
    fun recordHistory() {
        if (UserHandleCompat.isSupported) {
            return
        }
        // progressResult is passed as it is, so a call before setCompleteData saves null.
        CloneHistoryManager.saveSendHistory(
            progressResult,
            progressGroups,
            !VersionUtils.isNotDowngradeClone() && !DeviceUtilCompat.getInstance().isRestrictedMode()
        )
    }

    /**
     * Also called at the end of uploadStartCloneInfo. When no keys are stored, no message is sent.
     */
    fun sendInstalledApkList() {
        if (ApkInstallerCompat.getInstance().encryptedSpKeys.isEmpty()) {
            return
        }
        val containPackageNames = StringBuilder()
        for (spKey in ApkInstallerCompat.getInstance().encryptedSpKeys) {
            // Every hash is followed by "-", so two keys give "h1-h2-", with a trailing dash.
            containPackageNames.append(SecureUtils.hashPackageToShortHash(spKey)).append("-")
        }
        // The hash string is sent to the store as command 1098.
        val over10SuccessMsg =
            MessageFactory.INSTANCE.createCommand(1098, containPackageNames.toString())
        store.onMessage(over10SuccessMsg)
    }

    @Suppress("ComplexCondition")
    fun setCompleteData() {
        // successCount counts groups and failedCount counts items. For example, take a group with
        // 4 children and 1 skipped, a group with 2 children both skipped, and a skipped plain
        // group: success is 3-2=1 and failed is 1+2+1=4.
        var successCount = progressGroups.size
        var failedCount = 0
        progressGroups.forEach { group ->
            if (group.isExpandable) {
                val itemFailedCount = group.childItems.count { it.isSkippedState() }
                failedCount += itemFailedCount
                // An expandable group with no children also meets this test (0 == 0). It lowers
                // successCount but adds no failures.
                if (itemFailedCount == group.childItems.size) {
                    successCount--
                }
            } else {
                if (group.isSkippedState()) {
                    successCount--
                    failedCount++
                }
            }
        }
        BackupLogger.d(TAG, "setCompleteData() successCount=$successCount, failedCount=$failedCount")
        // apply changes the filter's own progressStatistics object and stores that same object, so
        // the filter and progressResult share it.
        progressResult = uiFilter.progressStatistics.apply {
            successItemCount = successCount
            this.failedItemCount = failedCount
        }
    }

    @VisibleForTesting
    fun uploadStartCloneInfo(selectedData: SharedSelectedData) {
        BackupLogger.d(TAG, "uploadInfoWhenStartClonePhone")
        val map = mutableMapOf<String, String>()
        val oldPhoneVersion = VersionUtils.getLocalVersion()
        map["OLD_PHONE_MODEL"] = StatisticsUtils.replaceComma(oldPhoneVersion.model)
        map["OLD_PHONE_ANDROID_VERSION"] =
            StatisticsUtils.replaceComma(oldPhoneVersion.androidVersion)
        map["OLD_PHONE_OS_VERSION"] = StatisticsUtils.replaceComma(oldPhoneVersion.osVersionString)
        map["OLD_PHONE_APP_VERSION"] = StatisticsUtils.replaceComma(oldPhoneVersion.appVersionName)
        map["OLD_PHONE_APP_VERSION_CODE"] = oldPhoneVersion.appVersionCode.toString()
        map["OLD_PHONE_TRANSFER_VERSION"] = oldPhoneVersion.transferVersion.toString()
        map["OLD_PHONE_BATTERY_LEVEL"] = oldPhoneVersion.batteryLevel.toString()
        // The size gets a "B" suffix before changeSizeUnit converts it; the result's toString is
        // stored.
        map["OLD_PHONE_AVAILABLE_SIZE_UNIT_M"] =
            StatisticsUtils.changeSizeUnit(oldPhoneVersion.availableSize.toString() + "B").toString()
        map["OLD_PHONE_IS_OVERSEA"] = oldPhoneVersion.isOverseaVersion.toString()
        oldPhoneVersion.supportPluginList?.apply {
            val oldPhoneSupportPlugin = Arrays.toString(this.toTypedArray())
            map["OLD_PHONE_SUPPORT_PLUGIN"] = oldPhoneSupportPlugin
        }
        // Device name and OTA version are blanked for an oversea old phone.
        map["OLD_PHONE_DEVICE_NAME"] = if (oldPhoneVersion.isOverseaVersion) "" else oldPhoneVersion.deviceName
        map["OLD_PHONE_OTA_VER"] = if (oldPhoneVersion.isOverseaVersion) "" else oldPhoneVersion.otaVersion

        val newPhoneVersion = VersionUtils.getPairedVersion()
        val model = newPhoneVersion.model
        val androidVersion = newPhoneVersion.androidVersion
        val osVersion = newPhoneVersion.osVersionString
        val appVersionName = newPhoneVersion.appVersionName
        val appVersionCode = newPhoneVersion.appVersionCode
        val transferVersion = newPhoneVersion.transferVersion
        val batteryLevel = newPhoneVersion.batteryLevel
        val availableSize = newPhoneVersion.availableSize
        val isOversea = newPhoneVersion.isOverseaVersion
        map["NEW_PHONE_MODEL"] = StatisticsUtils.replaceComma(model)
        map["NEW_PHONE_ANDROID_VERSION"] = StatisticsUtils.replaceComma(androidVersion)
        map["NEW_PHONE_OS_VERSION"] = StatisticsUtils.replaceComma(osVersion)
        map["NEW_PHONE_APP_VERSION"] = StatisticsUtils.replaceComma(appVersionName)
        map["NEW_PHONE_APP_VERSION_CODE"] = appVersionCode.toString()
        map["NEW_PHONE_TRANSFER_VERSION"] = transferVersion.toString()
        map["NEW_PHONE_BATTERY_LEVEL"] = batteryLevel.toString()
        map["NEW_PHONE_AVAILABLE_SIZE_UNIT_M"] = StatisticsUtils.changeSizeUnit(availableSize.toString() + "B").toString()
        map["NEW_PHONE_IS_OVERSEA"] = isOversea.toString()
        newPhoneVersion.supportPluginList?.apply {
            val newPhoneSupportPlugin = Arrays.toString(this.toTypedArray())
            map["NEW_PHONE_SUPPORT_PLUGIN"] = newPhoneSupportPlugin
        }
        // The new phone's name and OTA version are blanked based on the old phone's oversea flag.
        map["NEW_PHONE_DEVICE_NAME"] = if (oldPhoneVersion.isOverseaVersion) "" else newPhoneVersion.deviceName
        map["NEW_PHONE_OTA_VER"] = if (oldPhoneVersion.isOverseaVersion) "" else newPhoneVersion.otaVersion

        // Package indexes are registered before getPkgDisplayName is called below and in
        // formatMap.
        PerformanceStatisticsManager.registerPackageIndexes(selectedData.selectedPackagesCopy)
        val packageMapping = StringBuilder()
        // An empty selection becomes null, so no entries are appended and package_mapping is
        // stored as an empty string.
        val selectedPackageMapping: ArrayList<String>? =
            selectedData.selectedPackagesCopy.ifEmpty { null }
        selectedPackageMapping?.forEachIndexed { _, pkg ->
            packageMapping.append("${PerformanceStatisticsManager.getPkgDisplayName(pkg)}-${SecureUtils.hashPackageToShortHash(pkg)}-${SecureUtils.maskPackageName(pkg)}#")
        }
        map["package_mapping"] = packageMapping.toString()

        map["select_item_count"] = selectedData.selectedCountMapCopy.toString()
        map["select_item_size"] = formatMap(selectedData.selectedSizeMapCopy)
        map["select_apk_size"] = formatMap(selectedData.selectedApkSizeMap)
        map["select_appdata_size"] = formatMap(selectedData.selectedAppDataMap)
        map["select_transfer_appdata_apps"] =
            selectedData.selectedTransferAppDataPackages.map { PerformanceStatisticsManager.getPkgDisplayName(it) }.toString()

        map["select_total_size"] = selectedData.selectedTotalSize.toString()
        map["select_app_total_size"] = selectedData.appTotalSizeCopy.toString()
        map["is_break_resume"] = selectedData.isBreakResumeCopy.toString()
        map["select_types"] = selectedData.selectedTypesCopy.toString()

        map["temperature"] = TemperatureMonitorCompat.getInstance().getTemperature().toString()

        val (first, second) = WifiConnector.getInstance().previewScanWifiEnvironment()
        map["scanned_5g_wifi_count"] = first.toString() //老机扫描5G wifi个数
        map["scanned_total_wifi_count"] = second.toString() //老机总共扫描wifi个数

        val builder = StringBuilder()
        // Only plugins whose uniqueID is among the selected types are listed. When getPackageInfo
        // returns null, the version fields print as "null".
        store.plugins?.filter {
            selectedData.selectedTypesCopy.contains(it.uniqueID)
        }?.forEach {
            val pkgInfo: PackageInfo? = PackageManagerCompat.getInstance().getPackageInfo(it.packageName)
            builder.append("[${it.uniqueID}]-${SecureUtils.maskPackageName(it.packageName)}-${pkgInfo?.versionName}-${pkgInfo?.versionCode}#")
        }
        map["old_phone_plugin_version"] = builder.toString()
        map["cover_select_result"] = coverSelectResult.toString()
        BackupLogger.d(TAG, "uploadInfoWhenStartClonePhone , map:")
        // Logging happens before is_cover_multi_app is added, so that key is sent and uploaded but
        // not logged.
        map.forEach { (k, v) ->
            BackupLogger.d(TAG, "$k : $v")
            LogToFileUtils.writeLog("$k : $v", viewModelScope)
        }
        val enableCoverMultiApp = if (BrineToAppStrategyManager.isEnabled()) "1" else "0"
        map["is_cover_multi_app"] = enableCoverMultiApp

        // mutableMapOf keeps insertion order, so map.toString() gives "{key=value, ...}" in the
        // order the keys were added.
        val checkUUIDMsg = MessageFactory.INSTANCE.createCommand(
            1062,
            map.toString()
        )
        store.onMessage(checkUUIDMsg)

        sendInstalledApkList()

        StatisticsUtils.uploadInfoMap("old_phone_start_clone_info_map", map)
    }

    /**
     * A null or empty map returns "". Otherwise, for example, {a=1, b=2} gives "<name of a>-1,
     * <name of b>-2". Each key is shown through getPkgDisplayName.
     */
    fun formatMap(map: Map<String, *>?): String {
        val builder = StringBuilder()
        val size = map?.size ?: 0
        map?.ifEmpty { null }?.onEachIndexed { index, entry ->
            builder.append("${PerformanceStatisticsManager.getPkgDisplayName(entry.key)}-${entry.value}")
            // Comparing the index with size-1 puts a separator between entries but none after the
            // last.
            if (index < size - 1) {
                builder.append(", ")
            }
        }
        return builder.toString()
    }

    /**
     * The statistics filter is removed from the shared store chain before the superclass clears,
     * so the chain keeps no filter from this view model.
     */
    override fun onCleared() {
        BackupLogger.d(TAG, "onCleared")
        store.filterChain.remove(statistics.filterName)
        super.onCleared()
    }
}
