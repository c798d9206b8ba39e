/*
 * Restores backed-up applications on this device one package at a time. For each APK it decides
 * whether to install, installs the base file together with any shared-library, split and
 * optimisation files, then restores the private data directory, Android/data, OBB and extra
 * folders, and finally any clone-user copies. onCreate resets state, onPrepare or onPreview
 * (whichever runs first) fixes the totals, onRestore runs the loop, and onDestroy reports the
 * final counts and deletes temp data. In transfer modes, packages arrive through onHandleEvent and
 * wait in queues; in local mode, onRestore walks the APK list by index. Pause, cancel and arrival
 * cross threads through two lock objects and shared flags, and each result feeds progress counters
 * kept separately for normal and private-space apps.
 */
package com.oplus.foundation.app;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.assets.AssetManagerProxy;
import app.placeholder.AppCloneState;
import app.placeholder.BrineToAppInfoMap;
import app.clone.stats.BackupFileHelper;
import app.clone.stats.CertAlgorithmUtils;
import app.clone.stats.DcsEventUtil;
import app.clone.stats.MultiUserUtils;
import app.clone.stats.SDCardUtils;
import app.clone.stats.PathConstants;
import kotlin.jvm.functions.Function2;
import brineto.strategy.BrineToAppStrategyManager;
import app.optimize.legacy.NewPhoneAppOptimizer;
import app.backup.BackupConfig;
import app.backup.ProcessorFactory;
import localbackup.LocalProcessorFactory;
import app.plugin.AbsPluginProcessor;
import app.remaintime.CostEstimate;
import app.remaintime.RemainTimeManager;
import app.stats.AppStorageStats;
import app.superapp.SuperAppHelper;
import app.transfer.db.RestoreAppInfo;
import app.transfer.db.UpdatePath;
import app.untar.DelayUnTarManager;
import app.untar.UnTarFileTaskManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.event.MessageReceivedEvent;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException;
import com.oplus.backuprestore.common.utils.ReflectUtils2;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.common.utils.SecureUtils;
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat;
import com.oplus.backuprestore.compat.app.ActivityManagerCompat;
import com.oplus.backuprestore.compat.app.usage.AppStorageStatsCompat;
import com.oplus.backuprestore.compat.appservice.AppServiceCompat;
import com.oplus.backuprestore.compat.broadcast.BroadcastCompat;
import com.oplus.backuprestore.compat.brplugin.ApplicationBRPluginFilterCompat;
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat;
import com.oplus.backuprestore.compat.brplugin.ShortcutsAppCompat;
import com.oplus.backuprestore.compat.content.ContextCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.content.pm.PackageParserCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.BaseFileWrapper;
import com.oplus.backuprestore.compat.feature.PeldaLor;
import com.oplus.backuprestore.compat.hideapp.HideAppManagerCompat;
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy;
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.os.UserHandleCompat;
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.BigSizeDataHolder;
import com.oplus.foundation.utils.ModifyAppDataUtils;
import com.oplus.foundation.utils.TaskExecutorManager;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.db.MelsaRenDatabase;
import com.oplus.melsaren.feature.AllAndroidDataFeature;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.feature.FeatureModel;
import com.oplus.melsaren.feature.OptimizeAppFeature;
import com.oplus.melsaren.file.transfer.AppAndroidDataFileRestoreStrategy;
import com.oplus.melsaren.file.transfer.JsonUtils;
import com.oplus.melsaren.file.transfer.TransferDebugFlags;
import com.oplus.melsaren.model.SkipAppInfo;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.processor.PluginProcessorCache;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.utils.AppDisableManager;
import com.oplus.melsaren.utils.MelsaRenMiscUtils;
import com.oplus.melsaren.utils.PrivacyDataContainer;
import com.oplus.melsaren.utils.ReceiveBreakRestoreUtils;
import com.oplus.melsaren.utils.RiskyAppUtil;
import com.oplus.melsaren.utils.SessionWriteUtils;
import com.oplus.melsaren.utils.StatisticsUtils;
import com.oplus.melsaren.utils.StrictTempHelper;
import com.oplus.melsaren.workmanager.UpdateAppPathWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;

public class ApplicationRestorePlugin extends RestorePlugin {
    /**
     * Sentinel held by mMaxCount until the APK list has been read, so onPrepare and onPreview
     * build the totals only once per reset.
     */
    private static final int INVALID = -1;
    private static final String TAG = "ApplicationRestorePlugin";
    private static final int WINDOWING_MODE_PRELOAD = 7;
    public static final String HAS_THIRD_BACKUP_APP_DATA = "has_third_backup_app_data";
    public static final String THIRD_BACKUP_CLONE_APP_DATA_SUPPORT = "has_third_backup_clone_app_data_support";
    private static final String TRUE = "true";
    /**
     * Argument positions in command 11 messages. Index 4 carries the third-party-backup flag and
     * index 5 its clone-data-support flag, read only when the message has at least
     * NEXT_CMD_ARG_LENGTH entries.
     */
    private static final int NEXT_CMD_ARG_THIRD_INDEX = 4;
    private static final int NEXT_CMD_ARG_THIRD_CLONE_INDEX = 5;
    private static final int NEXT_CMD_ARG_LENGTH = 6;

    /**
     * Per-package outcome from restoreApplication. updateProgress counts SUCCESS and SKIP as
     * completed, and reports FAIL and CANCEL as failure or cancel depending on mIsCancel.
     */
    private static final int RESTORE_RESULT_SUCCESS = 1;
    private static final int RESTORE_RESULT_SKIP = 2;
    private static final int RESTORE_RESULT_FAIL = 3;
    private static final int RESTORE_RESULT_CANCEL = 4;
    /**
     * Delay before preloadApp launches an app in the preload windowing mode on releases before
     * Android 11.
     */
    private static final long TIME_WAIT_PRELOAD_APP = 1000L;
    private static final float TEMPERATURE_WAIT = 41.0f;
    /**
     * Sleep after an install when StrictTempHelper reports high temperature. The same amount is
     * added to the remaining-time estimate for the sleep and removed afterwards.
     */
    private static final long TEMPERATURE_WAIT_TIME = 10000L;
    /**
     * Divisor that turns the install duration in milliseconds into whole seconds for the log, e.g.
     * 2500 ms gives 2.
     */
    private static final long SECOND_VALUE = 1000L;
    private Context mContext;
    /**
     * Full APK paths taken from the "app_packages" array of the "params" bundle. Local mode
     * indexes it by mIndex; transfer modes search it by file-name suffix.
     */
    private ArrayList<String> mApkFilePathList;
    /**
     * Labels parallel to mApkFilePathList, used only in local mode. onPrepare sets it to null when
     * its size differs from the APK count, so index lookups never pair a label with the wrong APK.
     */
    private ArrayList<String> mAppNameList;
    /**
     * Monitor for waitIfPause. onContinue and onCancel notify it after changing mIsPause or
     * mIsCancel.
     */
    private final Object mPauseLock = new Object();
    private boolean mIsPause;
    /**
     * Number of packages passed to updateProgress so far. It drives the onRestore loop bound and,
     * in local mode, the position in the APK and label lists.
     */
    private int mIndex;
    /**
     * Monitor for waitIfNoPackageReceive, notified when handleOnReceivedPackage queues a package
     * and when onCancel runs.
     */
    private final Object mRestoreLock = new Object();
    /**
     * Total number of APKs in this session, or INVALID before onPrepare or onPreview has read the
     * bundle. It includes private-space apps, unlike mMaxCountNormal.
     */
    private int mMaxCount = -1;
    private boolean mIsCancel;
    /**
     * Package names whose staged data folders onDestroy deletes through deleteTempFile.
     * restoreAppData adds to it. reset sets it to null, so onCreate must recreate it after calling
     * reset.
     */
    private ArrayList<String> mDeletePkg;
    // 记录正常的备份最大数（排除私密空间App）
    private int mCompleteCountNormal = 0;
    private int mMaxCountNormal = 0;
    //私密空间的App最大数和已完成数
    private int mCompleteCountPrivacy = 0;
    private int mMaxCountPrivacy = 0;
    /**
     * Package names received from the sender and not yet restored, paired one-to-one with
     * mReceiveLabelList. Both deques are appended together and polled together. They are
     * concurrent because messages arrive on another thread than the restore loop.
     */
    private ConcurrentLinkedDeque<String> mReceivePackageList = new ConcurrentLinkedDeque<>();
    private ConcurrentLinkedDeque<String> mReceiveLabelList = new ConcurrentLinkedDeque<>();
    /**
     * Every package received this session, used to drop repeated announcements and, after
     * onDestroy, as the input for queryUploadSuperAppSize, which clears it.
     */
    private ArrayList<String> mReceiveAppList;
    /**
     * True when exactly one of the old and new devices reports an overseas version. It is passed
     * to the blacklist check in restoreApplication.
     */
    private boolean mIsBetweenLocalOverseaVersion;
    /**
     * Set when both device versions support bit 40. When true, isSupportToTransferAppData limits
     * data restore to the processor's transfer list.
     */
    private boolean mBothSupportCustomAppData;
    /**
     * Root of the received clone files in transfer modes, from which restoreAppData builds the
     * Android/data source path. It stays null in local mode, which skips the Android/data step.
     */
    private String mRestorePath;
    /**
     * True when the engine source is neither "MelsaRen" nor "DorvaVikRestore". In that mode
     * packages are read by index instead of waiting for messages, data is restored by the local
     * processor, and staged files are kept.
     */
    private boolean mIsLocalBR;
    private AbsPluginProcessor mPluginProcessor;
    /**
     * Latched to true by the first command 11 message that carries "true" at the third-backup
     * index. It stays set, and later messages are not re-read.
     */
    private boolean mIsThirdBackup = false;
    /**
     * Packages the sender asked to skip installing, keyed by package name, from command 1065.
     * restoreApplication restores only data for them when some version is already installed.
     */
    private HashMap<String, SkipAppInfo> mNeedSkipInstallApps = null;
    /**
     * Old-device signature hashes by package, from command 1096. When present, checkDataCanRestore
     * refuses data for any package whose hash on this device differs or is absent.
     */
    private Map<String, String> mPackageSignatureSha256Map = null;
    /**
     * MD5 maps of selected database files, taken before and after sending (command 1103). A
     * non-null before-map makes the super-app package's re-enable wait for SuperAppHelper instead
     * of happening directly.
     */
    private ConcurrentHashMap<String, String> mBeforeSendDbFileMd5Map = null;
    private ConcurrentHashMap<String, String> mAfterSendDbFileMd5Map = null;
    //是否支持预加载App
    private boolean mSupportPreload;

    /**
     * reset() runs before anything else because it sets mDeletePkg to null, so the list must be
     * recreated afterwards. Outside "DorvaVikRestore", it compares the paired devices' versions
     * for the overseas flag and bit-40 support. The receive set and skip map are reused and
     * cleared across sessions.
     */
    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig config) {
        super.onCreate(context, pluginHandler, config);
        reset();
        mContext = context;
        mSupportPreload = PeldaLor.getInstance().supportsPreloadApp();
        mDeletePkg = new ArrayList<>();
        // The version comparison uses the MelsaRen processor. The "DorvaVikRestore" source skips
        // it, leaving both flags false from reset or their earlier value.
        if (!config.getSource().equals("DorvaVikRestore")) {
            AbsMelsaRenPluginProcessor pluginProcessor = PluginProcessorCache.getProcessor(context, 1);
            Version oldVersion = pluginProcessor.getOldPhoneVersion();
            Version newVersion = pluginProcessor.getDefaultVersion();
            if (oldVersion != null && newVersion != null) {
                mIsBetweenLocalOverseaVersion = oldVersion.isOverseaVersion() != newVersion.isOverseaVersion();
            }

            // This runs even when one version is null; the outcome then depends on
            // VersionUtils.isBothSupportBit40.
            mBothSupportCustomAppData = VersionUtils.isBothSupportBit40(oldVersion, newVersion);
        }
        BackupLogger.d(TAG, "onCreate , mSupportPreload:" + mSupportPreload
                + ", bothSupportCloneAllAndroidData:"
                + FeatureConfig.hasFeature(AllAndroidDataFeature.INSTANCE));

        if (mReceiveAppList == null) {
            mReceiveAppList = new ArrayList<>();
        } else {
            mReceiveAppList.clear();
        }

        if (mNeedSkipInstallApps == null) {
            mNeedSkipInstallApps = new HashMap<>();
        } else {
            mNeedSkipInstallApps.clear();
        }

        // The signature map is only cleared, not recreated, so checkDataCanRestore treats a
        // cleared but non-null map as present and rejects every package until command 1096 fills
        // it again.
        if (mPackageSignatureSha256Map != null) {
            mPackageSignatureSha256Map.clear();
        }
    }

    /**
     * Reads the APK and label lists once, splits the total into normal and private-space counts,
     * and returns both maximums. It then picks the processor and restore root by engine source.
     * For local mode, it hands that processor the package names derived from the APK paths.
     */
    @Override
    public Bundle onPrepare(Bundle bundle) {
        BackupLogger.d(TAG, "onPrepare, supportFd = " + AppDataServiceCompat.getInstance().isSupportNativeBinder());
        // Guarded by INVALID so a second call, or a call after onPreview, reuses the counts
        // instead of re-reading the bundle.
        if (mMaxCount == INVALID) {
            mApkFilePathList = getAppFileList(bundle);
            mMaxCount = mApkFilePathList.size();
            mAppNameList = getAppNameList(bundle);
            if (mAppNameList.size() != mMaxCount) {
                mAppNameList = null;
            }
            // Example: 10 APKs with 3 pending private packages gives mMaxCountPrivacy 3 and
            // mMaxCountNormal 7. With exactly 1 pending package that is also in the failed set,
            // the loop skips it, giving 0 and 10, which matches the skip rule in updateProgress.
            if (PrivacyDataContainer.isSupportPrivacyData()) {
                //计算私密App数量，只有一个私密App且在失败列表中时不计入
                mMaxCountPrivacy = 0;
                boolean isOnlyOnePrivacyApp = PrivacyDataContainer.getPendingPackages().size() == 1;
                if (PrivacyDataContainer.getPendingPackages() != null) {
                    for (String pkgName : PrivacyDataContainer.getPendingPackages()) {
                        if (isOnlyOnePrivacyApp
                                && PrivacyDataContainer.getFailedPackages().contains(pkgName)) {
                            BackupLogger.d(TAG, "onPrepare continue"
                                    + "mMaxCountPrivacy" + mMaxCountPrivacy
                                    + "pkgName " + pkgName);
                            continue;
                        }
                        mMaxCountPrivacy++;
                    }
                }
            }
            // Progress is reported against this normal count, so private-space apps never inflate
            // the main progress bar.
            mMaxCountNormal = mMaxCount - mMaxCountPrivacy;
            BackupLogger.d(TAG, "onPrepare mMaxCount" + mMaxCount + "mMaxCountPrivacy" + mMaxCountPrivacy);
        }
        Bundle result = new Bundle();
        result.putInt("max_count", mMaxCountNormal);
        result.putInt("max_count_privacy", mMaxCountPrivacy);

        BroadcastCompat.getInstance().sendRestoreAppStartBroadcast();
        BREngineConfig config = getBREngineConfig();
        ArrayList<String> pkgList = new ArrayList<>();
        // Package names come from the APK file base names. In local mode, the processor's restore
        // list is built from them.
        for (String apk : mApkFilePathList) {
            pkgList.add(BackupFileHelper.extractBaseName(apk));
        }

        // The engine source picks the processor and where received files sit. "MelsaRen" and
        // "DorvaVikRestore" use their own processor and internal directory; anything else is local
        // mode with no mRestorePath change.
        mIsLocalBR = false;
        if ("MelsaRen".equals(config.getSource())) {
            mPluginProcessor = PluginProcessorCache.getProcessor(mContext, 1);
            mRestorePath = PathConstants.INSTANCE.getInternalCloneAppDir();
        } else if ("DorvaVikRestore".equals(config.getSource())) {
            mPluginProcessor = ProcessorFactory.getProcessor(mContext, 1);
            mRestorePath = BackupConfig.getInternalDir();
        } else {
            mIsLocalBR = true;
            mPluginProcessor = LocalProcessorFactory.getProcessor(mContext, 1);
            mPluginProcessor.refreshRestoreAppList(pkgList);
        }

        BackupLogger.debug(TAG, "onPrepare bundle =" + bundle + ",prepareBundle =" + result);
        return result;
    }

    /**
     * Clears the pause flag before notifying, so a thread woken in waitIfPause sees false and
     * leaves its wait loop.
     */
    @Override
    public void onContinue(Bundle bundle) {
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            BackupLogger.d(TAG, "onContinue notifyAll");
        }
    }

    /**
     * Main restore loop, run until mIndex reaches mMaxCount or cancel. Each pass waits for the
     * service connection, any pause and, in transfer modes, a received package. It then restores
     * the app, hides private-space apps, restores clones, and reports progress. Exceptions from a
     * single restoreApplication are caught so the loop continues; anything else ends the loop.
     * Afterwards, transfer modes on supported models block until the super-app database check
     * finishes.
     */
    @Override
    public void onRestore(Bundle bundle) {
        BackupLogger.debug(TAG, "onRestore bundle =" + bundle + ",mIndex =" + mIndex);
        IPluginHandler pluginHandler = getPluginHandler();
        try {
            // mMaxCount of 0 (empty "app_packages") or INVALID means nothing to restore, so the
            // loop body never runs.
            while (mMaxCount > 0 && mIndex < mMaxCount) {
                if (mIsCancel) {
                    return;
                }
                AppServiceCompat.getInstance().awaitConnection();
                waitIfPause();
                waitIfNoPackageReceive();
                // If waiting ended because of cancel, the queue may be empty. The path lookup then
                // finds nothing, the empty path continues the loop, and the cancel check at the
                // top returns.
                String apkFilePath = getRestoreApkPath();
                BackupLogger.debug(TAG, "onRestore, mIndex =" + mIndex + ", apkFilePath = " + apkFilePath);
                // No progress is reported and mIndex is not advanced, so a received package with
                // no matching APK does not count toward completion.
                if (TextUtils.isEmpty(apkFilePath)) {
                    continue;
                }

                String pkgNameFromApkFilePath = BackupFileHelper.extractBaseName(apkFilePath);
                String restoreAppLabelName = getRestoreAppLabelName();
                final long restoreStartTime = SystemClock.elapsedRealtime();

                // Before restoring, registered filters get the package, label and current normal
                // and private counts.
                if (mPluginProcessor != null) {
                    Bundle outBundle = new Bundle();
                    outBundle.putString("package_name", pkgNameFromApkFilePath);
                    outBundle.putString("label_name", restoreAppLabelName != null ? restoreAppLabelName : "");
                    outBundle.putInt("max_count", mMaxCountNormal);
                    outBundle.putInt("completed_count", mCompleteCountNormal);
                    outBundle.putInt("max_count_privacy", mMaxCountPrivacy);
                    outBundle.putInt("completed_count_privacy", mCompleteCountPrivacy);

                    mPluginProcessor.getFilterChain().dispatchDataSent(outBundle, mContext);
                }

                // Defaults to FAIL so an exception thrown by restoreApplication is reported as a
                // failure in updateProgress.
                int restoreResult = RESTORE_RESULT_FAIL;
                try {
                    restoreResult = restoreApplication(apkFilePath, PathConstants.INSTANCE.getDataAppCachePath(), restoreAppLabelName);
                    if (restoreResult == RESTORE_RESULT_SUCCESS || restoreResult == RESTORE_RESULT_SKIP) {
                        // A successful or skipped package that is pending or supported for private
                        // space, and not in the failed set, is hidden as a main-user app after
                        // restore.
                        if ((PrivacyDataContainer.getPendingPackages().contains(pkgNameFromApkFilePath)
                                || PrivacyDataContainer.getSupportedPackages().contains(pkgNameFromApkFilePath))
                                && !PrivacyDataContainer.getFailedPackages().contains(pkgNameFromApkFilePath)) {
                            ArrayList<String> hideAppList = new ArrayList<>();
                            hideAppList.add(pkgNameFromApkFilePath);
                            HideAppManagerCompat.getInstance().hideApp(true, hideAppList, null);
                        }
                    } else {
                        // When restore failed for a pending private package and not because of
                        // cancel, its label is recorded in the private-space label map.
                        if ((!mIsCancel) && pkgNameFromApkFilePath != null && restoreAppLabelName != null) {
                            if (PrivacyDataContainer.getPendingPackages().contains(pkgNameFromApkFilePath)) {
                                PrivacyDataContainer.getPackageLabels().put(pkgNameFromApkFilePath, restoreAppLabelName);
                            }
                        }
                    }
                } catch (Exception e) {
                    BackupLogger.warn(TAG, "restoreApplication exception, apk = " + apkFilePath + ", e = " + e.getMessage());
                }

                // On Android 11 and later, one specific package gets a media marker through
                // createWxNoMedia(false) before its clone handling and createWxNoMedia(true)
                // after. The second call runs only when clones were handled.
                if (SdkVersionUtils.isAndroid11OrLater() && "com.tencent.mm".equals(pkgNameFromApkFilePath)) {
                    MelsaRenMiscUtils.createWxNoMedia(false);
                }

                // Runs after restoreApplication so permission failures recorded for user 0 during
                // the restore, such as those from restoreObb, are read back and uploaded.
                checkUploadFailPermissionPath(pkgNameFromApkFilePath, 0);

                // Clone handling runs for every package, whatever the main restore result, and
                // returns the clone info map used below.
                HashMap<Integer, ApplicationFileInfoWrapper> cloneAppInfos = handleBrineToRestore(pkgNameFromApkFilePath, restoreAppLabelName);

                // The MD5 comparison runs in the background and then clears both maps. Later
                // packages therefore see them as empty, not null.
                if (restoreResult == RESTORE_RESULT_SUCCESS && SuperAppHelper.isWeChatPackage(pkgNameFromApkFilePath)) {
                    TaskExecutorManager.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            SuperAppHelper.checkSuperAppMd5(mBeforeSendDbFileMd5Map, mAfterSendDbFileMd5Map);
                            if (mBeforeSendDbFileMd5Map != null) {
                                mBeforeSendDbFileMd5Map.clear();
                            }
                            if (mAfterSendDbFileMd5Map != null) {
                                mAfterSendDbFileMd5Map.clear();
                            }
                        }
                    });
                }

                if (SdkVersionUtils.isAndroid11OrLater()
                        && cloneAppInfos != null
                        && "com.tencent.mm".equals(pkgNameFromApkFilePath)) {
                    MelsaRenMiscUtils.createWxNoMedia(true);
                }
                // The media job flag is reset after every package, not only for the package above.
                MelsaRenMiscUtils.setWxNoMediaJobFlag(mContext, false);

                // The time cost covers the whole iteration: filters, restore, clones and the
                // marker steps. Example: start 1000 ms and now 4500 ms gives 3500.
                updateProgress(pluginHandler,
                        bundle,
                        pkgNameFromApkFilePath,
                        restoreResult,
                        (int) (SystemClock.elapsedRealtime() - restoreStartTime));
            }
        } catch (Exception e) {
            BackupLogger.d(TAG, "onRestore exception " + BackupLogger.formatStackTraceDefault(TAG, e.getStackTrace())
                    + " , " + e.getMessage());
        }

        // Local mode and unsupported models skip this wait.
        if (!mIsLocalBR && SuperAppHelper.isSupportedModel()) {
            SuperAppHelper.waitForSuperAppDbCheck();
        }
    }


    /**
     * Result 1 when every normal app completed, else 2. Skipped apps count as completed, so a
     * session of only skips still yields 1. It then writes counts into the caller's bundle,
     * deletes staged data for each package in mDeletePkg, schedules the super-app size report in
     * transfer modes, unbinds the app service and broadcasts the end.
     */
    @Override
    public Bundle onDestroy(Bundle bundle) {
        int result = mCompleteCountNormal == mMaxCountNormal ? 1 : 2;

        BackupLogger.d(TAG, "onDestroy , completeCount: " + mCompleteCountNormal
                + ", maxCount:" + mMaxCountNormal + ", brResult:" + result + ", isCancel:" + mIsCancel
                + ", " + mMaxCountPrivacy + ", " + mCompleteCountPrivacy);
        ProgressHelper.putBRResult(bundle, result);
        ProgressHelper.putMaxCount(bundle, mMaxCountNormal);
        ProgressHelper.putCompletedCount(bundle, mCompleteCountNormal);
        bundle.putInt("max_count_privacy", mMaxCountPrivacy);
        bundle.putInt("completed_count_privacy", mCompleteCountPrivacy);

        // mDeletePkg can be null if onCreate was never called, because reset sets it to null.
        if (mDeletePkg != null) {
            for (String deletePkg : mDeletePkg) {
                deleteTempFile(deletePkg);
            }
        }
        // queryUploadSuperAppSize reads and then clears mReceiveAppList on a background thread.
        if (!mIsLocalBR) {
            //统计超级应用的大小
            TaskExecutorManager.runInBackground(new Runnable() {
                @Override
                public void run() {
                    queryUploadSuperAppSize();
                }
            });
        }

        AppServiceCompat.getInstance().unbindService();
        BroadcastCompat.getInstance().sendRestoreAppEndBroadcast();
        return bundle;
    }

    /**
     * Only sets the flag. The restore thread stops at the next waitIfPause, so the package
     * currently being restored finishes first.
     */
    @Override
    public void onPause(Bundle bundle) {
        mIsPause = true;
    }

    /**
     * Clears pause and wakes both monitors so a thread parked in waitIfPause or
     * waitIfNoPackageReceive re-checks mIsCancel and leaves. restoreApplication and the loop check
     * the flag between steps.
     */
    @Override
    public void onCancel(Bundle bundle) {
        BackupLogger.d(TAG, "onCancel");
        mIsCancel = true;
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }

        // Without this notify, a transfer-mode restore thread waiting for the next package would
        // stay blocked until another package arrived.
        synchronized (mRestoreLock) {
            mRestoreLock.notifyAll();
        }
    }

    /**
     * Computes the same totals as onPrepare under the same INVALID guard, without reading labels,
     * choosing a processor or broadcasting.
     */
    @Override
    public Bundle onPreview(Bundle bundle) {
        if (mMaxCount == INVALID) {
            mApkFilePathList = getAppFileList(bundle);
            mMaxCount = mApkFilePathList.size();
            if (PrivacyDataContainer.isSupportPrivacyData()) {
                //计算私密App数量，只有一个私密App且在失败列表中时不计入
                mMaxCountPrivacy = 0;
                boolean isOnlyOnePrivacyApp = PrivacyDataContainer.getPendingPackages().size() == 1;
                if (PrivacyDataContainer.getPendingPackages() != null) {
                    for (String pkgName : PrivacyDataContainer.getPendingPackages()) {
                        if (isOnlyOnePrivacyApp
                                && PrivacyDataContainer.getFailedPackages().contains(pkgName)) {
                            continue;
                        }
                        mMaxCountPrivacy++;
                    }
                }
            }
            mMaxCountNormal = mMaxCount - mMaxCountPrivacy;
            BackupLogger.d(TAG, "onPreview mMaxCount" + mMaxCount + "mMaxCountPrivacy" + mMaxCountPrivacy);
        }
        Bundle result = new Bundle();
        result.putInt("max_count", mMaxCountNormal);
        result.putInt("max_count_privacy", mMaxCountPrivacy);
        BackupLogger.debug(TAG, "onPreview bundle =" + bundle + ",prepareBundle =" + result);
        return result;
    }

    /**
     * Handles sender commands. Command 11 queues a package and may latch the third-backup flags;
     * 1065 fills the skip-install map from a JSON list; 1096 stores signature hashes; 1103 stores
     * the two database MD5 maps, adds a remaining-time estimate and starts the background upload
     * and cache check.
     */
    @Override
    public void onHandleEvent(Event event) {
        if (event instanceof MessageReceivedEvent) {
            CommandMessage cmdMsg = ((MessageReceivedEvent) event).getCommandMessage();
            if (cmdMsg != null) {
                if (cmdMsg.getCommand() == 11) {
                    String[] args = cmdMsg.getArgs();
                    handleOnReceivedPackage(args[1], args[2]);
                    // Reads the flags only until the first "true" is seen. A message with fewer
                    // than 6 arguments leaves the flag unchanged.
                    if (!mIsThirdBackup && args.length >= NEXT_CMD_ARG_LENGTH) {
                        mIsThirdBackup = args[NEXT_CMD_ARG_THIRD_INDEX].equals(TRUE);
                        if (mIsThirdBackup) {
                            BigSizeDataHolder.INSTANCE.putCachedObject(HAS_THIRD_BACKUP_APP_DATA, Boolean.TRUE);
                            BigSizeDataHolder.INSTANCE.putCachedObject(THIRD_BACKUP_CLONE_APP_DATA_SUPPORT,
                                    args[NEXT_CMD_ARG_THIRD_CLONE_INDEX].equals(TRUE));
                        }
                    }
                } else if (cmdMsg.getCommand() == 1065) {
                    // Entries with the same package name replace earlier ones, so the last
                    // SkipAppInfo received wins.
                    ArrayList<SkipAppInfo> packageList = new Gson().fromJson(cmdMsg.getArgs()[0], new TypeToken<ArrayList<SkipAppInfo>>() {
                    }.getType());
                    if (packageList != null) {
                        for (SkipAppInfo item : packageList) {
                            mNeedSkipInstallApps.put(item.getPackageName(), item);
                        }
                    }
                    BackupLogger.debug(TAG, "onHandleEvent MSG_SKIP_APK_LIST " + mNeedSkipInstallApps);
                } else if (cmdMsg.getCommand() == 1096) {
                    String[] args = cmdMsg.getArgs();
                    // Replaces any earlier map. A null result disables signature checking in
                    // checkDataCanRestore.
                    mPackageSignatureSha256Map = JsonUtils.fromJsonToMap(args[0]);
                } else if (cmdMsg.getCommand() == 1103) {
                    String[] args = cmdMsg.getArgs();
                    // A message with fewer than 2 arguments is ignored, leaving the previous maps
                    // in place.
                    if (args.length > 1) {
                        mBeforeSendDbFileMd5Map = (ConcurrentHashMap<String, String>) app.json2.JsonUtils.fromJsonWithType(args[0], new TypeToken<ConcurrentHashMap<String, String>>() {
                        }.getType());
                        mAfterSendDbFileMd5Map = (ConcurrentHashMap<String, String>) app.json2.JsonUtils.fromJsonWithType(args[1], new TypeToken<ConcurrentHashMap<String, String>>() {
                        }.getType());

                        if (mBeforeSendDbFileMd5Map != null) {
                            BackupLogger.d(TAG, "handleMessage MSG_SUPER_APP_DB_MD5_MAP beforeSendDbFileMd5Map cnt:" + mBeforeSendDbFileMd5Map.size());
                        } else {
                            BackupLogger.d(TAG, "handleMessage MSG_SUPER_APP_DB_MD5_MAP beforeSendDbFileMd5Map " + mBeforeSendDbFileMd5Map);
                        }

                        // Adds a fixed remaining-time entry under "SuperAppHelper" for the
                        // background work started next.
                        RemainTimeManager.addRemainTime("SuperAppHelper", new CostEstimate(1, 8, 60000.0F, 1.0F));
                        TaskExecutorManager.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                //上传之前收集的superapp备份信息和还原后的校验信息
                                SuperAppHelper.uploadAppDbCheckResult(2, mBeforeSendDbFileMd5Map, mAfterSendDbFileMd5Map);
                                //异步通知
                                SuperAppHelper.checkImportantDbInCache(mBeforeSendDbFileMd5Map, mAfterSendDbFileMd5Map);
                            }
                        });
                    }
                }
            }
        }
    }

    private void checkUploadFailPermissionPath(final String pkgName, final int userId) {
        if (!PeldaLor.getInstance().isFuseSupported()) {
            return;
        }

        // 检查一下有哪些目录修改权限失败
        List<UpdatePath> updatePathList = MelsaRenDatabase.Companion.queryUpdatePathsByPackageAndType(pkgName, userId);
        if (updatePathList.size() > 0) {
            int count = Math.min(5, updatePathList.size());
            List<String> updatePathList2 = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                updatePathList2.add(updatePathList.get(index).getPath().replace(pkgName, "****"));
            }
            // 上传统计
            StatisticsUtils.setAppAndroidDataFailSetPermPaths(pkgName, userId, updatePathList2);
        }
    }

    /**
     * Empties the target app's data before restore. Non-zero users, and user 0 packages not listed
     * as direct-write, use the system clear. Listed user-0 packages instead have each top-level
     * entry under the package data path deleted through AppDataServiceCompat, stopping at the
     * first entry that returns -1. Exceptions are logged and swallowed, so restore continues on
     * top of whatever remains.
     */
    private void clearApplicationUserData(String packageName, int userId) {
        int deleteResult = 0;
        BackupLogger.verbose(TAG, "clearApplicationUserData begin: " + packageName + ", userId: " + userId
                + ",bothSupportCloneAllAndroidData");
        try {
            if (userId != 0) {
                ActivityManagerCompat.getInstance().clearApplicationUserData(packageName, userId, null);
            } else {
                boolean onlyClearAppData = RomUpdateListManager.isAndroidDataCanDirectWrite(packageName);
                BackupLogger.debug(TAG, "clearApplicationUserData  onlyClearAppDataData :" + onlyClearAppData
                        + ", " + packageName);
                if (onlyClearAppData) {
                    String clearPath = PathConstants.getPackageDataPath(packageName);
                    List<BaseFileWrapper> appDataFileList = AppDataServiceCompat.getInstance().getAppDataFileList(clearPath);
                    BackupLogger.d(TAG, "clearApplicationUserData clearPath:" + BackupLogger.hidePath(clearPath));
                    if (appDataFileList != null && appDataFileList.size() > 0) {
                        for (BaseFileWrapper fileWrapper : appDataFileList) {
                            deleteResult = AppDataServiceCompat.getInstance().deleteFileOrFolder(fileWrapper.getPath());
                            if (deleteResult == -1) {
                                BackupLogger.d(TAG, "clearApplicationUserData delete folder failed "
                                        + BackupLogger.hidePath(fileWrapper.getPath()) + ", " + deleteResult);
                                break;
                            }
                        }
                    }
                    if (deleteResult == -1) {
                        BackupLogger.w(TAG, "clearApplicationUserData , deleteFile failed ");
                    }
                } else {
                    ActivityManagerCompat.getInstance().clearApplicationUserData(packageName, 0, null);
                }
            }
        } catch (Exception e) {
            BackupLogger.w(TAG, "clearApplicationUserData exception. userId = " + userId + ", e = " + e);
        }
        BackupLogger.d(TAG, "clearApplicationUserData complete");
    }

    /**
     * Deletes the staged folder named after the package under this app's own data path. onDestroy
     * runs it for each entry in mDeletePkg.
     */
    private void deleteTempFile(String packageName) {
        FileUtils.deleteFile(new File(PathConstants.getPackageDataPath(mContext.getPackageName())
                + File.separator + packageName));
    }

    /**
     * Maps the clone flag to a user id: 999 for clones, 0 otherwise.
     */
    @Deprecated
    private boolean restoreAppData(ApplicationInfo appInfo, final String pkg, String exCacheFolder, boolean isCloneApp) {
        return restoreAppData(appInfo, pkg, exCacheFolder, isCloneApp, isCloneApp ? 999 : 0);
    }

    /**
     * Restores one app's data for a user from the staged cache folder. Nothing is changed unless
     * that folder holds at least one file. The app is stopped, the main app is disabled with a
     * record, its data is cleared, blacklisted and selected preference files are removed from the
     * staged copy, and the copy is handed to AppDataServiceCompat.restoreFile for appInfo.dataDir.
     * Android/data is moved when mRestorePath is known. The main app is re-enabled at the end even
     * when no data existed, and the package is queued for temp cleanup.
     */
    private boolean restoreAppData(ApplicationInfo appInfo,
                                   final String dataInCachePackageName,
                                   String exCacheFolder,
                                   boolean isCloneApp,
                                   final int targetUserId) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)) {
            BackupLogger.e(TAG, "restoreAppData, appInfo == null");
            return false;
        }

        //数据部分，直接在备份目录的cache/dataAppData中读取。
        File dataFolder = new File(PathConstants.getPackageDataPath(exCacheFolder
                + File.separator + dataInCachePackageName, dataInCachePackageName));
        // The timer covers only the private-data step; its cost updates the remaining-time
        // estimate.
        final long start1 = SystemClock.elapsedRealtime();
        if (!FileUtils.isDirectoryEmptyRecursive(dataFolder)) {
            // The app is stopped before its data is cleared and replaced so it cannot write into
            // the directory during the swap.
            ActivityManagerCompat.getInstance().forceStopPackage(appInfo.packageName, targetUserId, "restore");
            // Only the main user's app is disabled. The record in AppDisableManager lets a later
            // pass re-enable exactly the packages this code disabled.
            if (!isCloneApp) {
                if (AppDisableManager.INSTANCE.addDisablePkgRecord(appInfo.packageName)) {
                    PackageManagerCompat.getInstance().setPackageEnabled(appInfo.packageName, false);
                }
            }
            //在恢复之前，先清理掉应用的数据目录
            clearApplicationUserData(appInfo.packageName, targetUserId);
            // Blacklisted files are removed from the staged copy before it is restored, so they
            // never reach the app's data directory.
            ApplicationBRUtils.deleteBlackFiles(dataInCachePackageName, dataFolder.getPath());

            RomUpdateListManager.deleteBlackFileInAppData(dataFolder.getPath(), dataInCachePackageName);
            if (ModifyAppDataUtils.shouldDeletePlayerPrefs(dataInCachePackageName)) {
                ModifyAppDataUtils.modifyAppData(dataInCachePackageName, dataFolder.getPath());
            }
            // For the super-app package, restore waits until SuperAppHelper reports its cache as
            // loaded.
            if (SuperAppHelper.isWeChatPackage(dataInCachePackageName)) {
                SuperAppHelper.waitForCacheLoading();
            }
            AppDataServiceCompat.getInstance().restoreFile(dataFolder.getPath(), appInfo.dataDir, false);

            long dateTime = SystemClock.elapsedRealtime() - start1;
            BackupLogger.debug(TAG, "restoreAppData cost time = " + dateTime
                    + ", dataFolder.getPath() =" + dataFolder + ", appInfo.dataDir" + appInfo.dataDir);

            // The remaining-time type differs between clone data (4) and main data (3), so each
            // estimate is reduced separately.
            if (isCloneApp) {
                RemainTimeManager.removeRemainTimeForType(dataInCachePackageName, targetUserId, 4, dateTime);
            } else {
                RemainTimeManager.removeRemainTimeForType(dataInCachePackageName, targetUserId, 3, dateTime);
            }

            // Transfer modes delete the staged data at once and record the package and user as
            // restored in the database. Local mode keeps its backup files.
            if (!mIsLocalBR) {
                FileUtils.deleteFile(dataFolder);
                MelsaRenDatabase.Companion.insertRestoreAppInfo(new RestoreAppInfo(dataInCachePackageName, targetUserId));
                StatisticsUtils.setAppDataDataRestoreStatus(dataInCachePackageName, targetUserId, 1);
            }

            // 应用数据恢复完成后，如果支持Android/data目录恢复，需要将其还原
            final String realAndroidDataPath = MultiUserUtils.getMultiUserInternalAndroidDataPath(
                    appInfo.packageName, targetUserId);
            BackupLogger.d(TAG, "restoreAppData , androidData path:" + realAndroidDataPath);
            // Android/data is handled only when the destination path resolves and mRestorePath is
            // set; in local mode it is null.
            if (realAndroidDataPath != null && mRestorePath != null) {
                // Example: with mRestorePath "/r", user 999 and package "p", a clone reads
                // "/r/999/Android/data/p" while the main app reads "/r/Android/data/p".
                String androidDataPath = isCloneApp
                        ? mRestorePath + File.separator + targetUserId + "/Android/data" + File.separator + dataInCachePackageName
                        : mRestorePath + "/Android/data" + File.separator + dataInCachePackageName;

                File targetPath = new File(realAndroidDataPath);
                if (!targetPath.exists()) {
                    targetPath.mkdirs();
                }
                // A non-empty target is only logged. For the main app, the rename below then
                // decides what happens.
                if (!FileUtils.isDirectoryEmptyRecursive(targetPath)) {
                    BackupLogger.w(TAG, "restoreAppData , target folder is not Empty! ");
                }

                long start = SystemClock.elapsedRealtime();
                BackupLogger.debug(TAG, "restoreAppData restore Android/data, move folder:"
                        + androidDataPath + " to " + realAndroidDataPath);
                // Permissions are set during the move only under FUSE. The callback is tagged with
                // user, a fixed "_5_" marker and package so its failures can be attributed.
                boolean needSetPermission = PeldaLor.getInstance().isFuseSupported();
                String fromTo = targetUserId + "_5_" + dataInCachePackageName;
                FileTransferListener callback = new FileTransferListener();
                callback.setFolder(fromTo);
                callback.setPackageName(appInfo.packageName);
                callback.setSessionId(targetUserId);
                try {
                    if (isCloneApp) {
                        // Clones first lose the whole existing target, then receive a copy; the
                        // main app only renames the received folder into place.
                        FileUtils.deleteFolderRecursive(targetPath);
                        BackupLogger.d(TAG, "moveFolder");
                        FileUtils.copyFolderAndSetPermissionCallback(androidDataPath, realAndroidDataPath, true,
                                appInfo.uid, 1078, needSetPermission, 1528, callback);
                    } else {
                        //Android/data/目录下，仅需要将备份的数据重命名为恢复后应用的路径即可。
                        BackupLogger.d(TAG, "restoreAppData , rename remainder data , needSetPermission " + needSetPermission);
                        FileUtils.renameFolderAndSetPermissionCallback(androidDataPath, realAndroidDataPath,
                                appInfo.uid, 1078, needSetPermission, callback);
                    }
                } catch (Exception e) {
                    //失败时再尝试使用renameFolder
                    BackupLogger.d(TAG, "restoreAppData restore Android/data,, exception:"
                            + e.getMessage() + ",try use renameFolder() ");
                    // If the copy or rename throws, a rename is tried once more. An exception from
                    // this second attempt propagates to restoreApplication's caller.
                    FileUtils.renameFolderAndSetPermissionCallback(androidDataPath, realAndroidDataPath,
                            appInfo.uid, 1078, needSetPermission, callback);
                }

                // Blacklisted Android/data files are deleted in the background after the move, so
                // restore does not wait for it.
                TaskExecutorManager.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationBRUtils.deleteBlackAndroidDataFiles(dataInCachePackageName, realAndroidDataPath);
                    }
                });

                // Under FUSE, every file under the target is given permissions for the app's uid
                // again after the move.
                if (needSetPermission) {
                    //重新设置全部文件的权限
                    BackupLogger.debug(TAG, "restoreAppData , resetAndroidDataPermission " + targetPath);
                    UpdateAppPathWorker.resetFilePermissions(targetPath, appInfo.uid, true, callback);
                    BackupLogger.debug(TAG, "restoreAppData , resetAndroidDataPermission end " + targetPath);
                }

                long timeCost = SystemClock.elapsedRealtime() - start;
                StatisticsUtils.setAppAndroidDataRestoreStatus(dataInCachePackageName, targetUserId, 1);
                BackupLogger.debug(TAG, "restoreAppData , restore Android/data end , timeCost:" + timeCost + ", "
                        + androidDataPath + " -> " + realAndroidDataPath);
            } else {
                BackupLogger.debug(TAG, "restoreAppData no need restore Android/data for " + dataInCachePackageName);
            }
        }

        // Clones are never disabled above, so only the main app is re-enabled here. The super-app
        // package is left to SuperAppHelper when its MD5 map exists on a supported model, so it
        // stays disabled until the database check allows it.
        if (!isCloneApp) {
            //还原结束，设置应用为可用状态
            if (SuperAppHelper.isWeChatPackage(dataInCachePackageName)
                    && mBeforeSendDbFileMd5Map != null
                    && SuperAppHelper.isSupportedModel()) {
                BackupLogger.d(TAG, "restoreAppData end, isSuperPkg, enable super app after");
                SuperAppHelper.setNeedRestoreAppEnable(true);
            } else {
                //这里只是恢复之后把应用设置为可用状态
                PackageManagerCompat.getInstance().setPackageEnabled(appInfo.packageName, true);
                AppDisableManager.INSTANCE.removeDisablePkgRecord(appInfo.packageName);

                StatisticsUtils.setAppEnableStatus(appInfo.packageName, 0, 1);
            }
        }

        // Added even when no data was restored, so onDestroy removes the package's staged folder
        // in any case.
        mDeletePkg.add(dataInCachePackageName);
        return true;
    }

    /**
     * Runs only when both old and new clone states exist and the new state lists clone users. Each
     * listed user is queried through MultiAppManagerCompat and the result logged; an exception for
     * one user is logged and the next is tried.
     */
    private void unInstallCloneApp(BrineToAppInfoMap currentMap, String packageName) {
        if (currentMap != null) {
            AppCloneState newAppState = currentMap.getNewAppState(packageName);
            AppCloneState oldAppState = currentMap.getOldAppState(packageName);
            if (newAppState != null && oldAppState != null && !newAppState.getCloneUserIds().isEmpty()) {
                MultiAppManagerCompat multiAppManager = MultiAppManagerCompat.getInstance();
                for (Integer userId : newAppState.getCloneUserIds()) {
                    try {
                        boolean result = multiAppManager.isAppCloned(packageName, -1, userId);
                        BackupLogger.d(TAG, "onRestore, uninstall clone app: pkg=" + packageName
                                + ", userId=" + userId + ", success=" + result);
                    } catch (Exception e) {
                        BackupLogger.e(TAG, "onRestore, failed to uninstall clone app: pkg=" + packageName
                                + ", userId=" + userId, e);
                    }
                }
            }
        }
    }

    /**
     * Chooses between multi-clone and legacy single-clone handling. With multi-clone support,
     * existing clones are handled first when the app's strategy asks for it and the processor
     * knows of clones. Every clone is then installed, and data restored per user in transfer
     * modes. Without support, local mode with the local config enabled installs all clones; every
     * other case installs only the 999 clone. The map from user id to clone info is returned, or
     * null when cancelled or no processor exists.
     */
    private HashMap<Integer, ApplicationFileInfoWrapper> handleBrineToRestore(String packageName, String restoreAppLabelName) {
        HashMap<Integer, ApplicationFileInfoWrapper> cloneAppInfos = null;

        BrineToAppStrategyManager strategyManager = BrineToAppStrategyManager.INSTANCE;
        // 是否支持多应用分身特性
        boolean supportBrineTo = strategyManager.isBrineToAppStrategySupported();
        // 本地是否开启多应用分身特性
        boolean supportBrineToLocally = strategyManager.isBrineToAppConfigEnabled();

        BackupLogger.d(TAG, "handleBrineToRestore, supportBrineTo: " + supportBrineTo
                + "supportBrineToLocally " + supportBrineToLocally);

        // 检查当前应用是否需要卸载已有分身（根据策略）
        IMultiAppCloneStrategy strategy = strategyManager.getStrategyForApp(packageName);

        if (supportBrineTo) {
            // Counts as an existing clone only when the processor's clone map has the package.
            boolean hasExistingClone = false;
            if (mPluginProcessor != null
                    && mPluginProcessor.getCloneAppInfoMaps() != null
                    && mPluginProcessor.getCloneAppInfoMaps().containsKey(packageName)) {
                hasExistingClone = true;
            }

            if (!mIsCancel && mPluginProcessor != null) {
                // 如果策略要求卸载旧分身，且设备已存在该应用的分身
                if (strategy != null && strategy.needUninstallExistingClones() && hasExistingClone) {
                    BackupLogger.d(TAG, "onRestore, strategy requires uninstalling existing clone apps for: " + packageName);
                    unInstallCloneApp(strategyManager.getCurrentInfoMap(), packageName);
                }
                // 安装并恢复所有应用分身数据
                cloneAppInfos = mPluginProcessor.installAllCloneApps(packageName);
            }

            // Multi-clone data is restored only in transfer modes; local mode gets the installed
            // clones but no data step here.
            if (cloneAppInfos != null && cloneAppInfos.size() > 0 && !mIsLocalBR) {
                restoreMultiClones(packageName, cloneAppInfos);
            }
        } else {
            if (!mIsCancel && mPluginProcessor != null) {
                // 安装分身应用并获取应用信息（套用多分身的Map数据结构，仅999分身）
                if (mIsLocalBR && supportBrineToLocally) {
                    cloneAppInfos = mPluginProcessor.installAllCloneApps(packageName);
                } else {
                    // Legacy mode reuses the multi-clone map shape with a single key 999. The
                    // value may be null when installCloneApp returns nothing, which
                    // restoreMainClone checks.
                    cloneAppInfos = new HashMap<>();
                    ApplicationFileInfoWrapper appFileInfoWrapper = mPluginProcessor.installCloneApp(packageName);
                    cloneAppInfos.put(999, appFileInfoWrapper);
                }
            }

            BackupLogger.d(TAG, "onRestore, use legacy mode (999 only)");
            // A map holding only a null 999 value still passes this size check; restoreMainClone
            // then does nothing.
            if (cloneAppInfos != null && cloneAppInfos.size() > 0) {
                restoreMainClone(packageName, cloneAppInfos, restoreAppLabelName);
            }
        }
        return cloneAppInfos;
    }

    /**
     * Restores data for the 999 clone in transfer modes, uploads its permission failures for user
     * 999, and hides the clone when the package is in the private-space synced set.
     */
    private void restoreMainClone(String pkgName, HashMap<Integer, ApplicationFileInfoWrapper> cloneAppInfos, String appName) {
        if (cloneAppInfos == null) {
            return;
        }
        ApplicationFileInfoWrapper cloneAppInfo = cloneAppInfos.get(999);
        BackupLogger.debug(TAG, "onRestore pkg:" + pkgName + " appName:" + appName + " , " + "installCloneApp, cloneAppInfo:" + cloneAppInfo);
        if (cloneAppInfo != null && !mIsLocalBR) {
            restoreCloneApplication(cloneAppInfo);
            checkUploadFailPermissionPath(pkgName, 999);

            if (PrivacyDataContainer.getSyncedPackages().contains(pkgName)) {
                // 把分身隐藏掉
                ArrayList<String> hideAppList = new ArrayList<>();
                hideAppList.add(pkgName);
                HideAppManagerCompat.getInstance().hideApp(false, hideAppList, null);
            }
        }
    }

    /**
     * Restores each clone's data from that user's cache path, then uploads permission failures for
     * that user. After all users, the package is hidden per user key in PrivacyDataContainer whose
     * list names the package.
     */
    private void restoreMultiClones(String pkgName, HashMap<Integer, ApplicationFileInfoWrapper> cloneAppInfos) {

        for (Map.Entry<Integer, ApplicationFileInfoWrapper> entry : cloneAppInfos.entrySet()) {
            int userId = entry.getKey();
            ApplicationFileInfoWrapper appFileInfoWrapper = entry.getValue();
            BackupLogger.d(TAG, "onRestore, restore clone app userId: " + userId);
            restoreCloneApplication(appFileInfoWrapper, PathConstants.getMultiUserCloneAppCachePath(userId), userId);
            checkUploadFailPermissionPath(pkgName, userId);
        }

        if (PrivacyDataContainer.getPackageDataTypes() != null) {
            // 把分身隐藏掉
            ArrayList<String> hideAppList = new ArrayList<>();
            if (PrivacyDataContainer.getSyncedPackages().contains(pkgName)) {
                hideAppList.add(pkgName);
            }
            // Every matching key maps to the same list, which holds the package only when it is
            // synced. Example: synced package "p" listed under keys "a" and "b" gives {a:[p],
            // b:[p]}; an unsynced one gives {a:[], b:[]}.
            HashMap<String, ArrayList<String>> hideAppUserMap = new HashMap<>();
            for (String key : PrivacyDataContainer.getPackageDataTypes().keySet()) {
                if (PrivacyDataContainer.getPackageDataTypes().get(key) != null
                        && PrivacyDataContainer.getPackageDataTypes().get(key).contains(pkgName)) {
                    hideAppUserMap.put(key, hideAppList);
                }
            }
            BackupLogger.d(TAG, "onRestore, hideAppUserMap " + hideAppUserMap);
            HideAppManagerCompat.getInstance().hideApp(false, hideAppList, hideAppUserMap);
        }
    }

    /**
     * Queues one announced package. A package seen earlier in this session is ignored. Otherwise
     * it is recorded for resume, appended to both deques, and the restore thread is woken. Package
     * and label are added back to back, so getRestoreApkPath and getRestoreAppLabelName polling in
     * the same order keep them paired.
     */
    @VisibleForTesting
    public void handleOnReceivedPackage(String packageName, String labelName) {
        // The duplicate check is skipped while the set is null, before onCreate, so repeats are
        // then queued twice.
        if (mReceiveAppList != null) {
            if (mReceiveAppList.contains(packageName)) {
                BackupLogger.d(TAG, "handleOnReceivedPackage, received repeat package, skip");
                return;
            }
            mReceiveAppList.add(packageName);
        }

        ReceiveBreakRestoreUtils.addRestoreApp(mContext, packageName, labelName);

        mReceivePackageList.add(packageName);
        mReceiveLabelList.add(labelName);
        synchronized (mRestoreLock) {
            mRestoreLock.notifyAll();
        }
        BackupLogger.debug(TAG, "onRestoreCmdReceived, packageName = " + packageName);
    }

    /**
     * Installs one APK synchronously through ApkInstallerCompat and reports success. After the
     * install, it sleeps 10 s when the device is too hot, even if the install failed.
     */
    private boolean restoreApk(String filePath, long versionCode, String versionName, String pkgNameFromApkFilePath,
                               final ApkInstallerCompat.InstallCallback resultListener) {
        final long start = SystemClock.elapsedRealtime();
        boolean installResult = false;
        File apkFile = new File(filePath);
        // Shared libraries and split APKs that belong to this package are found next to the APK
        // file.
        List<String> sharedLibs = ApplicationBRUtils.findSharedLibraries(apkFile, pkgNameFromApkFilePath);
        if (!sharedLibs.isEmpty()) {
            BackupLogger.debug(TAG, "restoreApk, has shared libs! size = " + sharedLibs.size()
                    + ", libs = " + sharedLibs);
        }
        List<String> splitApks = ApplicationBRUtils.findSplitApks(apkFile, pkgNameFromApkFilePath);

        // The base APK goes first, followed by shared libraries, splits and, when given, the
        // optimisation file, as one install request.
        List<String> installPaths = new ArrayList<>();
        installPaths.add(filePath);
        installPaths.addAll(sharedLibs);
        installPaths.addAll(splitApks);

        // Mode 0 unless the Android 12+ optimisation feature supplies another mode for this
        // package in transfer modes.
        int installMode = 0;

        if (!mIsLocalBR) {
            if (SdkVersionUtils.isAndroid12OrLater() && FeatureConfig.hasFeature(OptimizeAppFeature.INSTANCE)) {
                NewPhoneAppOptimizer.OptimizeMetaData metaData = NewPhoneAppOptimizer.INSTANCE.getOptimizeInfo(pkgNameFromApkFilePath);
                installMode = metaData.getInstallMode();
                if (!TextUtils.isEmpty(metaData.getDmPath())) {
                    installPaths.add(metaData.getDmPath());
                }
            }
        }

        if (ApkInstallerCompat.getInstance().
                installApkSync(filePath, installPaths, pkgNameFromApkFilePath,
                        versionCode, resultListener, mContext.getPackageName(), -1, installMode)) {
            installResult = true;
        }

        // The remaining-time estimate is raised by the sleep length during the wait and reset to 0
        // afterwards.
        if (StrictTempHelper.isTemperatureTooHigh()) {
            try {
                RemainTimeManager.setExtraRemainSize(TEMPERATURE_WAIT_TIME);
                Thread.sleep(TEMPERATURE_WAIT_TIME);
            } catch (InterruptedException e) {
                BackupLogger.i(TAG, "restoreApk waitForThermal InterruptedException : " + e.getMessage());
            }

            RemainTimeManager.setExtraRemainSize(0L);
            BackupLogger.i(TAG, "restoreApk waitForThermal end");
        }

        if (installResult) {
            long size = (SystemClock.elapsedRealtime() - start) / SECOND_VALUE;
            BackupLogger.debug(TAG, "install succeeded " + pkgNameFromApkFilePath + "," + size);
        } else {
            BackupLogger.verbose(TAG, "install fail " + pkgNameFromApkFilePath);
        }
        return installResult;
    }

    /**
     * Restores one APK and returns a RESTORE_RESULT code. Blacklisted, unparseable or unsupported
     * packages return SKIP; cancel returns CANCEL. Otherwise the method chooses whether to install
     * and whether to restore data, installs, and, in transfer modes, restores data, OBB and note
     * folders, re-enables the app, schedules delayed un-tar and deletes staged files. A missing
     * APK is accepted only for note packages and skip-install packages; other missing APKs return
     * SKIP.
     */
    private int restoreApplication(String apkFile, String exCacheFolder, String appLabelName) {
        BackupLogger.debug(TAG, "restoreApplication apkFilePath =" + apkFile
                + ",mIsLocalBR =" + mIsLocalBR);
        String pkgNameFromApkFilePath = BackupFileHelper.extractBaseName(apkFile);
        File apkFileCheck = new File(apkFile);
        // The restore blacklist is consulted only when the APK file exists, so a skip-install
        // package without an APK passes on to the later checks.
        if (apkFileCheck.exists() && RomUpdateListManager.isBlackPackageForRestore(pkgNameFromApkFilePath, mIsLocalBR, mIsBetweenLocalOverseaVersion, apkFile)) {
            BackupLogger.debug(TAG, "restoreApplication isBlackPackageForRestore skip ：" + pkgNameFromApkFilePath);
            StatisticsUtils.setAppInstallStatus(pkgNameFromApkFilePath, 0, 2);
            return RESTORE_RESULT_SKIP;
        }

        //收到终止命令
        if (mIsCancel) {
            // Cancel is checked before any install so no new package is touched after onCancel.
            BackupLogger.w(TAG, "restoreApplication, mIsCancel");
            StatisticsUtils.setAppInstallStatus(pkgNameFromApkFilePath, 0, 4);
            return RESTORE_RESULT_CANCEL;
        }

        //直接跳过安装逻辑
        boolean skipInstall = false;
        //如果旧机数据中有当前应用且新的系统已经存在当前应用时不进行安装，直接恢复数据
        if (!mIsLocalBR && mNeedSkipInstallApps.containsKey(pkgNameFromApkFilePath)) {
            // The skip applies only in transfer modes and only when some version of the package is
            // already on this device; a package listed but absent is installed normally.
            if (PackageManagerCompat.getInstance().isAnyPackageInstalled(pkgNameFromApkFilePath)) {
                skipInstall = true;
            }
        }

        // A skip-install package gets its version from the sender's SkipAppInfo, so its APK is
        // never parsed.
        if (apkFileCheck.exists() || NoteAppCompat.getInstance().isNotePackageSupported(pkgNameFromApkFilePath)
                || skipInstall) {
            // Defaults: install unless a branch below says otherwise, and restore no data unless a
            // branch allows it.
            boolean needRestoreAppData = false;
            boolean needRestoreApk = true;
            long apkVersionCode = 0L;
            String apkVersionName = "";
            PackageInfo pPkgInfo = null;
            final List<String> installedPkgNames = new ArrayList<>();
            //如果不需要安装，直接恢复应用数据部分。
            if (skipInstall) {
                SkipAppInfo skipAppInfo = mNeedSkipInstallApps.get(pkgNameFromApkFilePath);
                if (skipAppInfo != null) {
                    apkVersionName = skipAppInfo.getVersionName();
                    apkVersionCode = skipAppInfo.getVersionCode();
                }
                needRestoreApk = false;
                needRestoreAppData = true;
            } else {
                // Version, package name and application info are read from the APK file itself.
                // The name from the parser can differ from the name in the file path.
                PackageParserCompat packageParserCompat = new PackageParserCompat(apkFile);
                apkVersionCode = packageParserCompat.getVersionCode();
                apkVersionName = packageParserCompat.getVersionName();
                String pkgNameFromPkgParser = packageParserCompat.getPackageName();
                ApplicationInfo pApp = packageParserCompat.getApplicationInfo();
                Version version = VersionUtils.getPairedVersion();

                // Packages blacklisted for this OS version and APK version code are skipped before
                // any install.
                if (RomUpdateListManager.isOSBlackPackage(mContext, pkgNameFromApkFilePath, apkVersionCode,
                        OSVersionCompat.getInstance().getOsVersion())) {
                    BackupLogger.debug(TAG, "restoreApplication, isOSBlackPackage:"
                            + pkgNameFromApkFilePath);
                    StatisticsUtils.setAppInstallStatus(pkgNameFromApkFilePath, 0, 2);
                    return RESTORE_RESULT_SKIP;
                }

                // A failed parse (empty package name) skips the package unless it is a supported
                // note package.
                if ((TextUtils.isEmpty(pkgNameFromPkgParser)
                        && !NoteAppCompat.getInstance().isNotePackageSupported(pkgNameFromApkFilePath))) {
                    BackupLogger.error(TAG, "restoreApplication skip"
                            + ", app parser fail ,parse pkgNameFromApkFilePath from path:" + pkgNameFromApkFilePath
                            + ", parsed pkgNameFromPkgParser from apk file:" + pkgNameFromPkgParser);
                    StatisticsUtils.setAppInstallStatus(pkgNameFromApkFilePath, 0, 2);
                    return RESTORE_RESULT_SKIP;
                } else if (!mIsLocalBR
                        && RomUpdateListManager.isHighAndroidSdkBlackPackage(mContext, pkgNameFromPkgParser,
                        apkVersionCode, Build.VERSION.SDK_INT)) {
                    // The label is taken from the APK's resources for the install-failed list;
                    // this needs the parsed application info.
                    AppAndroidDataFileRestoreStrategy.getInstance().addInstallFailedPkg(getApplicationLabel(pApp, mContext, apkFile));
                    BackupLogger.i(TAG, "Nonsupport App,no need install return");
                    StatisticsUtils.setAppInstallStatus(pkgNameFromApkFilePath, 0, 2);
                    return RESTORE_RESULT_SKIP;
                } else if (NoteAppCompat.getInstance().isNoteUninstalled(pkgNameFromApkFilePath)) {
                    //如果应用已完全删除不进行安装恢复逻辑
                    needRestoreAppData = NoteAppCompat.getInstance().isAppVersionAcceptable(pkgNameFromApkFilePath, apkVersionCode);
                    // Fully uninstalled note apps are not reinstalled; data is restored only when
                    // the backed-up version is accepted.
                    needRestoreApk = false;
                } else if (ShortcutsAppCompat.getInstance().isShortcutsPackage(pkgNameFromApkFilePath)) {
                    //如果是快捷方式不进行安装恢复逻辑
                    needRestoreAppData = ShortcutsAppCompat.getInstance().canRestoreShortcuts(pkgNameFromApkFilePath, apkVersionCode);
                    needRestoreApk = false;
                } else if (NoteAppCompat.getInstance().isNotePackageSupported(pkgNameFromApkFilePath)
                        && !NoteAppCompat.getInstance().isNoteDataReady()) {
                    // A supported note package whose data is not ready returns here from the
                    // dedicated note path. It bypasses the install and data steps below.
                    if (NoteAppCompat.getInstance().isNoteDataAvailable()) {
                        return restoreOnePlusNote(pkgNameFromApkFilePath);
                    } else {
                        BackupLogger.warn(TAG, "not support oplus note restore, because android version smaller than R, or o note not installed");
                        StatisticsUtils.setAppInstallStatus(pkgNameFromApkFilePath, 0, 2);
                        return RESTORE_RESULT_SKIP;
                    }
                } else {
                    // The default case: whether to install depends on the paired device's SDK, and
                    // whether to restore data on the APK version. A package with no parsed name
                    // always restores data.
                    needRestoreApk = ApplicationBRPluginFilterCompat.getInstance()
                            .shouldRestoreApk(pkgNameFromApkFilePath, version.getAndroidSdk());
                    if (!TextUtils.isEmpty(pkgNameFromPkgParser)) {
                        needRestoreAppData = ApplicationBRPluginFilterCompat.getInstance()
                                .isRestorableVersion(pkgNameFromApkFilePath, apkVersionCode, version.getAndroidSdk());
                    } else {
                        needRestoreAppData = true;
                    }
                }
            }

            // The version name is recorded for statistics before any install.
            StatisticsUtils.setAppVersionName(pkgNameFromApkFilePath, 0, apkVersionName);
            boolean installResult = false;
            //如果需要跳过安装，则不安装，不卸载，直接按照恢复数据处理
            if (skipInstall) {
                // Repeated after the branches so no branch can turn the install back on for a
                // skip-install package.
                needRestoreApk = false;
            }

            String pkgNameTemp = pkgNameFromApkFilePath;
            if (pkgNameTemp != null) {
                pPkgInfo = PackageManagerCompat.getInstance().getPackageInfo(pkgNameTemp, 0);
            }
            boolean needRestoreProfile = pPkgInfo == null || pPkgInfo.versionCode <= apkVersionCode;

            BackupLogger.debug(TAG, "restoreApplication , pkgNameFromApkFilePath:" + pkgNameFromApkFilePath
                    + ",apkVersionCode:" + apkVersionCode + ",apkVersionName:" + apkVersionName
                    + ",needRestoreApk:" + needRestoreApk + ",canSkipInstall:" + skipInstall
                    + ",needRestoreAppData:" + needRestoreAppData + ",mIsLocalBR:" + mIsLocalBR
                    + ",needRestoreProfile" + needRestoreProfile);

            // Tells ApkInstallerCompat whether the staged data holds encrypted shared-preference
            // files. When it does, restoreData is false further down and private data is not
            // restored.
            boolean supportTransferAppData = pkgNameFromApkFilePath != null
                    ? RomUpdateListManager.isSupportToTransferAppData(BackupRestoreApplication.getAppContext(), pkgNameFromApkFilePath)
                    : false;
            String dataPath = PathConstants.getPackageDataPath(exCacheFolder + File.separator + pkgNameFromApkFilePath,
                    pkgNameFromApkFilePath);
            boolean isAppEncryptedSpFile = ApkInstallerCompat.getInstance()
                    .isSpCryptoApp(apkFile, dataPath, pkgNameFromApkFilePath, supportTransferAppData);

            // The callback collects names that installed with result type 0 into
            // installedPkgNames, which later enables the OBB restore for newly installed apps. It
            // also updates the remaining-time and statistics records.
            if (needRestoreApk) {
                ApkInstallerCompat.InstallCallback resultListener = new ApkInstallerCompat.InstallCallback() {
                    @Override
                    public void onPackageInstallSuccess(@NonNull ApkInstallerCompat.InstallResult result) {
                        BackupLogger.d(TAG, "onPackageInstallSuccess " + result);
                        if (result.resultType == 0) {
                            installedPkgNames.add(result.pkgName);
                            NewPhoneAppOptimizer.setNewInstallApp(result);
                            RemainTimeManager.setApplicationInstallFinish(result.pkgName, result.size, result.timeCost, true);
                        } else if (result.resultType == 1) {
                            RemainTimeManager.setApplicationInstallFinish(result.pkgName, result.size, result.timeCost, false);
                        }
                        StatisticsUtils.setAppInstallResult(result);
                    }

                    @Override
                    public void onPackageInstallFail(String pkgName, int returnCode, String msg) {
                        BackupLogger.w(TAG, "onPackageInstallFail() pkgName=" + pkgName + ", reason=" + returnCode);
                        RemainTimeManager.setApplicationInstallFinish(pkgName, 0L, 0L, false);
                        StatisticsUtils.setAppInstallStatus(pkgName, 0, 3);
                        NewPhoneAppOptimizer.setInstallFailApp(pkgName);
                    }
                };
                boolean in32BitApkWhitelist = false;
                // On Android 14 and later, an APK without arm64 code is installed only when its
                // package is already on the device. Otherwise it is not installed and is added to
                // the not-supported list, leaving installResult false.
                if (SdkVersionUtils.isAndroid14OrLater()) {
                    boolean is64BitApk = ApkInstallerCompat.getInstance().isApkArm64(apkFile);
                    in32BitApkWhitelist = !is64BitApk;
                    BackupLogger.d(TAG, "restoreApplication, uncompat32BitApk - " + in32BitApkWhitelist);

                    if (!is64BitApk) {
                        // 检查是否是白名单应用
                        boolean isInWhiteList = !PackageManagerCompat.getInstance().isPackageInstalled(pkgNameFromApkFilePath);
                        in32BitApkWhitelist = isInWhiteList;
                        BackupLogger.d(TAG, "restoreApplication, check is32BitWhitelistApp uncompat32BitApk - " + in32BitApkWhitelist);
                    }
                }
                if (!in32BitApkWhitelist) {
                    installResult = restoreApk(apkFile, apkVersionCode, apkVersionName, pkgNameFromApkFilePath, resultListener);
                } else {
                    RiskyAppUtil.addNotSupportApp(pkgNameFromApkFilePath, appLabelName);
                }
            } else {
                // No install was needed, so the remaining steps treat the app as present.
                installResult = true;
            }

            // The installed app's info is read from the device, or from the note fallbacks when no
            // install ran.
            ApplicationInfo appInfo = getApplicationInfo(mContext, pkgNameFromApkFilePath, needRestoreApk);
            String pkgName = pkgNameFromApkFilePath;
            if (appInfo != null) {
                // After this, pkgName holds the device's package name and is used for enable and
                // disable calls. Lookups keyed by file name still use pkgNameFromApkFilePath.
                if (!appInfo.packageName.equals(pkgNameFromApkFilePath)) {
                    /**
                     * packageName 为文件名从apk中获取的，但是getApplicationInfo是从手机中获取的，
                     * 在执行后续的流程时，需要使用手机中的pkgName
                     */
                    BackupLogger.warn(TAG, "appInfo pkg name not equals file path pkg name. "
                            + "file pkg name = " + pkgNameFromApkFilePath
                            + ", appInfo pkg name = " + appInfo.packageName);
                    pkgName = appInfo.packageName;
                }
                // Pending media extraction for this package disables the app while this thread
                // blocks until those tasks finish, so the app cannot start against half-written
                // media.
                AppAndroidDataFileRestoreStrategy.getInstance().addPriorityInstallAppInfo(pkgName, appInfo);
                // 有待处理的媒体任务时，将应用置为 disable
                if (UnTarFileTaskManager.getInstance().hasPendingMediaTask(pkgNameFromApkFilePath)) {
                    if (AppDisableManager.INSTANCE.addDisablePkgRecord(pkgName)) {
                        PackageManagerCompat.getInstance().setPackageEnabled(pkgName, false);
                    }
                }
                // 等待媒体任务完成
                UnTarFileTaskManager.getInstance().waitMediaTasksFinish(pkgNameFromApkFilePath);
            } else {
                BackupLogger.warn(TAG, "app info is null! " + pkgNameFromApkFilePath);
            }
            // 收到取消命令
            if (mIsCancel) {
                // Checked again after the install and media wait, which can take long, so a cancel
                // during them stops before data is touched.
                BackupLogger.w(TAG, "restoreApplication, mIsCancel!");
                StatisticsUtils.setAppInstallStatus(pkgNameFromApkFilePath, 0, 4);
                return RESTORE_RESULT_CANCEL;
            }
            // 安装成功之后，删除apk文件
            if (installResult && !mIsLocalBR) {
                // Files inside a system directory are deleted through the session writer when
                // sessions are supported; other APKs are deleted directly. Local mode keeps the
                // APK.
                boolean canUseSession = SessionWriteManagerCompat.getInstance().isSupportSession();
                if (canUseSession && SessionWriteUtils.isFileInSystemDir(apkFileCheck.getPath())) {
                    BackupLogger.debug(TAG, "restoreApplication deleteFileOrFolder systemFile:" + apkFileCheck);
                    SessionWriteManagerCompat.getInstance().deleteFile(apkFileCheck);
                } else {
                    BackupLogger.debug(TAG, "restoreApplication deleteFileOrFolder not systemFile:" + apkFileCheck);
                    FileUtils.deleteFile(apkFileCheck);
                }
            }

            // Local mode ends here after making sure the app is enabled. Data for local mode is
            // handled elsewhere.
            if (mIsLocalBR) {
                if (!PackageManagerCompat.getInstance().isAppEnabled(pkgName)) {
                    BackupLogger.warn(TAG, "restoreApplication, local backuprestore "
                            + ", but the application still in disable state, need enable it again " + pkgName);
                    PackageManagerCompat.getInstance().setPackageEnabled(pkgName, true);
                    AppDisableManager.INSTANCE.removeDisablePkgRecord(pkgName);
                }
                return installResult ? RESTORE_RESULT_SUCCESS : RESTORE_RESULT_FAIL;
            }

            // The timer for the data-restore statistic starts here, after install.
            final long start = SystemClock.elapsedRealtime();
            String obbPath = PathConstants.INSTANCE.getInternalCloneAppDir();
            // Data is restored only when the filter allows it, transfer is allowed for this
            // package, the app exists, is not a system app and its signature matches, and no
            // encrypted preference files were found.
            boolean shouldRestoreData = ApplicationBRPluginFilterCompat.getInstance()
                    .shouldRestoreData(pkgName, installResult, needRestoreAppData);
            boolean canRestoreAppData = checkDataCanRestore(appInfo, pkgNameFromApkFilePath);
            //私密空间不同步或者同步白名单内的App，才恢复data
            boolean isWhitePackage = shouldRestoreData && isSupportToTransferAppData(pkgNameFromApkFilePath, false);
            //带加密sp文件时不恢复data
            boolean restoreData = isWhitePackage && canRestoreAppData && !isAppEncryptedSpFile;
            BackupLogger.d(TAG, "restoreApplication restoreAppData:" + restoreData + " ," + pkgNameFromApkFilePath
                    + ", installResult:" + installResult + " canRestoreAppData:" + canRestoreAppData
                    + " isWhitePackage:" + isWhitePackage + ", isAppEncryptedSpFile:" + isAppEncryptedSpFile);

            // appInfo must be non-null here because restoreAppData and restoreExFolder need the
            // installed app's data directory.
            if (!mIsLocalBR && restoreData && appInfo != null) {
                restoreAppData(appInfo, pkgNameFromApkFilePath, exCacheFolder, false);
                restoreExFolder(obbPath, pkgNameFromApkFilePath);
            }
            // OBB files are restored for any successful install that either restored data or was
            // newly installed in this call.
            if (installResult && (restoreData || installedPkgNames.contains(pkgNameFromApkFilePath))) {
                BackupLogger.debug(TAG, "restoreObb, appDataFolder:" + obbPath);
                restoreObb(appInfo, obbPath);
            }

            //若应用仍处于disable状态，需要重新设置为可用
            if (!PackageManagerCompat.getInstance().isAppEnabled(pkgName)) {
                //这个情况时，不能用pkgName，应该用pkgNameFromApkFileName
                if (SuperAppHelper.isWeChatPackage(pkgNameFromApkFilePath)
                        && mBeforeSendDbFileMd5Map != null
                        && SuperAppHelper.isSupportedModel()) {
                    BackupLogger.d(TAG, "restore application end, isSuperPkg, enable super app after");
                    SuperAppHelper.setNeedRestoreAppEnable(true);
                } else {
                    // Re-enables any app still disabled after the steps above, except the
                    // super-app package while its MD5 map exists on a supported model, which
                    // SuperAppHelper enables later.
                    BackupLogger.d(TAG, "restore application end, but the application still in disable state, need enable it again.");
                    PackageManagerCompat.getInstance().setPackageEnabled(pkgName, true);
                    AppDisableManager.INSTANCE.removeDisablePkgRecord(pkgName);
                    StatisticsUtils.setAppEnableStatus(pkgNameFromApkFilePath, 0, 1);
                }
            }

            //若/delayInit/下面存在包含Lazy-Tar-的文件，则调度解压任务
            String localPath = FeatureModel.getAndroidDataPath(BackupRestoreApplication.getAppContext(),
                    0, pkgNameFromApkFilePath) + "/delayInit/";
            // A "delayInit" folder in the app's Android/data with any "Lazy-Tar-" file schedules
            // the delayed extraction job; the archives are not unpacked here.
            File f = new File(localPath);
            if (f.exists() && f.isDirectory()) {
                String[] zips = f.list((dir, name) -> name.contains("Lazy-Tar-"));
                if (zips != null && zips.length > 0) {
                    DelayUnTarManager.obtain().scheduleJob(mContext);
                    BackupLogger.d(TAG, "restoreApplication schedule un-tar job");
                }
            }

            // The staged cache folder for this package is deleted after its data step, whatever
            // the result.
            StatisticsUtils.setAppDataRestoreTimeCost(pkgNameFromApkFilePath, 0, (int) (SystemClock.elapsedRealtime() - start));
            //删除缓存目录下该应用的数据
            FileUtils.deleteFile(new File(exCacheFolder + File.separator + pkgNameFromApkFilePath));

            return installResult ? RESTORE_RESULT_SUCCESS : RESTORE_RESULT_FAIL;
        } else {
            //apk文件不存在，且不是便签也不能跳过安装时，直接跳过
            BackupLogger.error(TAG, "restoreApplication the apk file not exists ,apk path =" + apkFile);
            // Reached when the APK is missing and the package is neither a note package nor a
            // skip-install package.
            StatisticsUtils.setAppInstallStatus(pkgNameFromApkFilePath, 0, 2);
            return RESTORE_RESULT_SKIP;
        }
    }

    /**
     * Transfer modes block until a package is queued or the session is cancelled; local mode does
     * not wait because all APKs are already present. The condition is re-checked after each
     * wake-up, and interrupts are ignored.
     */
    private void waitIfNoPackageReceive() {
        if (!mIsLocalBR) {
            synchronized (mRestoreLock) {
                while (!mIsCancel && mReceivePackageList.isEmpty()) {
                    try {
                        BackupLogger.i(TAG, "on receive wait lock here");
                        mRestoreLock.wait();
                    } catch (InterruptedException e) {

                    }
                }
            }
        }
    }

    /**
     * Transfer modes take the next queued package and look for a path ending in "<package>.apk".
     * Example: "com.a" matches "/x/com.a.apk", moved through migrateApkSavePath. An empty queue
     * polls null, builds "null.apk" and normally finds nothing. Local mode returns the entry at
     * mIndex.
     */
    private String getRestoreApkPath() {
        String apkName = "";
        String tempApkPath = "";
        if (!mIsLocalBR) {
            apkName = mReceivePackageList.poll() + ".apk";
            for (String file : mApkFilePathList) {
                if (file.endsWith(apkName)) {
                    tempApkPath = file;
                    tempApkPath = SessionWriteUtils.migrateApkSavePath(tempApkPath);
                    break;
                }
            }
        } else {
            tempApkPath = mApkFilePathList.get(mIndex);
        }
        return tempApkPath;
    }

    /**
     * Must be called right after getRestoreApkPath, since both poll their deques once per package.
     * In local mode the label list may be null, giving null.
     */
    private String getRestoreAppLabelName() {
        String appLabelName = null;

        if (!mIsLocalBR) {
            appLabelName = mReceiveLabelList.poll();
        } else {
            if (mAppNameList != null) {
                appLabelName = mAppNameList.get(mIndex);
            }
        }

        return appLabelName;
    }

    /**
     * Blocks the restore thread while paused and not cancelled, re-checking after each notify;
     * interrupts are ignored.
     */
    private void waitIfPause() {
        synchronized (mPauseLock) {
            while (!mIsCancel && mIsPause) {
                try {
                    BackupLogger.i(TAG, "on pause wait lock here");
                    mPauseLock.wait();
                } catch (InterruptedException e) {

                }
            }
        }
    }

    /**
     * Reads the "app_packages" array from the "params" sub-bundle; a missing array yields an empty
     * list.
     */
    private ArrayList<String> getAppFileList(Bundle params) {
        ArrayList<String> apkFileList = new ArrayList<>();
        Bundle appBundle = params.getBundle("params");
        String[] apkFileArray = appBundle.getStringArray("app_packages");
        if (apkFileArray != null) {
            apkFileList.addAll(Arrays.asList(apkFileArray));
        }
        return apkFileList;
    }

    /**
     * Same lookup as getAppFileList for the "app_name" array.
     */
    private ArrayList<String> getAppNameList(Bundle params) {
        ArrayList<String> appNameList = new ArrayList<String>();
        Bundle appNameBundle = params.getBundle("params");
        String[] appNameArray = appNameBundle.getStringArray("app_name");
        if (appNameArray != null) {
            appNameList.addAll(Arrays.asList(appNameArray));
        }
        return appNameList;
    }

    /**
     * Returns per-session counters and flags to their start values. mMaxCount goes back to INVALID
     * so the next onPrepare or onPreview reads the bundle again.
     */
    private void reset() {
        mIndex = 0;
        mMaxCount = INVALID;
        mCompleteCountNormal = 0;
        mMaxCountNormal = 0;
        mCompleteCountPrivacy = 0;
        mMaxCountPrivacy = 0;
        mApkFilePathList = null;
        mDeletePkg = null;
        mIsCancel = false;
        mIsPause = false;
        mIsBetweenLocalOverseaVersion = false;
    }

    /**
     * Advances mIndex and sends one progress bundle copied from the restore bundle, with the
     * package, result, both count pairs and the time cost. Nothing changes when no handler exists.
     * The package is removed from the resume record only when not cancelled, so a cancelled run
     * keeps the entry added by handleOnReceivedPackage.
     */
    private void updateProgress(IPluginHandler pluginHandler, Bundle bundle,
                                String pkgNameFromJavaProcess, int restoreResult, int restoreTimeCost) {
        if (pluginHandler != null) {
            mIndex++;

            // A copy is used so per-package keys do not leak into the caller's bundle.
            Bundle progress = new Bundle(bundle);
            progress.putString("package_name", pkgNameFromJavaProcess);
            switch (restoreResult) {
                case RESTORE_RESULT_SUCCESS:
                case RESTORE_RESULT_SKIP:
                    //因为有Skip的，所以mCompleteCount不再是等于mIndex
                    //针对Privacy 的中的App的通知进度计算分开一下
                    if (!PrivacyDataContainer.getPendingPackages().contains(pkgNameFromJavaProcess)) {
                        mCompleteCountNormal++;
                    } else {
                        // Mirrors the counting rule in onPrepare: a lone pending private package
                        // that failed was left out of mMaxCountPrivacy, so it is not counted as
                        // completed either.
                        if (PrivacyDataContainer.getPendingPackages().size() == 1
                                && PrivacyDataContainer.getFailedPackages().contains(pkgNameFromJavaProcess)) {
                            BackupLogger.d(TAG, "updateProgress isOnlyOnePrivacyApp");
                        } else {
                            mCompleteCountPrivacy++;
                        }
                    }
                    ProgressHelper.putBRResult(progress, ProgressHelper.BR_RESULT_SUCCESS);
                    break;
                case RESTORE_RESULT_FAIL:
                case RESTORE_RESULT_CANCEL:
                default:
                    // FAIL, CANCEL and any other code report 3 when cancelled and 2 otherwise.
                    ProgressHelper.putBRResult(progress, mIsCancel ? 3 : 2);
                    break;
            }
            progress.putInt("max_count", mMaxCountNormal);
            progress.putInt("completed_count", mCompleteCountNormal);
            progress.putInt("max_count_privacy", mMaxCountPrivacy);
            progress.putInt("completed_count_privacy", mCompleteCountPrivacy);
            progress.putInt("time_cost", restoreTimeCost);
            pluginHandler.updateProgress(progress);
            if (!mIsCancel) {
                ReceiveBreakRestoreUtils.removeRestoreApp(mContext, pkgNameFromJavaProcess);
            }
            BackupLogger.debug(TAG, "updateProgress " + progress);
        }
    }

    /**
     * Allows data restore only for a known, non-system app. When signature hashes were received,
     * the hash of the installed package must equal the old device's hash. Example: a package
     * missing from the received map has a null old hash and is refused. Fully uninstalled note
     * packages skip the signature check.
     */
    public boolean checkDataCanRestore(ApplicationInfo appInfo, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || appInfo == null) {
            BackupLogger.w(TAG, "checkDataCanRestore false , " + pkgName + " , " + appInfo);
            return false;
        }
        // Tests the FLAG_SYSTEM bit, so updated system apps are refused as well.
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            BackupLogger.w(TAG, "checkDataCanRestore false ,system app " + pkgName + " can't restore data");
            return false;
        }

        //if note pkg,no need check signature
        if (mPackageSignatureSha256Map != null) {
            if (NoteAppCompat.getInstance().isNoteUninstalled(pkgName)) {
                return true;
            }
            String signatureNew = CertAlgorithmUtils.getPackageSignatureHash(pkgName, true);
            String signatureOld = mPackageSignatureSha256Map.get(pkgName);

            if (!signatureNew.equals(signatureOld)) {
                //app签名校验失败
                BackupLogger.w(TAG, "checkDataCanRestore false , pkg signature not match "
                        + pkgName + " old:" + signatureOld + " new:" + signatureNew);
                return false;
            }
        }

        return true;
    }

    /**
     * Restores note data that has no normal install path. It uses the temp backup path, or the
     * cache path if that is missing, and returns SKIP when neither exists, data transfer is not
     * allowed, or the new note app has no data directory. Otherwise the data is copied into a
     * fixed folder in the data-app cache, handed to restoreFile for the note app's data path, and
     * the source is deleted.
     */
    private int restoreOnePlusNote(String packageName) {
        final boolean supportRestore = isSupportToTransferAppData(packageName, false);
        if (!supportRestore) {
            BackupLogger.w(TAG, "restoreOnePlusNote no need restore note data, just return.");
            return RESTORE_RESULT_SKIP;
        }
        int result = RESTORE_RESULT_SKIP;
        String srcPath = PathConstants.INSTANCE.getNoteBackupTempPath();
        File file = new File(srcPath);
        if (!file.exists()) {
            srcPath = PathConstants.INSTANCE.getNoteBackupCachePath();
            BackupLogger.w(TAG, "restoreOnePlusNote, use cache path");
            file = new File(srcPath);
            if (!file.exists()) {
                BackupLogger.w(TAG, "restoreOnePlusNote both path not exists, just return.");
                return result;
            }
        }
        // The intermediate folder is created when missing so the copy below has a destination.
        String toPath = PathConstants.INSTANCE.getDataAppCachePath() + File.separator + "com.ixlalor.note";
        String packageTo = NoteAppCompat.getInstance().getNoteDataDirectory();
        if (packageTo == null) {
            BackupLogger.w(TAG, "new note app not installed, can not restore");
            return result;
        }

        String toFileDir = PathConstants.getPackageDataPath(packageTo);
        File toFile = new File(toPath);
        if (!toFile.exists()) {
            toFile.mkdirs();
        }
        // The note app is stopped before its data is replaced.
        ActivityManagerCompat.getInstance().forceStopPackage(packageTo, 0, "restore");

        BackupLogger.d(TAG, "restoreOnePlusNote copySDCardFolderToAppData:" + file + " -> " + toPath);
        FileUtils.copyFolderWithIo(srcPath, toPath);

        BackupLogger.d(TAG, "restoreOnePlusNote restore:" + toPath + " -> " + toFileDir + ", result:" +
                AppDataServiceCompat.getInstance().restoreFile(toPath, toFileDir, true));
        // Only the source folder is deleted; the intermediate copy under the data-app cache stays.
        FileUtils.deleteFile(file);
        return RESTORE_RESULT_SUCCESS;
    }

    /**
     * Legacy entry point: restores the 999 clone from the shared stored-clone cache directory.
     */
    public void restoreCloneApplication(ApplicationFileInfoWrapper cloneAppInfo) {
        BackupLogger.debug(TAG, "restoreCloneApplication, restoreInfo:" + cloneAppInfo);
        restoreCloneApplication(cloneAppInfo, PathConstants.INSTANCE.getMultiUserStoredCloneCacheDir(), 999);
    }

    /**
     * Restores one clone user's data when transfer is allowed for clones, then on Android 11+ its
     * external-storage cache. The time statistic is recorded even when nothing was restored.
     */
    private void restoreCloneApplication(ApplicationFileInfoWrapper cloneAppInfo, String multiUserCachePath, int userId) {
        // Passing true lets packages in the private-space failed set still restore clone data when
        // the transfer list is empty.
        boolean canRestoreAppData = isSupportToTransferAppData(cloneAppInfo.mPackageName, true);
        long startTime = SystemClock.elapsedRealtime();
        if (canRestoreAppData) {
            ApplicationInfo cloneAppInfoInfo = cloneAppInfo.mApplicationInfo;
            BackupLogger.debug(TAG, "restoreCloneApplication " + cloneAppInfo.mBackupPath + ", userId: " + userId);
            restoreAppData(cloneAppInfoInfo, cloneAppInfo.mPackageName, multiUserCachePath, true, userId);
            if (SdkVersionUtils.isAndroid11OrLater()) {
                // R 还原 外部存储
                tryRestoreCloneAppSDCardCacheFile(userId);
            }
        }
        int timeCost = (int) (SystemClock.elapsedRealtime() - startTime);
        StatisticsUtils.setAppDataRestoreTimeCost(cloneAppInfo.mPackageName, userId, timeCost);
        BackupLogger.debug(TAG, "restoreCloneApplication " + cloneAppInfo.mPackageName
                + " userId: " + userId + " cost:" + timeCost + " ms");
    }

    /**
     * Copies a note activity folder, named by the plugin filter for this package, from the staged
     * package folder to the root of external storage. Nothing happens when no folder name is
     * returned or the source is missing.
     */
    private void restoreExFolder(String appDataFolder, String packageName) {
        //restore note activity folder
        String noteFolder = ApplicationBRPluginFilterCompat.getInstance().getNoteActivityName(packageName);
        if (noteFolder != null) {
            String srcFolder = appDataFolder + File.separator + packageName + File.separator + noteFolder;
            String toFolder = Environment.getExternalStorageDirectory().getPath() + File.separator + noteFolder;
            File srcFile = new File(srcFolder);

            if (srcFile.exists()) {
                if (TransferDebugFlags.detailsLogEnabled) {
                    BackupLogger.debug(TAG, srcFolder + " restoreExFolder " + toFolder);
                }
                FileUtils.copyFolderWithNio(srcFolder, toFolder);
            }
        }
    }

    /**
     * Replaces the app's OBB files with the received ones for user 0. The package's folder is
     * found under "<appDataFolder>/Android/obb", files already in the destination are deleted, and
     * the folder is copied with the app's uid. Each permission failure is stored in the database,
     * where checkUploadFailPermissionPath later reads it.
     */
    private void restoreObb(ApplicationInfo appInfo, String appDataFolder) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)) {
            BackupLogger.warn(TAG, "restore obb, appInfo is null. pkg = "
                    + ((appInfo == null) ? "null" : appInfo.packageName));
            return;
        }

        String multiUserInternalAndroidObbPath = SDCardUtils.findObbPackageDir(appInfo.packageName,
                appDataFolder + "/Android/obb");
        BackupLogger.debug(TAG, "restoreObb, obbFolder:" + multiUserInternalAndroidObbPath);
        if (multiUserInternalAndroidObbPath != null) {
            String realAndroidObbPath = PathConstants.getAndroidObbPath(appInfo.packageName);
            File srcFile = new File(multiUserInternalAndroidObbPath);
            if (srcFile.exists()) {
                if (TransferDebugFlags.detailsLogEnabled) {
                    BackupLogger.debug(TAG, multiUserInternalAndroidObbPath + " restoreObb " + realAndroidObbPath);
                }
                File targetFile = new File(realAndroidObbPath);
                // Only top-level entries of the destination are deleted; a missing destination
                // gives null and skips the deletion.
                File[] files = targetFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        FileUtils.deleteFile(file);
                    }
                    BackupLogger.debug(TAG, "restoreObb, delete old obb files");
                }
                final boolean needSetPermission = PeldaLor.getInstance().isFuseSupported();
                FileUtils.copyFolderAndSetPermissionCallback(multiUserInternalAndroidObbPath, realAndroidObbPath,
                        false, appInfo.uid, 1079,
                        needSetPermission, 1534, new FileUtils.PermissionCallback() {
                            @Override
                            public void onFilesProcessed(int numProcessed) {

                            }

                            @Override
                            public void onPermissionFailed(@NonNull String file, int mode, int gid) {
                                UpdatePath updatePath = new UpdatePath(file, appInfo.packageName, 0, mode, gid);
                                MelsaRenDatabase.Companion.insertUpdatePath(updatePath);
                            }
                        });
            }
        }
    }

    /**
     * Copies the user's clone external-storage cache to that user's internal root, but only when
     * the cache holds at least one file.
     */
    private void tryRestoreCloneAppSDCardCacheFile(Integer userId) {
        // 克隆应用的SD卡缓存目录非空时，进行恢复
        String sdCardPath = PathConstants.getUserClonePathForUser(userId);
        if (!FileUtils.isDirectoryEmptyRecursive(new File(sdCardPath))) {
            String toRootPath = PathConstants.getInternalRootPathForUser(userId);
            BackupLogger.d(TAG, "tryRestoreCloneAppSDCardCacheFile :"
                    + sdCardPath + " ->" + toRootPath
                    + ",  targetPath exist?:" + new File(toRootPath).exists());
            boolean success = FileUtils.copyFolderWithNioFull(sdCardPath, toRootPath, true, false, true);
            BackupLogger.d(TAG, "tryRestoreCloneAppSDCardCacheFile , copyResult:" + success);
        }
    }

    /**
     * Returns null when the package manager does not know the package.
     */
    private ApplicationInfo getAppInfo(Context context, String packageName) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        BackupLogger.verbose(TAG, "getAppInfo " + applicationInfo.packageName);
        return applicationInfo;
    }

    /**
     * After an install, info comes from PackageManagerCompat. Otherwise the two note checks try
     * their preferred note info and fall back to the other; any other package uses the plain
     * package manager lookup.
     */
    private ApplicationInfo getApplicationInfo(Context context, String pkgNameFromApkFilePath,
                                               boolean hasRestoreApk) {
        ApplicationInfo appInfo;
        if (hasRestoreApk) {
            appInfo = PackageManagerCompat.getInstance().getApplicationInfo(pkgNameFromApkFilePath, 0);
        } else if (NoteAppCompat.getInstance().isSupportedNotePackage(pkgNameFromApkFilePath)) {
            appInfo = NoteAppCompat.getInstance().getFallbackApplicationInfo();
            if (appInfo == null) {
                appInfo = NoteAppCompat.getInstance().getNoteApplicationInfo();
            }
        } else if (NoteAppCompat.getInstance().isNotePackageSupported(pkgNameFromApkFilePath)) {
            appInfo = NoteAppCompat.getInstance().getNoteApplicationInfo();
            if (appInfo == null) {
                appInfo = NoteAppCompat.getInstance().getFallbackApplicationInfo();
            }
        } else {
            appInfo = getAppInfo(context, pkgNameFromApkFilePath);
        }
        return appInfo;
    }

    /**
     * Reads the app label from the APK's own resources by adding the archive to a proxy
     * AssetManager and building Resources over it. A missing asset manager, a zero labelRes, an
     * unknown resource id or an unsupported API all yield null. The asset manager is closed in
     * every path that reached the try block.
     */
    private String getApplicationLabel(ApplicationInfo appInfo, Context context, String apkFilePath) {
        String result = null;
        Resources resources = context.getResources();
        AssetManager asset = AssetManagerProxy.getInstance().getAssetManager();
        if (asset == null) {
            BackupLogger.w(TAG, "getApplicationLabel, assetManager is null");
            return null;
        }
        try {
            AssetManagerProxy.getInstance().addArchive(asset, apkFilePath);
            Resources resultResource = new Resources(asset, resources.getDisplayMetrics(), resources.getConfiguration());
            CharSequence charSequence = null;
            if (appInfo.labelRes != 0) {
                try {
                    charSequence = resultResource.getText(appInfo.labelRes);
                } catch (Resources.NotFoundException e) {
                    BackupLogger.w(TAG, "getApplicationLabel exception :"
                            + e.getMessage());
                }
            }

            result = charSequence != null ? charSequence.toString() : null;
            BackupLogger.debug(TAG, "getApplicationLabel string =" + String.valueOf(result));

        } catch (LocalUnSupportedApiVersionException e) {
            BackupLogger.e(TAG, "getApplicationLabel, e = " + e.getMessage());
            result = null;
        } finally {
            asset.close();
        }
        return result;
    }

    /**
     * Decides whether private data may be transferred for a package. Packages on the not-allowed
     * list are refused. When both devices support custom app data, a non-empty transfer list
     * decides by membership; an empty list allows only private-space failed packages, and only for
     * clone checks. Otherwise transfer is allowed. Example: a list of ["a"] allows "a" and refuses
     * "b".
     */
    private boolean isSupportToTransferAppData(String packageName, Boolean checkSupportCloneAppData) {
        if (RomUpdateListManager.isNotAllowCloneAppDataPkgList(packageName)) {
            BackupLogger.d(TAG, "isSupportToTransferAPPData, isNotAllowCloneAppDataPkg :"
                    + packageName);
            return false;
        }

        if (mBothSupportCustomAppData) {
            List<String> needTransferAppDataPackages = mPluginProcessor.getTransferAppList();
            if (needTransferAppDataPackages != null && !needTransferAppDataPackages.isEmpty()) {
                boolean isSupport = needTransferAppDataPackages.contains(packageName);
                BackupLogger.debug(TAG, "isSupportToTransferAPPData :" + packageName + ", " + isSupport);
                return isSupport;
            }
            BackupLogger.e(TAG, "isSupportToTransferAppData needTransferAppDataPackages is empty");
            if (checkSupportCloneAppData && PrivacyDataContainer.getFailedPackages().contains(packageName)) {
                BackupLogger.d(TAG, "isSupportToTransferAppData getPrivacyOnlyCloneAppSet " + packageName);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts an allowed app early. Android 11+ sets an app-ops mode for it; older releases wait
     * one second and launch the app's entry activity with the preload windowing mode, which is set
     * through reflection. Any failure is logged and the preload dropped.
     */
    private void preloadApp(String pkgName) {
        if (!mSupportPreload) {
            BackupLogger.d(TAG, "preloadApp, not support");
        } else {
            if (RomUpdateListManager.supportPreload(pkgName)) {
                if (SdkVersionUtils.isAndroid11OrLater()) {
                    ActivityManagerCompat.getInstance().setAppOpsMode(pkgName, 0, 2, "vip_app");
                } else {
                    try {
                        // 预加载前先等待1秒
                        TimeUnit.MILLISECONDS.sleep(TIME_WAIT_PRELOAD_APP);

                        ActivityOptions opts;
                        if (SdkVersionUtils.isAndroid6OrLater()) {
                            opts = ActivityOptions.makeBasic();
                        } else {
                            opts = (ActivityOptions) ReflectUtils2.createInstance(ActivityOptions.class.getName());
                        }
                        // The windowing-mode setter is called through reflection, so a missing
                        // method throws and is caught below.
                        ActivityOptions.class.getDeclaredMethod("setLaunchWindowingMode", int.class)
                                .invoke(opts, WINDOWING_MODE_PRELOAD);
                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);

                        if (intent != null) {
                            ContextCompat.getInstance().startActivityAsUser(intent, opts.toBundle(),
                                    UserHandleCompat.getInstance().getCurrentUserHandle());
                            BackupLogger.debug(TAG, "preloadApp, packageName = " + pkgName);
                        } else {
                            BackupLogger.warn(TAG, "preloadApp, app not found " + pkgName);
                        }
                    } catch (Exception e) {
                        BackupLogger.e(TAG, "preloadApp, occur exception, don't do preload:" + e.getMessage());
                    }

                }
            }
        }
    }

    /**
     * Reports storage sizes of received super apps once per session, then clears the received set
     * so a second call does nothing. Records are "hash##user##dataDir##dataSize##cacheSize" joined
     * with commas. User 0 entries come from the storage-stats callback; user 999 entries come from
     * calculateStorageSizes with "0" placeholders for the data dir and cache size. The report is
     * sent only when at least one record was built.
     */
    public void queryUploadSuperAppSize() {
        if (mReceiveAppList == null || mReceiveAppList.isEmpty()) {
            return;
        }

        // Both user ids are iterated, but only user 0 is queried here; clone sizes come from
        // calculateStorageSizes below.
        ArrayList<Integer> userList = new ArrayList<>();
        userList.add(0);
        userList.add(999);

        HashMap<String, List<Integer>> userIdsMap = new HashMap<>();
        final StringBuilder superAppSizeBuilder = new StringBuilder();
        for (String pkgName : mReceiveAppList) {
            // Each super app is mapped to the user ids from MultiAppManagerCompat.getUserIds,
            // which calculateStorageSizes uses.
            if (RomUpdateListManager.isSuperApp(pkgName)) {
                List<Integer> userIds = MultiAppManagerCompat.getInstance().getUserIds();
                userIdsMap.put(pkgName, userIds);
            }
        }

        for (String key : userIdsMap.keySet()) {
            for (final Integer userId : userList) {
                if (userId == 0) {
                    if (PackageManagerCompat.getInstance().getApplicationInfo(key, userId) != null) {
                        AppStorageStatsCompat.getInstance().queryAppStats(key, userId,
                                new Function2<AppStorageStats, Long, Unit>() {
                                    @Override
                                    public Unit invoke(AppStorageStats storageStats, Long endTime) {
                                        // The package name is replaced by a short hash before
                                        // being reported.
                                        superAppSizeBuilder.append(SecureUtils.hashPackageToShortHash(storageStats.getPackageName()))
                                                .append("##")
                                                .append(userId)
                                                .append("##")
                                                .append(storageStats.getDataDir())
                                                .append("##")
                                                .append(storageStats.getDataSize())
                                                .append("##")
                                                .append(storageStats.getCacheSize())
                                                .append(",");
                                        return null;
                                    }
                                });
                    }
                }
            }
        }

        // A failure while calculating clone sizes is logged, and the user 0 records built so far
        // are still reported.
        try {
            HashMap<String, List<Pair<Integer, Long>>> resultMap =
                    MultiAppManagerCompat.getInstance().calculateStorageSizes(userIdsMap, mContext);
            if (!resultMap.isEmpty()) {
                for (String key : resultMap.keySet()) {
                    superAppSizeBuilder.append(SecureUtils.hashPackageToShortHash(key))
                            .append("##")
                            .append(999)
                            .append("##")
                            .append("0")
                            .append("##")
                            .append(resultMap.get(key))
                            .append("##")
                            .append("0")
                            .append(",");
                }
            }
        } catch (Exception e) {
            BackupLogger.e(TAG, "queryUploadSuperAppSize exception: " + e.getMessage());
        }

        if (!TextUtils.isEmpty(superAppSizeBuilder)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("super_app_list", superAppSizeBuilder.toString());
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "query_super_app_size", map);
            BackupLogger.d(TAG, "queryUploadSuperAppSize " + map);
        }

        if (mReceiveAppList != null) {
            mReceiveAppList.clear();
        }
    }
}
