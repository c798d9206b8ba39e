/*
 * ViewModel behind the new phone's receive pages: it holds page and pairing state outside the
 * fragment's view and, through a lazily fetched plugin processor, sends messages to the paired
 * phone. Outgoing messages include the local app's APK file and the app-optimize policy command.
 * It also adds and removes the prepare-restore and quick-setup filters on that processor's filter
 * chain. The old phone type is kept in a flow whose values are copied into the SavedStateHandle by
 * OldPhoneTypeCollector. After this phone's app is updated from the peer, onApkUpdatedRestart
 * resets connection and statistics state, restarts the AP and sets apkUpdateFinishedFlow.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.content.pm.PackageManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.optimize.legacy.NewPhoneAppOptimizer
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.bootguide.newphone.filter.QuickSetupNewPhoneFilter
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.viewmodel.AbstractProgressSharedViewModel
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.appexchange.ApkExchangeManager
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.ble.AdvertiserManager
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.OptimizeAppFeature
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import com.oplus.melsaren.utils.StatisticsUtils
import connection.ConnectionServiceManager
import connection.ConnectionState
import java.io.File
import com.oplus.melsaren.file.transfer.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.clone.stats.PathConstants
import com.oplus.backuprestore.compat.provider.SettingsCompat
import app.transfer.model.CompleteDataItem

class MelsaRenReceiveUIViewModel(
    savedStateHandle: SavedStateHandle
) : AbstractProgressSharedViewModel(savedStateHandle) {

    /**
     * Plain fields like this one are never written to savedStateHandle, unlike oldPhoneTypeFlow,
     * so they last only as long as this ViewModel instance.
     */
    var prepared: Boolean = false

    var cloneAllowed: Boolean = false

    var transferTask: CompleteDataItem? = null

    var retryCount: Int = 0

    var hostType: Int = 0

    var apkInstalled: Boolean = false

    var waitingForNewPhone: Boolean = false

    var receiving: Boolean = false

    /**
     * It starts at 2, so isConnectTypeSoftAp is true until setConnectType stores another value.
     */
    private var connectType = 2

    var dataType: Int = 3

    var autoStart: Boolean = true

    /**
     * Whether this phone is waiting for the paired phone to install the updated app; kept in
     * ApkExchangeManager, which clears it when the exchange state is reset.
     */
    fun isWaitingPeerUpdate(): Boolean = ApkExchangeManager.isWaitingPeerUpdate

    fun setWaitingPeerUpdate(waiting: Boolean) {
        // The flag lives in the ApkExchangeManager singleton, so the change is seen by every other
        // reader of that manager, not just this ViewModel.
        ApkExchangeManager.isWaitingPeerUpdate = waiting
    }

    // UI state of the prepare-restore page, kept here so it survives the fragment's view being
    // rebuilt (configuration change).
    private var loadingShown = false
    private var fromQuickStart = false
    private var apkUpdateFailed = false
    private var switchApDataEmpty = false
    private var showedOldVersionDialog = false
    private var remindedNotSupportFusion = false

    /** Set once this phone has finished installing the update received from the peer. */
    val apkUpdateFinishedFlow = MutableStateFlow(false)
    private val verifyCodeFailed = MutableStateFlow(false)

    /**
     * The mutable flow itself is returned, so callers can both observe it and set it.
     */
    fun getVerifyCodeFailed(): MutableStateFlow<Boolean> = verifyCodeFailed

    /** Whether the loading overlay (waiting for the peer's app update) is showing. */
    fun isLoadingShown(): Boolean = loadingShown

    fun setLoadingShown(shown: Boolean) {
        loadingShown = shown
    }

    /** Whether the page was entered from quick start; the page consumes it once for its title. */
    fun isFromQuickStart(): Boolean = fromQuickStart

    fun setFromQuickStart(value: Boolean) {
        fromQuickStart = value
    }

    /** Whether updating this phone's app from the peer failed. */
    fun isApkUpdateFailed(): Boolean = apkUpdateFailed

    fun setApkUpdateFailed(failed: Boolean) {
        apkUpdateFailed = failed
    }

    /** Whether the peer's switch-AP request came without AP data (no AP was started for it). */
    fun isSwitchApDataEmpty(): Boolean = switchApDataEmpty

    fun setSwitchApDataEmpty(empty: Boolean) {
        switchApDataEmpty = empty
    }

    /** Whether the one-time dialog for a peer with an old app version was shown in this pairing. */
    fun isShowedOldVersionDialog(): Boolean = showedOldVersionDialog

    fun setShowedOldVersionDialog(showed: Boolean) {
        showedOldVersionDialog = showed
    }

    /** Whether the user was already sent to the not-supported screen for this pairing. */
    fun isRemindedNotSupportFusion(): Boolean = remindedNotSupportFusion

    fun setRemindedNotSupportFusion(reminded: Boolean) {
        remindedNotSupportFusion = reminded
    }

    /**
     * A value in saved state is restored here, otherwise getInvalidIntId() is used; the collector
     * started in init writes every later value back under the same key.
     */
    var oldPhoneTypeFlow: MutableStateFlow<Int> = MutableStateFlow(savedStateHandle.get<Int>(OLD_PHONE_TYPE_KEY)
        ?: getInvalidIntId())

    /**
     * On first access the processor for DEFAULT_SOURCE is taken from PluginProcessorCache; the
     * unregister methods also trigger this lookup.
     */
    override val dataStore: AbsMelsaRenPluginProcessor by lazy {
        return@lazy createProcessor()
    }

    /**
     * Both filters get viewModelScope, so they are built only on first use and share this
     * ViewModel's coroutine scope.
     */
    val prepareFilter: PrepareRestoreDataFilter by lazy {
        return@lazy createPrepareFilter()
    }
    val quickSetupFilter: QuickSetupNewPhoneFilter by lazy {
        return@lazy createQuickSetupFilter()
    }

    init {
        // Mirror every change of the old phone type into the saved state.
        viewModelScope.launch {
            oldPhoneTypeFlow.collect(OldPhoneTypeCollector(savedStateHandle))
        }
        // Fixed to 2 here; only setConnectType changes it, so isConnectTypeBle and isConnectTypeWifiDirect
        // stay false until that is called.
        connectType = 2
    }

    private fun createProcessor(): AbsMelsaRenPluginProcessor =
        PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), DEFAULT_SOURCE)

    private fun createQuickSetupFilter(): QuickSetupNewPhoneFilter =
        QuickSetupNewPhoneFilter(viewModelScope)

    private fun createPrepareFilter(): PrepareRestoreDataFilter =
        PrepareRestoreDataFilter(viewModelScope)

    /**
     * Nothing happens when the processor has no filter chain.
     */
    fun registerPrepareDataFilter() {
        dataStore.filterChain?.apply {
            BackupLogger.d(TAG, "registerPrepareDataFilter")
            val filterName = prepareFilter.filterName
            // Removing by name first keeps registration repeatable: calling it twice leaves one
            // entry, placed at the end of the chain.
            remove(filterName)
            appendFilter(filterName, prepareFilter)
        }
    }

    fun registerQuickStartFilter() {
        dataStore.filterChain?.apply {
            BackupLogger.d(TAG, "registerQuickStartFilter")
            val filterName = quickSetupFilter.filterName
            remove(filterName)
            appendFilter(filterName, quickSetupFilter)
        }
    }

    fun unregisterPrepareDataFilter() {
        BackupLogger.d(TAG, "unRegisterPrepareDataFilter")
        dataStore.filterChain?.apply {
            remove(prepareFilter.filterName)
        }
    }

    fun unregisterQuickStartFilter() {
        BackupLogger.d(TAG, "unRegisterQuickStartFilter")
        dataStore.filterChain?.apply {
            remove(quickSetupFilter.filterName)
        }
    }

    /**
     * Only runs on Android 14 or later; the write goes to the Secure settings table as int 1 on
     * the IO dispatcher, and any failure is only logged.
     */
    fun saveInMelsaRenUsed() {
        if (!SdkVersionUtils.isAndroid14OrLater()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                BackupLogger.d(TAG, "saveInMelsaRenUsed")
                SettingsCompat.getInstance().putSetting(SettingsCompat.TableType.Secure,
                    SettingsCompat.FieldType.Int, CLONE_USED_STATE_KEY, 1)
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "saveInMelsaRenUsed e:$e")
            }
        }
    }

    fun sendLocalApkFile() {
        try {
            // Set before the APK lookup, so it stays true even when the method returns early or
            // throws.
            isFinished = true
            val companionPackageName = ConstantCompat.APP_PACKAGE_NAME
            val sourceApkPath =
                PackageManagerCompat.getInstance().getApplicationInfo(companionPackageName,
                    PackageManager.GET_META_DATA)?.sourceDir ?: return
            val targetApkPath = PathConstants.localUpdateApkPath
            BackupLogger.d(TAG, "sendLocalApkFile  sourceApkPath = $sourceApkPath")
            val message = MessageFactory.INSTANCE.createFileMessage(File(sourceApkPath),
                targetApkPath,
                VersionUtils.getPairedPackageName(),
                VersionUtils.getPackageName(),
                8)
            // The file message is handed to the processor, which sends it to the paired package;
            // any exception from building or sending is caught and logged below.
            dataStore.onMessage(message)
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "sendLocalApkFile  error = $e")
        }
    }

    fun sendNewPhoneAppOptimizePolicy() {
        NewPhoneAppOptimizer.isNativeOptimizeSupported()
        // The policy is only sent when OptimizeAppFeature is present and the device runs Android
        // 12 or later.
        if (FeatureConfig.hasFeature(OptimizeAppFeature) && SdkVersionUtils.isAndroid12OrLater()) {
            viewModelScope.launch(Dispatchers.IO) {
                // If the policy is null, the two setters are skipped and the null value is still
                // passed to toJson and sent.
                val appOptimizePolicy = MelsaRenFeatureConfig.getAppOptimizePolicy()
                appOptimizePolicy?.setNewPhoneHasSystemFunction(NewPhoneAppOptimizer.isNativeOptimizeSupported())
                appOptimizePolicy?.setNewPhoneVdexVersion(
                    NewPhoneAppOptimizer.getVexVersion(BackupRestoreApplication.getAppContext()))
                val commandData = JsonUtils.toJson(appOptimizePolicy)
                BackupLogger.i(TAG, "sendNewPhoneAppOptimizePolicy  MSG_NEW_PHONE_APP_OPTIMIZE_POLICY $commandData")
                // The JSON is wrapped in command 1081 and passed to the processor from an IO
                // coroutine.
                dataStore.onMessage(MessageFactory.INSTANCE.createCommand(1081, commandData))
            }
        }
    }

    /**
     * Any int is stored; a value other than 2, 3 or 4 makes all three isConnectType checks false.
     */
    fun setConnectType(type: Int) {
        BackupLogger.d(TAG, "setConnectType type:$type")
        this.connectType = type
    }

    fun isConnectTypeSoftAp(): Boolean = connectType == 2

    fun isConnectTypeBle(): Boolean = connectType == 3

    fun isConnectTypeWifiDirect(): Boolean = connectType == 4

    fun stopConnectionServices() {
        AdvertiserManager.instance.stopAdvertise()
        // BLE advertising is always stopped, but the connection service is stopped only when the
        // paired phone is iOS.
        if (VersionUtils.isPairedIos()) {
            ConnectionServiceManager.getInstance().stop()
        }
    }

    fun onApkUpdatedRestart() {
        // Both ids are read before the connection state is reset and decide below whether the AP
        // is restarted.
        val deviceId = StoreProvider.getLocalConfigStore().deviceId
        val pairedDeviceId = StoreProvider.getLocalConfigStore().pairedDeviceId

        // Connection state and the paired version are cleared, then statistics start again for a
        // new-phone session with an OpFlow(201) entry and role 1.
        WifiAp.instance.apType = 2
        ConnectionState.reset()
        VersionUtils.setPairedVersion(null)
        StatisticsUtils.start()
        StatisticsUtils.asNewPhone()
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(201)).setRole(1)
        StatisticsUtils.setNewPhoneInfo(VersionUtils.initVersion(BaseApplication.instance).toVersionString())

        // If either id is blank, no AP restart is scheduled, but the install-finished report and
        // the flow update below still run.
        if (!deviceId.isBlank() && !pairedDeviceId.isBlank()) {
            // The AP is restarted (type 3, from source 1) after a 500 ms delay so the old phone
            // can reconnect.
            TaskExecutorManager.runInBackgroundDelay(APP_UPDATE_DELAY_MS) {
                val ap = WifiAp.instance
                ap.startWithType(3, 1)
            }
        }
        // The install result goes to ApkExchangeManager before the flow is set, while the delayed
        // AP start may still be pending.
        ApkExchangeManager.onApkInstallFinished("1", null, "2")
        // Observers see this as soon as it is set; it does not wait for the delayed AP start, and
        // setting true again while already true emits nothing new.
        apkUpdateFinishedFlow.value = true
    }

    companion object {
        const val TAG = "MelsaRenReceiveUIViewModel"
        const val OLD_PHONE_TYPE_KEY = "old_phone_type"
        const val DEFAULT_SOURCE = 1
        const val APP_UPDATE_DELAY_MS = 500L
        const val CLONE_USED_STATE_KEY = "clone_phone_used_state"
    }
}
