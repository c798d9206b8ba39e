/*
 * Prepares the backup and restore process. On the main thread, onCreate sets up logging, MTP over
 * USB, a crash handler and receivers for SD-card and package broadcasts. It then hands slower
 * startup work to a background thread: the account SDK, saved hotspot and fold state, cleanup of
 * leftover data, and statistics. Lifecycle callbacks from the base class feed two trackers:
 * sendActivityRefs, which finishMelsaRenSendActivities uses to close send screens, and
 * melsaRenActivities, which maps task IDs to live activity keys so ActivityStateChecker learns
 * when the last tracked task ends. The two backup config databases live under dataPath, which must
 * be set before they are opened.
 */
package com.oplus.foundation;

import app.AppContextHolder;
import app.chain.DefaultFilter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import app.clone.stats.DcsEventUtil;
import app.clone.stats.PathConstants;

import com.garberex.appcompat.grid.COUIResponsiveUtils;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.oplus.backuprestore.SDCardReceiver;
import com.oplus.backuprestore.common.base.BaseApplication;
import com.oplus.backuprestore.common.utils.ActivityStateChecker;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.PopConditionUtil;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.feature.PeldaLor;
import com.oplus.backuprestore.compat.hardware.usb.UsbManagerCompat;
import com.oplus.backuprestore.compat.media.MediaFileScanCompat;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.status.StatusManagerCompat;
import com.oplus.backuprestore.compat.usb.otg.OtgCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.bootguide.oldphone.activity.QuickSetupOldPhoneActivity;
import com.oplus.foundation.receiver.PackageReceiver;
import com.oplus.mtp.MTPManager;
import com.oplus.mtp.UsbMtpListener;
import com.oplus.melsaren.MelsaRenBootActivity;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.MelsaRenSuperScanActivity;
import com.oplus.melsaren.activity.oldphone.MelsaRenSendUIActivity;
import com.oplus.melsaren.appexchange.ApkExchangeManager;
import com.oplus.melsaren.appmanager.AppManagerFactory;
import com.oplus.melsaren.file.transfer.TransferDebugFlags;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.state.StateType;
import com.oplus.melsaren.update.SelfUpdateManagerCompat;
import com.oplus.melsaren.utils.AppDisableManager;
import com.oplus.melsaren.utils.ReceiveBreakRestoreUtils;
import com.oplus.melsaren.utils.MelsaRenMiscUtils;
import com.oplus.melsaren.utils.StatisticsUtils;

import crypto.CryptoFileUtils;

import statekeeper.StateKeeperProxy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.pc.transfer.CrashHandler;

import app.optimize.legacy.OldPhoneAppOptimizer;

public class BackupRestoreApplication extends BaseApplication {
    public static final String TAG = "BackupRestoreApplication";

    /**
     * These are compared with activity.getClass().getCanonicalName() in updateRetainActivity, and
     * only these classes can open a new task entry in melsaRenActivities.
     */
    public static final String[] melsaRenActivityNames = {
            MelsaRenBootActivity.class.getCanonicalName(),
            MelsaRenSuperScanActivity.class.getCanonicalName(),
            MelsaRenMainActivity.class.getCanonicalName(),
            QuickSetupOldPhoneActivity.class.getCanonicalName()
    };

    /**
     * This is a weak reference, so finishMelsaRenMainActivity does nothing once the activity has
     * been collected.
     */
    public WeakReference<Activity> mainActivityRef;

    /**
     * Iteration runs over a snapshot, so removing an entry inside a for-each loop, as
     * onActivityDetached does, does not throw ConcurrentModificationException. Entries are added
     * only in onActivityAttached.
     */
    public CopyOnWriteArrayList<WeakReference<Activity>> sendActivityRefs = new CopyOnWriteArrayList<>();

    /**
     * 按任务ID记录存活的PhoneClone界面
     */
    public Map<Integer, HashSet<String>> melsaRenActivities = new HashMap<>();

    /**
     * Assigned from getApplicationContext during onCreate; getContext and getAppContext both
     * return it and give null before that point.
     */
    public static Context appContext;

    /**
     * Set through setFilter and set back to null by resetAppState.
     */
    public DefaultFilter filter;

    /**
     * Directory for the backup config databases. While it is null, string concatenation in
     * getDatabasePath yields a relative path that starts with "null".
     */
    public String dataPath;

    public static Context getContext() {
        return appContext;
    }

    /**
     * 记录设备信息.
     *
     * @param application application
     */
    public static void logDeviceInfo(BackupRestoreApplication application) {
        // Delegates to dumpInfo; onCreate calls it on the background startup thread.
        application.dumpInfo();
    }

    /**
     * Only the two backup config names are redirected. For example, dataPath "/data/x" and name
     * "backup_config.db" give "/data/x/backup_config.db". Other names keep the framework's default
     * location, and openOrCreateDatabase relies on this method for the same two names.
     */
    @Override
    public File getDatabasePath(String name) {

        // 备份配置数据库存放在dataPath目录下
        if ("backup_config_new.db".equals(name) || "backup_config.db".equals(name)) {
            String file = dataPath + File.separator + name;
            return new File(file);
        }
        return super.getDatabasePath(name);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Other attached activities are not recorded here; melsaRenActivities is filled by
     * updateRetainActivity instead.
     */
    @Override
    public void onActivityAttached(@NonNull Activity activity) {
        // instanceof also matches subclasses of MelsaRenSendUIActivity.
        if (activity instanceof MelsaRenSendUIActivity) {
            BackupLogger.debug(TAG, "onActivityIsCreated add activity = " + activity);
            sendActivityRefs.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityDetached(@NonNull Activity activity) {
        BackupLogger.debug(TAG, "onActivityIsDestroyed " + activity + " " + sendActivityRefs.size());
        // The key is dropped from its task set whatever the activity's class. Removing the task
        // entry and clearing the alive flag happen only in updateRetainActivity.
        HashSet<String> activities = melsaRenActivities.get(activity.getTaskId());
        if (activities != null) {
            activities.remove(getActivityKey(activity));
        }
        if (activity instanceof MelsaRenSendUIActivity) {
            BackupLogger.debug(TAG, "onActivityIsDestroyed mNeedFinishActivities size = " + sendActivityRefs.size());
            // Matches by identity against each referent and stops at the first hit, since each
            // attach adds one reference. References whose activity was already collected are left
            // in the list here.
            for (WeakReference<Activity> ref : sendActivityRefs) {
                if (ref != null && activity == ref.get()) {
                    sendActivityRefs.remove(ref);
                    break;
                }
            }
        }
    }

    /**
     * Runs when the base class reports no activities left; onCreate also releases MTP once, right
     * after init.
     */
    @Override
    public void onAllActivitiesClosed() {
        // 释放MTP服务
        MTPManager.getInstance().release();
    }


    /**
     * 更新PhoneCloneActivity Map
     *
     * @param activity   activity实例
     * @param isCreate 是否创建
     */
    @Override
    public void updateRetainActivity(@NonNull Activity activity, boolean isCreate) {
        // A task gets a set only when its first reported activity is one of
        // melsaRenActivityNames. After that, every activity created in that task is added,
        // whatever its class.
        final int taskId = activity.getTaskId();
        // Trace: MelsaRenMainActivity created in task 5 gives {5=[key]} and marks the screens
        // alive. Any later activity in task 5 is added to that set. When the set empties on a
        // destroy, entry 5 is removed, and an empty map marks them not alive.
        HashSet<String> activities = melsaRenActivities.get(taskId);
        if (isCreate) {
            if (activities == null) {
                for (String clazzName : melsaRenActivityNames) {
                    if (clazzName != null && clazzName.equals(activity.getClass().getCanonicalName())) {
                        activities = new HashSet<>();
                        activities.add(getActivityKey(activity));
                        melsaRenActivities.put(taskId, activities);
                        // 标记迁移界面存活
                        ActivityStateChecker.setMelsaRenActivityAlive(true);
                        break;
                    }
                }
            } else {
                activities.add(getActivityKey(activity));
            }
        } else {
            if (activities != null) {
                // Keys are removed only for finishing activities, so a destroy without finish,
                // such as a recreate, keeps its key and the task entry stays.
                if (activity.isFinishing()) {
                    activities.remove(getActivityKey(activity));
                }
                if (activities.isEmpty()) {
                    melsaRenActivities.remove(taskId);
                    if (melsaRenActivities.isEmpty()) {
                        // 全部迁移界面已销毁
                        BackupLogger.debug(TAG, "all phone clone activities destroyed");
                        ActivityStateChecker.setMelsaRenActivityAlive(false);
                    }
                }
            }
        }

        // The map's toString lists every task ID with its current activity keys.
        BackupLogger.debug(TAG, "onMelsaRenActivityUpdated: " + activity + "-" + taskId +
                ", isCreated ? " + isCreate + ", MelsaRenActivities=" + melsaRenActivities);
    }

    /**
     * 打印设备信息。
     */
    public final void dumpInfo() {
        // On tablets, model and brand are logged as empty strings. All values are joined with " ,"
        // in a fixed order, so log readers depend on that position order.
        final boolean isTablet = DeviceUtilCompat.isTablet();
        final String prdId = isTablet ? "" : DeviceUtilCompat.getInstance().getDeviceModel();
        final String odmVersion = isTablet ? "" : DeviceUtilCompat.getInstance().getDeviceBrand();
        BackupLogger.logWithLevel(TAG, "dumpInfo {"
                + Build.MODEL + " ,"
                + DeviceUtilCompat.getDeviceName(BackupRestoreApplication.appContext) + " ,"
                + DeviceUtilCompat.getInstance().isLightModeOnly() + " ,"
                + isTablet + " ,"
                + OSVersionCompat.getInstance().getOsVersionName() + " ,"
                + DeviceUtilCompat.getInstance().getDeviceName() + " ,"
                + Build.VERSION.SDK_INT + " ,"
                + OSVersionCompat.getInstance().getOsVersionName() + " ,"
                + OSVersionCompat.getInstance().getOsVersion() + " ,"
                + PeldaLor.getInstance().isFuseSupported() + " ,"
                + "oppoColorosPallExportAall" + " ,"
                + OldPhoneAppOptimizer.INSTANCE.isOptimizeEnabled() + " ,"
                + prdId + " ,"
                + odmVersion, true, true);
    }

    /**
     * 结束迁移主界面
     */
    public void finishMelsaRenMainActivity() {
        // Does nothing if setMainActivity was never called or the activity has been collected.
        BackupLogger.warn(TAG, "finishMelsaRenMainActivity " + mainActivityRef);
        if (mainActivityRef != null) {
            Activity activity = mainActivityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // AppContextHolder is filled before any other setup, so later steps can reach the
        // application through it.
        AppContextHolder.init(this);

        // Light mode is forced only on light-only devices below Android 10; on later versions the
        // default night mode is left unchanged.
        if (DeviceUtilCompat.getInstance().isLightModeOnly() && !SdkVersionUtils.isAndroid10OrLater()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // The listener runs on every level change, pushing the new level into BRLog and reloading
        // the transfer debug flags so both follow the same setting.
        BackupLogger.initLogConfig(new BackupLogger.LogLevelListener() {
            @Override
            public void onLevelChanged(int level) {
                BRLog.setLogLevel(level);
                TransferDebugFlags.loadLogFlags();
            }
        });

        BackupLogger.debug(TAG, "onCreate");

        // 确保外部缓存目录已创建
        getExternalCacheDirs();
        // The background thread started below reads getAppContext, which is safe because this
        // assignment happens before the thread is started.
        appContext = getApplicationContext();

        //初始化DCS
        DcsEventUtil.initTracker(this);

        //初始化MTP
        MTPManager.Companion.init(new MTPManager.MtpContext() {
            // MTP support follows RomUpdateListManager.isSupportMTP, so it can differ between
            // devices.
            @Override
            public boolean isSupported() {
                return RomUpdateListManager.isSupportMTP();
            }

            @NonNull
            @Override
            public Context getContext() {
                return BackupRestoreApplication.this;
            }

            @NonNull
            @Override
            public UsbMtpListener getChargeController() {

                // A new listener is built on each call; every method forwards to OtgCompat or
                // UsbManagerCompat. getDeviceName maps to getChargeSwitchState, getMountPath to
                // getOtgSwitchState, and setSendEnabled to setChargeSwitchEnable.
                return new UsbMtpListener() {
                    @Override
                    public void setConnected(boolean connected) {
                        OtgCompat.getInstance().setOtgSwitchEnable(connected);
                    }

                    @Override
                    public void onDisconnected() {
                        UsbManagerCompat.getInstance().setCurrentFunctions(1);
                    }

                    @Override
                    public void onDeviceAttached(@NonNull UsbDevice usbDevice, @NonNull String mPackageName) {
                        // Grants the attached USB device to the package name given by MTPManager.
                        UsbManagerCompat.getInstance().grantPermission(usbDevice, mPackageName);
                    }

                    @NonNull
                    @Override
                    public String getDeviceName() {
                        // A null switch state becomes "" to honour the @NonNull return type.
                        String deviceName = OtgCompat.getInstance().getChargeSwitchState();
                        if (deviceName == null) {
                            deviceName = "";
                        }
                        return deviceName;
                    }

                    @Nullable
                    @Override
                    public String getMountPath() {
                        return OtgCompat.getInstance().getOtgSwitchState();
                    }

                    @Override
                    public void setSendEnabled(boolean enable) {
                        OtgCompat.getInstance().setChargeSwitchEnable(enable);
                    }
                };
            }
        });
        // Called right after init, before any activity exists; onAllActivitiesClosed releases
        // again later.
        MTPManager.getInstance().release();

        // onCreate does not wait for this thread, so receivers and the crash handler below may be
        // active before it finishes. Any Exception skips all remaining steps and is only logged;
        // Errors are not caught here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 设置包名
                    ConstantCompat.setPackageName(BackupRestoreApplication.this.getPackageName());

                    // The cloning flag and the status "0" are reset on every process start.
                    PopConditionUtil.INSTANCE.setCloning(false);
                    AccountSDKConfig sdkConfig = new AccountSDKConfig.Builder()
                            .context(getAppContext())
                            .create();
                    AccountAgentClient.get().init(sdkConfig);

                    StatusManagerCompat.getInstance().setMelsaRenStatus("0");

                    // The saved hotspot status is restored from shared preferences before the
                    // access point configuration.
                    StateKeeperProxy.getKeeper(StateType.WIFI_AP_STATE).restoreStatusFromSp(getAppContext());
                    StateKeeperProxy.getKeeper(StateType.WIFI_AP_STATE).restoreApConfig(getAppContext());

                    StateKeeperProxy.getKeeper(StateType.FOLD_RELAY_STATE).restoreStatusFromSp(getAppContext());

                    // getInstance loads the self-update manager (support check, reflective proxy) once.
                    SelfUpdateManagerCompat.getInstance();
                    // RomUpdateListManager is initialized here, while MTP's isSupported reads it
                    // from the main thread, possibly before this line has run.
                    RomUpdateListManager.initialize(BackupRestoreApplication.this);

                    AppManagerFactory.getAppManager().onProcessStart();

                    // Leftover app data and crypto temp files are cleared only when no interrupted
                    // receive-restore record exists, so a resumable restore keeps its files.
                    if (ReceiveBreakRestoreUtils.getReceiveRestoreData(getAppContext()) == null) {
                        MelsaRenMiscUtils.cleanAppData(BackupRestoreApplication.this);
                        CryptoFileUtils.clearTempPath();
                    }

                    // 在后台线程中创建.nomedia文件
                    boolean needCreateNoMedia = MelsaRenMiscUtils.getWxNoMediaJobFlag(BackupRestoreApplication.this);
                    BackupLogger.debug(TAG, "onCreate getCreateWxNoMediaJobFlag " + needCreateNoMedia);
                    // The flag is cleared only after creation returns. If createWxNoMediaIfNeeded
                    // throws, the flag stays set and the next start tries again.
                    if (needCreateNoMedia) {
                        MelsaRenMiscUtils.createWxNoMediaIfNeeded(BackupRestoreApplication.this);
                        MelsaRenMiscUtils.setWxNoMediaJobFlag(BackupRestoreApplication.this, false);
                    }

                    // Same pattern as the .nomedia job: the flag is cleared only after scanByType
                    // returns without throwing.
                    if (MelsaRenMiscUtils.getScanAllFlag(BackupRestoreApplication.this)) {
                        MediaFileScanCompat.getInstance().scanByType(4);
                        MelsaRenMiscUtils.setScanAllFlag(BackupRestoreApplication.this, false);
                    }

                    // Runs only below Android 11, and its return value is discarded.
                    if (!SdkVersionUtils.isAndroid11OrLater()) {
                        AppDataServiceCompat.getInstance().isSupportNativeBinder();
                    }

                    AppDisableManager.INSTANCE.uninstallDisablePackagesIfNecessary();

                    logDeviceInfo(BackupRestoreApplication.this);

                    COUIResponsiveUtils.setDebug(false);

                    // 删除数据文件索引路径下的文件
                    String filePath = PathConstants.getDataFileIndexPath();
                    // An empty or null path is skipped, so deleteFile never gets a File built from
                    // an empty string.
                    if (!TextUtils.isEmpty(filePath)) {
                        FileUtils.deleteFile(new File(filePath));
                    }

                    // 提交上次的统计记录
                    StatisticsUtils.commitLastRecord(BackupRestoreApplication.this);
                    // Local exchange APK info is loaded before deleteUpdateApk runs on the same
                    // singleton.
                    ApkExchangeManager.INSTANCE.initLocalExchangeApkInfo();
                    ApkExchangeManager.INSTANCE.deleteUpdateApk();

                    BackupLogger.info(TAG, "onCreate, thread run end");
                } catch (Exception e) {
                    BackupLogger.error(TAG, "onCreate, unexpected exception =" + e.getMessage());
                }
            }
        }).start();

        // 初始化 crash handler
        initCrashHandler();

        // 初始化SD卡数据广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // An IntentFilter without a data scheme matches only intents that carry no data, so
        // without "file" these media broadcasts, which carry a path URI, would never arrive.
        filter.addDataScheme("file");
        registerReceiver(SDCardReceiver.getInstance(), filter);

        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so the scheme is required for the filter to
        // match.
        pkgFilter.addDataScheme("package");
        registerReceiver(new PackageReceiver(), pkgFilter);

    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode, SQLiteDatabase.CursorFactory factory,
                                               android.database.DatabaseErrorHandler errorHandler) {
        // The two config names are turned into absolute paths from getDatabasePath; every other
        // name goes to the framework unchanged.
        if ("backup_config_new.db".equals(name) || "backup_config.db".equals(name)) {
            return super.openOrCreateDatabase(getDatabasePath(name).getPath(), mode, factory, errorHandler);
        } else {
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
    }

    /**
     * 结束SendUIActivity
     */
    public void finishMelsaRenSendActivities() {
        // Finishes every activity still reachable, then clears the whole list, including
        // references that were already collected.
        BackupLogger.debug(TAG, "finishMelsaRenSendActivity mNeedFinishActivities size = " + sendActivityRefs.size());
        for (WeakReference<Activity> ref : sendActivityRefs) {
            if (ref != null) {
                Activity activity = ref.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        sendActivityRefs.clear();
    }

    public final String getActivityKey(Activity activity) {
        // The key is the class name plus the identity hash, for example "a.B@1234", so two live
        // instances of the same class get separate entries as long as their identity hashes
        // differ.
        return activity.getClass().getName() + "@" + System.identityHashCode(activity);
    }

    public DefaultFilter getFilter() {
        return filter;
    }

    public final void initCoverageService(final Application application) {
        // Returns at once in the main process, whose name equals the package name; only other
        // processes load the coverage service. Application.getProcessName needs API 28 or later.
        if (Application.getProcessName().equals(this.getPackageName())) {
            return;
        }

        // Loading runs on a named thread. A missing class or any reflection failure is caught and
        // logged, so startup carries on.
        Thread coverageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BackupLogger.debug(TAG, "initService start processName:" + Application.getProcessName());
                    Class cls = Class.forName("com.oplus.autotest.coverageLib.CoverageService");
                    Method method = cls.getDeclaredMethod("initService", new Class[]{Context.class});
                    method.setAccessible(true);
                    method.invoke(cls, new Object[]{application});
                    BackupLogger.debug(TAG, "initService done processName:" + Application.getProcessName());
                } catch (Exception e) {
                    BackupLogger.error(TAG, "initService exception caught : " + e.getMessage());
                }
            }
        }, "initCoverageService");
        coverageThread.start();
    }

    /**
     * After this, the two backup config databases resolve to a "null" path until setDataPath runs
     * again.
     */
    public void resetAppState() {
        filter = null;
        dataPath = null;
    }

    public void setFilter(DefaultFilter filter) {
        this.filter = filter;
    }

    /**
     * saveDefaultHandler runs before the new handler is installed, so the handler it stores is the
     * one that was active before this call and not CrashHandler itself.
     */
    public final void initCrashHandler() {
        CrashHandler instance = CrashHandler.getInstance(this);
        instance.saveDefaultHandler();
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    /**
     * Must run before either backup config database is opened, since getDatabasePath builds their
     * path from this value.
     */
    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /**
     * Replaces any earlier reference, so finishMelsaRenMainActivity finishes only the most
     * recently set activity.
     */
    public void setMainActivity(Activity activity) {
        this.mainActivityRef = new WeakReference<>(activity);
    }
}
