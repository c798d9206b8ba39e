/*
 * Restores applications one at a time during a backup-restore run. For each APK it decides whether
 * to install the package, then whether to move the backed-up private data, Android/data and OBB
 * folders into place, and reports progress after each app. The host calls onCreate, then
 * onPrepare, which fixes the APK list and picks the processor and restore root for the source. It
 * then calls onRestore, a blocking loop, while onPause, onContinue and onCancel can arrive from
 * other threads, and finally onDestroy for the result and cleanup. In non-local runs the loop
 * takes packages in arrival order from queues that onHandleEvent fills from command messages,
 * waiting on mRestoreLock while they are empty; each cross-thread wait has its own lock object,
 * and onCancel wakes every one.
 */
package com.coloros.foundation.app;

import android.app.ActivityOptions;
import android.app.OplusActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.common.utils.ApplicationFileInfo;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.RestorePlugin;
import com.coloros.backup.sdk.v2.event.Event;
import com.coloros.backup.sdk.v2.event.MessageReceivedEvent;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.backup.sdk.v2.utils.FileUtils;
import com.coloros.backuprestore.R;
import com.coloros.backuprestore.processor.BackupRestoreFactory;
import com.coloros.backuprestore.remoteservice.AppService;
import com.coloros.backuprestore.utils.PackageNameUtils;
import com.coloros.compatibility.CompatibleWrapper;
import com.coloros.file.model.FolderItem;
import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.FoundationUtils;
import com.coloros.foundation.compat.apkinstall.ApkInstallDelegate;
import com.coloros.foundation.compat.appdata.AppDataCompat;
import com.coloros.foundation.compat.appstate.AppInstalledHelper;
import com.coloros.foundation.compat.blacklist.AppSystemBlackManager;
import com.coloros.foundation.processor.PluginProcessor;
import com.coloros.foundation.utils.BroadcastUtils;
import com.coloros.foundation.utils.DeviceStatusUtils;
import com.coloros.foundation.utils.DeviceUtils;
import com.coloros.foundation.utils.LogUtils;
import com.coloros.foundation.utils.PairedDeviceInfo;
import com.coloros.foundation.utils.PathUtils;
import com.coloros.foundation.utils.SignatureConflictUtils;
import com.coloros.foundation.utils.StatisticsUtils;
import com.coloros.foundation.utils.StorageUtils;
import com.coloros.foundation.utils.VersionCompatUtils;
import com.coloros.pc.PcPathUtils;
import com.coloros.pc.PcPluginProcessorFactory;
import com.coloros.phoneclone.CloneStatusChecker;
import com.coloros.phoneclone.album.AlbumLoader;
import com.oplus.melsaren.file.transfer.TransferDebugFlags;
import com.coloros.phoneclone.file.transfer.app.AppInfoCache;
import com.coloros.phoneclone.file.transfer.app.FileTransferManager;
import com.coloros.phoneclone.file.transfer.app.UnTarJobScheduler;
import com.coloros.phoneclone.msg.CommandMessage;
import com.coloros.phoneclone.processor.CloneSession;
import com.coloros.phoneclone.processor.CloneSessionFactory;
import com.coloros.phoneclone.statistics.RestoreStatistics;
import com.coloros.phoneclone.utils.AppBlackListHelper;
import com.coloros.phoneclone.utils.LightOccupyHelper;
import com.coloros.phoneclone.utils.ReceiveAppRecorder;
import com.coloros.phoneclone.utils.RestoreStateUtils;
import com.google.gson.Gson;
import com.heytap.compat.app.ActivityManagerNative;
import com.heytap.compat.content.ContextNative;
import com.heytap.compat.content.pm.IPackageDataObserverNative;
import com.heytap.compat.content.res.AssetManagerNative;
import com.heytap.compat.os.SystemPropertiesNative;
import com.heytap.compat.os.UserHandleNative;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class ApplicationRestorePlugin extends RestorePlugin {

    private static final String TAG = "ApplicationRestorePlugin";

    /**
     * Sentinel for mMaxCount meaning the APK list has not been read yet. onPrepare and onPreview
     * only parse the bundle while this value is set, and reset() puts it back.
     */
    private static final int INVALID = -1;
    /**
     * restoreApk sleeps this many milliseconds (10 s) after an install attempt when waitForThermal
     * reports thermal control on and a temperature of at least TEMPERATURE_WAIT.
     */
    private static final long TEMPERATURE_WAIT_TIME = 10000;
    private static final float TEMPERATURE_WAIT = 41.0f;
    private static final String OPPO_RESTORE_APP_END = "com.oppo.backuprestore.restore_app_end";
    private static final String OPPO_RESTORE_APP_START = "com.oppo.backuprestore.restore_app_start";
    private static final String OPLUS_RESTORE_APP_START = "com.oplus.backuprestore.restore_app_start";
    private static final String OPLUS_RESTORE_APP_END = "com.oplus.backuprestore.restore_app_end";
    /**
     * Below Android R preload support is read from this system feature. From R on it is read from
     * PROPERTY_PRELOAD_APP instead, in onCreate.
     */
    private static final String FEATURE_PRELOAD_APP_SUPPORT = "oppo.feature.preload.app";
    /**
     * Delay in milliseconds before the pre-R preload path builds its launch options and starts the
     * app.
     */
    private static final long TIME_WAIT_PRELOAD_APP = 1000L;
    /**
     * Passed unchanged to ActivityOptions.setLaunchWindowingMode, through reflection, in the pre-R
     * branch of preloadApp.
     */
    private static final int WINDOWING_MODE_PRELOAD = 7;
    private static final String PROPERTY_PRELOAD_APP = "sys.oplus.respreload.version";
    private static final long SECOND_VALUE = 1000L;
    private BackupRestoreApplication mApplication;
    /**
     * Packages already announced by the sender. handleOnReceivedPackage uses it to drop a repeated
     * command for the same package, and onCreate and onDestroy clear it.
     */
    private ArrayList<String> mReceiveAppList;

    /**
     * Install callback that records completion and status under mInstallLock and wakes every
     * thread waiting on that lock.
     */
    private class SilentPackageInstallObserver implements CompatibleWrapper.IPackageInstallObserverWrapper {

        private boolean mFinished = false;
        private int mResult;

        @Override
        public void packageInstalled(String packageName, int status) {
            synchronized (mInstallLock) {
                mFinished = true;
                mResult = status;
                mInstallLock.notifyAll();
            }
            LogUtils.i(TAG, "packageInstalled status =" + status);
        }
    }
    /**
     * Callback for a user-data clear. mFinished is set under mClearUserDataLock, and
     * clearApplicationUserData waits in a loop on the flag, so a callback that fires before the
     * wait starts is not lost.
     */
    private class ClearUserDataObserver implements IPackageDataObserverNative {
        private boolean mFinished = false;

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
            synchronized (mClearUserDataLock) {
                mFinished = true;
                mClearUserDataLock.notifyAll();
                LogUtils.d(TAG, (Object) ("ClearUserDataObserver onRemoveCompleted packageName =" + packageName
                        + ",succeeded =" + succeeded));
            }
        }
    }

    private Context mContext;

    private AppService mService;

    /**
     * Number of apps processed so far, advanced only in updateProgress. In local runs it is also
     * the index into mApkFilePathList and mAppNameList.
     */
    private int mIndex;
    /**
     * Total number of APKs for the run. It stays INVALID until onPrepare or onPreview reads the
     * bundle.
     */
    private int mMaxCount = INVALID;
    /**
     * Root of the received files, assigned in onPrepare only for the MelsaRen and DorvaVikRestore
     * sources. restoreAppData skips Android/data while it is null.
     */
    private String mRestorePath;

    /**
     * Each lock pairs with one wait condition: install result, data clear, pause, service binding
     * and package arrival.
     */
    private final Object mInstallLock = new Object();
    private final Object mClearUserDataLock = new Object();
    private final Object mPauseLock = new Object();
    private final Object mConnectLock = new Object();
    private final Object mRestoreLock = new Object();

    /**
     * Written by host callbacks and read by the restore thread. onCancel clears mIsPause as well,
     * so a paused loop can exit.
     */
    private boolean mIsCancel;
    private boolean mIsPause;

    /**
     * Filled together in handleOnReceivedPackage and polled once each per loop pass, by
     * getRestoreApkPath and getRestoreAppLabelName. The nth label therefore belongs to the nth
     * package.
     */
    private ConcurrentLinkedQueue<String> mReceivePackageList =
            new ConcurrentLinkedQueue<String>();
    private ConcurrentLinkedQueue<String> mReceiveLabelList =
            new ConcurrentLinkedQueue<String>();
    /**
     * Packages whose data is not restored when their install failed, even though data restore was
     * otherwise wanted (see isNeedRestoreAppDataWhenInstallFail).
     */
    private static final String[] UNSUPPORTED_DOWNGRADE_RESTORE_DATA_PACKAGES =
        new String[]{
                "com.coloros.note",
                "com.coloros.favorite",
                "com.coloros.shortcuts",
                };

    /**
     * Full APK paths from the bundle's "app_packages" array. In non-local runs this list is
     * searched by package name rather than walked by index.
     */
    private ArrayList<String> mApkFilePathList;
    /**
     * Labels from "app_name", kept parallel to mApkFilePathList. onPrepare sets it to null when
     * the two lengths differ, so labels are never paired by a wrong index.
     */
    private ArrayList<String> mAppNameList;
    /**
     * Packages whose data restoreAppData handled. onDestroy deletes a temp folder for each one
     * under this app's data directory.
     */
    private ArrayList<String> mDeletePkg;
    // 双端均支持自定义APP数据的传输
    private boolean mBothSupportCustomAppData;
    /**
     * waitIfServiceDisconnected makes up to BIND_SERVICE_RETRY_TIME attempts. It waits 1500, 3000
     * and 4500 ms on attempts 0, 1 and 2, since the delay grows as BIND_SERVICE_RETRY_DELAY * (i +
     * 1).
     */
    private static final long BIND_SERVICE_RETRY_DELAY = 1500L;
    private static final long BIND_SERVICE_RETRY_TIME = 3L;
    private boolean mIsAidlServiceConnected;
    // 记录应用市场相关信息
    private ArrayList<MarketAppInfo> mMarketAppInfos;
    /**
     * Chosen in onPrepare from the engine source. It supplies progress notification, clone-app
     * info and the list of packages whose data may be transferred.
     */
    private PluginProcessor mPluginProcessor;
    /**
     * True when the source is neither MelsaRen nor DorvaVikRestore. Local runs index the APK list
     * directly, restore data from tar files and keep the backup sources.
     */
    private boolean mIsLocalBR;
    private boolean mSupportPreload;
    private boolean mIsBetweenLocalOverseaVersion; //判断是否国内和海外版本的设备间备份恢复

    /**
     * Publishes the AIDL interface and sets the connected flag under mConnectLock, so that
     * waitIfServiceDisconnected wakes before its timeout.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.d(TAG, (Object) ("onServiceConnected" + componentName));
            mService = AppService.Stub.asInterface(iBinder);
            synchronized (mConnectLock) {
                mIsAidlServiceConnected = true;
                mConnectLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.d(TAG, (Object) ("onServiceDisconnected" + componentName));
            mIsAidlServiceConnected = false;
            mService = null;
        }
    };

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig config) {
        super.onCreate(context, pluginHandler, config);
        // reset() runs first, so a reused plugin starts with mMaxCount at INVALID and onPrepare
        // rereads the APK list.
        reset();
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // Plain string comparison of the property, defaulting to "1.00" when it is unset.
                // For example "2.10" compares at or above "2.00" and enables preload, and "1.00"
                // does not; an unsupported API leaves the flag false.
                mSupportPreload = SystemPropertiesNative.get(PROPERTY_PRELOAD_APP, "1.00")
                        .compareTo("2.00") >= 0;
            } catch (UnSupportedApiVersionException ex) {
            }
        } else {
            final PackageManager pm = context.getPackageManager();
            mSupportPreload = pm.hasSystemFeature(FEATURE_PRELOAD_APP_SUPPORT);
        }
        // reset() set mDeletePkg to null, so it must be recreated before restoreAppData adds to
        // it.
        mDeletePkg = new ArrayList<>();
        mApplication = (BackupRestoreApplication) context.getApplicationContext();
        mApplication.clearPaths();
        // Runs for every source except DorvaVikRestore. For that source the cross-region flag
        // keeps the false value from reset() and mBothSupportCustomAppData is not reassigned.
        if (!config.getSource().equals("DorvaVikRestore")) {
            CloneSession cloneSession = CloneSessionFactory.getProcessor(context, 1);
            PairedDeviceInfo oldPhone = cloneSession.getOldPhoneInfo();
            PairedDeviceInfo newPhone = cloneSession.getNewPhoneInfo();
            // If either paired-device record is missing, mIsBetweenLocalOverseaVersion stays
            // false, and the cross-region blacklist in restoreApplication is never used.
            if (oldPhone != null && newPhone != null) {
                //国内和海外版本的设备间备份恢复
                mIsBetweenLocalOverseaVersion = oldPhone.getRegionType() != newPhone.getRegionType();
            }
            // When true, isSupportToTransferAppData only lets through packages that the processor
            // lists.
            mBothSupportCustomAppData = VersionCompatUtils.isBothSupportCustomAppData(oldPhone, newPhone);
        }
        LogUtils.d(TAG, "onCreate , mSupportPreload:" + mSupportPreload);
        if (mMarketAppInfos == null) {
            mMarketAppInfos = new ArrayList<MarketAppInfo>();
        } else {
            mMarketAppInfos.clear();
        }
        if (mReceiveAppList == null) {
            mReceiveAppList = new ArrayList<>();
        } else {
            mReceiveAppList.clear();
        }
    }

    @Override
    public Bundle onPrepare(Bundle params) {
        // Only the first call reads the bundle. For example, if "app_packages" has 5 entries and
        // "app_name" has 4, mMaxCount becomes 5, mAppNameList becomes null, and local runs report
        // null labels.
        if (mMaxCount == INVALID) {
            mApkFilePathList = getAppFileList(params);
            mMaxCount = mApkFilePathList.size();
            mAppNameList = getAppNameList(params);
            if (mAppNameList.size() != mMaxCount) {
                mAppNameList = null;
            }
        }
        Bundle prepareResult = new Bundle();
        prepareResult.putInt("max_count", mMaxCount);
        // The start action with the newer prefix goes out only when this version check passes. The
        // older start action below is always sent, and onDestroy mirrors both with the end
        // actions.
        if (com.heytap.a.d.b.a() > com.heytap.a.d.b.v) {
            sendBroadcast(mContext, OPLUS_RESTORE_APP_START);
        }
        sendBroadcast(mContext, OPPO_RESTORE_APP_START);
        BREngineConfig config = getBREngineConfig();
        // Package names come from the file paths. The list is handed only to the local processor.
        ArrayList<String> pkgList = new ArrayList<>();
        for (String apkFile : mApkFilePathList) {
            pkgList.add(PackageNameUtils.getPackageName(apkFile));
        }

        mIsLocalBR = false;
        // The engine source fixes three things for the whole run: the processor, the restore root
        // and whether the run counts as local.
        if ("MelsaRen".equals(config.getSource())) {
            mPluginProcessor = CloneSessionFactory.getProcessor(mContext, 1);
            mRestorePath = CloneStatusChecker.getRestoreRootPath(mContext) + File.separator + "App";
        } else if ("DorvaVikRestore".equals(config.getSource())) {
            mPluginProcessor = PcPluginProcessorFactory.getProcessor(mContext, 1);
            mRestorePath = PcPathUtils.getRestorePath(mContext);
        } else {
            mIsLocalBR = true;
            mPluginProcessor = BackupRestoreFactory.getProcessor(mContext, 1);
            mPluginProcessor.setLocalPackageList(pkgList);
        }
        LogUtils.d(TAG, (Object) ("onPrepare bundle =" + params + ",prepareBundle =" + prepareResult));
        return prepareResult;
    }

    @Override
    public Bundle onPreview(Bundle params) {
        // Preview only needs the count and does not load labels. A later onPrepare keeps the list
        // already read here.
        if (mMaxCount == INVALID) {
            mApkFilePathList = getAppFileList(params);
            mMaxCount = mApkFilePathList.size();
        }

        Bundle previewResult = new Bundle();
        previewResult.putInt("max_count", mMaxCount);
        LogUtils.d(TAG, (Object) ("onPreview bundle =" + params + ",prepareBundle =" + previewResult));
        return previewResult;
    }


    /**
     * Expects the caller's values inside a nested "params" bundle. A missing "app_packages" array
     * yields an empty list, so mMaxCount becomes 0 and the onRestore loop never runs.
     */
    private ArrayList<String> getAppFileList(Bundle params) {
        ArrayList<String> apkFilePathList = new ArrayList<>();
        Bundle bundle = params.getBundle("params");
        String[] apkList = bundle.getStringArray("app_packages");

        if (null != apkList) {
            for (String path : apkList) {
                apkFilePathList.add(path);
            }
        }
        return apkFilePathList;
    }

    /**
     * Mirrors getAppFileList for the "app_name" array. A missing array gives an empty list, which
     * onPrepare then discards unless the APK list is also empty.
     */
    private ArrayList<String> getAppNameList(Bundle params) {
        ArrayList<String> appNameList = new ArrayList<String>();
        Bundle bundle = params.getBundle("params");
        String[] nameList = bundle.getStringArray("app_name");

        if (null != nameList) {
            for (String path : nameList) {
                appNameList.add(path);
            }
        }
        return appNameList;
    }

    /**
     * Only receivers that hold the named permission get the start and end notifications.
     */
    private void sendBroadcast(Context context, String action) {
        BroadcastUtils.sendBroadcast(context, new Intent(action), "oppo.permission.OPPO_COMPONENT_SAFE");
    }

    @Override
    public void onRestore(Bundle params) throws InterruptedException {
        LogUtils.d(TAG, (Object) ("onRestore bundle =" + params + ",mIndex =" + mIndex));
        IPluginHandler pluginHandler = getPluginHandler();
        // Each pass handles at most one app. Only updateProgress advances mIndex, so the loop ends
        // once every APK has been reported, or earlier on cancel.
        while (mMaxCount > 0 && mIndex < mMaxCount) {
            if (mIsCancel) {
                return;
            }
            // Called on every pass, so the system blacklist is ready before any restore check;
            // onDestroy releases it.
            AppSystemBlackManager.getInstance().initIfNeed();
            // Pause is honoured first. A run that is paused while waiting for packages blocks only
            // in waitIfNoPackageReceive until a package arrives, then stops here.
            waitIfPause();
            waitIfNoPackageReceive();
            String filePath = getRestoreApkPath();
            LogUtils.d(TAG, (Object) ("onRestore, mIndex =" + mIndex + ", apkFilePath = " + filePath));
            // An empty path, such as a queued package with no matching APK in a non-local run,
            // leaves mIndex unchanged. The loop then waits for or takes the next package.
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            String packageName = PackageNameUtils.getPackageName(filePath);
            String label = getRestoreAppLabelName();
            // The label is sent before the restore starts, so the progress display names the app
            // currently being restored.
            if (null != mPluginProcessor) {
                Bundle labelBundle = new Bundle();
                labelBundle.putString("package_name", packageName);
                labelBundle.putString("label_name", label == null ? "" : label);
                mPluginProcessor.getProgressNotifier().notifyProgress(labelBundle, mContext);
            }

            restoreApplication(filePath, FileUtils.getDataCachePath(mContext));
            // For this one package on Android R the state is set false before the restore and true
            // after its clone-app data is handled, and only when clone info exists.
            if (VersionUtils.isR() && "com.tencent.mm".equals(packageName)) {
                RestoreStateUtils.setWeChatState(false);
            }

            ApplicationFileInfo cloneAppInfo = null;
            if (mPluginProcessor != null) {
                cloneAppInfo = mPluginProcessor.getCloneAppInfo(packageName);
            }
            LogUtils.d(TAG, (Object) ("onRestore installCloneApp, cloneAppInfo:" + cloneAppInfo));
            // Clone-app data is restored only in non-local runs, and only when the processor has
            // clone info for the package.
            if (null != cloneAppInfo && !mIsLocalBR) {
                restoreCloneApplication(cloneAppInfo);
            }

            if (VersionUtils.isR() && cloneAppInfo != null && "com.tencent.mm".equals(packageName)) {
                RestoreStateUtils.setWeChatState(true);
            }
            // After each app the restore state is cleared, the app may be preloaded, and then
            // progress is reported, which is what advances mIndex.
            RestoreStateUtils.setRestoreState(mContext, false);
            preloadApp(packageName);
            updateProgress(pluginHandler, params, packageName);
        }
    }

    /**
     * Non-local runs take the next queued label, which stays in step with the package polled in
     * getRestoreApkPath. Local runs read the label at mIndex, or null when the name list was
     * dropped.
     */
    private String getRestoreAppLabelName() {
        if (!mIsLocalBR) {
            return mReceiveLabelList.poll();
        }
        if (null != mAppNameList) {
            return mAppNameList.get(mIndex);
        }
        return null;
    }


    /**
     * In non-local runs the next received package is matched against the path suffix
     * "<package>.apk". For example "com.example.app" matches ".../com.example.app.apk", and the
     * match is mapped through PathUtils; no match returns "".
     */
    private String getRestoreApkPath() {
        if (!mIsLocalBR) {
            String packageNameAPK = mReceivePackageList.poll() + ".apk";
            for (String path : mApkFilePathList) {
                if (path.endsWith(packageNameAPK)) {
                    return PathUtils.getRestorePath(mContext, path);
                }
            }
        } else {
            return mApkFilePathList.get(mIndex);
        }
        return "";
    }


    /**
     * Holds mConnectLock for the whole retry loop. Each pass binds and then waits with a timeout
     * growing by 1500 ms, and the loop stops as soon as onServiceConnected sets the flag. A failed
     * bind moves straight to the next attempt.
     */
    private void waitIfServiceDisconnected() {
        synchronized (mConnectLock) {
            for (long i = 0; (i < BIND_SERVICE_RETRY_TIME) && (!mIsAidlServiceConnected); ++i) {
                if (bindRemoteService()) {
                    try {
                        LogUtils.d(TAG, "waitIfServiceDisconnected service not bind, wait lock here");

                        mConnectLock.wait(BIND_SERVICE_RETRY_DELAY * (i + 1));
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, "waitIfServiceDisconnected InterruptedException:" + e);
                    }

                } else {
                    LogUtils.w(TAG, "waitIfServiceDisconnected bind service failed");
                }
            }
        }
    }

    /**
     * Loops rather than waiting once, because a wake from onContinue or onCancel only matters once
     * mIsPause is false. Interrupts are swallowed and the wait resumes.
     */
    private void waitIfPause() {
        synchronized (mPauseLock) {
            while (mIsPause) {
                try {
                    LogUtils.i(TAG, "on pause wait lock here");
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Only non-local runs wait here. The receiving subtitle is re-sent before each wait, and the
     * loop exits when a package is queued or the run is cancelled.
     */
    private void waitIfNoPackageReceive() {
        if (!mIsLocalBR) {
            synchronized (mRestoreLock) {
                while (!mIsCancel && mReceivePackageList.isEmpty()) {
                    try {
                        LogUtils.i(TAG, "on receive wait lock here");
                        if (mPluginProcessor != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("subTitle"
                                    , mContext.getString(R.string.phone_clone_app_receiving));
                            mPluginProcessor.getProgressNotifier().notifyProgress(bundle, mContext);
                        }
                        mRestoreLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }


    /**
     * Clone-app data lives in a separate cache from the primary app's data, so this overload
     * supplies that path.
     */
    public void restoreCloneApplication(ApplicationFileInfo restoreInfo) {
        LogUtils.d(TAG, (Object) ("restoreCloneApplication, restoreInfo:" + restoreInfo));
        String appDataCacheDir = FileUtils.getCloneDataCachePath(mContext);

        restoreCloneApplication(restoreInfo, appDataCacheDir);
    }

    /**
     * find the split apk and add them into apkFile arrayList.
     *
     * @param file the base apk file.
     * @param apkFilePathList the apk file arrayList.
     * @param packageName the apk package name.
     * @return true if the package have split apk, otherwise, return false.
     */
    private boolean findSplitApk(File file, ArrayList<String> apkFilePathList,
            String packageName) {
        boolean hasSplit = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return hasSplit;
        }
        int i = 0;
        String splitApkCopy = file.getParent();
        File splitFile = new File(splitApkCopy + File.separator + packageName + "_split_" + i
                + ".apk");
        // Split files are probed in numeric order from 0 and probing stops at the first missing
        // index. With _split_0 and _split_1 present but _split_2 absent, a _split_3 file is not
        // added.
        while (splitFile.exists()) {
            hasSplit = true;
            String splitApkFile = splitFile.getAbsolutePath();
            apkFilePathList.add(splitApkFile);
            i++;
            splitFile = new File(splitApkCopy + File.separator + packageName + "_split_" + i
                    + ".apk");
        }

        LogUtils.d(TAG, (Object) ("findSplitApk, hasSplit =" + hasSplit + ", packageName =" + packageName));
        return hasSplit;
    }

    /**
     * lower than Q, return false. Q and Q+, return whether thermal control is on
     * and the temperature reaches the wait threshold.
     *
     * @return true if the install should wait for cooling down.
     */
    private boolean waitForThermal() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return AlbumLoader.isThermalControlEnabled()
                && DeviceStatusUtils.getTemperature() >= TEMPERATURE_WAIT;
    }

    /**
     * Starts from true, so an uninstalled package, which makes getPackageInfo throw, counts as the
     * APK being newer. For example apk 120 against installed 120 gives false; apk 121 gives true.
     */
    private boolean isApkVersionHigherThanInstalled(
            final PackageManager packageManager,
            final int apkVersion,
            final String packageName) {
        boolean isHigherVersion = true;
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName,
                    0);
            int installedVersion = info != null ? info.versionCode : 0;
            isHigherVersion = apkVersion > installedVersion;
            if (!isHigherVersion) {
                LogUtils.d(TAG,
                        "isApkVersionHigherThanInstalled, version code is smaller, no need "
                                + "install , apkVersion:" + apkVersion + ", installedVersion:" +
                                installedVersion);
            }
        } catch (Exception e) {
        }
        return isHigherVersion;
    }

    private boolean restoreApk(String apkFilePath, int versionCode,
            String versionName, String packageName, ApplicationInfo applicationInfo,
            ApkInstallDelegate.IApkInstallListener callback) {

        // Without a package name the install is skipped and reported as failed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // In non-local runs an app that AlbumLoader marks unsupported is not installed. Its label,
        // read from the APK's resources, is added to the application's path list and false is
        // returned.
        if (!mIsLocalBR && AlbumLoader.isNonsupportApp(mContext, packageName, versionCode)) {
            mApplication.addPath(getApplicationLabel(applicationInfo, mContext, apkFilePath));
            LogUtils.i(TAG, "Nonsupport App,no need install return");
            return false;
        }
        long startInstallTime = System.currentTimeMillis();
        File apkFile = new File(apkFilePath);
        ArrayList<String> apkFilePathList = new ArrayList<>();
        // The base APK goes first, followed by any split APKs found next to it, and the whole list
        // is installed as one package.
        apkFilePathList.add(apkFilePath);
        findSplitApk(apkFile, apkFilePathList, packageName);
        boolean isSuccess =
                ApkInstallDelegate.getInstance().installApk(apkFilePath, apkFilePathList,
                        callback);

        // 安装应用时如果温度过高需等待
        if (waitForThermal()) {
            try {
                RestoreStatistics.getInstance().setThermalWaitTime(TEMPERATURE_WAIT_TIME);
                Thread.sleep(TEMPERATURE_WAIT_TIME);
            } catch (InterruptedException e) {
                LogUtils.i(TAG, "restoreApk waitForThermal InterruptedException : " + e
                        .getMessage());
            }
            RestoreStatistics.getInstance().setThermalWaitTime(0L);
            LogUtils.i(TAG, "restoreApk waitForThermal end");
        }

        if (isSuccess) {
            LogUtils.d(TAG, (Object) ("install succeeded " +
                    packageName
                    + "," + (System.currentTimeMillis() - startInstallTime)
                    / SECOND_VALUE));
            // Each successful install records version name, code and package for the market upload
            // in onDestroy.
            if (mMarketAppInfos != null) {
                MarketAppInfo info = new MarketAppInfo();
                info.setAppVersion(versionName);
                info.setAppVersionCode(versionCode);
                info.setPackageName(packageName);
                mMarketAppInfos.add(info);
            }
            LogUtils.i(TAG, "install success");
            return true;
        } else {
            LogUtils.i(TAG, "install fail");
            return false;
        }
    }

    /**
     * Copies the package's OBB folder, if AppExBackupList finds one under the backup path, into
     * the OBB root under the package name, with ownership set from the app's uid. Missing app info
     * only logs.
     */
    private void restoreObb(ApplicationInfo appInfo, String path) {
        if (null == appInfo || TextUtils.isEmpty(appInfo.packageName)) {
            LogUtils.i(TAG, (Object) ("restore obb, appInfo is null. pkg = " +
                    (appInfo == null ? "null" : appInfo.packageName)));
        } else {
            String pkgName = appInfo.packageName;
            String obbPath = AppExBackupList.getObbFolder(pkgName, path);
            if (obbPath != null) {
                String outObbPath = AppExBackupList.getObbRootFolder() +
                        File.separator + pkgName;
                File obbFile = new File(obbPath);
                if (obbFile.exists()) {
                    if (TransferDebugFlags.generalLogEnabled) {
                        LogUtils.d(TAG, (Object) (obbPath + " restoreObb " + outObbPath));
                    }
                    boolean isRorODevice = DeviceUtils.isRorODevice();
                    FileUtils.copyFolderAndSetPermission(obbPath, outObbPath, false, appInfo.uid,
                            1079, isRorODevice);
                }
            }
        }

    }

    /**
     * Data is expected at dataCachePath/<pkg>/data/data//<pkg>. For example, with cache "/c" and
     * package "p" the folder is "/c/p/data/data//p". Returns false only for missing app info,
     * otherwise true once the package is queued for temp cleanup.
     */
    private boolean restoreAppData(ApplicationInfo appInfo, String internalPkgName,
            String dataCachePath, String sourcePath, boolean isCloneApp) {
        if (null == appInfo || TextUtils.isEmpty(appInfo.packageName)) {
            LogUtils.e(TAG, "restoreAppData, appInfo == null");
            return false;
        }

        File dataFolder = new File(dataCachePath + File.separator + internalPkgName
                + "/data/data/" + File.separator + internalPkgName);
        long startRestoreData =  SystemClock.elapsedRealtime();

        // isEmptyFolder also returns true when the folder is missing, so an app without backed-up
        // private data skips this whole block.
        if (!isEmptyFolder(dataFolder)) {
            // Clone apps are restored as user 999, which the code uses for every clone-app path
            // and clear, and primary apps as user 0.
            int userId = isCloneApp ? 999 : 0;
            AppDataCompat.Companion.prepareRestoreData(mContext, appInfo.packageName, userId);

            // 黑名单应用先禁用，恢复完应用数据后重新启用
            if (!isCloneApp && AppBlackListHelper.BlackApps.isBlackApp(appInfo.packageName)) {
                AppInstalledHelper.getInstance().enableApp(appInfo.packageName,
                        false);
            }
            // Existing user data is cleared before the move, so old files do not mix with the
            // restored ones.
            clearApplicationUserData(appInfo.packageName, isCloneApp);
            AppUtilsHelper.deleteBlackFile(internalPkgName, dataFolder.getPath());
            AlbumLoader.handleDataFolder(dataFolder.getPath(), internalPkgName);

            FoundationUtils.INSTANCE.moveData(dataFolder.getPath(), appInfo.dataDir);
            long cost = SystemClock.elapsedRealtime() - startRestoreData;
            LogUtils.d(TAG, (Object) ("restoreAppData cost time = " + cost
                    +", dataFolder.getPath() =" + dataFolder+", appInfo.dataDir" + appInfo.dataDir));
            // Clone and primary restores are recorded under different user ids and category codes
            // in the statistics.
            if (isCloneApp) {
                RestoreStatistics.getInstance().recordRestoreDataCost(internalPkgName, 999, 4, cost);
            } else {
                RestoreStatistics.getInstance().recordRestoreDataCost(internalPkgName, 0, 3, cost);
            }
            // Local runs keep the backup source; non-local runs delete the received copy once it
            // has been moved.
            if (!mIsLocalBR) {
                FileUtils.deleteFileOrFolder(dataFolder);
            }

            //restore androidData
            String androidDataPath = AlbumLoader.getAndroidDataPath(mContext, userId, appInfo.packageName);
            LogUtils.d(TAG, "restoreAppData , androidData path:" + androidDataPath);
            if (null != androidDataPath && null != mRestorePath) {
                // The received Android/data copy is under mRestorePath, in "999/Android/data" for
                // clone apps and "Android/data" otherwise.
                String path = isCloneApp ?
                        (mRestorePath + File.separator + "999/Android/data/" + internalPkgName) :
                        (mRestorePath + "/Android/data/" + internalPkgName);
                File absDataFolder = new File(androidDataPath);
                if (!absDataFolder.exists()) {
                    absDataFolder.mkdirs();
                }
                if (!FileUtils.isEmptyFolder(absDataFolder)) {
                    LogUtils.w(TAG, "restoreAppData , target folder is not Empty! ");
                }
                long absStartRestoreData =  SystemClock.elapsedRealtime();
                LogUtils.d(TAG, (Object) ("restoreAppData restore Android/data, "
                        + "move folder:" + path + " to " + androidDataPath));
                boolean isRorODevice = DeviceUtils.isRorODevice();
                try {
                    // Clone apps have their target cleared and the folder copied. Primary apps are
                    // renamed into place only on devices that DeviceUtils reports as R or O. Any
                    // exception falls back to a rename with permissions.
                    if (isCloneApp) {
                        FileUtils.clearDirectory(absDataFolder);
                        LogUtils.d(TAG, "FileUtils.moveFolder");
                        FileUtils.copyFolderAndSetPermission(path, androidDataPath, true, appInfo
                                .uid, 1078, isRorODevice);
                    } else {
                        LogUtils.d(TAG, "restoreAppData , rename remainder data");
                        if (isRorODevice) {
                            FileUtils.renameAndSetPermission(path, androidDataPath, appInfo.uid,
                                    1078, true);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "restoreAppData restore Android/data,, exception:" + e.getMessage()
                            + ",try use FileUtils.renameFolder() ");
                    FileUtils.renameAndSetPermission(path, androidDataPath, appInfo.uid,
                            1078, isRorODevice);
                }
                long absCost = SystemClock.elapsedRealtime() - absStartRestoreData;
                if (isCloneApp) {
                    RestoreStatistics.getInstance().recordRestoreDataCost(internalPkgName, 999, 5, absCost);
                }

                LogUtils.d(TAG, (Object) ("restoreAppData , restore Android/data end , "
                        + "timeCost:" + absCost + ", " + path + " -> " + androidDataPath));
            } else {
                LogUtils.d(TAG, (Object) ("restoreAppData no need restore Android/data for " +
                        internalPkgName));
            }
        }

        // Local backups hold data as "<pkg>.tar" in the source folder. Data is cleared again
        // before the archive is unpacked.
        if (mIsLocalBR) {
            File dataTar = new File(sourcePath + File.separator + internalPkgName + ".tar");
            if (dataTar.exists()) {
                LogUtils.d(TAG, (Object) ("dataTar =" + dataTar));
                clearApplicationUserData(appInfo.packageName, isCloneApp);
                FileUtils.restoreAppDataNew(appInfo, sourcePath, internalPkgName, mContext);
            }
        }

        // The pause length comes from DeviceUtils; zero or less skips it.
        int time = DeviceUtils.getRestoreDataSleepTime();
        if (time > 0) {
            LogUtils.d(TAG, "restoreAppData start sleep -------------------------- ms:" + time);
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
            }
        }
        // 不是分身应用恢复完应用数据后需要重新启用应用
        if (!isCloneApp) {
            AppInstalledHelper.getInstance().enableApp(appInfo.packageName, true);
            AppBlackListHelper.BlackApps.reEnableAppIfNeed(appInfo.packageName);
        }
        // Added on every call that passes the app-info check, even when no data folder existed.
        mDeletePkg.add(internalPkgName);
        return true;
    }

    /**
     * Copies clone-app shared-storage cache from the clone cache root into "/storage/ace-999".
     * Nothing is copied when the cache folder is missing or empty.
     */
    private void tryRestoreCloneAppSDCardCacheFile() {
        String cloneAppSDCardCache = CloneStatusChecker.getCacheRootPath()
                + File.separator + "ace-999" + File.separator;
        File cacheFolder = new File(cloneAppSDCardCache);
        if (!isEmptyFolder(cacheFolder)) {
            String targetPath = "/storage/ace-999";
            File targetFolder = new File(targetPath);

            LogUtils.d(TAG, "tryRestoreCloneAppSDCardCacheFile :"
                    + cloneAppSDCardCache + " ->" + targetPath + "/,  targetPath exist?:" + targetFolder.exists());
            boolean result = FileUtils.copyFolder(cloneAppSDCardCache, targetPath + "/", true);
            LogUtils.d(TAG, "tryRestoreCloneAppSDCardCacheFile , copyResult:" + result);
        }

    }

    /**
     * Treats null, missing, non-directory and unlistable folders as empty, and returns false only
     * when listFiles returns at least one entry.
     */
    private boolean isEmptyFolder(File file) {
        boolean isEmpty = true;
        if (null != file && file.exists() && file.isDirectory()) {
            File[] fileArray = file.listFiles();
            isEmpty = null == fileArray || fileArray.length <= 0;
            LogUtils.d(TAG, (Object) ("isEmptyFolder file=" + file + ",result =" + isEmpty));
        }
        return isEmpty;
    }

    /**
     * AppExBackupList names an extra folder for some packages. When the backup holds
     * <path>/<pkg>/<folder>, it is copied to the same folder name at the external storage root.
     */
    private void restoreExFolder(String path, String pkgName) {
        String exFolder = AppExBackupList.getExFolder(pkgName);
        if (exFolder != null) {
            String sourceFolder = path + File.separator + pkgName + File.separator + exFolder;
            String targetFolder = Environment.getExternalStorageDirectory().getPath() +
                    File.separator + exFolder;
            File fileFolder = new File(sourceFolder);
            if (fileFolder.exists()) {
                if (TransferDebugFlags.generalLogEnabled) {
                    LogUtils.d(TAG, (Object) (sourceFolder + " restoreExFolder " + targetFolder));
                }
                FileUtils.copyFolder(sourceFolder, targetFolder);
            }
        }
    }

    /**
     * When both devices support custom app data, only packages that the processor lists may
     * receive data, and an empty or missing list allows none. Otherwise every package is allowed.
     */
    private boolean isSupportToTransferAppData(String pkgName) {
        if (mBothSupportCustomAppData) {
            List<String> mNeedTransferAppDataPackages =
                    mPluginProcessor.getNeedTransferAppDataPackages();
            if (mNeedTransferAppDataPackages == null ||
                    mNeedTransferAppDataPackages.isEmpty()) {
                LogUtils.e(TAG, "isSupportToTransferAppData " +
                        "needTransferAppDataPackages is empty");
                return false;
            }
            boolean support = mNeedTransferAppDataPackages.contains(pkgName);
            LogUtils.d(TAG, (Object) ("isSupportToTransferAPPData :" + pkgName + ", " + support));
            return support;
        } else {

            return true;

        }
    }

    /**
     * Restores clone data from the backup path given in the info. On R and above it also copies
     * the clone shared-storage cache.
     */
    private void restoreCloneApplication(ApplicationFileInfo info, String dataCachePath) {
        boolean needTransferData = isSupportToTransferAppData(info.mPackageName);
        if (needTransferData) {
            ApplicationInfo appInfo = info.mApplicationInfo;
            LogUtils.d(TAG, (Object) ("restoreCloneApplication " + info.mBackupPath));
            restoreAppData(appInfo, info.mPackageName, dataCachePath, info.mBackupPath,
                    true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                tryRestoreCloneAppSDCardCacheFile();
            }
        }
    }

    /**
     * Runs the skip checks in order: every blacklist, the note rule, self, cancel and a missing
     * APK. It then parses the APK, decides whether to install and whether to restore data,
     * installs, refreshes app info, and restores OBB and data. Finally it re-enables the app,
     * handles the profile file, schedules delayed un-tar and deletes the package's cache folder.
     */
    private void restoreApplication(String apkFilePath, String dataCachePath)
        throws InterruptedException {
        LogUtils.d(TAG,
                (Object) ("restoreApplication apkFilePath =" + apkFilePath + ",mIsLocalBR =" + mIsLocalBR));

        String packageName = PackageNameUtils.getPackageName(apkFilePath);

        //检查全版本应用黑名单，不恢复
        if (AlbumLoader.isAllVersionBlackPackage(packageName)) {
                LogUtils.d(TAG,
                        (Object) ("restoreApplication, isAllVersionBlackPackage:" + packageName));
                return;
        }

        //非本地备份，且跨国内和海外版本，检查黑名单不恢复
        if (!mIsLocalBR && mIsBetweenLocalOverseaVersion
                && AlbumLoader.isBetweenLocalOverseaBlackPackage(packageName)) {
            LogUtils.d(TAG,
                    (Object) ("restoreApplication, isBetweenLocalOverseaBlackPackage:" + packageName));
            return;
        }

        //如果备忘录不满足条件，直接跳过处理
        if (!mIsLocalBR && !canOppoNoteRestore(packageName)) {
            LogUtils.d(TAG,
                    (Object) ("restoreApplication, don't restore OppoNote:" + packageName));
            return;
        }

        // This app is never restored over itself.
        if (mContext.getPackageName().equals(packageName)) {
            LogUtils.d(TAG, (Object) ("never restore self:" + packageName));
            return;
        }
        if (mIsCancel) {
            return;
        }

        File apkFile = new File(apkFilePath);
        // This package passes without an APK file, because its branch below only copies data and
        // returns.
        if (!apkFile.exists() && !"com.ixlalor.note".equals(packageName)) {
            LogUtils.w(TAG, (Object) ("restoreApk the apk file not exists ,apk path =" + apkFilePath));
            return;
        }
        int versionCode = -1;
        String versionName = null;
        String apkPackageName = null;
        ApplicationInfo applicationInfo = null;
        PairedDeviceInfo oldPhone = VersionCompatUtils.getOldPhoneInfo();
        //Android 9.0之后使用PackageParser解析apk信息
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                PackageParser packageParser = new PackageParser(apkFilePath, 0, false);
                versionCode = packageParser.getVersionCode();
                versionName = packageParser.getVersionName();
                apkPackageName = packageParser.getPackageName();
                applicationInfo = packageParser.getApplicationInfo();
            } catch (Exception e) {
                LogUtils.e(TAG, "restoreApplication " + e.getMessage());
            }
        } else {
            //Android9.0和9.0之前
            android.content.pm.PackageParser.Package pkg =
                    AppUtilsHelper.getAppPackage(mContext, apkFilePath);
            versionCode = CompatibleWrapper.getVersionCode(pkg);
            versionName = CompatibleWrapper.getVersionName(pkg);
            apkPackageName = CompatibleWrapper.getPackageName(pkg);
            applicationInfo = CompatibleWrapper.getApplicationInfo(pkg);
        }

        //所有场景都要校验系统应用的黑名单
        if (AlbumLoader.isColorOSBlackPackage(mContext, packageName, versionCode,
                VersionCompatUtils.getBlackListVersion())) {
            LogUtils.d(TAG,
                    (Object) ("restoreApplication, isColorOSBlackPackage:" + packageName));
            return;
        }

        if (TextUtils.isEmpty(apkPackageName)
                && !"com.ixlalor.note".equals(packageName)) {
            LogUtils.w(TAG, (Object) ("restoreApplication skip, app parser " +
                    "fail ,parse packageName from path:" + packageName + ", " +
                    "parsed apkPackageName from apk file:" + apkPackageName));
            return;
        }
        String parentPath = apkFile.getParent();

        boolean needRestoreApk = false;
        boolean needRestoreAppData = false;

        PackageManager packageManager = mContext.getPackageManager();
        //备忘录需要根据已安装的备忘录包判断是否恢复应用数据，不安装apk
        if ("com.nearme.note".equals(packageName)) {
            if (DeviceStatusUtils.isAnyAppInstalled(mContext, new String[]{
                    "com.coloros.note", "com.nearme.note"})) {

                if (DeviceStatusUtils.isAppInstalled(mContext, "com.coloros.note")) {
                    boolean apkHigher = isApkVersionHigherThanInstalled(packageManager, versionCode,
                            "com.coloros.note");
                    //restore note data
                    needRestoreAppData = !apkHigher;
                } else if (DeviceStatusUtils.isAppInstalled(mContext, "com.nearme.note")) {
                    boolean apkHigher = isApkVersionHigherThanInstalled(packageManager, versionCode,
                            "com.nearme.note");
                    //restore note data
                    needRestoreAppData = !apkHigher;
                } else {
                    //just restore app data
                    needRestoreAppData = true;
                }
            }
            needRestoreApk = false;
        } else if ("com.coloros.shortcuts".equals(packageName)) {
            if (DeviceStatusUtils.isAppInstalled(mContext, "com.coloros.shortcuts")) {
                boolean apkHigher =
                        isApkVersionHigherThanInstalled(packageManager, versionCode,
                                "com.coloros.shortcuts");
                needRestoreAppData = !apkHigher;
            }
            needRestoreApk = false;
        } else if ("com.ixlalor.note".equals(packageName)) {
            if (DeviceStatusUtils.isAppInstalled(mContext, "com.coloros.note")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    restoreOnePlusNote();
                }
            }
            return;
        } else {
            // Other apps follow the SDK and signature-conflict rules in isNeedRestoreApk and
            // isNeedRestoreAppData, using the old phone's SDK level. Data is always wanted when
            // parsing gave no package name.
            needRestoreApk = isNeedRestoreApk(packageName, oldPhone.getAndroidSdkVersion());

            if (!TextUtils.isEmpty(apkPackageName)) {
                boolean apkHigher = isApkVersionHigherThanInstalled(packageManager, versionCode,
                        apkPackageName);
                needRestoreAppData = isNeedRestoreAppData(packageName, oldPhone.getAndroidSdkVersion(),
                        apkHigher);
            } else {
                needRestoreAppData = true;
            }
        }
        LogUtils.d(TAG, (Object) ("restoreApplication , packageName:" + packageName + ","
                + "needRestoreApk:" + needRestoreApk + ","
                + "needRestoreAppData:" + needRestoreAppData
                + ",mIsLocalBR:" + mIsLocalBR));
        // 恢复应用，并记录应用市场信息；无需安装时视为成功
        boolean isApkInstalled = !needRestoreApk || (
                restoreApk(apkFilePath,
                        versionCode, versionName, apkPackageName,
                        applicationInfo, new ApkInstallDelegate.IApkInstallListener() {
                            @Override
                            public void onApkInstallSuccess(String packageName, int type,
                                    long startInstallApkTime, long cost) {
                                if (type == 0) {
                                    RestoreStatistics.getInstance().recordInstallCost(packageName,
                                            startInstallApkTime, cost, true);
                                } else if (type == 1) {
                                    RestoreStatistics.getInstance().recordInstallCost(packageName,
                                            startInstallApkTime, cost, false);
                                }
                            }

                            @Override
                            public void onApkInstallFail(String packageName) {
                                RestoreStatistics.getInstance().recordInstallCost(packageName, 0, 0, false);
                            }
                        }));
        if (!TextUtils.isEmpty(apkPackageName)) {
            LightOccupyHelper.onApkInstalled(apkPackageName);
        }

        // get the applicationInfo when package is installed.
        applicationInfo = getApplicationInfo(mContext, packageName, needRestoreApk);

        if (null != applicationInfo) {
            // 恢复数据时获取应用参数
            AppInfoCache.getInstance().put(packageName, applicationInfo);
            // A package still in the transfer manager is disabled before its data is moved, if it
            // is blacklisted. It is then removed from the transfer manager either way.
            if (FileTransferManager.getInstance().contains(packageName)) {
                if (AppBlackListHelper.BlackApps.isBlackApp(packageName)) {
                    AppInstalledHelper.getInstance().enableApp(packageName, false);
                }
            }
            FileTransferManager.getInstance().remove(packageName);
        } else {
            LogUtils.i(TAG, (Object) ("app info is null! " + packageName));
        }

        // The OBB folder is restored and, in non-local runs, the received APK is deleted. System
        // files go through the separate deletion helper when it is active.
        if (isApkInstalled) {
            restoreObb(applicationInfo, parentPath);
            if (!mIsLocalBR) {
                com.heytap.c.b.a_2 instance = com.heytap.c.b.a_2.a(mContext);
                if (instance.a() && PathUtils.isSystemFile(mContext, apkFile.getPath())) {
                    LogUtils.d(TAG, (Object) ("restoreApplication deleteFileOrFolder " +
                            "systemFile:" + apkFile));
                    instance.b(apkFile);
                } else {
                    LogUtils.d(TAG, (Object) ("restoreApplication deleteFileOrFolder not systemFile:" + apkFile));
                    FileUtils.deleteFileOrFolder(apkFile);
                }
            }
        }
        if (mIsCancel) {
            return;
        }
        // Transfer app data, whether install the app successful or fail, we may still need to
        // transfer the app data and reenable the app.
        boolean needRestoreAppDataWhenInstallFail =
                isNeedRestoreAppDataWhenInstallFail(packageName, isApkInstalled, needRestoreAppData);
        boolean restoreData = isSupportToTransferAppData(packageName) && needRestoreAppDataWhenInstallFail;
        if (!mIsLocalBR && restoreData) {
            restoreAppData(applicationInfo, packageName, dataCachePath, parentPath, false);
            restoreExFolder(parentPath, packageName);
        }
        // An app left disabled by any step above is enabled again, so it does not stay disabled on
        // failure.
        if (!AppInstalledHelper.getInstance().isAppEnabled(packageName)) {
            LogUtils.i(TAG,
                    (Object) ("restore application end, but the application still "
                            + "in disable state, need enable it again."));
            AppInstalledHelper.getInstance().enableApp(packageName, true);
            AppBlackListHelper.BlackApps.reEnableAppIfNeed(packageName);
        }
        // 恢复配置文件并重命名
        if (needRestoreApk && isApkInstalled && "MelsaRen".equals(getBREngineConfig().getSource())
                && !TextUtils.isEmpty(apkPackageName)) {
            String baseDir = dataCachePath + File.separator + apkPackageName;
            File prof = new File(baseDir + "/data/oppo/profiles/restore/primary.prof");
            if (prof.exists() && prof.length() > 0) {
                prof.renameTo(new File(baseDir + "/data/oppo/profiles/restore/" + apkPackageName + "_"
                        + versionName + "_" + versionCode + ".prof"));
                FoundationUtils.INSTANCE.copyData(baseDir + "/data/oppo/profiles/restore/",
                        "/data/oppo/profiles/restore/");
            }
        }
        // 存在延迟解压的数据时安排解压任务
        String dstDir = AlbumLoader.getAndroidDataPath(BackupRestoreApplication.getAppContext(),
                0, packageName) + "/delayInit/";
        File dstDirFile = new File(dstDir);
        if (dstDirFile.exists() && dstDirFile.isDirectory()) {
            String[] files = dstDirFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.contains("Lazy-Tar-");
                }
            });
            if (files != null && files.length > 0) {
                UnTarJobScheduler.getInstance().schedule(mContext);
                LogUtils.d(TAG, "restoreApplication schedule un-tar job");
            }
        }
        // The package's cache folder is deleted at the end of every path that reaches here.
        FileUtils.deleteFileOrFolder(new File(dataCachePath + File.separator + packageName));
    }

    /**
     * Installs when the old phone ran the same SDK level, or when the package is not a
     * signature-conflict package. For example, old SDK 30, new SDK 33 and a conflict package gives
     * false.
     */
    private boolean isNeedRestoreApk(String pkgName, int version) {
        return version == Build.VERSION.SDK_INT
                || !SignatureConflictUtils.isConflictPackage(pkgName);
    }

    /**
     * Adds a third case to isNeedRestoreApk: data is also restored when the installed app is at
     * least as new as the APK. A conflict package from another SDK level with a newer APK gets no
     * data.
     */
    private boolean isNeedRestoreAppData(
            String pkgName, int version, boolean apkHigher) {
        return version == Build.VERSION.SDK_INT
                || !apkHigher
                || !SignatureConflictUtils.isConflictPackage(pkgName);
    }

    /**
     * Only a failed install that still wants data is filtered, against
     * UNSUPPORTED_DOWNGRADE_RESTORE_DATA_PACKAGES; every other case returns needRestoreAppData as
     * given.
     */
    private boolean isNeedRestoreAppDataWhenInstallFail(String packageName, boolean isApkInstalled,
            boolean needRestoreAppData) {
        if (!isApkInstalled && needRestoreAppData) {
            // 如果当前待恢复package存在于列表中，则不恢复应用数据
            for (String notSupportPackage : UNSUPPORTED_DOWNGRADE_RESTORE_DATA_PACKAGES) {
                if (notSupportPackage.equals(packageName)) {
                    LogUtils.w(TAG, "conflict app install fail. do not need need restore data");
                    return false;
                }
            }
        }
        return needRestoreAppData;
    }

    /**
     * After an install the package's own info is used. Without one, each note package first looks
     * up the other note package and falls back to itself, since the data may belong to whichever
     * is installed.
     */
    private ApplicationInfo getApplicationInfo(Context context, String packageName,
            boolean needRestoreApk) {
        ApplicationInfo applicationInfo = null;
        if (needRestoreApk) {
            applicationInfo = getAppInfo(context, packageName);
        } else {
            // 备忘录优先获取另一个已安装的备忘录包
            if ("com.coloros.note".equals(packageName)) {

                applicationInfo = getAppInfo(context, "com.nearme.note");
                if (null == applicationInfo) {
                    applicationInfo = getAppInfo(context, "com.coloros.note");
                }
            } else if ("com.nearme.note".equals(packageName)) {

                applicationInfo = getAppInfo(context, "com.coloros.note");
                if (null == applicationInfo) {
                    applicationInfo = getAppInfo(context, "com.nearme.note");
                }
            } else {

                applicationInfo = getAppInfo(context, packageName);
            }
        }
        return applicationInfo;
    }

    /**
     * Non-note packages always pass, as do both note packages when a note backup path exists.
     * Otherwise VersionCompatUtils.useColorOsNote() rejects exactly one of the two note packages.
     */
    private boolean canOppoNoteRestore(String packageName) {
        //非备忘录应用，无需按该逻辑进行检查
        if (!"com.nearme.note".equals(packageName) && !"com.coloros.note"
                .equals(packageName)) {
            return true;
        }

        if (!TextUtils.isEmpty(SignatureConflictUtils.getNoteBackupPath(mContext))) {
            return true;
        }

        if ((VersionCompatUtils.useColorOsNote()
                && "com.nearme.note".equals(packageName))
                || (!VersionCompatUtils.useColorOsNote()
                && "com.coloros.note".equals(packageName))) {
            return false;
        }
        return true;
    }

    /**
     * Only apps that AlbumLoader marks as VIP are preloaded. R and above ask the activity manager
     * to preload resources; older versions wait a second and launch the app with the preload
     * windowing mode through reflection, and any exception there skips the preload.
     */
    private void preloadApp(String packageName) {
        if (!mSupportPreload) {
            LogUtils.d(TAG, "preloadApp, not support");
            return;
        }
        boolean vipApp = AlbumLoader.isVipApp(packageName);
        if (vipApp) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                OplusActivityManager oplusAM = new OplusActivityManager();
                try {
                    LogUtils.d(TAG, (Object) ("preloadApp : " + packageName));
                    oplusAM.executeResPreload(packageName, 0, 2, "vip_app");
                } catch (RemoteException ex) {
                    LogUtils.w(TAG, "preloadApp exception:" + ex
                            .getLocalizedMessage());
                }
            } else {
                try {
                    TimeUnit.MILLISECONDS.sleep(TIME_WAIT_PRELOAD_APP);
                    ActivityOptions options = ActivityOptions.makeBasic();
                    Class<ActivityOptions> optionsClass = ActivityOptions.class;
                    Method setLaunchWindowingMode = optionsClass
                            .getDeclaredMethod("setLaunchWindowingMode", int.class);
                    setLaunchWindowingMode.invoke(options, WINDOWING_MODE_PRELOAD);
                    PackageManager packageManager = mContext.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        ContextNative.startActivityAsUser(intent, options.toBundle(), UserHandleNative.CURRENT);
                        LogUtils.d(TAG, (Object) ("preloadApp, packageName = " + packageName));
                    } else {
                        LogUtils.i(TAG, (Object) ("preloadApp, app not found " + packageName));
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "preloadApp, occur exception, don't do preload:" + e.getMessage());
                }
            }
        }
    }

    /**
     * mIndex advances only when a handler exists. The result copies the caller's params and adds
     * completed and max counts plus the package, and the app is recorded as restored.
     */
    private void updateProgress(IPluginHandler pluginHandler, Bundle params, String packageName) {
        if (null != pluginHandler) {
            mIndex++;
            Bundle progressResult = new Bundle(params);
            progressResult.putInt("completed_count", mIndex);
            progressResult.putInt("max_count", mMaxCount);
            progressResult.putString("package_name", packageName);
            pluginHandler.updateProgress(progressResult);
            ReceiveAppRecorder.onAppRestored(mContext, packageName);
            LogUtils.d(TAG, (Object) ("updateProgress " + progressResult));
        }
    }

    /**
     * Returns null when the package is not installed, which callers treat as no app info.
     */
    private ApplicationInfo getAppInfo(Context context, String packageName) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        LogUtils.v(TAG, (Object) ("getAppInfo " + applicationInfo.packageName));
        return applicationInfo;
    }

    /**
     * Returns true whenever bindService does not throw. The connection itself is only confirmed by
     * onServiceConnected.
     */
    private boolean bindRemoteService() {
        Intent service = new Intent();
        ComponentName remoteService = new ComponentName("com.coloros.backuprestore.remoteservice",
                "com.coloros.backuprestore.remoteservice.AidlService");
        service.setComponent(remoteService);

        try {
            LogUtils.d(TAG, "bindRemoteService");
            mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
            return true;
        } catch (Exception e) {
            mIsAidlServiceConnected = false;
            LogUtils.w(TAG, "bindRemoteService exception :" + e.getMessage());
        }
        return false;
    }

    /**
     * Blocks until the clear reports completion. Clone apps are cleared for user 999; packages
     * that keep their data folder have each entry of /data/data/<pkg> deleted directly. If a call
     * throws, the method returns without waiting.
     */
    private void clearApplicationUserData(String packageName, boolean isCloneApp) {
        LogUtils.v(TAG,
                (Object) ("clearApplicationUserData begin: " + packageName + ", isCloneApp: "
                        + isCloneApp));
        ClearUserDataObserver observer = new ClearUserDataObserver();
        int result = 0;
        try {
            if (isCloneApp) {
                ActivityManagerNative.clearApplicationUserData(packageName
                        , false, observer, 999);
            } else {
                // 这类应用逐个删除数据目录下的内容，不通过系统清除用户数据
                if (AlbumLoader.isKeepDataFolderPackage(packageName)) {
                    String clearPath = "/data/data/" + packageName;
                    List<FolderItem> clearList =
                            FoundationUtils.INSTANCE.listFolders(clearPath);
                    LogUtils.d(TAG, "clearApplicationUserData clearPath:" + LogUtils.getMaskedString(clearPath));
                    // Deletion stops at the first entry that returns -1. Entries after it are left
                    // in place and only a warning is logged.
                    if (null != clearList && clearList.size() > 0) {
                        for (FolderItem folderPath : clearList) {
                            result = FoundationUtils.INSTANCE
                                    .deleteFolder(folderPath.path);
                            if (result == -1) {
                                LogUtils.d(TAG,
                                        "clearApplicationUserData delete folder failed "
                                                + LogUtils.getMaskedString(folderPath.path) + ", " + result);
                                break;
                            }
                        }
                    }
                    if (result == -1) {
                        LogUtils.w(TAG, "clearApplicationUserData , deleteFile failed ");
                    }
                    // No system callback follows the manual delete, so the flag is set here and
                    // the wait below ends at once.
                    observer.mFinished = true;
                } else {
                    ActivityManagerNative.clearApplicationUserData(mContext, packageName, observer);
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "clearApplicationUserData exception. clone = " + isCloneApp + ", e = "
                    + e);
            return;
        }

        synchronized (mClearUserDataLock) {
            while (!observer.mFinished) {
                try {
                    LogUtils.d(TAG,
                            "wait lock here  -- clearApplicationUserData ");
                    mClearUserDataLock.wait();
                } catch (InterruptedException e) {
                    LogUtils.w(TAG,
                            "clearApplicationUserData exception :" + e.getMessage());
                }
            }
        }

        LogUtils.d(TAG,
                "clearApplicationUserData complete");
    }

    /**
     * Flags are set before any notify, so every woken loop sees the cancel. Pause is cleared too,
     * so waitIfPause can return.
     */
    @Override
    public void onCancel(Bundle params) {
        LogUtils.d(TAG, "onCancel");
        mIsCancel = true;
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
        synchronized (mConnectLock) {
            mConnectLock.notifyAll();
        }
        synchronized (mInstallLock) {
            mInstallLock.notifyAll();
        }
        synchronized (mRestoreLock) {
            mRestoreLock.notifyAll();
        }
    }

    /**
     * Only sets the flag. The restore loop blocks at waitIfPause on its next pass, after the
     * current app finishes.
     */
    @Override
    public void onPause(Bundle params) {
        mIsPause = true;
    }

    /**
     * Clears the flag before notifying, so the loop in waitIfPause exits instead of waiting again.
     */
    @Override
    public void onContinue(Bundle params) {
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            LogUtils.d(TAG, "onContinue notifyAll");
        }
    }

    @Override
    public Bundle onDestroy(Bundle params) {
        // Result 1 when every APK was counted, otherwise 2. For example 5 of 5 gives 1, and a
        // cancel after 3 of 5 gives 2.
        ProgressHelper.putBRResult(params, mIndex == mMaxCount ? 1 : 2);
        ProgressHelper.putMaxCount(params, mMaxCount);
        ProgressHelper.putCompletedCount(params, mIndex);
        if (null != mDeletePkg) {
            for (String pkgName : mDeletePkg) {
                deleteTempFile(pkgName);
            }
        }
        AppSystemBlackManager.getInstance().release();
        if (com.heytap.a.d.b.a() > com.heytap.a.d.b.v) {
            sendBroadcast(mContext, OPLUS_RESTORE_APP_END);
        }
        sendBroadcast(mContext, OPPO_RESTORE_APP_END);
        // Market install info is uploaded only for non-local runs.
        if (!mIsLocalBR) {
            onUploadMarketAppsInfo(mContext, mMarketAppInfos);
        }
        // 清理已接收的应用列表
        if (mReceiveAppList != null) {
            mReceiveAppList.clear();
        }
        return params;
    }

    /**
     * Removes the per-package folder under this app's own data directory for packages whose data
     * was restored.
     */
    private void deleteTempFile(String packageName) {
        FileUtils.deleteFileOrFolder(
                new File("/data/data/" + mContext.getPackageName() + File.separator + packageName));
    }

    /**
     * mBothSupportCustomAppData, mRestorePath and the preload flag are not touched here; onCreate
     * and onPrepare assign them.
     */
    private void reset() {
        mIndex = 0;
        mMaxCount = INVALID;
        mApkFilePathList = null;
        mDeletePkg = null;
        mIsCancel = false;
        mIsPause = false;
        mIsBetweenLocalOverseaVersion = false;
    }

    /**
     * Loads the APK's resources through a new AssetManager and resolves labelRes against them.
     * Returns null when labelRes is 0, the resource is missing or the asset path cannot be added.
     */
    private String getApplicationLabel(ApplicationInfo appInfo, Context context,
            String filePath) {
        String label = null;

        Resources res = context.getResources();

        AssetManager assMgr = AssetManagerNative.createAssetManager();
        if (assMgr == null) {
            LogUtils.w(TAG, "getApplicationLabel, assetManager is null");
            return null;
        }

        try {
            AssetManagerNative.addAssetPath(assMgr, filePath);
        } catch (UnSupportedApiVersionException e) {
            LogUtils.e(TAG, "getApplicationLabel, e = " + e.getMessage());
            return null;
        }

        Resources mRes = new Resources(assMgr, res.getDisplayMetrics(), res.getConfiguration());
        CharSequence chaSeq = null;

        if (appInfo.labelRes != 0) {
            try {
                chaSeq = mRes.getText(appInfo.labelRes);
            } catch (Resources.NotFoundException localNotFoundException) {
                LogUtils.w(TAG,
                        "getApplicationLabel exception :" + localNotFoundException.getMessage());
            }
        }

        if (null != chaSeq) {
            label = chaSeq.toString();
        }
        assMgr.close();
        LogUtils.d(TAG, (Object) ("getApplicationLabel string =" + label));
        return label;
    }

    /**
     * Sends one statistics event with a random id, client time, the old phone's model and
     * versions, and the installed apps as a JSON array made by Gson. A NoSuchMethodError from the
     * upload is caught.
     */
    private void onUploadMarketAppsInfo(Context context, ArrayList<MarketAppInfo> list) {
        String randomId = StatisticsUtils.getRandomId();
        PairedDeviceInfo oldPhone = VersionCompatUtils.getOldPhoneInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put("randomID", randomId);
        map.put("clientTime", "" + System.currentTimeMillis());
        map.put("oldModel", oldPhone.getModel());
        map.put("oldOsVersion", oldPhone.getOsVersion());
        map.put("oldAndroidVersion", oldPhone.getAndroidVersion());
        Gson gson = new Gson();
        if (list != null) {
            String jsonObject = gson.toJson(list);
            map.put("appList", jsonObject);
        }
        try {
            StatisticsUtils.uploadEvent(context, "change_over_upload_market_apps_info", map,
                    false);
        } catch (NoSuchMethodError e) {
            LogUtils.w(TAG, "onUploadMarketAppsInfo error:" + e);
        }
        LogUtils.i(TAG, "onUploadMarketAppsInfo");
    }

    /**
     * Only command 11 is handled, with values[1] as the package and values[2] as the label. Other
     * commands and messages without a command are ignored.
     */
    @Override
    protected void onHandleEvent(Event event) {
        if (event instanceof MessageReceivedEvent) {
            MessageReceivedEvent messageReceivedEvent = (MessageReceivedEvent) event;
            CommandMessage message = messageReceivedEvent.getCommandMessage();
            if (message == null) {
                return;
            }
            switch (message.getCommand()) {
                case 11:
                    String[] values = message.getValues();
                    handleOnReceivedPackage(values[1],
                            values[2]);
                    break;

            }

        }
    }

    /**
     * Drops repeated packages. Each new one is recorded, then package and label are enqueued
     * together, and threads waiting for packages in waitIfNoPackageReceive are woken.
     */
    private void handleOnReceivedPackage(String packageName, String label) {
        if (null != mReceiveAppList) {
            if (mReceiveAppList.contains(packageName)) {
                LogUtils.d(TAG, "handleOnReceivedPackage, received repeat package, skip");
                return;
            } else {
                mReceiveAppList.add(packageName);
            }
        }
        ReceiveAppRecorder.onAppReceived(mContext, packageName, label);
        mReceivePackageList.add(packageName);
        mReceiveLabelList.add(label);
        synchronized (mRestoreLock) {
            mRestoreLock.notifyAll();
        }
        LogUtils.d(TAG, (Object) ("onRestoreCmdReceived, packageName = " + packageName));
    }

    /**
     * restore the OnePlus note data to "/data/data/com.coloros.note",
     * and delete the data in the source folder.
     */
    private void restoreOnePlusNote() {
        // The data is first staged into the data cache under the source package name and then
        // copied to the target note app's data folder. The storage source is deleted afterwards
        // whatever the copy result.
        String source = StorageUtils.onePlusNotePath;
        String target = FileUtils.getDataCachePath(mContext)
                + File.separator
                + "com.ixlalor.note";
        File sourceFile = new File(source);
        File targetFile = new File(target);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        LogUtils.d(TAG, "restoreOnePlusNote copySDCardFolderToAppData:"
                + sourceFile + " -> " + target);
        FileUtils.copySDCardFolderToAppData(source, sourceFile, target);
        LogUtils.d(TAG, "restoreOnePlusNote restore:" + target + " -> /data/data/"
                + "com.coloros.note" + ", result:" +
                FoundationUtils.INSTANCE.copyData(target,
                        "/data/data/" + "com.coloros.note"));
        FileUtils.deleteFileOrFolder(sourceFile);
    }
}
