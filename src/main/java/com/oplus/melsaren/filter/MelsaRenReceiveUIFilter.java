/*
 * Drives the receiving phone's side of a clone. It turns filter-chain callbacks and commands from
 * the old phone into UI bundles for the ProgressView, and sends replies back through the
 * processor. processData seeds sizes, counts and the pendingStatus/appCloneStatus maps, sends the
 * list of types to restore, then calls setAllSelectPluginInfos to pick plugins, start file plugins
 * and advertise the Wi-Fi bands this phone can use. onMessage dispatches old-phone commands for
 * restore starts, band switching, transfer completion and statistics. onPluginStart, onError and
 * command 27 all end in handlePluginEnd, which records each type's outcome. RemainTimeManager
 * calls onProgress to refresh the percent. showResultDelay, guarded by the finished flag, posts
 * showResult once to build the final page and tear down the AP, statistics and temporary data,
 * while ReceiveHandler runs the reconnect timeout and the delayed pre-CAC switch on handler2.
 */
package com.oplus.melsaren.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.chain.DefaultFilterChain;
import app.chain.FilterChain;
import app.chain.FilterMessage;
import app.restore.command.Command;
import app.restore.command.RestoreCommand;
import app.clone.stats.DcsEventUtil;
import app.clone.stats.PathConstants;
import app.clone.stats.StorageSizeUtils;
import crypto.CryptoFileUtils;
import app.debug.PathMigrateManager;
import app.transfer.model.CompleteDataItem;
import app.connect.network.BandSupportInfo;
import app.connect.network.ConnectCallback;
import app.optimize.legacy.NewPhoneAppOptimizer;
import app.plugin.AbsPluginProcessor;
import app.remaintime.RemainTimeManager;
import statekeeper.StateKeeperProxy;
import app.pc.transfer.ProcessTaskManager;
import app.pc.transfer.ProgressView;
import app.pc.transfer.TransferData;
import app.untar.UnTarFileTaskManager;
import app.wifi.PreCacState;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.event.MessageReceivedEvent;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.base.BaseApplication;
import com.oplus.backuprestore.common.utils.ActivityStateChecker;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.FormatUtils;
import com.oplus.backuprestore.common.utils.PlatformLevelCompat;
import com.oplus.backuprestore.common.utils.PopConditionUtil;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.common.utils.SecureUtils;
import com.oplus.backuprestore.common.utils.StoreProvider;
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat;
import com.oplus.backuprestore.compat.app.WhiteListManagerCompat;
import com.oplus.backuprestore.compat.broadcast.BroadcastCompat;
import com.oplus.backuprestore.compat.codebook.CodeBookCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.market.MarketAppDistCompat;
import com.oplus.backuprestore.compat.media.MediaFileScanCompat;
import com.oplus.backuprestore.compat.os.LinearMotorVibratorCompat;
import com.oplus.backuprestore.compat.os.UserHandleCompat;
import com.oplus.backuprestore.compat.status.StatusManagerCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.backuprestore.compat.utils.OplusFreezeUtil;
import com.oplus.backuprestore.compat.wallet.WalletCompat;
import com.oplus.csa.OplusSapChannelSwitchCallback;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.activity.NotificationManager;
import com.oplus.foundation.activity.viewmodel.AbstractProgressHandler;
import com.oplus.foundation.activity.viewmodel.MainTitle;
import com.oplus.foundation.activity.viewmodel.PercentTitle;
import com.oplus.foundation.activity.viewmodel.SubTitle;
import com.oplus.foundation.app.keepalive.AppKeepAliveManager;
import com.oplus.foundation.app.optimizer.AppOptimizeInfo;
import com.oplus.foundation.utils.BigSizeDataHolder;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.foundation.utils.NoOpContextHelper;
import com.oplus.foundation.utils.PluginFilter;
import com.oplus.foundation.utils.PowerManagerHelper;
import com.oplus.foundation.utils.TaskExecutorManager;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.foundation.utils.WeakReferenceHandler;
import com.oplus.foundation.utils.WifiCompatUtils;
import com.oplus.mtp.MTPManager;
import com.oplus.melsaren.MelsaRenSelneZoHelper;
import com.oplus.melsaren.activity.base.AbstractMelsaRenProgressHandler;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.connect.manager.ConnectManager2;
import com.oplus.melsaren.db.MelsaRenDatabase;
import com.oplus.melsaren.feature.ExtremeSpeed;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.feature.PreCacFeature;
import com.oplus.melsaren.file.scan.entity.AppSizeBean;
import com.oplus.melsaren.file.transfer.AppAndroidDataFileRestoreStrategy;
import com.oplus.melsaren.file.transfer.JsonUtils;
import com.oplus.melsaren.file.transfer.TransferDebugFlags;
import com.oplus.melsaren.msg.AppOptimizePolicy;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.rest.RestScreenManager;
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.state.StateType;
import com.oplus.melsaren.statistics.PerformanceStatisticsManager;
import com.oplus.melsaren.statistics.StatisticsCommand;
import com.oplus.melsaren.statistics.wifiEvent.WifiStatisticsManager;
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsRestoreManager;
import com.oplus.melsaren.utils.AccountUtil;
import com.oplus.melsaren.utils.AppDisableManager;
import com.oplus.melsaren.utils.CompatCheckUtil;
import com.oplus.melsaren.utils.FeedbackUtils;
import com.oplus.melsaren.utils.FoldDeviceUtils;
import com.oplus.melsaren.utils.IndoorOrOutdoorManager;
import com.oplus.melsaren.utils.IosGalleryDataHelper;
import com.oplus.melsaren.utils.MelsaRenMiscUtils;
import com.oplus.melsaren.utils.PrivacyDataContainer;
import com.oplus.melsaren.utils.ReceiveBreakRestoreUtils;
import com.oplus.melsaren.utils.RestModeUtils;
import com.oplus.melsaren.utils.ServiceBindingHelper;
import com.oplus.melsaren.utils.SessionWriteUtils;
import com.oplus.melsaren.utils.StatisticsUtils;
import com.oplus.melsaren.utils.WalletCloneUtils;
import com.oplus.melsaren.workmanager.UpdateAppPathWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收端克隆过滤器，负责在新手机接收数据过程中更新 UI 并统筹克隆流程。
 */
public class MelsaRenReceiveUIFilter extends AbstractMelsaRenUIFilter
        implements RemainTimeManager.ProgressListener, OplusSapChannelSwitchCallback, ConnectCallback {

    public static final String TAG = "MelsaRenReceiveUIFilter";
    public static final int MAX_RETRY_COUNT = 4;
    /**
     * Upper clamp for mProgress in onProgress, so the live percent stops short of 1.0: an input of
     * 0.99995 is held at 0.9999, which shows as 99 in integer mode or "99.99" in two-decimal mode.
     */
    public static final float MAX_PROGRESS = 0.9999f;
    /**
     * ReceiveHandler routes this what-code to onConnectWaitTimeout.
     */
    public static final int MSG_CONNECT_TIMEOUT = 1;
    /**
     * Wait after command 13 before the AP is shut down through onNeedRestoreChanged(true).
     */
    public static final int POST_COMPLETE_DELAY_MS = 3000;
    /**
     * Posted with AP_SWITCH_TIMEOUT_MS by startSwitchAp and onStatus; if it fires, ReceiveHandler
     * calls handleOnDisconnected(true), which ends the clone as a disconnect.
     */
    public static final int MSG_RECONNECT_FAIL = 2;
    /**
     * Posted by command 20 with a delay of the pre-CAC remaining seconds; ReceiveHandler then
     * picks the 5G band type and calls startSwitchAp.
     */
    public static final int MSG_WAIT_PRE_CAC_RESULT = 3;
    public static final int MS_PER_SECOND = 1000;
    /**
     * 2 × 60 × 1000 = 120000 ms, the time a band switch or reported disconnect may last before
     * MSG_RECONNECT_FAIL ends the clone.
     */
    public static final long AP_SWITCH_TIMEOUT_MS = 2 * 60 * 1000L;
    /**
     * Default delay before showResult runs; showResultDelay uses 10000 ms instead when a wallet
     * card was restored and no network is available.
     */
    public static final int RESULT_DELAY_MS = 5000;
    public static final int MAX_PERCENT = 100;
    /**
     * Same list as transferData.selectTypes. isAllCompleted, isAllCompletedExcept and showResult's
     * background thread iterate it or call contains on it, so those need it non-null.
     */
    public ArrayList<String> selectedTypes;
    /**
     * Same map as transferData.countByType: type id to item count, pushed to the bottom view by
     * handleCountsReady and read by onInitCompatCheck.
     */
    public HashMap<String, Integer> mCountMap;
    /**
     * Sizes in bytes keyed by type id or, for plugin 16 in command 29, by package name. It is
     * concurrent because command handling and remain-time code can touch it, and command 29 sums
     * all its values into a new total.
     */
    public ConcurrentHashMap<String, Long> mSizeMap;
    /**
     * Holds transferData.appPackages, the package list sent to the old phone in command 19 and
     * passed to RemainTimeManager.loadRemainTimes.
     */
    public ArrayList<String> restoreTypes;
    /**
     * RestoreCommand for type 384 that arrived before the transfer finished; command 13 executes
     * it once transferComplete is set.
     */
    public RestoreCommand pendingRestore;
    public Context mContext;
    /**
     * Total bytes expected for the session; scales mProgress into received bytes and percent into
     * mResumeOffset, and is shown in the cost-time subtitle.
     */
    public long mTotalSize;
    /**
     * Last clamped progress fraction in the range 0 to MAX_PROGRESS, kept so command 22 and the
     * cancel page can reuse it.
     */
    public float mProgress;
    /**
     * Set under the class lock in stopAndRestoreWifiAp so the AP teardown runs once unless a
     * caller passes force.
     */
    public volatile boolean mIsApRestored;
    /**
     * Set by handleOnDisconnected; once true, sendCommand drops every outgoing command and
     * handlePluginEnd keeps break-restore types when the run was also cancelled.
     */
    public boolean disconnected;
    /**
     * Set by command 13 or by handleOnDisconnected. After that, onStatus ignores link changes,
     * onProgress shows the restoring title and type 384 restores run at once instead of being
     * deferred.
     */
    public boolean transferComplete;
    /**
     * Parsed from the first argument of command 13. It picks the break-restore wording on the
     * cancel page and makes showResult report success to WifiStatisticsManager.
     */
    public boolean mIsBreakRestore;
    /**
     * Makes command 20 act only once per processData; reset there.
     */
    public boolean mIsSwitchRequesting;
    /**
     * Set by showResult on every branch except the disconnect branch; combined with needRestore to
     * decide the transfer state sent to WifiStatisticsManager.
     */
    public boolean mIsResultShown;
    /**
     * Byte offset computed in command 22 and sent back in commands 33. A negative value hides the
     * result subtitle in showResult, and zero or below reports state "3" on a disconnect.
     */
    public long mResumeOffset;
    /**
     * Types whose successful end does not send the "phone_clone_break_resume_plugin_type_" command
     * 31; processData adds only types that isRestoreSeparateType accepts, that is "384".
     */
    public final ArrayList<String> breakResumeTypes = new ArrayList<>();
    /**
     * Type ids already started by command 1, so a repeated START_RESTORE for the same type is
     * ignored; copy-on-write lets it be read while commands add to it.
     */
    public final CopyOnWriteArrayList<String> startedTypes = new CopyOnWriteArrayList<>();
    /**
     * Holds "app_packages" filled in processData; setAllSelectPluginInfos attaches it to parent
     * plugin 16 when that plugin is selected.
     */
    public Bundle paramsBundle = new Bundle();
    /**
     * Band support flags. setAllSelectPluginInfos sets them from local capability and sends them
     * in command 25, setNeedSwitchBand clears the ones the old phone rejects, and command 20
     * switches to the best one left.
     */
    public final BandSupportInfo switchState = new BandSupportInfo();
    /**
     * Transfer-only elapsed time captured at command 13; showResult and the statistics subtract it
     * from total elapsed time to get restore time.
     */
    public long mTransferCostTime = 0;
    /**
     * Id of the plugin that last reached onPluginStart, passed with mCurrentPluginId to
     * uploadRestoreExceedInfo.
     */
    public String mLastPluginId = "";
    public String rootPath;
    /**
     * Id of the plugin that last reached onPluginCreate.
     */
    public String mCurrentPluginId = "";
    /**
     * Elapsed-realtime stamp of processData; mDisconnectTime minus this value is the
     * channel_switch_time statistic.
     */
    public long mInitTime = 0;
    /**
     * First elapsed-realtime stamp at which onStatus saw status 1; zero means none was seen, which
     * makes the statistic clamp to 0.
     */
    public long mDisconnectTime = 0;
    /**
     * Wall-clock end of the transfer computed in setCompleteDataItem as start plus cost.
     */
    public long mTransferEndTime = 0;
    public CompleteDataItem mCompleteDataItem = new CompleteDataItem();
    /**
     * Makes command 1108 restart the AP only once for this filter instance; nothing in this class
     * sets it back to false.
     */
    public boolean mIsRestartRequesting = false;
    /**
     * Old phone's start time from command 1112. When positive, setCompleteDataItem uses it as the
     * start instead of deriving one from the current time.
     */
    public long mSyncStartTime = 0;
    /**
     * Thermal text from the second argument of command 13 when the pair is iOS; cut to 1000
     * characters and cleared by uploadTransmissionCompleteStatistics.
     */
    public String mIosThermalInfo = "";
    /**
     * Package of plugin 1360, recorded in onPluginStart and used by showResult to bind the
     * restore-end service.
     */
    public String mFastAppPackage = "";

    /**
     * lastEventTime starts at -1 until createCostTimeSubTitle stores a real elapsed time. handler2
     * is a ReceiveHandler that holds this filter only weakly, so queued timeouts do not keep it
     * alive.
     */
    public MelsaRenReceiveUIFilter(ProgressView handler) {
        super(handler);
        lastEventTime = -1L;
        handler2 = new ReceiveHandler(this);
    }

    /**
     * Fills and closes the clone statistics record: seconds since the stored start, average speed,
     * success flag with op 200 on success or 300 on failure, free storage in MiB and the entry
     * source, then uploads app details and calls end. showResult's background thread calls it with
     * isAllPluginSuccessful(true).
     */
    public static void showTransferCompleteNotification(boolean success) {
        long transferStartTime = StatisticsUtils.getTransferStartTime();
        // Integer division truncates, for example 95400 ms elapsed gives 95 seconds.
        StatisticsUtils.setTransferRestoreTimeSecs((SystemClock.elapsedRealtime() - transferStartTime) / 1000L);
        StatisticsUtils.setTransferSpeedBytesPerSec((long) RemainTimeManager.getAverageSpeed());
        StatisticsUtils.setSuccess(success);
        int opCode = success ? 200 : 300;
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(opCode).setTag(TAG).setIsKeyOp(true));
        // Free bytes divided by 1048576, for example 5368709120 bytes gives "5120".
        StatisticsUtils.putExtInfo("STORAGE_LEFT_AFTER_RESTORE", "" + StorageSizeUtils.getAvailableSize() / 1048576L);
        StatisticsUtils.putExtInfo("ENRTY_OF_PHONE_CLONE", MelsaRenSelneZoHelper.getStartSource());
        StatisticsUtils.uploadAppDetails();
        StatisticsUtils.end();
    }

    /**
     * Builds the parameters for parent plugin 560 from the selected media types: their ids, a JSON
     * map of type to ProgressData(0, count) and the completed flag. It returns null when no types
     * are selected or none is a media type, and then setAllSelectPluginInfos does not start plugin
     * 560.
     */
    private Bundle buildFileTypeBundle(TransferData transferData) {
        if (transferData.selectTypes != null) {
            ArrayList<String> fileTypes = new ArrayList<>();
            HashMap<String, ProgressData> countMap = new HashMap<>();
            for (int i = 0; i < transferData.selectTypes.size(); i++) {
                String type = transferData.selectTypes.get(i);
                if (ModuleTypeHelper.isMediaType(type)) {
                    fileTypes.add(type);
                    // Every selected media type needs an entry in countByType, or unboxing the
                    // missing Integer throws.
                    countMap.put(type, new ProgressData(0, transferData.countByType.get(type).intValue()));
                }
            }
            if (fileTypes.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putStringArray("select_file_types", fileTypes.toArray(new String[fileTypes.size()]));
                bundle.putString("select_file_count", gson.toJson(countMap));
                // processData sets completed to true when transferData.totalSize is 0 or less, so
                // that case reaches the plugin as break_resume_flag true.
                bundle.putBoolean("break_resume_flag", transferData.completed);
                return bundle;
            }
        }
        return null;
    }

    public final void onConnectWaitTimeout() {
    }

    /**
     * Uses needRestore as the cancel flag that showResult, handlePluginEnd and isAllCompleted
     * read, sends command 26 with "true" to the local processor, and then passes the context on to
     * the parent filter.
     */
    @Override
    public void onContextReady(FilterChain.NextFilter nextFilter, Context context) throws Exception {
        BackupLogger.debug(TAG, "allCancel mIsUserCancel =" + needRestore);
        if (!needRestore) {
            needRestore = true;
            AbsMelsaRenPluginProcessor processor = this.processor;
            // Only the first call sends the cancel command to the processor; needRestore is set
            // before sending so a re-entry skips it.
            if (processor != null) {
                CommandMessage message = MessageFactory.INSTANCE.createCommandWithArgs(26, new String[]{String.valueOf(true)});
                processor.onMessage(message);
                BackupLogger.debug(TAG, "sendUserCancel");
            }
        }
        BackupLogger.debug(TAG, "allCancel");
        super.onContextReady(nextFilter, context);
    }

    /**
     * Hook named plugin-create but logged as child plugin end: it records the plugin id and, for
     * ids 810 and 790, triggers account follow-up work when the bundle reports success.
     */
    @Override
    public void onPluginCreate(FilterChain.NextFilter nextFilter,
                               PluginInfo plugin, Bundle result, Context context) throws Exception {
        super.onPluginCreate(nextFilter, plugin, result, context);
        mCurrentPluginId = plugin.getUniqueID();
        // getBRResult is given 2 as its default, so a result bundle without a BR result counts as
        // a failure here.
        boolean success = ProgressHelper.getBRResult(result, 2) == 1;
        if (String.valueOf(810).equals(mCurrentPluginId)) {
            BackupLogger.debug(TAG, "childPluginEnd, TYPE_SYSTEM_UI");
            if (success) {
                AccountUtil.onPluginRestored(810);
            }
        } else if (String.valueOf(790).equals(mCurrentPluginId)) {
            BackupLogger.debug(TAG, "childPluginEnd TYPE_WIFI_SETTINGS");
            // For 790 the network wait starts only when the plugin succeeded, an account was
            // already restored and AccountUtil says it must wait for a network.
            if (success && AccountUtil.INSTANCE.isAccountRestored() && AccountUtil.INSTANCE.needWaitNetwork()) {
                WifiCompatUtils.notifyMelsaRenStatus(context, 1);
                AccountUtil.waitForNetwork();
            }
        }
    }

    @Override
    public void onApStart() {
    }

    /**
     * 设置在新手机中需要启动恢复的插件，并通知老手机支持的频段
     */
    public final void setAllSelectPluginInfos(
            final AbsMelsaRenPluginProcessor processor, final TransferData transferData) {
        // Reads the plugin list from the field processor; processData passes that same object as
        // the parameter, so both name one processor.
        List<PluginInfo> allPlugins = this.processor.getPlugins();
        ArrayList<String> selectTypes = transferData.selectTypes;
        ArrayList<String> selectPath = transferData.selectPaths;

        // Ids of plugins the paired phone supports. A child plugin not in this list is skipped,
        // and when the list is null no child plugin is selected.
        ArrayList<String> appList = VersionUtils.getPairedVersion().getSupportPluginList();

        HashMap<String, PluginInfo> selectPluginInfos = new HashMap<>();
        List<PluginInfo> fileSubPluginInfo = new ArrayList<>();
        for (PluginInfo pluginInfo : allPlugins) {
            String pluginId = pluginInfo.getUniqueID();
            // Parent plugins are decided in this block and never fall through to the child rules
            // below, because the block ends with continue.
            if (pluginInfo.isParent()) { // 父插件
                if (selectTypes != null && (selectTypes.contains(pluginId)
                        || ModuleTypeHelper.hasPrivacyAppsSelected(pluginId, selectTypes))) {
                    if (String.valueOf(16).equals(pluginId)) {
                        pluginInfo.setParams(paramsBundle);
                    }
                    // A selected parent is kept only if at least one of its packages is installed
                    // on this phone.
                    if (PackageManagerCompat.getInstance().isAnyPackageInstalled(pluginInfo.getPackageName())) {
                        selectPluginInfos.put(pluginId, pluginInfo);
                    }
                }

                // Parent 560 is added whenever buildFileTypeBundle returns parameters, without the
                // selection and install checks above, and is also queued for startFilePlugins.
                if (String.valueOf(560).equals(pluginId)) {
                    Bundle fileParams = buildFileTypeBundle(transferData);
                    if (fileParams != null) {
                        pluginInfo.setParams(fileParams);
                        selectPluginInfos.put(pluginId, pluginInfo);
                        fileSubPluginInfo.add(pluginInfo);
                    }
                }

                // Parent 1930 is added and started as a file plugin only when IosGalleryDataHelper
                // accepts this transfer.
                if (String.valueOf(1930).equals(pluginId) && IosGalleryDataHelper.shouldUseIosGallery(transferData)) {
                    selectPluginInfos.put(pluginId, pluginInfo);
                    fileSubPluginInfo.add(pluginInfo);
                }
                continue;
            }
            // 只启动已选择项的子插件
            if (selectPath == null && selectTypes != null
                    && (selectTypes.contains(pluginInfo.getParentID())
                    || ModuleTypeHelper.hasPrivacyAppsSelected(pluginId, selectTypes)
                    || ModuleTypeHelper.isEligibleWithSelection(pluginId, selectTypes))
                    && !PluginFilter.filterPluginWhenBackupOrRestore(pluginInfo)
                    && PackageManagerCompat.getInstance().isAnyPackageInstalled(pluginInfo.getPackageName())
                    && appList != null && appList.contains(pluginId)) {
                selectPluginInfos.put(pluginId, pluginInfo);
            }
        }
        // The rewritten local folder path is stored back into transferData, so later readers such
        // as ReceiveBreakRestoreUtils and the command 1109 note writer see the path on this phone.
        processor.selectPackage(transferData.folderPath = getBackupPath(transferData.folderPath));
        IosGalleryDataHelper.INSTANCE.initData(transferData.folderPath);
        // Selected types that may run alone go to the DefaultFilterChain, and the processor only
        // allows lone child plugins when that list is non-empty.
        List<String> includedTypes = ModuleTypeHelper.filterSelectedTypes(selectPluginInfos.keySet());
        FilterChain filterChain = processor.getFilterChain();
        if (filterChain instanceof DefaultFilterChain) {
            ((DefaultFilterChain) filterChain).setRunAloneList(includedTypes);
        }
        processor.setSupportChildPluginAlone(!includedTypes.isEmpty());
        // The chosen plugins are registered before PathMigrateManager, AccountUtil and
        // startFilePlugins read the same selection.
        processor.updatePlugins(true, selectPluginInfos);
        PathMigrateManager.initData(selectPluginInfos.keySet());
        AccountUtil.setSelectedTypes(selectPluginInfos.keySet());

        // File plugins start only after updatePlugins has registered them with the processor.
        startFilePlugins(fileSubPluginInfo, processor);

        // 根据不同连接模式，决定支持的频段
        int connectMode = WifiAp.getInstance().getConfigType();
        // Only this switch turns band flags on. Config type 3 can enable 5G80M, 5G160M and 6G160M,
        // type 4 only the two 160M bands, and types 5 and 6 leave every flag as it was.
        switch (connectMode) {
            case 3:
                if (ConnectManager2.getInstance().is5GSupported()) {
                    switchState.setSupport5G80M(true);
                }
                // 5G160M also needs special-band station support and the ROM update switch, so a
                // phone with plain 5G support offers only 5G80M.
                if (ConnectManager2.getInstance().is5GSupported()
                        && WifiCompatUtils.isSupportSpecialBandSta(mContext)
                        && RomUpdateListManager.isRusEnable5G160M()) {
                    switchState.setSupport5G160M(true);
                }
                if (ConnectManager2.getInstance().is6GSupported()
                        && RomUpdateListManager.isRusEnable6G160M()) {
                    switchState.setSupport6G160M(true);
                }
                break;
            case 4:
                if (ConnectManager2.getInstance().is5GSupported()
                        && WifiCompatUtils.isSupportSpecialBandSta(mContext)
                        && RomUpdateListManager.isRusEnable5G160M()) {
                    switchState.setSupport5G160M(true);
                }
                if (ConnectManager2.getInstance().is6GSupported()
                        && RomUpdateListManager.isRusEnable6G160M()) {
                    switchState.setSupport6G160M(true);
                }
                break;
            case 5:
            case 6:
                BackupLogger.debug(TAG, "setAllSelectPluginInfos not need to switch AP");
                break;
            default:
                break;
        }

        int inOutDoorState = IndoorOrOutdoorManager.INSTANCE.getInOutDoorState();
        // SAP channel switching is offered only when the extreme-speed feature exists, the feature
        // config allows both models, and WifiCompatUtils supports the switch for the current
        // indoor/outdoor state; it travels as "1" or "0".
        boolean isSupportSap = FeatureConfig.hasFeature(ExtremeSpeed.INSTANCE)
                && MelsaRenFeatureConfig.isSupportSapSwitch(Build.MODEL, VersionUtils.getPairedVersion().getModel())
                && WifiCompatUtils.isSupportSapChannelSwitch(2, 4, inOutDoorState, VersionUtils.getPairedVersion().getModel());
        String supportSapParam = isSupportSap ? "1" : "0";
        // READY_FOR_SWITCH_TO_5G命令通知老手机支持频段和pre-cac剩余时间
        if (WifiAp.getInstance().needTriggerPreCac(mContext)
                && FeatureConfig.hasFeature(PreCacFeature.INSTANCE)
                && WifiAp.getInstance().getPreCacResult().getStartPreCacTime() > 0L) {
            String time;
            PreCacState preCacState = WifiAp.getInstance().getPreCacResult();
            // Marking the clone start and setting used to true here is what later makes command 20
            // wait for the pre-CAC result before switching to 5G160M.
            preCacState.setStartCloneTime(SystemClock.elapsedRealtime());
            time = Integer.toString(preCacState.calculateRemainTime(), 10);
            preCacState.setUsed(true);
            BackupLogger.debug(TAG, "sendMessage, READY_FOR_SWITCH_TO_5G pre-cac remain time:" + time);
            // Command 25 always carries six arguments in this order: 5G80M bit, 5G160M bit, 6G160M
            // bit, pre-CAC remaining seconds, indoor/outdoor state and the SAP flag.
            sendCommand(25, new String[]{
                            switchState.toBit(switchState.isSupport5G80M()),
                            switchState.toBit(switchState.isSupport5G160M()),
                            switchState.toBit(switchState.isSupport6G160M()),
                            time, String.valueOf(inOutDoorState), supportSapParam});
        } else {
            sendCommand(25, new String[]{
                            switchState.toBit(switchState.isSupport5G80M()),
                            switchState.toBit(switchState.isSupport5G160M()),
                            switchState.toBit(switchState.isSupport6G160M()),
                            "-1", String.valueOf(inOutDoorState), supportSapParam});
        }
        BackupLogger.debugAlways(TAG, "sendMessage, READY_FOR_SWITCH_TO_5G "
                + "5G80M:" + switchState.isSupport5G80M() + ", 5G160M:" + switchState.isSupport5G160M() + ", 6G160M:"
                + switchState.isSupport6G160M() + " , supportSapParam:" + supportSapParam);
    }

    @Override
    public void onApStop() {
    }

    /**
     * Fills mCompleteDataItem with size, speed, cost and start/end times. The start is
     * mSyncStartTime when the old phone sent one, else now minus cost. For example, with no sync
     * time and a cost of 600000 ms, the end equals now; with a sync time of 1000000 the end is
     * 1600000.
     */
    public final void setCompleteDataItem() {
        BackupLogger.debug(TAG, "setCompleteDataItem");
        mCompleteDataItem.setCompleteSize(mTotalSize);
        long costTime = RemainTimeManager.getTransferElapsedTime();
        long startTime = mSyncStartTime > 0 ? mSyncStartTime : System.currentTimeMillis() - costTime;
        mTransferEndTime = startTime + costTime;
        mCompleteDataItem.setMelsaRenTransferSpeed(RemainTimeManager.getAverageSpeed());
        mCompleteDataItem.setMelsaRenCostTime(costTime);
        mCompleteDataItem.setMelsaRenStartTime(startTime);
        mCompleteDataItem.setMelsaRenEndTime(mTransferEndTime);
        BackupLogger.debug(TAG, "setCompleteDataItem startTime="
                + FormatUtils.formatClockTime(startTime)
                + ", costTime=" + FormatUtils.formatClockTime(costTime)
                + ", mTransferEndCurrentTime=" + FormatUtils.formatClockTime(mTransferEndTime));
        // The super-speed flag and speed level are copied only when the view handler is one of
        // these subclasses, otherwise the item keeps its defaults.
        if (handler instanceof AbstractProgressHandler) {
            mCompleteDataItem.setSuperSpeed(((AbstractProgressHandler) handler).getMIsChannelSwitching());
        }
        if (handler instanceof AbstractMelsaRenProgressHandler) {
            mCompleteDataItem.setSpeedLevel(((AbstractMelsaRenProgressHandler) handler).getProgress());
        }
    }

    /**
     * 判断是否需要显示「迁移完成」页面：需有网络，且不满足高平台/开机向导/不支持分发之一，或来自 iOS。
     */
    public final Boolean shouldShowTransCompletePage() {
        // Returns false at once whenever UserHandleCompat reports support, before any network
        // check.
        if (UserHandleCompat.isSupported()) {
            BackupLogger.debug(TAG, "shouldShowTransCompletePage isMultiSystemUser return false");
            return false;
        }
        boolean isNetworkConnected = ConnectManager2.getInstance().isNetworkConnected();
        boolean isWifiConnected = ConnectManager2.getInstance().isWifiConnected();
        boolean hasNetwork = isNetworkConnected || isWifiConnected;
        BackupLogger.debug(TAG, "shouldShowTransCompletePage, isNetworkConnected:" + isNetworkConnected + ", isWifiConnected:" + isWifiConnected);
        boolean isHighPlatform = PlatformLevelCompat.getInstance().isHighPlatform();
        boolean isSelneZo = ActivityStateChecker.INSTANCE.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext());
        boolean isDistSupport = MarketAppDistCompat.getInstance().isDistSupported();
        boolean isDistNotSupport = !isDistSupport;
        // Install counts as unsupported if any one of high platform, unprovisioned device or no
        // distribution support holds. For example, with a network and a high platform it returns
        // false for a non-iOS pair and true for an iOS pair.
        boolean notSupportInstall = isHighPlatform || isSelneZo || !isDistSupport;
        boolean isFromIOS = VersionUtils.isPairedIos();
        BackupLogger.debug(TAG, "shouldShowTransCompletePage "
                + " ,isHighPlatform " + isHighPlatform + " ,isSelneZo " + isSelneZo + " ,isDistNotSupport " + isDistNotSupport + " ,isFromIOS " + isFromIOS);
        Boolean equals = hasNetwork && (!notSupportInstall || isFromIOS);
        BackupLogger.debug(TAG, "shouldShowTransCompletePage " + equals);
        return equals;
    }

    /**
     * Ends the clone as a disconnect unless both the transfer finished and the run is a break
     * restore, and only when processData has set mContext. Setting disconnected first stops
     * sendCommand from sending anything more.
     */
    public final void handleOnDisconnected(boolean needReconnect) {
        disconnected = true;
        if ((!transferComplete || !mIsBreakRestore) && mContext != null) {
            if (selectedPackage == null) {
                // The "wifi_disconnect" marker is what showResult checks to choose the
                // connection-failure page.
                selectedPackage = "wifi_disconnect";
            }
            WifiStatisticsManager.getCurrentEvent().setFailureCode(221);
            StatisticsUtils.addOp(
                    new StatisticsUtils.OpFlow(221)
                            .setIsKeyOp(true)
                            .setTag(TAG + (needReconnect ? " reconnect timeout" : " handleOnDisconnected")));
            // Marking the transfer complete makes onStatus ignore further link changes before the
            // processor is stopped and the delayed result is queued.
            transferComplete = true;
            processor.stop();
            showResultDelay();
        }
    }

    /**
     * Builds and shows the final page, then tears down the session: AP, statistics, broadcasts,
     * temporary data and listeners. It runs on handler2 through showResultDelay, and slow cleanup
     * is pushed onto background threads.
     */
    public final void showResult() {
        handler.setViewVisibility(0, false);
        MTPManager.getInstance().release();
        AppKeepAliveManager.INSTANCE.stopKeepWork();
        StatusManagerCompat.getInstance().setMelsaRenStatus("0");
        Context context = mContext;
        Bundle bundle = new Bundle();
        // Evaluated once here and reused in the success bundles; the market distribution data is
        // prepared only when the page will be shown.
        boolean isShowChangeClueManual = shouldShowTransCompletePage();
        if (isShowChangeClueManual) {
            BigSizeDataHolder.INSTANCE.setMarketDistData();
        }
        boolean allPluginSuccess = isAllPluginSuccessful(false);
        boolean allCompleted = isAllCompleted();
        boolean wifiDisconnected = false;
        if (selectedPackage != null && selectedPackage.equals("wifi_disconnect")) {
            wifiDisconnected = true;
        }
        long transferExeTime = RemainTimeManager.getTransferElapsedTime();
        // Only used in the log: the transfer-only cost when the transfer finished without a
        // disconnect, otherwise the whole elapsed time.
        long costTime = transferComplete && !wifiDisconnected ? mTransferCostTime : transferExeTime;
        // Called before the bundle is built so mTransferEndTime and the complete item are ready
        // for the result page.
        setCompleteDataItem();
        BackupLogger.warn(TAG, "showResult, isAllPluginSuccessful = " + allPluginSuccess + ", "
                + "isAllCompleted = " + allCompleted
                + ", isUserCancel:" + needRestore + ", isWifiDisconnect:" + wifiDisconnected
                + ", transferCostTime:" + costTime / MS_PER_SECOND
                + " s, allCostTime:" + transferExeTime / MS_PER_SECOND
                + " s, UI totalSize:" + mTotalSize
                + " receive:" + RemainTimeManager.getReceivedFileSizeValue()
                + ", Ap channel:" + StatisticsUtils.getChannel()
                + ", avgTransferSpeed:"
                + FormatUtils.formatFloatSize(mContext, (RemainTimeManager.getAverageSpeed()),
                R.string.speed_kb_s, R.string.speed_mb_s));

        MainTitle title = new MainTitle();
        SubTitle subTitle = new SubTitle();
        int resultCode;
        final boolean isCleanAllReceiveRestoreData;
        final boolean finalSuccess;
        String uiFilterResultState;
        // Four outcomes: cancelled with failures gives result 3 or 4; failures without cancel or
        // disconnect still show the complete page with result 6 and state "5"; a disconnect gives
        // result 5 with state "3" or "4"; all plugins successful gives result 0 with state "0".
        if (!allPluginSuccess) {
            if (needRestore) {
                // A negative offset hides the subtitle; zero or more shows the stopped or
                // break-restore percent and wording.
                if (mResumeOffset < 0) {
                    bundle.putInt("subTitle_visibility", View.GONE);
                } else {
                    bundle.putInt("subTitle_visibility", View.VISIBLE);
                    title.setPercent(mProgress);
                    PercentTitle percentTitle = new PercentTitle();
                    if (!mIsBreakRestore) {
                        percentTitle.setFormatResId(R.string.phone_clone_stopped);
                        subTitle.setFormatResId(R.string.phone_clone_break_resume_subtitle);
                    } else {
                        percentTitle.setFormatResId(R.string.restore_break);
                        subTitle.setFormatResId(R.string.restore_continue_tip);
                    }
                    bundle.putInt("unit_text_visibility", View.INVISIBLE);
                    bundle.putParcelable("percent", percentTitle);
                }

                // mIsBreakRestore picks the state string and code, "1"/3 for a plain stop and
                // "2"/4 for a break restore.
                if (!mIsBreakRestore) {
                    uiFilterResultState = "1";
                    resultCode = 3;
                } else {
                    uiFilterResultState = "2";
                    resultCode = 4;
                }
                bundle.putInt("bottom_button_visibility", View.GONE);
                bundle.putInt("bottom_double_button_visibility", View.VISIBLE);
                bundle.putInt("percent_visibility", View.VISIBLE);
                bundle.putInt("mainTitle_visibility", View.VISIBLE);
                bundle.putInt("stop_button_text", R.string.btn_completed);
                finalSuccess = false;
                mIsResultShown = true;
                // Restore flags are cleared on the cancel, disconnect and all-success branches,
                // but not on the partial-failure branch below.
                clearRestoreFlags();
                isCleanAllReceiveRestoreData = false;
            } else {
                if (!wifiDisconnected) {
                    title.setFormatResId(R.string.transfer_complete);
                    subTitle = createCostTimeSubTitle(context);
                    bundle.putInt("percent_visibility", View.INVISIBLE);
                    bundle.putInt("mainTitle_visibility", View.INVISIBLE);

                    mIsResultShown = true;
                    uiFilterResultState = "5";
                    resultCode = 6;
                    bundle.putInt("stop_button_text", R.string.btn_completed);
                    bundle.putBoolean("is_success", true);
                    bundle.putBoolean("should_show_trans_complete_page", isShowChangeClueManual);
                    bundle.putInt("subTitle_visibility", View.GONE);
                    String format = String.format(Locale.getDefault(), "%d", MAX_PERCENT);
                    bundle.putParcelable("percent", new PercentTitle(format));
                    StatisticsUtils.addOp(
                            new StatisticsUtils.OpFlow(220).setIsKeyOp(true));

                    // The failed ids are recorded only on this partial-failure branch, as an
                    // underscore-joined list from getFailedPluginIds.
                    StatisticsUtils.putExtInfo("RESTORE_FAILED_IDS", getFailedPluginIds());

                    finalSuccess = true;
                    isCleanAllReceiveRestoreData = true;
                } else {
                    title.setFormatResId(R.string.phone_clone_failed_reason_connect_fail);

                    // Offset 0 still shows the resume subtitle but reports state "3", because the
                    // subtitle tests below zero and the state tests zero or below.
                    if (mResumeOffset < 0) {
                        bundle.putInt("subTitle_visibility", View.GONE);
                    } else {
                        bundle.putInt("subTitle_visibility", View.VISIBLE);
                        subTitle.setFormatResId(R.string.phone_clone_break_resume_subtitle);
                    }

                    uiFilterResultState = mResumeOffset <= 0 ? "3" : "4";
                    resultCode = 5;
                    bundle.putInt("percent_visibility", View.VISIBLE);
                    bundle.putInt("mainTitle_visibility", View.VISIBLE);
                    bundle.putInt("stop_button_text", R.string.phone_clone_retry_btn);
                    bundle.putBoolean("is_success", false);
                    bundle.putBoolean("is_disconnected", true);
                    bundle.putInt("bottom_button_visibility", View.GONE);
                    bundle.putInt("bottom_double_button_visibility", View.VISIBLE);
                    Bundle speedBundle = new Bundle();
                    // State 8 on the speed view marks the disconnected result there as well.
                    speedBundle.putInt("state", 8);
                    handler.updateSpeedView(speedBundle);

                    DcsEventUtil.reportCommonEvent(context, "phone_clone_new_phone_show_disconnect_result");

                    finalSuccess = false;
                    isCleanAllReceiveRestoreData = false;
                    clearRestoreFlags();
                }
            }
        } else {
            title.setFormatResId(R.string.transfer_complete);
            subTitle = createCostTimeSubTitle(context);
            bundle.putInt("percent_visibility", View.INVISIBLE);
            bundle.putInt("mainTitle_visibility", View.INVISIBLE);
            bundle.putInt("stop_button_text", R.string.btn_completed);
            bundle.putBoolean("is_success", true);
            bundle.putBoolean("should_show_trans_complete_page", isShowChangeClueManual);
            bundle.putInt("subTitle_visibility", View.GONE);
            String format = String.format(Locale.getDefault(), "%d", MAX_PERCENT);
            bundle.putParcelable("percent", new PercentTitle(format));
            mIsResultShown = true;
            clearRestoreFlags();
            uiFilterResultState = "0";
            resultCode = 0;
            isCleanAllReceiveRestoreData = true;
            finalSuccess = true;
        }
        // These keys are set for every branch after the branch-specific ones.
        bundle.putInt("result_state", resultCode);
        bundle.putParcelable("mainTitle", title);
        bundle.putParcelable("subTitle", subTitle);
        bundle.putInt("stop_button_text_enable", 1);
        BackupLogger.info(TAG, "showResult, " + " isCleanAllReceiveRestoreData = " + isCleanAllReceiveRestoreData);
        bundle.putInt("speedTitle_visibility", View.GONE);
        bundle.putInt("bottom_tip_visibility", View.GONE);
        bundle.putInt("restore_loading_visibility", View.GONE);
        bundle.putInt("in_process", 0);
        bundle.putInt("is_cancel", needRestore ? 1 : 0);
        bundle.putInt("keep_screen_on_visibility", View.GONE);
        handler.updateResultView(bundle);
        // Data and files are wiped only when the branch allows it, which happens only on the two
        // success branches; a cancel or disconnect keeps them for a later resume.
        cleanupAfterRestore(isCleanAllReceiveRestoreData, context);

        // 快应用插件参与恢复时，通知其恢复结束
        if (pendingStatus.containsKey(String.valueOf(1360))) {
            bindFastAppService(context, "com.nearme.instant.action.restore.end", mFastAppPackage);
        }

        // A break restore counts as success, and so does a shown result without cancel; otherwise
        // the run counts as cancelled when needRestore is set, else as failed.
        boolean success = mIsBreakRestore || (mIsResultShown && !needRestore);
        WifiStatisticsManager.getCurrentEvent().setTransferState(success ? "SUCCESS_TRANSFERRED" : (needRestore ? "CANCEL_TRANSFERRED" : "FAILURE_TRANSFERRED"));
        WifiStatisticsManager.notifyEventFinish();

        RemainTimeManager.uploadStatisticsData();
        Version version = VersionUtils.getPairedVersion();
        String brandName = VersionUtils.getBrandName();
        Bundle extraInfoBundle = new Bundle();
        extraInfoBundle.putInt("scene", 2);
        BroadcastCompat.getInstance().sendRestoreEndBroadcast(version.toBundle(), extraInfoBundle);

        // Concatenating with "" turns a null cached object into "null", which is then reported as
        // "false".
        String statisticsResult = "" + BigSizeDataHolder.INSTANCE.getCachedObject("has_third_backup_app_data");
        statisticsResult = "null".equals(statisticsResult) ? "false" : statisticsResult;
        HashMap<String, String> map = new HashMap<>();
        map.put("ingoing_brand", VersionUtils.getPairedVersion().getBrandString());
        map.put("ingoing_model", VersionUtils.getPairedVersion().getModel());
        map.put("has_third_backup_app_data", statisticsResult);
        DcsEventUtil.reportCommon(context, "ingoing", map);

        // 上报加密SP列表
        if (!ApkInstallerCompat.getInstance().getEncryptedSpKeys().isEmpty()) {
            HashMap<String, String> map_sp = new HashMap<>();
            StringBuilder spListBuilder = new StringBuilder();
            for (String sp : ApkInstallerCompat.getInstance().getEncryptedSpKeys()) {
                // Each key is shortened by SecureUtils before being joined with "-" separators.
                spListBuilder.append(SecureUtils.hashPackageToShortHash(sp));
                spListBuilder.append("-");
            }
            map_sp.put("encrypted_sp_list", spListBuilder.toString());
            DcsEventUtil.reportCommon(context, "event_encrypted_sp", map_sp);
        }

        // AP restart is disabled before the forced teardown so the AP stays down, and force lets
        // the teardown run even if the command 13 path already ran it.
        WifiAp.getInstance().setNeedRestartAp(false);
        stopAndRestoreWifiAp(true, true);
        SettingItemsRestoreManager.getInstance().reset();
        LinearMotorVibratorCompat.getInstance().stop();
        // The thread works with version and brandName taken on this thread, and with finalSuccess
        // from the branch above.
        new Thread() {
            @Override
            public void run() {
                // Needs selectedTypes non-null; whether "384" was selected decides how the fold
                // relay state is restored.
                boolean isRestoreChild = selectedTypes.contains(String.valueOf(384));
                StateKeeperProxy.getKeeper(StateType.FOLD_RELAY_STATE)
                        .restore(!FoldDeviceUtils.shouldRestoreFoldValue(isRestoreChild));
                if (finalSuccess) {
                    uploadRestoreCompleteStatistics(version);
                    RemainTimeManager.uploadRestoreExceedInfo(mLastPluginId, mCurrentPluginId, SystemClock.elapsedRealtime(), version);
                }
                StoreProvider.INSTANCE.getLocalConfigStore().resetNoteInfo();

                // The notification statistics ignore failures of plugin 16 because
                // isAllPluginSuccessful is called with true.
                showTransferCompleteNotification(isAllPluginSuccessful(true));
                RemainTimeManager.reset();
                PowerManagerHelper.getInstance(mContext).releaseWakeLock();
                MediaFileScanCompat.getInstance().scanByType(4);
                MelsaRenMiscUtils.setCloneRunning(mContext, false);
                UnTarFileTaskManager.getInstance().forceStop();

                BackupLogger.debug(TAG, "showResult , start delay UpdateAppSeInfoWorker");
                // Pending path-update work is cancelled before new work is scheduled, so only one
                // is queued.
                UpdateAppPathWorker.cancelAllWork();
                UpdateAppPathWorker.scheduleWork(1);
                AppDisableManager.INSTANCE.uninstallDisablePackagesIfNecessary();

                WhiteListManagerCompat.getInstance().removeFromWhiteList(BackupRestoreApplication.getAppContext().getPackageName());
                ProcessTaskManager.getInstance().removeAllTaskByType(mContext, 8);
                NotificationManager.INSTANCE.setRestoringSystemUI(false);
                if (finalSuccess) {
                    FeedbackUtils.reportPairedVersion(version, brandName);
                }
            }
        }.start();
        // Cleared after the thread starts: the thread reports the version and brand taken above.
        VersionUtils.setPairedVersion(null);

        CodeBookCompat.getInstance().destroy();

        // Same condition that lets FileMessages trigger media scans in onMessage.
        if (!DeviceUtilCompat.getInstance().isSupportAutoScan() && DeviceUtilCompat.isNeedScanFile()) {
            NoOpContextHelper.prepare(mContext);
        }
        OplusFreezeUtil.setKeepAlive(BackupRestoreApplication.getAppContext(), false);
        NewPhoneAppOptimizer.INSTANCE.reset();
        PerformanceStatisticsManager.endUploadPerformanceData();

        onResultReport(uiFilterResultState);
        PopConditionUtil.INSTANCE.setCloning(false);
        // Thermal, channel-switch and AP callbacks are removed last, after every result has been
        // reported.
        unregisterThermalReceiver();
        WifiAp.getInstance().unregisterChannelSwitch(this);
        WifiAp.getInstance().removeCallback(this);
    }

    /**
     * Queues showResult once per processData. The first caller, onDataSent or
     * handleOnDisconnected, sets finished under the class lock; later calls return, and onProgress
     * stops updating from then on.
     */
    public final void showResultDelay() {
        Handler handler = handler2;
        synchronized (MelsaRenReceiveUIFilter.class) {
            if (finished) {
                BackupLogger.info(TAG, "showResultDelay, already end, skip");
                return;
            }
            finished = true;
        }
        int delayMs;
        // The wait grows to 10000 ms only when no network is available and a wallet with a card
        // was restored.
        if (!AccountUtil.INSTANCE.isNetworkAvailable() && AccountUtil.INSTANCE.isWalletRestored()
                && AccountUtil.INSTANCE.hasWalletCard()) {
            BackupLogger.debug(TAG, "showResultDelay, is wallet cloned and no network, delay 10s");
            delayMs = 10000;
        } else {
            delayMs = RESULT_DELAY_MS;
        }
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BackupLogger.debug(TAG, "showResultDelay showResult()");
                    showResult();
                }
            }, delayMs);
        } else {
            BackupLogger.warnAlways(TAG, "showResultDelay mHandler is null, ignore");
        }
    }

    /**
     * 启动文件类型插件并开始恢复。
     */
    public final void startFilePlugins(List<PluginInfo> filePluginList, AbsPluginProcessor processor) {
        FilterChain fc = processor.getFilterChain();
        for (PluginInfo filePlugin : filePluginList) {
            if (filePlugin != null) {
                BackupLogger.info(TAG, "startFilePlugin, filePlugin = "
                        + filePlugin.getUniqueID());
                try {
                    fc.dispatchPluginInit(filePlugin, processor.getContext());
                } catch (Exception e) {
                    BackupLogger.warnAlways(TAG, "startFilePlugin exception :" + e.getMessage());
                }
                processor.restore(filePlugin);
            }
        }
    }

    /**
     * 关闭 WifiAp 并按需恢复原状态，只执行一次，force 为 true 时允许再次执行。
     */
    public void stopAndRestoreWifiAp(boolean needRecover, boolean force) {
        BackupLogger.debug(TAG, "stopWifiAp "
                + ", needRestoreState " + needRecover + ", needRestoreAgain :" + force);
        synchronized (MelsaRenReceiveUIFilter.class) {
            if (force) {
                mIsApRestored = false;
            }
            if (mIsApRestored) {
                BackupLogger.info(TAG, "stopAndRestoreWifiAp, already restore, skip");
                return;
            }
            mIsApRestored = true;
        }
        AbsMelsaRenPluginProcessor processor = this.processor;
        if (processor != null) {
            processor.onReset();
        }
        WifiAp.getInstance().destroy(needRecover, force);
    }

    /**
     * The failed plugin list is filled only for state "5", the partial-failure page; for example,
     * state "0" reports an empty list.
     */
    public final void onResultReport(String uiFilterResultState) {
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("backup_restore_fail_plugin",
                "5".equals(uiFilterResultState) ? getFailedPluginIds() : "");
        reportMap.put("backup_restore_result", uiFilterResultState);
        reportMap.put("randomID", DcsEventUtil.getRandomId());
        DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "phone_clone_result", reportMap);
    }

    /**
     * Receives the paired version as a parameter because showResult clears the global paired
     * version right after starting the thread that calls this.
     */
    public final void uploadRestoreCompleteStatistics(Version pairedVersion) {
        HashMap<String, String> map = new HashMap<>();
        long channelSwitchTime = mDisconnectTime - mInitTime;
        // mDisconnectTime stays 0 when status 1 was never seen, which makes the difference
        // negative, so it is clamped to 0. For example, an init at 50000 and a first disconnect at
        // 62500 give 12500.
        if (channelSwitchTime < 0) {
            channelSwitchTime = 0;
        }

        // Bytes per second divided by 1048576, for example 5242880 B/s reports "5.0".
        map.put("avg_speed", String.valueOf((RemainTimeManager.getAverageSpeed()) / (1024f * 1024f))); // M/s
        map.put("channel", StatisticsUtils.getChannel());
        map.put("total_size", String.valueOf(RemainTimeManager.getReceivedFileSizeValue()));
        map.put("channel_switch_time", String.valueOf(channelSwitchTime));
        map.put("transfer_time_cost", String.valueOf(mTransferCostTime));
        // 恢复耗时 = 总耗时 - 传输耗时
        map.put("restore_time_cost", String.valueOf(RemainTimeManager.getTransferElapsedTime() - mTransferCostTime));

        map.put("old_phone_brand", pairedVersion.getBrandString());
        map.put("old_phone_model", pairedVersion.getModel());
        map.put("old_phone_device_name", pairedVersion.getDeviceName());
        map.put("new_phone_model", VersionUtils.getLocalVersion().getModel());
        map.put("new_phone_device_name", VersionUtils.getLocalVersion().getDeviceName());
        map.put("old_phone_android_version", pairedVersion.getAndroidVersion());
        map.put("new_phone_android_version", VersionUtils.getLocalVersion().getAndroidVersion());
        map.put("old_phone_app_version", pairedVersion.getAppVersionName());
        map.put("new_phone_app_version", VersionUtils.getLocalVersion().getAppVersionName());
        map.put("randomID", DcsEventUtil.getRandomId());
        map.put("paired_randomID", pairedVersion.getRandomID());
        map.put("restore_fail_plugins", getFailedPluginIds());

        map.put("FREQUENCY", StatisticsUtils.getFrequency());
        map.put("CHANNEL_VALUE", StatisticsUtils.getChannelValue());
        map.put("WIFI_STANDARD", StatisticsUtils.getWifiStandard());
        map.put("OLD_PHONE_DBS_CAPACITY", StatisticsUtils.getOldPhoneDBSCapacity());
        map.put("NEW_PHONE_DBS_CAPACITY", StatisticsUtils.getNewPhoneDBSCapacity());
        map.put("LINK_SPEED", StatisticsUtils.getLinkSpeed());
        map.put("OLD_PHONE_CPU_INFO", StatisticsUtils.getOldPhoneCPUInfo());
        map.put("NEW_PHONE_CPU_INFO", StatisticsUtils.getNewPhoneCPUInfo());

        ArrayList<String> types = selectedTypes;
        // Note sync counts from command 1109 and handlePluginEnd are added only when type 1860 was
        // selected, and each only if non-empty.
        if (types != null && types.contains(String.valueOf(1860))) {
            StoreProvider storeProvider = StoreProvider.INSTANCE;
            String protocolVersion = storeProvider.getLocalConfigStore().getNoteProtocolVersion();
            String total = storeProvider.getLocalConfigStore().getNoteTotal();
            String succeedCount = storeProvider.getLocalConfigStore().getNoteSuccessCount();

            if (!TextUtils.isEmpty(protocolVersion)) {
                map.put("iNoteProtVer", protocolVersion);
            }

            if (!TextUtils.isEmpty(total)) {
                map.put("iNoteTotal", total);
            }

            if (!TextUtils.isEmpty(succeedCount)) {
                map.put("iNoteSucc", succeedCount);
            }
        }

        DcsEventUtil.reportCommon(BaseApplication.getInstance(), "restore_complete_statistics", map);
    }

    /**
     * Runs in the background from command 13 and reads the global paired version directly, so it
     * needs that version to still be set.
     */
    public final void uploadTransmissionCompleteStatistics() {
        HashMap<String, String> map = new HashMap<>();
        long channelSwitchTime = mDisconnectTime - mInitTime;
        if (channelSwitchTime < 0) {
            channelSwitchTime = 0;
        }

        map.put("avg_speed", String.valueOf((RemainTimeManager.getAverageSpeed()) / (1024f * 1024f))); // M/s
        map.put("channel", StatisticsUtils.getChannel());
        map.put("total_size", String.valueOf(RemainTimeManager.getReceivedFileSizeValue()));
        map.put("channel_switch_time", String.valueOf(channelSwitchTime));
        map.put("transfer_time_cost", String.valueOf(mTransferCostTime));

        map.put("old_phone_brand", VersionUtils.getPairedVersion().getBrandString());
        map.put("old_phone_model", VersionUtils.getPairedVersion().getModel());
        map.put("new_phone_model", VersionUtils.getLocalVersion().getModel());
        map.put("old_phone_device_name", VersionUtils.getPairedVersion().getDeviceName());
        map.put("new_phone_device_name", VersionUtils.getLocalVersion().getDeviceName());
        map.put("old_phone_android_version", VersionUtils.getPairedVersion().getAndroidVersion());
        map.put("new_phone_android_version", VersionUtils.getLocalVersion().getAndroidVersion());
        map.put("old_phone_app_version", VersionUtils.getPairedVersion().getAppVersionName());
        map.put("new_phone_app_version", VersionUtils.getLocalVersion().getAppVersionName());
        map.put("randomID", DcsEventUtil.getRandomId());
        map.put("paired_randomID", VersionUtils.getPairedVersion().getRandomID());

        map.put("FREQUENCY", StatisticsUtils.getFrequency());
        map.put("CHANNEL_VALUE", StatisticsUtils.getChannelValue());
        map.put("WIFI_STANDARD", StatisticsUtils.getWifiStandard());
        map.put("OLD_PHONE_DBS_CAPACITY", StatisticsUtils.getOldPhoneDBSCapacity());
        map.put("NEW_PHONE_DBS_CAPACITY", StatisticsUtils.getNewPhoneDBSCapacity());
        map.put("LINK_SPEED", StatisticsUtils.getLinkSpeed());
        map.put("OLD_PHONE_CPU_INFO", StatisticsUtils.getOldPhoneCPUInfo());
        map.put("NEW_PHONE_CPU_INFO", StatisticsUtils.getNewPhoneCPUInfo());

        if (!TextUtils.isEmpty(mIosThermalInfo)) {
            // 上报内容最长 1000 字符
            if (mIosThermalInfo.length() > 1000) {
                mIosThermalInfo = mIosThermalInfo.substring(0, 1000);
            }
            map.put("iOSThermalCtrlInfo", mIosThermalInfo);
        }

        DcsEventUtil.reportCommon(BaseApplication.getInstance(), "transmission_complete_statistics", map);
        mIosThermalInfo = "";
    }

    /**
     * Drops every queued handler2 message and callback, including a pending showResult and the
     * reconnect timeout. It keeps the wake lock while a wallet shift is in progress, then clears
     * the filter chain and resets RemainTimeManager.
     */
    public void finish(Activity activity) {
        BackupLogger.info(TAG, "finish()");
        Handler handler = handler2;
        FilterChain filterChain = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (!WalletCloneUtils.INSTANCE.getShiftInProgress()) {
            PowerManagerHelper.getInstance(activity).releaseWakeLock();
        }
        AbsPluginProcessor processor = this.processor;
        if (processor != null) {
            filterChain = processor.getFilterChain();
        }
        if (filterChain != null) {
            filterChain.clear();
        }
        RemainTimeManager.reset();
    }

    /**
     * Returns early without binding when the context is null or the action or package is empty.
     */
    public final void bindFastAppService(final Context context, final String action, final String packageName) {
        if (context == null || TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            BackupLogger.warnAlways(TAG, "bindFastAppService: param invalid " + context + ", " + action + ", " + packageName);
            return;
        }
        ServiceBindingHelper.bindToServiceIfExists(context, action, packageName, true, null);
    }

    /**
     * 将路径中 "MelsaRen" 之后的部分拼接到本机克隆根目录下
     */
    public final String getBackupPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // indexOf returns -1 when "MelsaRen" is absent, giving start 7, so the start >= 8
            // check keeps a path without the marker unchanged. Example: "/a/MelsaRen/x" gives
            // start 11 and keeps "/x".
            int start = path.indexOf("MelsaRen") + 8;
            int length = path.length();
            // length > start also needs at least one character after the marker, so a path that
            // ends with "MelsaRen" is returned unchanged.
            if (start >= 8 && length > start) {
                path = PathConstants.INSTANCE.getInternalCloneRootDir() + path.substring(start, length);
            }
        }
        return path;
    }

    /**
     * Clears the clone flags and the restoring flag on a new thread so showResult does not wait on
     * storage.
     */
    public final void clearRestoreFlags() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MelsaRenMiscUtils.clearFlags(mContext);
                MelsaRenMiscUtils.setWechatRestoring(mContext, false);
            }
        }).start();
    }

    /**
     * On a background thread, and only when asked, it clears the database tables, the
     * break-restore data, the clone root directory (keeping the iOS icon path), the stored crypto
     * keys and the session system files, then signals the end of the clone.
     */
    public final void cleanupAfterRestore(final boolean isCleanAllReceiveRestoreData, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isCleanAllReceiveRestoreData) {
                    BackupLogger.info(TAG, "showResult clearAllReceiveRestoreData");
                    MelsaRenDatabase.Companion.getDatabase().clearAllTables();
                    ReceiveBreakRestoreUtils.clearRestoreData(context);
                    String internalCloneRootDir = PathConstants.INSTANCE.getInternalCloneRootDir();
                    if (!TextUtils.isEmpty(internalCloneRootDir)) {
                        BackupLogger.debugObject(TAG, "showResult deleteFileOrFolder: " + internalCloneRootDir);
                        List<String> exceptFilePath = Arrays.asList(new String[]{PathConstants.getIosIconPath()});
                        FileUtils.deleteFileOrFolder(new File(internalCloneRootDir), null, exceptFilePath);
                        CryptoFileUtils.clearSpKeys(context);
                    }
                    SessionWriteUtils.clearAllSystemFiles();
                }

                // Returns without calling onCloneEnd when the transfer-complete page applies and
                // some apps are still uninstalled. shouldShowTransCompletePage is evaluated again
                // on this thread.
                if (shouldShowTransCompletePage()) {
                    if (BigSizeDataHolder.getUninstalledApps().size() != 0) {
                        return;
                    }
                }
                MelsaRenMiscUtils.onCloneEnd(context, needRestore);
            }
        }).start();
    }

    /**
     * Hook named plugin-start but logged and handled as a plugin end: it records the id for exceed
     * statistics, hands the result to handlePluginEnd and keeps plugin 1360's package for
     * showResult.
     */
    @Override
    public void onPluginStart(FilterChain.NextFilter nextFilter,
                              PluginInfo plugin, Bundle result, Context context) throws Exception {
        super.onPluginStart(nextFilter, plugin, result, context);
        BackupLogger.debugObject(TAG, "pluginEnd:" + plugin + ", " + result);
        mLastPluginId = plugin.getUniqueID();

        handlePluginEnd(plugin.getUniqueID(), result, context);

        // 记录快应用插件的包名
        if (plugin.getUniqueID().equals(String.valueOf(1360))) {
            mFastAppPackage = plugin.getPackageName();
        }
    }

    @Override
    public void onMessage(FilterChain.NextFilter nextFilter,
                          FilterMessage message, Context context) throws Exception {
        // Holds the outcome reported back to the old phone by commands 14 and 20.
        boolean isSuccess = false;
        super.onMessage(nextFilter, message, context);
        if (message instanceof CommandMessage) {
            CommandMessage commandMessage = (CommandMessage) message;
            int command = commandMessage.getCommand();
            String[] args = commandMessage.getArgs();
            // Set by a case that needs an executable command, and run against the processor after
            // the switch.
            Command cmd = null;
            switch (command) {
                case 1: {
                    BackupLogger.debugObject(TAG,
                            "messageReceived, START_RESTORE = " + Arrays.toString(args));
                    // A repeated START_RESTORE for a type already in startedTypes returns here, so
                    // no second RestoreCommand runs.
                    if (args != null && args.length > 0) {
                        String typeId = args[0];
                        if (startedTypes.contains(typeId)) {
                            BackupLogger.warnObject(TAG,
                                    "already receive START_RESTORE: " + typeId);
                            return;
                        }
                        startedTypes.add(typeId);
                        // 传输未结束时图集的恢复延后到传输完成后执行
                        if (!transferComplete && String.valueOf(384).equals(typeId)) {
                            pendingRestore = new RestoreCommand(args);
                        } else {
                            cmd = new RestoreCommand(args);
                        }
                        // Every started type except 16 moves its progress row to state 9.
                        if (!String.valueOf(16).equals(typeId)) {
                            Bundle b = new Bundle();
                            b.putInt("state", 9);
                            b.putString("type", typeId);
                            ProgressView view = handler;
                            if (view != null) {
                                view.updateProgressView(b);
                            }
                        }
                    }
                    break;
                }
                // File-completion notices go to plugin 560 as events, as do commands 10 and 1095
                // below.
                case 3: {
                    BackupLogger.debug(TAG, "messageReceived, FILE_COMPELETED " + Arrays.toString(args));
                    Event event = new MessageReceivedEvent(commandMessage);
                    event.setReceivePluginID(String.valueOf(560));
                    processor.sendEvent(event);
                    break;
                }
                case 10:
                case 1095: {
                    Event event = new MessageReceivedEvent(commandMessage);
                    event.setReceivePluginID(String.valueOf(560));
                    processor.sendEvent(event);
                    break;
                }
                // Marks the named app row as state 9 when both type and package are given, then
                // forwards the command to plugin 16 in any case.
                case 11: {
                    BackupLogger.debugObject(TAG,
                            "messageReceived, APP_START_NEXT = " + Arrays.toString(args));
                    if (args != null && args.length >= 2) {
                        String typeId = args[0];
                        String appPackageName = args[1];
                        Bundle bundle = new Bundle();
                        bundle.putString("appPackageName", appPackageName);
                        bundle.putInt("state", 9);
                        bundle.putString("type", typeId);
                        if (handler != null) {
                            BackupLogger.debugObject(TAG + " ", "APP_START_NEXT updateAppItem "
                                    + bundle + ", state:9");
                            handler.updateMainView(bundle);
                        }
                    }
                    Event event1 = new MessageReceivedEvent(commandMessage);
                    event1.setReceivePluginID(String.valueOf(16));
                    processor.sendEvent(event1);
                    break;
                }
                // End of transfer. The order matters: mark complete, reply with command 32,
                // capture mTransferCostTime, show 100 percent, read the break-restore flag, cancel
                // the reconnect timeout, queue the AP shutdown, then run a deferred type 384
                // restore.
                case 13: {
                    MTPManager.getInstance().release();
                    BackupLogger.info(TAG, "messageReceived , TRANSMISSION_COMPLETED = " + Arrays.toString(args));
                    transferComplete = true;
                    Event event2 = new MessageReceivedEvent(commandMessage);
                    event2.setReceivePluginID(String.valueOf(560));
                    processor.sendEvent(event2);
                    TaskExecutorManager.runInBackground(RemainTimeManager::uploadTransferExceedInfo);
                    // createCostTimeSubTitle also stores the elapsed time in lastEventTime.
                    String timeCostAndSize = String.valueOf(createCostTimeSubTitle(mContext).getDisplayText(context));
                    sendCommand(32, new String[]{timeCostAndSize});
                    mTransferCostTime = RemainTimeManager.getTransferElapsedTime();
                    BackupLogger.warn(TAG, "messageReceived , " +
                            "TRANSMISSION_COMPLETED, transfer timeCostAndSize:" + timeCostAndSize + ", "
                            + "transferTimeCost:" + mTransferCostTime / MS_PER_SECOND
                            + " s, avgSpeed:"
                            + FormatUtils.formatFloatSize(mContext, (RemainTimeManager.getAverageSpeed()),
                            R.string.speed_kb_s, R.string.speed_mb_s)
                            + ", receive:" + RemainTimeManager.getReceivedFileSizeValue()
                            + ", Ap channel:" + StatisticsUtils.getChannel());
                    Bundle bundle = new Bundle();
                    // filterEnabled matches onProgress formatting, showing "100.00" when both
                    // phones support the split mode and "100" otherwise.
                    if (filterEnabled) {
                        String format = String.format(Locale.getDefault(), "%.2f", 100.0f);
                        bundle.putParcelable("percent", new PercentTitle(format));
                    } else {
                        String receiving = String.format(Locale.getDefault(), "%d", MAX_PERCENT);
                        bundle.putParcelable("percent", new PercentTitle(receiving));
                    }
                    bundle.putInt("percent_visibility", View.VISIBLE);
                    bundle.putBoolean("in_restore", true);
                    bundle.putParcelable("mainTitle", new MainTitle(R.string.receive_complete));
                    bundle.putInt("mainTitle_visibility", View.VISIBLE);
                    handler.updateResultView(bundle);
                    // Cleared before parsing so a thermal text from an earlier session is not
                    // reported; it is refilled only for an iOS pair with a second argument.
                    mIosThermalInfo = "";
                    if (args != null && args.length > 0) {
                        mIsBreakRestore = Boolean.parseBoolean(args[0]);
                        ReceiveBreakRestoreUtils.setSendComplete(context, mIsBreakRestore);
                        if (args.length > 1 && VersionUtils.isPairedIos()) {
                            mIosThermalInfo = args[1];
                        }
                    }
                    // The transfer has ended, so a pending reconnect timeout must not end the
                    // clone as a disconnect.
                    if (handler2 != null) {
                        handler2.removeMessages(MSG_RECONNECT_FAIL);
                    }

                    // 收到传输结束后，延迟关闭 WifiAp
                    if (handler2 != null) {
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // onNeedRestoreChanged(true) runs stopAndRestoreWifiAp(true,
                                // false), which does nothing if the teardown already ran.
                                WifiAp.getInstance().setNeedRestartAp(false);
                                onNeedRestoreChanged(true);
                            }
                        }, POST_COMPLETE_DELAY_MS);
                    }

                    RemainTimeManager.setRemainTimeFlag(4);
                    // transferComplete is already true, so any later START_RESTORE for 384 runs at
                    // once instead of being deferred again.
                    if (pendingRestore != null) {
                        pendingRestore.execute(processor);
                    }
                    TaskExecutorManager.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            uploadTransmissionCompleteStatistics();
                        }
                    });
                    StatusManagerCompat.getInstance().setMelsaRenStatus("4");
                    DcsEventUtil.reportCommonEvent(context, "receive_transmission_complete");
                    break;
                }
                // Refreshes the restore app list, then, if the old phone supports it, creates the
                // second user for the apps plus privacy apps when type 60001 is selected. The
                // reply is command 12 with the result, which is "false" when args are missing or
                // support is off.
                case 14: {
                    if (args != null && args.length > 0) {
                        boolean supportApp = Boolean.parseBoolean(args[0]);
                        processor.refreshRestoreAppList(transferData.appPackages);
                        if (supportApp) {
                            ArrayList<String> restoreApps = new ArrayList<>();
                            ArrayList<String> userApp = transferData.appPackages;
                            if (userApp != null) {
                                restoreApps.addAll(userApp);
                            }
                            // Needs transferData.selectTypes to be non-null.
                            if (transferData.selectTypes.contains(String.valueOf(60001))) {
                                restoreApps.addAll(PrivacyDataContainer.getPrivacyApps());
                            }

                            BackupLogger.debug(TAG, "CREATE_MULTI_USER listApp " + restoreApps);
                            isSuccess = processor.initMultiUser(restoreApps);
                        } else {
                            BackupLogger.info(TAG, "messageReceived CommandMessage.CREATE_MULTI_USER, old phone not support clone app");
                        }
                    }
                    BackupLogger.debug(TAG, "sendMessage RESTORE_PREPARE_OK " + isSuccess);
                    sendCommand(12, new String[]{String.valueOf(isSuccess)});
                    break;
                }
                // Runs once per processData. After setNeedSwitchBand clears bands the old phone
                // rejected, it picks 6G160M first, then 5G160M, then 5G80M, and shows the matching
                // switch view (3, 2 or 1).
                case 20: {
                    if (!mIsSwitchRequesting) {
                        mIsSwitchRequesting = true;
                        setNeedSwitchBand(commandMessage.getArgs());
                        BackupLogger.debugAlways(TAG, "messageReceived, "
                                + "SWITCH_5G_WIFI " + switchState);
                        WifiAp.getInstance().addCallback(this);
                        if (switchState.isSupport6G160M()) {
                            handler.setViewVisibility(3, true);
                            WifiAp.getInstance().startWithType(6, 4);
                            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(512));
                            isSuccess = true;
                        } else if (switchState.isSupport5G160M()) {
                            handler.setViewVisibility(2, true);
                            if (FeatureConfig.hasFeature(PreCacFeature.INSTANCE)
                                    && WifiAp.getInstance().needTriggerPreCac(context)
                                    && WifiAp.getInstance().getPreCacResult().getUsed()) {
                                // 等待 pre-cac 结果后再切换
                                int delay = WifiAp.getInstance().getPreCacResult().getRemainTime() * MS_PER_SECOND;
                                // The remaining pre-CAC seconds become milliseconds, for example
                                // 45 seconds queues MSG_WAIT_PRE_CAC_RESULT after 45000 ms, and
                                // ReceiveHandler starts the switch then.
                                BackupLogger.debug(TAG, "messageReceived SWITCH_5G_WIFI getPreCacState().getRemainTime() :" + delay);
                                handler2.sendEmptyMessageDelayed(MSG_WAIT_PRE_CAC_RESULT, delay);
                            } else {
                                WifiAp.getInstance().startWithType(5, 4);
                                StatisticsUtils.addOp(new StatisticsUtils.OpFlow(511));
                                isSuccess = true;
                            }
                        } else if (switchState.isSupport5G80M()) {
                            handler.setViewVisibility(1, true);
                            // On the SAP path isSuccess stays false, so startSwitchAp is not
                            // called here. onResult reports the outcome, and command 1107 with "2"
                            // is sent when registration or enabling fails.
                            if (switchState.isSupportSapSwitch()) {
                                BackupLogger.info(TAG, "messageReceived SWITCH_5G_WIFI , start to sap switch");
                                int inOutDoorState = IndoorOrOutdoorManager.INSTANCE.getInOutDoorState();
                                boolean registerSuccess = WifiAp.getInstance().registerChannelSwitch(this);
                                if (registerSuccess) {
                                    if (!WifiCompatUtils.enableSapChannelSwitch(2, 4, inOutDoorState, VersionUtils.getPairedVersion().getModel())) {
                                        sendCommand(1107, new String[]{String.valueOf(2)});
                                    }
                                    WifiAp.getInstance().startSapSwitch(6);
                                } else {
                                    sendCommand(1107, new String[]{String.valueOf(2)});
                                    BackupLogger.warnAlways(TAG, "messageReceived SWITCH_5G_WIFI , registerSapChannelSwitchCallback failed ");
                                }
                            } else {
                                WifiAp.getInstance().startWithType(4, 4);
                                isSuccess = true;
                            }
                            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(510));
                        } else {
                            BackupLogger.error(TAG, "sendMessage SWITCH_5G_WIFI not need to switch AP");
                        }

                        // Only a direct band start arms the reconnect timeout here; the pre-CAC
                        // path does it later from ReceiveHandler.
                        if (isSuccess) {
                            startSwitchAp();
                        }
                    }
                    break;
                }
                // Converts the old phone's percent into a byte resume offset that never falls
                // below current progress. For example, with a total of 2000000000 bytes, mProgress
                // 0.4567 and args[1] "40.5", max(45, 40.5) = 45 gives 900000000. A parse failure
                // keeps the old offset, and the command is still forwarded to plugin 560.
                case 22: {
                    if (args != null && args.length >= 2) {
                        try {
                            float percent = Float.parseFloat(args[1]);
                            percent = Math.max((int) (mProgress * MAX_PERCENT), percent);
                            mResumeOffset = (long) (mTotalSize * percent / MAX_PERCENT);
                        } catch (Exception e) {
                            BackupLogger.warnAlways(TAG, "parseLong error:" + e);
                        }
                        Event event2 = new MessageReceivedEvent(commandMessage);
                        event2.setReceivePluginID(String.valueOf(560));
                        processor.sendEvent(event2);
                    }
                    break;
                }
                // Each cancel hides the switch view, replies with command 33 carrying the resume
                // offset and disables AP restart. Only the first one sets needRestore and stops
                // the processor after attaching its context to the chain.
                case 26: {
                    BackupLogger.info(TAG, "user cancel mIsUserCancel =" + needRestore);
                    handler.setViewVisibility(0, false);
                    sendCommand(33, new String[]{"" + mResumeOffset});
                    if (!needRestore) {
                        needRestore = true;
                        AbsPluginProcessor processor = this.processor;
                        if (processor != null) {
                            processor.getFilterChain()
                                    .attachContext(this.processor.getContext());
                            this.processor.stop();
                        }
                    }
                    WifiAp.getInstance().setNeedRestartAp(false);
                    break;
                }
                case 27: {
                    BackupLogger.debug(TAG, "messageReceived, BACKUP_ITEM_FAILED");
                    // Builds a result with BR result 2, so handlePluginEnd records this type as
                    // done but failed.
                    if (args != null && args.length > 0) {
                        Bundle failedResult = new Bundle();
                        ProgressHelper.putBRResult(failedResult, 2);
                        handlePluginEnd(args[0], failedResult, mContext);
                    }
                    break;
                }
                case 29: {
                    BackupLogger.debugObject(TAG,
                            "messageReceived, BACKUP_COMPLETE = " + Arrays.toString(args));
                    // Arguments are type, size, optional package and optional app-size JSON;
                    // args[1] must parse as a long.
                    if (args != null && args.length >= 2) {
                        String typeId = args[0];
                        long size = Long.parseLong(args[1]);
                        boolean isRefresh = false;
                        // With four arguments the app sizes refresh RemainTimeManager directly,
                        // and the total is not summed again below.
                        if (args.length == 4) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type appSizeType = new TypeToken<ArrayList<AppSizeBean>>() { }.getType();
                            ArrayList<AppSizeBean> appSizeBeans = gson.fromJson(args[3], appSizeType);
                            BackupLogger.debug(TAG, "messageReceived BACKUP_COMPLETE appSizeEntity : " + appSizeBeans);
                            RemainTimeManager.updateAppSizeDetail(appSizeBeans);
                            StatisticsUtils.updateRealAppSizeList(appSizeBeans);
                            isRefresh = true;
                        }
                        // For type 16 the size is stored under the package name, and without a
                        // refresh all mSizeMap values become the new total; for example, {"560":
                        // 3000, "com.a": 500} gives 3500.
                        if (String.valueOf(16).equals(typeId)
                                && args.length > 2) {
                            String pkg = args[2];
                            if (mSizeMap != null) {
                                mSizeMap.put(pkg, size);
                            }
                            if (!isRefresh) {
                                long newSize = 0;
                                if (mSizeMap != null) {
                                    for (Map.Entry<String, Long> entry : mSizeMap.entrySet()) {
                                        newSize += entry.getValue();
                                    }
                                    BackupLogger.debugObject(TAG, "messageReceived, BACKUP_COMPLETE refreshTotalSize :" + newSize);
                                }
                                RemainTimeManager.setTotalSize(newSize, true);
                            }
                        } else {
                            if (mSizeMap != null) {
                                mSizeMap.put(typeId, size);
                            }
                            // Other types record their own size and are marked finished in the
                            // remain-time model.
                            RemainTimeManager.setCommonTypeFinish(typeId, 0, needRestore);
                        }
                    }
                    break;
                }
                case 1011:
                case 1012:
                case 1013:
                case 1016:
                case 1030:
                case 1031:
                case 1032:
                case 1033:
                case 1040:
                case 1041:
                case 1042:
                case 1044:
                case 1097:
                case 80001: {
                    // These statistics commands are wrapped and executed against the processor
                    // after the switch.
                    cmd = new StatisticsCommand(commandMessage);
                    break;
                }
                case 1015: {
                    cmd = new StatisticsCommand(commandMessage);
                    // Besides its statistics, this command is answered with command 33 and the
                    // current resume offset.
                    sendCommand(33, new String[]{"" + mResumeOffset});
                    break;
                }
                case 1051: {
                    // Only the group type is logged; a parse failure in args 2 or 3 is caught and
                    // logged.
                    if (args != null && args.length > 0) {
                        try {
                            BackupLogger.debug(TAG, "messageReceived , TRANSFER_ANIM_SIGNAL , groupType:" + args[0]);
                            if (args.length >= 4) {
                                Integer.parseInt(args[2]);
                                Integer.parseInt(args[3]);
                            }
                        } catch (Exception e) {
                            BackupLogger.error(TAG, "messageReceived, exception =" + e.getMessage());
                        }
                    }
                    break;
                }
                case 1057: {
                    // Expects args[0] to hold a JSON array of app sizes, used as the preview sizes
                    // and as the app details to upload.
                    BackupLogger.debug(TAG, "messageReceived APP_SIZE_DETAIL_MESSAGE " + args[0]);

                    Gson gson = new Gson();
                    java.lang.reflect.Type appSizeType = new TypeToken<ArrayList<AppSizeBean>>() { }.getType();
                    ArrayList<AppSizeBean> appSizeBeans = gson.fromJson(args[0], appSizeType);

                    BackupLogger.debug(TAG, "messageReceived APP_SIZE_DETAIL_MESSAGE appSizeBean size:" + appSizeBeans.size());
                    for (AppSizeBean appSizeBean : appSizeBeans) {
                        BackupLogger.debug(TAG, "messageReceived APP_SIZE_DETAIL_MESSAGE " + appSizeBean);
                    }

                    RemainTimeManager.setPreviewAppSizeDetail(appSizeBeans);
                    StatisticsUtils.setUploadAppDetails(appSizeBeans);
                    break;
                }
                case 1065: {
                    BackupLogger.debugObject(TAG, "messageReceived MSG_SKIP_APK_LIST " + args[0]);
                    Event event3 = new MessageReceivedEvent(commandMessage);
                    event3.setReceivePluginID(String.valueOf(16));
                    processor.sendEvent(event3);
                    break;
                }
                case 1082: {
                    // A JSON parse error is logged and leaves the existing optimize policy in
                    // place.
                    if (args.length > 0) {
                        try {
                            AppOptimizePolicy policy = app.json2.JsonUtils.deserializeFromString(args[0], AppOptimizePolicy.class);
                            BackupLogger.debugObject(TAG, "messageReceived MSG_APP_OPTIMIZE_POLICY " + policy);
                            NewPhoneAppOptimizer.INSTANCE.setAppOptimizePolicy(policy);
                        } catch (JsonParseException e) {
                            BackupLogger.debug(TAG, "messageReceived MSG_APP_OPTIMIZE_POLICY  json parse exception " + e);
                        }
                    }
                    break;
                }
                case 1083: {
                    if (args.length > 0) {
                        AppOptimizeInfo appOptimizeInfo = app.json2.JsonUtils.deserializeFromString(args[0], AppOptimizeInfo.class);
                        if (appOptimizeInfo != null) {
                            NewPhoneAppOptimizer.INSTANCE.receiveAppOptimizeInfo(appOptimizeInfo);
                        }
                    }
                    break;
                }
                case 1084: {
                    if (args.length > 0) {
                        Gson gson1 = new Gson();
                        java.lang.reflect.Type appOptimizeInfoType = new TypeToken<ArrayList<AppOptimizeInfo>>() { }.getType();
                        ArrayList<AppOptimizeInfo> list = gson1.fromJson(args[0], appOptimizeInfoType);
                        if (list != null) {
                            NewPhoneAppOptimizer.receiveAppOptimizeInfoList(list);
                        }
                    }
                    break;
                }
                case 1092: {
                    BackupLogger.debug(TAG, "messageReceived MSG_CLOSE_PHONE_REST_MODE");
                    // Rest mode is turned off only when the first argument parses as true.
                    if (args != null && args.length > 0 && Boolean.parseBoolean(args[0])) {
                        RestModeUtils.setRestModeEnabled(false);
                    }
                    break;
                }
                case 1096:
                case 1103: {
                    // Forwarded to plugin 16 only when arguments are present.
                    if (args != null && args.length > 0) {
                        Event event3 = new MessageReceivedEvent(commandMessage);
                        event3.setReceivePluginID(String.valueOf(16));
                        processor.sendEvent(event3);
                    }
                    break;
                }
                case 1098: {
                    // 上报旧手机发送的加密SP列表
                    BackupLogger.debug(TAG, "receiveOnePacketCommand MSG_OLD_PHONE_ENCRYPTED_SP_SCAN " + commandMessage);
                    if (args != null && args.length >= 1) {
                        HashMap<String, String> spMap = new HashMap<>();
                        spMap.put("encrypted_sp_list", args[0]);
                        StatisticsUtils.uploadInfoMap("event_encrypted_sp", spMap);
                        ApkInstallerCompat.getInstance().setHasEncryptedSp(true);
                    }
                    break;
                }
                case 1106: {
                    BackupLogger.debug(TAG, "receiveOnePacketCommand MSG_IOS_LEFT_MIRROR_PHOTO " + commandMessage);
                    Event event7 = new MessageReceivedEvent(commandMessage);
                    event7.setReceivePluginID(String.valueOf(560));
                    AbsPluginProcessor processor = this.processor;
                    if (processor != null) {
                        processor.sendEvent(event7);
                    }
                    break;
                }
                // Only the first 1108 restarts the AP with band type 4.
                case 1108: {
                    BackupLogger.debug(TAG, "receiveOnePacketCommand MSG_NEED_RESTART_AP " + commandMessage + " , " + mIsRestartRequesting);
                    if (!mIsRestartRequesting) {
                        mIsRestartRequesting = true;
                        WifiAp.getInstance().startWithType(4, 4);
                    }
                    break;
                }
                case 1109: {
                    final String param = commandMessage.getArgsString();
                    // An empty or null argument string ends onMessage here.
                    if (param == null || param.isEmpty()) {
                        return;
                    }

                    try {
                        // The note total and protocol version go to the local store, where
                        // uploadRestoreCompleteStatistics and handlePluginEnd's success count
                        // later find them.
                        Map<String, String> map = JsonUtils.fromJsonToMap(param);
                        if (map != null) {
                            String noteCount = map.getOrDefault("noteCount", "");
                            String protocolVersion = map.getOrDefault("protocalVersion", "");
                            StoreProvider storeProvider = StoreProvider.INSTANCE;
                            storeProvider.getLocalConfigStore().setNoteTotal(noteCount);
                            storeProvider.getLocalConfigStore().setNoteProtocolVersion(protocolVersion);
                        }
                    } catch (Exception e) {
                        BackupLogger.error(TAG, "messageReceived，note sync exception =" + e);
                    }

                    // The raw parameter string is written as JSON to iOSNotes/meta_info.json under
                    // the local folder path in the background, and skipped when that path is
                    // empty.
                    TaskExecutorManager.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            String targetPath = transferData.folderPath;
                            BackupLogger.debug(TAG, "receiveOnePackageCommand, MSG_IOS_NOTE_START_SYNC"
                                    + " targetPath = " + targetPath + ", param = " + param);
                            if (!TextUtils.isEmpty(targetPath)) {
                                File notesInfoFile = new File(targetPath + File.separator + "iOSNotes/meta_info.json");
                                FileUtils.writeContentToFile(notesInfoFile, app.json2.JsonUtils.toJsonSafe(param));
                            }
                        }
                    });
                    break;
                }
                case 1112: {
                    if (args != null && args.length > 0) {
                        try {
                            // Reply to command 1111 from onRemainTimeStarted. The parsed time
                            // feeds setCompleteDataItem, and a non-numeric value is logged and
                            // ignored.
                            mSyncStartTime = Long.parseLong(args[0]);
                            RemainTimeManager.markTransferStart();
                            BackupLogger.debug(TAG, "messageReceived SYNC_START_TIME, old phone start time: " + mSyncStartTime);
                        } catch (NumberFormatException e) {
                            BackupLogger.error(TAG, "messageReceived SYNC_START_TIME, parse error: " + e.getMessage());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            if (cmd != null) {
                cmd.execute(processor);
            }
        } else if (message instanceof FileMessage) {
            BackupLogger.debug(TAG, "messageReceived " + message);
            // A media scan of the target path runs only when the device lacks auto-scan but needs
            // scanning, and the file came from source 1 with extras.
            if (!DeviceUtilCompat.getInstance().isSupportAutoScan() && DeviceUtilCompat.isNeedScanFile()) {
                FileMessage fileMessage = (FileMessage) message;
                if (fileMessage.getSource() == 1
                        && fileMessage.getExtras() != null) {
                    String targetPath = fileMessage.getTargetPath();
                    MediaFileScanCompat.getInstance().scanFile(targetPath);
                }
            }

            FileMessage fileMessage = (FileMessage) message;
            // For an iOS pair, media-type files go to plugin 560 as events. Otherwise, tar entries
            // whose key starts with "5_" add to the remaining time under "userId_key", for example
            // user "0" and key "5_x" give "0_5_x".
            if (VersionUtils.isPairedIos()) {
                if (fileMessage.getExtras() != null
                        && ModuleTypeHelper.isMediaType(fileMessage.getExtra("file_type"))) {
                    Event event3 = new MessageReceivedEvent(fileMessage);
                    event3.setReceivePluginID(String.valueOf(560));
                    AbsPluginProcessor processor = this.processor;
                    if (processor != null) {
                        processor.sendEvent(event3);
                    }
                }
            } else {
                Map<String, String> extras = fileMessage.getExtras();
                if (extras != null && extras.containsKey("tar-file-key")) {
                    String key = extras.getOrDefault("tar-file-key", "");
                    if (key != null && key.startsWith("5_")) {
                        String count = extras.get("untar_file_count");
                        String userHandle = extras.get("tar-file-userId");
                        if (count != null) {
                            RemainTimeManager.increaseAppAndroidDataRemainTime(userHandle + "_" + key, count);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onApEnabled(int apBandType, String ssid, String pwd) {
        BackupLogger.debug(TAG, "onApEnableSuccess " + apBandType + " " + ssid);
    }

    /**
     * Asks the old phone for its start time with command 1111, whose answer arrives as command
     * 1112.
     */
    @Override
    public void onRemainTimeStarted() {
        BackupLogger.debug(TAG, "onRemainTimeStarted, send REQUEST_START_TIME to old phone");
        sendCommand(1111, new String[0]);
    }

    /**
     * Besides building the subtitle from elapsed time and mTotalSize, it stores that elapsed time
     * in lastEventTime.
     */
    public final SubTitle createCostTimeSubTitle(Context context) {
        SubTitle subTitle = new SubTitle();
        lastEventTime = RemainTimeManager.getTransferElapsedTime();
        subTitle.setFormatResId(R.string.recevie_data_cost_time);
        subTitle.setTime(lastEventTime);
        subTitle.setSize(mTotalSize);
        return subTitle;
    }

    /**
     * RemainTimeManager监听的传输进度
     */
    @Override
    public void onProgress(long remainTime, float percent) {
        // Stops UI updates once showResultDelay has set finished.
        if (finished) {
            return;
        }
        Bundle bundle = new Bundle();
        MainTitle mainTitle = new MainTitle();
        SubTitle subTitle = new SubTitle();

        // Zero or negative input shows 0; anything else is capped at MAX_PROGRESS. For example,
        // 0.5 shows "50" in integer mode and "50.00" in two-decimal mode.
        if (percent <= 0.0f) {
            mProgress = 0.0f;
        } else {
            mProgress = Math.min(percent, MAX_PROGRESS);
        }
        String currentProgress = filterEnabled ?
                String.format(Locale.getDefault(), "%.2f", mProgress * MAX_PERCENT)
                : String.format(Locale.getDefault(), "%d", (int) (mProgress * MAX_PERCENT));

        float currentSpeed = RemainTimeManager.getCurWirelessSpeed();
        float mtpCurrentSpeed = RemainTimeManager.getMtpSpeed();
        int bottomTip;
        if (!transferComplete) {
            // Received bytes estimated from progress, for example 1000000000 total at 0.25 gives
            // 250000000.
            long curReceivedSize = (long) (mTotalSize * mProgress);
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.debug(TAG, "onTimeTick, percent:" + mProgress +
                        " ,remainTime:" + remainTime +
                        " ,avgSpeed:" + RemainTimeManager.getAverageSpeed() / (1024f * 1024f) +
                        " ,currentSpeed:" + RemainTimeManager.getCombinedSpeed() / (1024f * 1024f));
            }
            mainTitle.setFormatResId(R.string.phone_clone_restore_data_receiving);
            subTitle.setFormatResId(R.string.estimate_remaining);
            subTitle.setTime(remainTime);
            bundle.putParcelable("percent", new PercentTitle(currentProgress));
            bundle.putInt("percent_visibility", View.VISIBLE);
            bundle.putInt("speedTitle_visibility", View.VISIBLE);
            // Sent straight to processor.onMessage rather than through sendCommand, so the
            // disconnected flag does not block command 21 with remaining time, percent, bytes,
            // wireless speed and MTP speed.
            processor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(21, new String[]{
                            String.valueOf(remainTime),
                            FormatUtils.formatDecimal(mProgress * MAX_PERCENT, filterEnabled),
                            String.valueOf(curReceivedSize),
                            String.valueOf(currentSpeed), String.valueOf(mtpCurrentSpeed)}));
            bottomTip = R.string.keep_current_page_ap_tip;
        } else {
            mainTitle.setFormatResId(R.string.receive_complete_restoring);
            subTitle.setFormatResId(R.string.estimate_remaining);
            subTitle.setTime(remainTime);
            bundle.putInt("percent_visibility", View.VISIBLE);
            bundle.putParcelable("percent", new PercentTitle(currentProgress));
            bundle.putInt("speedTitle_visibility", View.GONE);
            bottomTip = R.string.keep_current_page_tip;
        }
        bundle.putInt("subTitle_visibility", View.VISIBLE);
        bundle.putParcelable("mainTitle", mainTitle);
        bundle.putParcelable("subTitle", subTitle);
        bundle.putFloat("normal_speed_title", currentSpeed);
        bundle.putFloat("mtp_speed_title", mtpCurrentSpeed);
        bundle.putInt("bottom_tip_visibility", View.VISIBLE);
        bundle.putInt("bottom_tip", bottomTip);

        handler.updateResultView(bundle);
        PerformanceStatisticsManager.recordProgress((int) (mProgress * MAX_PERCENT));
        RestScreenManager.getInstance().setProgressValue(mProgress * MAX_PERCENT);
    }

    public CompleteDataItem getCompleteDataItem() {
        return mCompleteDataItem;
    }

    /**
     * End-of-all-plugins hook: queues the delayed result, then clears the Android data file
     * strategy and the path migration state.
     */
    @Override
    public void onDataSent(FilterChain.NextFilter nextFilter, Bundle result, Context context)
            throws Exception {
        super.onDataSent(nextFilter, result, context);
        BackupLogger.debug(TAG, "allEnd ");
        showResultDelay();
        AppAndroidDataFileRestoreStrategy.getInstance().clear();
        PathMigrateManager.resetAll();
    }

    /**
     * 初始化 UI 数据
     */
    @Override
    public void processData(TransferData transferData, AbsPluginProcessor processor) {
        super.processData(transferData, processor);
        AccountUtil.reset();
        StatisticsUtils.initShowWalletCardRestore();
        WalletCloneUtils.reset();
        MelsaRenMiscUtils.resetState();
        mContext = processor.getContext();
        this.transferData = transferData;
        finished = false;
        this.processor = (AbsMelsaRenPluginProcessor) processor;
        filterEnabled = VersionUtils.isBothSupportBit4000();
        BackupLogger.debug(TAG, "init mSupportTransferRestoreSeparate " + filterEnabled);
        restoreTypes = transferData.appPackages;
        selectedTypes = transferData.selectTypes;
        mSizeMap = new ConcurrentHashMap<>();
        // Sizes are copied into a fresh concurrent map so later updates do not write into
        // transferData's map.
        if (transferData.sizeByType != null) {
            mSizeMap.putAll(transferData.sizeByType);
        }
        mCountMap = transferData.countByType;
        handleCountsReady(mCountMap);
        mTotalSize = 0;
        mTransferCostTime = 0;
        pendingStatus.clear();
        // A positive total from the old phone is used as is. Otherwise the per-type sizes are
        // summed and completed is set, for example {a: 100, b: 250} gives 350.
        if (transferData.totalSize > 0) {
            transferData.completed = false;
            mTotalSize = transferData.totalSize;
        } else {
            transferData.completed = true;
            if (mSizeMap != null && mSizeMap.size() > 0) {
                for (long size : mSizeMap.values()) {
                    mTotalSize += size;
                }
            }
        }

        BackupLogger.debugAlways(TAG, "init, RemainTimeManager setTotalSize :"
                + mTotalSize + " mSizeMap :" + mSizeMap);
        // Reset must come before setTotalSize so the new total is not mixed with the last session.
        RemainTimeManager.reset();
        RemainTimeManager.setTotalSize(mTotalSize, true);
        mInitTime = SystemClock.elapsedRealtime();
        mDisconnectTime = 0;
        if (selectedTypes != null) {
            BackupLogger.debugObject(TAG, "init, mSelectedTypes = " + selectedTypes);
            // Every selected type starts as pending and not yet successful in both status maps;
            // type 384 is also added to breakResumeTypes.
            for (String type : selectedTypes) {
                if (isRestoreSeparateType(type)) {
                    breakResumeTypes.add(type);
                }
                appCloneStatus.put(type, false);
                pendingStatus.put(type, false);
            }
        }
        RemainTimeManager.setSupportTransferRestoreSeparate(filterEnabled);
        try {
            RemainTimeManager.loadRemainTimes(selectedTypes, mCountMap, restoreTypes, mSizeMap);
        } catch (Exception e) {
            BackupLogger.error(TAG, " exception:" + e.getMessage() + ", " + mCountMap + ", " + restoreTypes);
        }
        RemainTimeManager.setRemainTimeFlag(3);
        RemainTimeManager.setProgressListener(this);
        WifiStatisticsManager.getCurrentEvent().reset();
        // The estimate is sent in KiB, total bytes divided by 1024.
        WifiStatisticsManager.getCurrentEvent().setEstimatedTotalFileSize(this.transferData.totalSize / 1024L);
        WifiStatisticsManager.enable();

        long remainTime = RemainTimeManager.getTotalRemainTime();
        StatisticsUtils.setEstimateTime(remainTime);
        BackupLogger.debugAlways(TAG, "init, mCountMap = " + mCountMap + ", remainTime = " + remainTime);

        Bundle bundle = new Bundle();
        bundle.putParcelable("mainTitle", new MainTitle(R.string.phone_clone_restore_data_receiving));
        bundle.putInt("subTitle_visibility", View.INVISIBLE);
        bundle.putInt("bottom_tip", R.string.keep_current_page_ap_tip);
        bundle.putInt("bottom_tip_visibility", View.VISIBLE);
        bundle.putInt("keep_screen_on_visibility", View.VISIBLE);
        bundle.putInt("speedTitle_visibility", View.GONE);
        handler.updateResultView(bundle);

        // transferData.selectedApps must be non-null; the packages are passed to plugin 16 through
        // paramsBundle.
        String[] stringArray = new String[transferData.selectedApps.size()];
        for (int j = 0; j < transferData.selectedApps.size(); j++) {
            stringArray[j] = transferData.selectedApps.get(j);
        }
        paramsBundle.putStringArray("app_packages", stringArray);
        BackupLogger.debug(TAG, "init mAppsParams: " + transferData.selectedApps.size() + ", " + transferData.selectedApps);

        // Collects selected ids that are not data items and parse as integers. For example,
        // selected ["16","560","abc"] with data items ["560"] gives [16]; "abc" fails to parse and
        // is dropped.
        ArrayList<Integer> keySet = new ArrayList<>();
        if (selectedTypes != null) {
            for (String t : selectedTypes) {
                if (transferData.selectedDataItems.contains(t)) {
                    continue;
                }
                int intValue = -1;
                try {
                    intValue = Integer.parseInt(t);
                } catch (Exception nfe) {
                }
                if (intValue != -1) {
                    keySet.add(intValue);
                }
            }
        }
        // 发送待恢复插件列表给老手机
        sendCommand(19, new String[]{gson.toJson(keySet), gson.toJson(restoreTypes)});

        // A new session may handle one band-switch request again and allows the AP to restart.
        mIsSwitchRequesting = false;
        WifiAp.getInstance().setNeedRestartAp(true);
        // This must follow the sendCommand above and the pendingStatus set-up, since it starts
        // file plugins that report into those maps.
        setAllSelectPluginInfos(this.processor, transferData);
        ReceiveBreakRestoreUtils.setRestorePath(mContext, transferData.folderPath);
        ReceiveBreakRestoreUtils.setRestorePairedVersion(mContext, VersionUtils.getPairedVersion());

        // Sets the restoring flag only for that one package on supported SDKs; clearRestoreFlags
        // clears it again.
        if (SdkVersionUtils.isSdkSupported()
                && restoreTypes != null
                && restoreTypes.contains("com.tencent.mm")) {
            MelsaRenMiscUtils.setWechatRestoring(mContext, true);
        }

        AppAndroidDataFileRestoreStrategy.getInstance().initPreinstallAppInfo(this.processor.getPlugins());
        MelsaRenMiscUtils.setCloneRunning(mContext, true);
        onInitCompatCheck();

        // Clears the upload list until command 1057 supplies new app details.
        StatisticsUtils.setUploadAppDetails(null);
    }

    // 失败的类型
    public final String getFailedPluginIds() {
        // For example, {16: false, 560: true, 790: false} gives "16_790_", with the order
        // following the map's iteration.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Boolean> entry : appCloneStatus.entrySet()) {
            if (!entry.getValue()) {
                builder.append(entry.getKey()).append("_");
            }
        }
        return builder.toString();
    }

    /**
     * Updates the row of plugin 16 to state 2 for an app being restored. Without a package, the
     * result's subtitle text is shown as the label; with one, the app label is shown in the
     * restoring format and the package picks the row.
     */
    @Override
    public void onFinish(FilterChain.NextFilter nextFilter, Bundle result, Context context)
            throws Exception {
        super.onFinish(nextFilter, result, context);
        Bundle bundle = new Bundle();

        String label = result.getString("label_name");
        String packageName = result.getString("package_name");
        String recoverText = result.getString("subTitle");
        SubTitle subTitle = new SubTitle();
        if (TextUtils.isEmpty(packageName)) {
            subTitle.setLabel(recoverText);
        } else {
            subTitle.setLabel(label);
            subTitle.setFormatResId(R.string.phone_clone_app_restoring);
            bundle.putString("appPackageName", packageName);
        }
        bundle.putParcelable("subTitle", subTitle);
        bundle.putInt("state", 2);
        bundle.putString("type", String.valueOf(16));
        if (handler != null) {
            BackupLogger.debugObject(TAG, "appRestoreStart start , updateAppItem "
                    + packageName + ", set state to STATE_RESTORING ,  appBundle:"
                    + bundle);
            handler.updateMainView(bundle);
        }
    }

    /**
     * Returns the first id marked unsuccessful in the map's iteration order, or "" when none
     * failed.
     */
    public final String getFirstFailedPluginId() {
        for (Map.Entry<String, Boolean> entry : appCloneStatus.entrySet()) {
            if (!entry.getValue()) {
                BackupLogger.info(TAG, "isAllPluginSuccessful  return false entry.key = " + entry.getKey());
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * 开始切换热点，并启动重连超时检测
     */
    public final void startSwitchAp() {
        // Marks the remain-time model as using 5G or 6G, resets the processor's connection state
        // and restarts the single 120-second reconnect timeout, removing any earlier one first.
        BackupLogger.debug(TAG, "handleStartSwitchAP");
        RemainTimeManager.setUse5GOr6G(true);
        processor.onReset();
        Handler handler = handler2;
        if (handler != null) {
            handler.removeMessages(MSG_RECONNECT_FAIL);
            handler2.sendEmptyMessageDelayed(MSG_RECONNECT_FAIL, AP_SWITCH_TIMEOUT_MS);
        }
    }

    public final void onInitCompatCheck() {
        // Compatibility checking needs app clone only when the count map has an entry for type 16.
        boolean needAppClone = mCountMap != null && mCountMap.containsKey(String.valueOf(16));
        BackupLogger.debug(TAG, "initCompatCheck, needCompatCheck " + needAppClone);
        CompatCheckUtil.init(mContext, needAppClone);
    }

    /**
     * Sets the stop button state for the plugin, 5 for type 16 and 2 for others, and records its
     * start time for remain-time estimates.
     */
    @Override
    public void onPluginInit(FilterChain.NextFilter nextFilter, PluginInfo plugin, Bundle result, Context context)
            throws Exception {
        super.onPluginInit(nextFilter, plugin, result, context);
        Bundle bundle = new Bundle();
        bundle.putString("type", plugin.getUniqueID());
        if (String.valueOf(16).equals(plugin.getUniqueID())) {
            bundle.putInt("state", 5);
        } else {
            bundle.putInt("state", 2);
        }
        handler.updateStopButton(bundle);
        RemainTimeManager.recordTypeStartTime(plugin.getUniqueID());
    }

    public final boolean isAllCompleted() {
        // A cancelled run counts as complete without checking any type.
        if (needRestore) {
            return true;
        }
        // selectedTypes must be non-null, and every type must be present in pendingStatus or
        // unboxing throws.
        for (String type : selectedTypes) {
            if (!pendingStatus.get(type)) {
                BackupLogger.debug(TAG, "isAllCompleted, false : " + type);
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as isAllCompleted, except types in the given list are skipped and cancellation is
     * not checked; selectedTypes must be non-null and each remaining type must have a
     * pendingStatus entry.
     */
    public final boolean isAllCompletedExcept(ArrayList<String> types) {
        for (String type : selectedTypes) {
            if (types.contains(type) || pendingStatus.get(type)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns an empty bundle when selectedApps is null, otherwise one with "app_packages" in list
     * order.
     */
    public Bundle getPluginParams(TransferData transferData) {
        Bundle bundle = new Bundle();
        ArrayList<String> selectedApps = transferData.selectedApps;
        if (selectedApps != null) {
            String[] packages = new String[selectedApps.size()];
            for (int i = 0; i < transferData.selectedApps.size(); i++) {
                packages[i] = transferData.selectedApps.get(i);
            }
            bundle.putStringArray("app_packages", packages);
        }
        return bundle;
    }

    @Override
    public void onStateChanged(FilterChain.NextFilter nextFilter, int oldState, int newState, Context context)
            throws Exception {
        super.onStateChanged(nextFilter, oldState, newState, context);
        ProgressView view = handler;
        if (view != null) {
            view.setProgressValue(oldState, newState);
        }
    }

    // 是否全部插件成功，isCheckApp 为 true 时忽略应用插件的失败
    public final boolean isAllPluginSuccessful(boolean isCheckApp) {
        StringBuilder sb = new StringBuilder();
        boolean isSuccess = true;
        for (Map.Entry<String, Boolean> entry : appCloneStatus.entrySet()) {
            sb.append(entry.getKey()).append("_").append(entry.getValue()).append(",");
            if (!entry.getValue()) {
                // Stops at the first failure that counts. For example, with only {16: false} it
                // returns false when isCheckApp is false and true when it is true.
                if (!entry.getKey().equals(String.valueOf(16)) || !isCheckApp) {
                    isSuccess = false;
                    break;
                }
            }
        }
        BackupLogger.debug(TAG, "isAllPluginSuccessful " + isSuccess + " isSkipApp " + isCheckApp + " " + sb);
        return isSuccess;
    }

    @Override
    public void onStatus(FilterChain.NextFilter nextFilter, int status, Map<String, Object> params, Context context)
            throws Exception {
        super.onStatus(nextFilter, status, params, context);
        // After the transfer ends, link changes no longer arm or cancel the reconnect timeout.
        if (transferComplete) {
            BackupLogger.info(TAG, "connectionStateChanged, transfer complete, return");
            return;
        }
        BackupLogger.debug(TAG, "connectionStateChanged, state = " + status);
        Handler handler = handler2;
        if (handler != null) {
            // Status 3 arms the 120-second reconnect timeout unless one is already pending.
            if (status == 3 && !handler.hasMessages(MSG_RECONNECT_FAIL)) {
                handler2.sendEmptyMessageDelayed(MSG_RECONNECT_FAIL, AP_SWITCH_TIMEOUT_MS);
            }

            // Status 1 clears 5G160M support, keeps only the first disconnect time for
            // channel_switch_time, hides the switch view and cancels the timeout.
            if (status == 1) {
                switchState.setSupport5G160M(false);
                if (mDisconnectTime == 0) {
                    mDisconnectTime = SystemClock.elapsedRealtime();
                }
                this.handler.setViewVisibility(0, false);
                handler2.removeMessages(MSG_RECONNECT_FAIL);
            }
        }
    }

    public void onEvent(int command, int group, @Nullable Bundle params) {
        BackupLogger.debug(TAG, "onEvent " + command + " , " + group + " , " + params);
    }

    /**
     * Result of the SAP channel switch: the number is reported to the old phone with command 1107
     * and the callback is unregistered. Only 1 marks the AP as switched and started and records
     * channel "5G80M".
     */
    @Override
    public void onResult(int number) {
        BackupLogger.debug(TAG, "sapSwitchResultCallback onResult " + number);
        sendCommand(1107, new String[]{String.valueOf(number)});
        WifiAp.getInstance().unregisterChannelSwitch(this);
        if (number == 1) {
            WifiAp.getInstance().setSapSwitched(true);
            WifiAp.getInstance().markApStarted();
            handler.setViewVisibility(0, false);
            StatisticsUtils.setChannel("5G80M");
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Only type "384" is restored separately; it is the type processData adds to breakResumeTypes.
     */
    public final boolean isRestoreSeparateType(String typeId) {
        if (String.valueOf(384).equals(typeId)) {
            return true;
        }
        return false;
    }

    /**
     * Passes force false, so the AP teardown runs only if it has not already run.
     */
    @Override
    public void onNeedRestoreChanged(boolean needRestore) {
        stopAndRestoreWifiAp(needRestore, false);
    }

    public boolean isTransferComplete() {
        return transferComplete;
    }

    @Override
    public void onError(FilterChain.NextFilter nextFilter, PluginInfo plugin, Bundle result, Context context, Throwable e)
            throws Exception {
        super.onError(nextFilter, plugin, result, context, e);
        BackupLogger.errorObject(TAG, "exceptionCaught:" + plugin + ", " + result + ", " + e);
        int errorType = ProgressHelper.getErrorType(result);
        // Only error type 1 with a known plugin is turned into a failed plugin end; other errors
        // are just logged.
        if (errorType == 1) {
            Bundle bundle = new Bundle();
            if (plugin != null) {
                bundle.putString("type", plugin.getUniqueID());
            }
            ProgressHelper.putBRResult(bundle, 2);
            if (plugin != null) {
                handlePluginEnd(plugin.getUniqueID(), bundle, context);
            }
        }
    }

    /**
     * Applies progress of one plugin to the UI and the remain-time model. Plugin 560 reports per
     * file type, plugin 16 per app package, and any other plugin as a plain progress update.
     */
    @Override
    public void onPluginComplete(FilterChain.NextFilter nextFilter, PluginInfo plugin, Bundle result, Context context)
            throws Exception {
        super.onPluginComplete(nextFilter, plugin, result, context);

        String pluginId = plugin.getUniqueID();
        int maxCount = result.getInt("max_count");
        int completedCount = result.getInt("completed_count");
        Bundle bundle = new Bundle();
        bundle.putInt("completedCount", completedCount);
        bundle.putInt("maxCount", maxCount);
        if (String.valueOf(560).equals(pluginId)) {
            String typeId = result.getString("file_type");
            bundle.putString("type", typeId);
            bundle.putInt("state", transferComplete ? 2 : 5);
            // For example, with max 10: 0 completed updates the stop button, 4 updates the
            // progress view, and 10 marks the type done with state 6 in both status maps. With max
            // 0 and 0 completed, the stop button is updated and the type is also marked done.
            if (completedCount == 0) {
                handler.updateStopButton(bundle);
            } else if (completedCount != maxCount) {
                handler.updateProgressView(bundle);
            }
            if (completedCount >= maxCount) {
                bundle.putInt("state", 6);
                pendingStatus.put(typeId, true);
                appCloneStatus.put(typeId, true);
                BackupLogger.debug(TAG, "progressChanged  completeItem " + pluginId + ", " + completedCount + ", " + maxCount);
                handler.updateSubView(bundle);
            }
        } else {
            bundle.putString("type", pluginId);
            if (String.valueOf(16).equals(plugin.getUniqueID())) {
                String packageName = result.getString("package_name");
                bundle.putString("appPackageName", packageName);
                // A finished app gets state 4, and its package is reported with command 31 so a
                // resume can skip it; otherwise state 10.
                boolean restoreFinish = result.getInt("br_result") == 1;
                bundle.putInt("state", restoreFinish ? 4 : 10);
                BackupLogger.debug(TAG, "progressChange , updateAppItem: " + packageName + ", restoreFinish:" + restoreFinish);
                handler.updateMainView(bundle);
                if (restoreFinish) {
                    sendCommand(31,
                            new String[]{"phone_clone_break_resume_app_" + packageName});
                }
            } else {
                bundle.putInt("state", 2);
                handler.updateProgressView(bundle);
            }
        }

        // 更新剩余时间计算中的插件进度
        if (String.valueOf(16).equals(pluginId)) {
            RemainTimeManager.setPackageFinish(result.getString("package_name"));
        } else if (!String.valueOf(560).equals(pluginId)) {
            RemainTimeManager.updateModuleRemainTime(pluginId, completedCount, maxCount);
        }
    }

    // 根据老手机传来的参数更新支持的频段
    public final void setNeedSwitchBand(String[] args) {
        if (args != null && args.length > 0) {
            try {
                if (args.length > 4) {
                    boolean isSupportSapSwitch = "1".equals(args[4]);
                    switchState.setSupportSapSwitch(isSupportSapSwitch);
                }
                if (args.length > 3) {
                    boolean support6g160m = Boolean.parseBoolean(args[3]);
                    if (!support6g160m) {
                        switchState.setSupport6G160M(false);
                    }
                } else {
                    switchState.setSupport6G160M(false);
                }
                if (args.length > 2) {
                    boolean support5g160m = Boolean.parseBoolean(args[2]);
                    if (!support5g160m) {
                        switchState.setSupport5G160M(false);
                    }
                } else {
                    switchState.setSupport5G160M(false);
                }
                if (args.length > 1) {
                    int bandType = Integer.parseInt(args[1]);
                    WifiAp.getInstance().setDelay(bandType);
                } else {
                    WifiAp.getInstance().setDelay(0L);
                }
                boolean switchToFiveG = Boolean.parseBoolean(args[0]);
                if (!switchToFiveG) {
                    switchState.setSupport5G80M(false);
                }
            } catch (NumberFormatException e) {
                BackupLogger.error(TAG, "setNeedSwitchBand exception:" + e);
            }
        } else {
            // Without arguments every band flag is reset and the switch delay is 0.
            switchState.reset();
            WifiAp.getInstance().setDelay(0L);
        }
    }

    /**
     * Records a plugin's end in pendingStatus and appCloneStatus, updates its row and runs the
     * follow-up work for that type. It then reports successful non-break-restore types with
     * command 31 and marks the type finished in RemainTimeManager.
     */
    public final void handlePluginEnd(String typeId, Bundle result, Context context) {
        // Missing counts both default to -1, which compares equal and can still reach the complete
        // state.
        int maxCount = result.getInt("max_count", -1);
        int completedCount = result.getInt("completed_count", -1);
        boolean isSuccess = ProgressHelper.getBRResult(result, 2) == 1;
        BackupLogger.debug(TAG, "pluginEndInner, id = " + typeId
                + ", completedCount = " + completedCount + ", maxCount = " + maxCount
                + ", success = " + isSuccess);

        // pendingStatus is set true for every end, while appCloneStatus takes the BR result. For
        // example, 3 of 5 items with a success result shows state 10 yet stays successful in the
        // map; only an error message turns it false.
        pendingStatus.put(typeId, true);
        appCloneStatus.put(typeId, isSuccess);
        Bundle bundle = new Bundle();
        bundle.putString("type", typeId);
        bundle.putInt("completedCount", completedCount);
        bundle.putInt("maxCount", maxCount);
        if (!TextUtils.isEmpty(result.getString("error_message", null))) {
            appCloneStatus.put(typeId, false);
            bundle.putInt("state", 10);
        } else if (completedCount == maxCount && isSuccess) {
            BackupLogger.debug(TAG, "pluginEndIInner , set to DataItem.STATE_RESTORE_COMPLETE");
            bundle.putInt("state", 4);
        } else if (needRestore) {
            BackupLogger.debug(TAG, "pluginEndIInner , set to DataItem.STATE_CANCEL");
            bundle.putInt("state", 8);
        } else {
            BackupLogger.debug(TAG, "pluginEndIInner , set to DataItem.STATE_FAILURE");
            bundle.putInt("state", 10);
        }

        if (String.valueOf(16).equals(typeId)) {
            if (maxCount == completedCount) {
                bundle.putParcelable("subTitle",
                        new SubTitle(R.string.state_restore_complete));
            } else {
                bundle.putParcelable("subTitle",
                        new SubTitle(R.string.phone_clone_app_restore_fail));
            }
        } else if (String.valueOf(1590).equals(typeId)) {
            if (!isSuccess) {
                String reason = result.getString("wallpaper_fail_reason", "");
                if (!TextUtils.isEmpty(reason)) {
                    // A wallpaper failure reason, when present, becomes the row's subtitle text.
                    bundle.putParcelable("subTitle", new SubTitle(0, "", 0L, 0L, 0, reason));
                }
            }
        } else if (String.valueOf(1800).equals(typeId)
                || String.valueOf(1801).equals(typeId)) {
            // The log names these two ids as account types. On success the account is logged in at
            // once when a network is up, or the Wi-Fi status is flagged and the account waits for
            // a network.
            BackupLogger.debug(TAG, "pluginEndInner TYPE_ACCOUNT");
            if (isSuccess) {
                AccountUtil.INSTANCE.setAccountRestored(true);
                if (AccountUtil.INSTANCE.isNetworkAvailable()) {
                    AccountUtil.loginAccount();
                    AccountUtil.finishAccountRestore();
                } else if (AccountUtil.INSTANCE.needWaitNetwork()) {
                    WifiCompatUtils.notifyMelsaRenStatus(context, 1);
                    AccountUtil.waitForNetwork();
                }
            }
        } else if (String.valueOf(1541).equals(typeId)) {
            BackupLogger.debug(TAG, "pluginEndInner TYPE_WALLET");
            if (isSuccess) {
                AccountUtil.INSTANCE.setWalletRestored(true);
                // The wallet shift starts only with mobile data or Wi-Fi. Its in-progress flag
                // keeps finish from releasing the wake lock.
                if (ConnectManager2.getInstance().isMobileConnected()
                        || ConnectManager2.getInstance().isWifiConnected()) {
                    WalletCompat.getInstance().startShift(null);
                    WalletCloneUtils.INSTANCE.setShiftInProgress(true);
                }
            }
            StatisticsUtils.ShowWalletCardRestore showWalletCardRestore = StatisticsUtils.getShowWalletCardRestore();
            if (showWalletCardRestore != null) {
                showWalletCardRestore.setHasPlugin("1");
                showWalletCardRestore.setPluginResult(isSuccess ? "1" : "0");
            }
        } else if (String.valueOf(1860).equals(typeId)) {
            // Stores the completed count as the note success count read by
            // uploadRestoreCompleteStatistics.
            StoreProvider.INSTANCE.getLocalConfigStore().setNoteSuccessCount(String.valueOf(completedCount));
        }

        BackupLogger.debug(TAG, "pluginEndInner :" + typeId + " " + completedCount + "," + maxCount
                + ", mIsDisconnected " + disconnected + ". mIsUserCancel " + needRestore + ", success " + isSuccess);
        handler.updateSubView(bundle);
        // 应用插件结束时，同时更新隐私应用项
        if (String.valueOf(16).equals(typeId)) {
            String privacyTypeId = String.valueOf(60001);
            // Privacy app counts default to -1, and -1 as max means no privacy row is updated.
            int maxSubCount = result.getInt("max_count_privacy", -1);
            int completedSubCount = result.getInt("completed_count_privacy", -1);
            BackupLogger.debug(TAG, "pluginEndInner for TYPE_PRIVACY_APP: " + maxSubCount + ", " + completedSubCount);
            if (maxSubCount != -1) {
                Bundle privacyBundle = new Bundle();
                privacyBundle.putString("type", String.valueOf(60001));
                privacyBundle.putInt("completedCount", completedSubCount);
                privacyBundle.putInt("maxCount", maxSubCount);
                pendingStatus.put(privacyTypeId, true);
                if (maxSubCount == completedSubCount) {
                    privacyBundle.putInt("state", 4);
                    privacyBundle.putParcelable("subTitle", new SubTitle(R.string.transfer_complete));
                    appCloneStatus.put(privacyTypeId, true);
                } else {
                    privacyBundle.putParcelable("subTitle", new SubTitle(R.string.phone_clone_app_restore_fail));
                    appCloneStatus.put(privacyTypeId, false);
                    if (needRestore) {
                        privacyBundle.putInt("state", 8);
                    } else {
                        privacyBundle.putInt("state", 10);
                    }
                }
                handler.updateSubView(privacyBundle);
            }
        }
        // Types in breakResumeTypes, that is 384, are not reported, nor are failed ones.
        if (!breakResumeTypes.contains(typeId) && isSuccess) {
            sendCommand(31,
                    new String[]{"phone_clone_break_resume_plugin_type_" + typeId});
        }
        RemainTimeManager.setCommonTypeFinish(typeId, 1, needRestore);
        // When the run was cancelled after a disconnect, the type stays in the break-restore
        // record so it can be resumed.
        if (needRestore && disconnected) {
            BackupLogger.warnAlways(TAG, "pluginEndInner plugin failed, do not removeRestorePluginType:" + typeId);
        } else {
            ReceiveBreakRestoreUtils.removeRestorePluginType(context, typeId);
        }
    }

    /**
     * Sends each type's maximum count to the bottom view; a null map sends nothing.
     */
    public final void handleCountsReady(HashMap<String, Integer> countMap) {
        BackupLogger.debug(TAG, "refreshCount:" + countMap);
        if (countMap != null) {
            for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                Bundle bundle = new Bundle();
                bundle.putString("type", entry.getKey());
                bundle.putInt("maxCount", entry.getValue());
                handler.updateBottomView(bundle);
            }
        }
    }

    @Override
    public void onPluginPrepare(FilterChain.NextFilter nextFilter, PluginInfo plugin, Bundle result, Context context)
            throws Exception {
        super.onPluginPrepare(nextFilter, plugin, result, context);
        // Keeps the root path of the first prepared plugin and ignores later ones.
        if (rootPath == null) {
            rootPath = plugin.getRootPath();
        }
    }

    // 发送命令给老手机，断开后不再发送
    public final void sendCommand(int command, String[] args) {
        // Commands go out through the processor as CommandMessages, and everything is dropped once
        // disconnected is set.
        if (!disconnected) {
            CommandMessage message = MessageFactory.INSTANCE.createCommandWithArgs(command, args);
            processor.onMessage(message);
        }
    }

    /**
     * Runs the filter's timers on handler2 through a weak reference, so a queued message only
     * reaches the filter while it is still reachable.
     */
    public static class ReceiveHandler extends WeakReferenceHandler<MelsaRenReceiveUIFilter> {
        public ReceiveHandler(MelsaRenReceiveUIFilter t) {
            super(t);
        }

        @Override
        public void onMessage(Message msg, MelsaRenReceiveUIFilter t) {
            switch (msg.what) {
                case MSG_CONNECT_TIMEOUT:
                    t.onConnectWaitTimeout();
                    break;
                case MSG_RECONNECT_FAIL:
                    BackupLogger.info(TAG, "handleMessage, MSG_RECONNECT_FAIL");
                    t.handleOnDisconnected(true);
                    break;
                case MSG_WAIT_PRE_CAC_RESULT:
                    BackupLogger.debug(TAG, "handleMessage, MSG_WAIT_PRE_CAC_RESULT");
                    // Once the pre-CAC wait ends, the AP starts as type 5 if 5G160M can be
                    // enabled, otherwise as type 4. Both use 5 as the second argument, and the
                    // reconnect timeout is then armed.
                    if (WifiAp.getInstance().canEnable5G160M()) {
                        WifiAp.getInstance().startWithType(5, 5);
                        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(511));
                    } else {
                        WifiAp.getInstance().startWithType(4, 5);
                        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(510));
                    }
                    t.startSwitchAp();
                    break;
                default:
                    break;
            }
        }
    }
}
