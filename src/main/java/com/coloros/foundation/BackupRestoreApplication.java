/*
 * Process-wide Application that starts logging, statistics, device and storage helpers and the
 * crash handler, then registers receivers for shutdown, storage mount changes and package changes.
 * Slower startup work, such as reporting connect state, loading albums, cleaning caches and
 * running one-shot flag jobs, runs on a background thread so onCreate is not blocked. It also
 * holds state shared between screens: a list of paths, task and data callbacks, a finishing flag
 * and a weak reference to the current Activity. Lookups for backup_config.db are redirected into
 * the directory given to setBackupDir.
 */
package com.coloros.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.coloros.backup.sdk.utils.SDCardUtils;
import com.coloros.backup.sdk.v2.utils.FileUtils;
import com.coloros.backuprestore.SDCardReceiver;
import com.coloros.foundation.activity.adapter.TaskCallback;
import com.coloros.foundation.filter.BaseMessageFilter;
import com.coloros.foundation.utils.ActionUtils;
import com.coloros.foundation.utils.CommonUtils;
import com.coloros.foundation.utils.DeviceUtils;
import com.coloros.foundation.utils.FlagUtils;
import com.coloros.foundation.utils.Logger;
import com.coloros.foundation.utils.VersionUtils;
import com.coloros.foundation.receiver.PackageReceiver;
import com.coloros.foundation.receiver.ShutDownReceiver;
import com.coloros.phoneclone.album.AlbumLoader;
import com.coloros.phoneclone.utils.AppInitHelper;
import com.coloros.phoneclone.utils.BrandUtils;
import com.coloros.phoneclone.utils.ConnectStateReporter;
import com.coloros.phoneclone.utils.PathUtils;
import com.coloros.phoneclone.utils.MelsaRenUtils;
import com.coloros.phoneclone.utils.StartupUtils;
import com.coloros.phoneclone.utils.StatisticsUtils;
import com.oppo.statistics.NearMeStatistics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BackupRestoreApplication extends Application {
    /**
     * Directory holding backup_config.db; set it before that database is opened, since a null
     * value makes getDatabasePath build a relative path starting with "null".
     */
    private String backupDir;

    /**
     * Filled by addPath, which skips nulls; getPaths returns this same list, so callers share and
     * can modify it.
     */
    private ArrayList<String> paths = new ArrayList<String>();

    private TaskCallback taskCallback;

    private BaseMessageFilter dataCallback;

    /**
     * Application context captured in onCreate; getAppContext returns null before that point.
     */
    private static Context sContext;

    private boolean finishing;

    /**
     * Weak so this long-lived Application does not keep a finished Activity from being collected.
     */
    private WeakReference<Activity> mActivityRef;

    public void onCreate() {

        super.onCreate();
        Logger.init();
        Logger.debug("BackupRestoreApplication", "onCreate");

        // makes sure the external cache directories exist
        getExternalCacheDirs();

        // Assigned before the background thread starts because that thread reads sContext through
        // PathUtils.getBackupPath.
        sContext = getApplicationContext();

        NearMeStatistics.onError(this);

        // The storage manager is set up only when VersionUtils reports version 6 or lower.
        if (VersionUtils.getVersion() <= 6) {
            SDCardUtils.initStorageManager(this);
        }

        DeviceUtils.init(this, getPackageManager());

        CommonUtils.ProcessFlagCheck.check();

        StartupUtils.init();

        // Every step is inside one try, so an exception is logged, skips the remaining steps and
        // does not crash the process.
        new Thread(new Runnable() {
            public void run() {
                try {
                    ConnectStateReporter.getInstance().report("0");

                    AlbumLoader.init(BackupRestoreApplication.this);

                    // The app data cache is cleared only when no backup path is known.
                    if (PathUtils.getBackupPath(sContext) == null) {
                        FileUtils.cleanAppDataCache(BackupRestoreApplication.this);
                    }

                    boolean createWxNoMedia = BrandUtils.getCreateWxNoMediaJobFlag(BackupRestoreApplication.this);
                    Logger.debug("BackupRestoreApplication", "onCreate getCreateWxNoMediaJobFlag " + createWxNoMedia);
                    // One-shot job: after the .nomedia file is created the flag is cleared so
                    // later launches skip it.
                    if (createWxNoMedia) {
                        // create .nomedia file for wechat
                        BrandUtils.createWxNoMedia(BackupRestoreApplication.this);
                        BrandUtils.setCreateWxNoMediaJobFlag(BackupRestoreApplication.this, false);
                    }

                    if (BrandUtils.getNewMelsaRenCompleteFlag(BackupRestoreApplication.this)) {
                        ActionUtils.perform(BackupRestoreApplication.this, "com.coloros.backuprestore_new_phone_clone_complete");
                        // this behavior should be invoked only once
                        BrandUtils.setNewMelsaRenCompleteFlag(BackupRestoreApplication.this, false);
                    }

                    // Foundation utilities are initialised only while storage is not yet ready, so
                    // a second start does not repeat it.
                    if (!StorageUtils.INSTANCE.isReady()) {
                        FoundationUtils.INSTANCE.init(BackupRestoreApplication.this);
                    }
                    MelsaRenUtils.Companion.init();

                    // A set flag is reset to false on each startup.
                    if (FlagUtils.getFlag(BackupRestoreApplication.this)) {
                        FlagUtils.setFlag(BackupRestoreApplication.this, false);
                    }
                } catch (Exception e) {
                    Logger.error("BackupRestoreApplication", "onCreate, unexpected exception =" + e.getMessage());
                }
            }
        }).start();

        // Replaces the process-wide default uncaught exception handler, for every thread, with the
        // initialised CrashHandler.
        installCrashHandler();

        StatisticsUtils.commitLastRecord(this);

        IntentFilter shutDownFilter = new IntentFilter();
        shutDownFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        registerReceiver(new ShutDownReceiver(), shutDownFilter);

        IntentFilter sdcardFilter = new IntentFilter();
        sdcardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdcardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media mount broadcasts carry a file URI, so the filter needs the "file" scheme to match
        // them.
        sdcardFilter.addDataScheme("file");
        registerReceiver(SDCardReceiver.getInstance(), sdcardFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package URI, so this scheme is required for the filter to
        // match.
        packageFilter.addDataScheme("package");
        registerReceiver(new PackageReceiver(), packageFilter);

        AppInitHelper.Companion.init(this);
    }

    public void setBackupDir(String backupDir) {
        this.backupDir = backupDir;
    }

    /**
     * Only backup_config.db is redirected: for example, backupDir "/sdcard/Backup" gives
     * "/sdcard/Backup/backup_config.db", while any other name uses the default database directory.
     */
    public File getDatabasePath(String name) {
        if ("backup_config.db".equals(name)) {
            String tempDb = backupDir + File.separator + name;
            return new File(tempDb);
        }

        return super.getDatabasePath(name);
    }

    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler err) {
        if (!"backup_config.db".equals(name)) {
            return super
                    .openOrCreateDatabase(name, mode, factory, err);
        }

        // Resolving the redirected absolute path first makes super open the file inside backupDir
        // instead of the default database directory.
        File f = getDatabasePath(name);
        return super.openOrCreateDatabase(f.getPath(), mode, factory, err);
    }

    public void addPath(String path) {
        if (path != null) {
            paths.add(path);
        }
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void clearPaths() {
        if (paths != null) {
            paths.clear();
        }
    }

    public void setTaskCallback(TaskCallback callback) {
        taskCallback = callback;
    }

    public TaskCallback getTaskCallback() {
        return taskCallback;
    }

    public void setDataCallback(BaseMessageFilter callback) {
        this.dataCallback = callback;
    }

    public BaseMessageFilter getDataCallback() {
        return dataCallback;
    }

    public static Context getAppContext() {
        return sContext;
    }

    /**
     * The handler is initialised before it is installed, so it is ready for the first uncaught
     * exception.
     */
    private void installCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance(this);
        crashHandler.init();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public boolean isFinishing() {
        return finishing;
    }

    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Does nothing when no Activity was set or it has already been collected.
     */
    public void finishActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
