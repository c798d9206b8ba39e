/*
 * Backs up the data directory of one launcher package as a single-item job. onPrepare fixes a
 * Layout folder under the engine's backup root. onBackup copies the launcher's app data into a
 * private temporary folder, then builds the layout files from that copy into the Layout folder.
 * The copy goes file by file through descriptors or through one bulk call, depending on native
 * binder support, and is retried once after a pause when it gives a negative result. The mIsFailed
 * and mIsCancel flags, set by backup and cancel, decide the result code and counts that onDestroy
 * reports; onPrepare must run before onBackup so that mPath is set.
 */
package com.ixlalor.plugins.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backup.sdk.v2.compat.DataSizeUtils;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.BaseFileWrapper;

import launcherlayout.LauncherLayoutCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ThirdLauncherBackupPlugin extends BackupPlugin {

    public static final String TAG = "ThirdLauncherBackupPlugin";

    private static final String ONEPLUS_LAUNCHER_PKG = "net.oneplus.launcher";

    /**
     * Delay in milliseconds before the single retry in onBackup.
     */
    private static final int SLEEP_TIME = 3000;
    private Context mContext;
    /**
     * Layout folder under the backup root, set in onPrepare; createLauncherBackupFiles writes the
     * layout files there.
     */
    private String mPath;
    /**
     * Set by onCancel; backupByFd checks it before each entry, and onDestroy turns it into result
     * code 3.
     */
    private boolean mIsCancel;
    /**
     * True when the final backup attempt did not return 1; it sets the completed count to 0 and
     * the result code to 2.
     */
    private boolean mIsFailed;
    /**
     * Chosen on each onBackup call; it selects descriptor copying over the bulk backup call for
     * both the first attempt and the retry.
     */
    private boolean mIsSupportFD;

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig brEngineConfig) {
        super.onCreate(context, pluginHandler, brEngineConfig);
        BackupLogger.info(TAG, "onCreate");
        mContext = context;
    }

    @Override
    public Bundle onPrepare(Bundle backupExtras) {
        BackupLogger.info(TAG, "onPrepare");
        // A failed mkdirs is only logged; the backup goes on, and progress still reports one item.
        mPath = getBREngineConfig().getBackupRootPath() + File.separator + "Layout";
        final File folder = new File(mPath);
        if (!folder.exists() && !folder.mkdirs()) {
            BackupLogger.e(TAG, "onPrepare, folder.exists failed!");
        }
        //通知引擎进度
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, 1);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle previewExtras) {
        BackupLogger.info(TAG, "onPreview");
        //通知引擎进度
        Bundle result = new Bundle();
        //该插件数量总是为1
        ProgressHelper.putMaxCount(result, 1);
        // The size estimate uses the same id as the service's PLUGIN_ID, for a count of one item.
        ProgressHelper.putPreviewDataSize(result, DataSizeUtils.estimateSize(352,1));
        return result;
    }

    @Override
    public void onBackup(Bundle backupExtras) {

	    BackupLogger.info(TAG, "onBackup");

	    int result;
	    mIsSupportFD = AppDataServiceCompat.getInstance().isSupportNativeBinder();
	    ApplicationInfo appInfo = PackageManagerCompat.getInstance().getApplicationInfo(ONEPLUS_LAUNCHER_PKG, 0);
	    // If the launcher is not installed, this returns without sending progress or setting
	    // mIsFailed, so onDestroy reports success unless a cancel came in.
	    if (appInfo == null) {
		return;
	    }
	    String launcherSrcPath = appInfo.dataDir;
	    String appTmpPath = mContext.getDir("app_tmp", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + ONEPLUS_LAUNCHER_PKG;
	    File launcherDestFolder = new File(appTmpPath);
	    // Swaps this app's package name in the path for another package name; launcherDestFolder
	    // was built before this rewrite and keeps the earlier path.
	    appTmpPath = appTmpPath.replace(mContext.getPackageName(), "com.ixlalor.backuprestore");
	    BackupLogger.d(TAG, "onBackup backupLauncherData src = " + launcherSrcPath + ", dest = " + appTmpPath);
	    // 创建文件夹
	    FileUtils.mkdirs(new File(appTmpPath));
	    // backup launcher
	    if (mIsSupportFD) {
		// The source path is passed both as the directory to walk and as the prefix to replace, so
		// copied files keep their paths relative to the launcher's data directory.
		result = backupByFd(launcherSrcPath, appTmpPath, launcherSrcPath);
	    } else {
		result = AppDataServiceCompat.getInstance().backup(launcherSrcPath, appTmpPath);
	    }

	    //Fail to back up, wait for three seconds, then retry it
	    if (result < 0) {
		// An interrupted sleep is only logged, and the retry then runs at once.
		try {
		    Thread.sleep(SLEEP_TIME);
		} catch (InterruptedException e) {
		    BackupLogger.warn(TAG, "onBackup, InterruptedException exception: " + e);
		}
		FileUtils.deleteFileOrFolder(launcherDestFolder);
		BackupLogger.warn(TAG, "onBackup backupLauncherData error, try again");
		// The retry uses the same copy method as the first attempt, and its result replaces the
		// first one.
		if (mIsSupportFD) {
		    result = backupByFd(launcherSrcPath, appTmpPath, launcherSrcPath);
		} else {
		    result = AppDataServiceCompat.getInstance().backup(launcherSrcPath, appTmpPath);
		}
		BackupLogger.verbose(TAG, "onBackup backupLauncherData, try again dataResult:" + result);
	    }
	    BackupLogger.verbose(TAG, "onBackup dataResult:" + result);

	    // The layout files are made only on result 1. Any other value skips them, fails the backup
	    // and reports 0 of 1 done.
	    mIsFailed = result != 1;
	    if (result == 1) {
		// The temporary copy of the launcher data is the source; the Layout folder from onPrepare
		// is the destination.
		createLauncherBackupFiles(appTmpPath, mPath);
	    }
        //通知引擎进度
        Bundle progress = new Bundle();
        ProgressHelper.putMaxCount(progress, 1);
        ProgressHelper.putCompletedCount(progress, mIsFailed ? 0 : 1);
        getPluginHandler().updateProgress(progress);
    }

    /**
     * Walks the app data list recursively and copies each regular file through a descriptor,
     * keeping its path relative to launcherSrcPath under destPath. Returns -1 on an empty or null
     * list or on cancel, -2 when a file copy fails at any level, else 1.
     */
    private int backupByFd(String packageName, String destPath, final String launcherSrcPath) {
        // packageName holds a directory path here: the first call gets the launcher's data
        // directory, and recursive calls get a subfolder's path.
        List<BaseFileWrapper> fileList = AppDataServiceCompat.getInstance().getAppDataFileList(packageName);
        if (fileList == null || fileList.size() <= 0) {
            return -1;
        }

        for (BaseFileWrapper baseFileWrapper : fileList) {
            // A cancel inside a nested folder returns -1 there; the parent ignores that value and
            // stops at its own next check.
            if (mIsCancel) {
                return -1;
            }
            // type 4: folder, type 8: file
            if (baseFileWrapper.getType() == 4) {
                // A nested -1 (empty subfolder or cancel) is ignored here; a failed copy fails the walk.
                if (backupByFd(baseFileWrapper.getPath(), destPath, launcherSrcPath) == -2) {
                    return -2;
                }
            } else if (baseFileWrapper.getType() == 8) {
                final String path = baseFileWrapper.getPath();
                // The destination is built by swapping the source prefix: with launcherSrcPath
                // /a/b and destPath /t, the file /a/b/files/x becomes /t/files/x.
                final String res = baseFileWrapper.getPath().replace(launcherSrcPath, destPath);
                ParcelFileDescriptor fd = AppDataServiceCompat.getInstance().openAppDataFile(path);
                // A null descriptor skips the file quietly, and the walk goes on.
                if (fd != null) {
                    try {
                        FileUtils.copyFile(new FileInputStream(fd.getFileDescriptor()), res);
                    } catch (IOException e) {
                        BackupLogger.e(TAG, "backupByFd error:" + e);
                        return -2;
                    } finally {
                        // The descriptor is closed whether the copy succeeded or not; a failed
                        // close is only logged and does not change the result.
                        try {
                            fd.close();
                        } catch (IOException e) {
                            BackupLogger.e(TAG, "backupByFd parcelFD close error:" + e);
                        }
                    }
                }
            }
        }
        // Reached once every entry is handled; entries of other types, and files with no
        // descriptor, still count as done.
        return 1;
    }

    private void createLauncherBackupFiles(String selectedPkgPath, String launcherDestPath) {
        BackupLogger.d(TAG, "createLauncherBackupFiles src = " + selectedPkgPath + ", dest = " + launcherDestPath);
        if (mContext.getExternalCacheDir() != null) {
            BackupLogger.v(TAG, " getExternalCacheDir().getAbsolutePath(): " + mContext.getExternalCacheDir().getAbsolutePath());
        }
        File destFolder = new File(launcherDestPath);
        // The folder is created again if absent, because onPrepare only logs a failed mkdirs.
        if (!destFolder.exists()) {
            // 需要创建文件夹
            destFolder.getParentFile().mkdirs();
            destFolder.mkdirs();
        }

        LauncherLayoutCopier copier = new LauncherLayoutCopier();
        // The copier's outcome is not checked, so the backup counts as done once the data copy
        // returned 1.
        copier.copy(mContext, selectedPkgPath, launcherDestPath);
    }

    @Override
    public void onCancel(Bundle cancelExtras) {
        BackupLogger.info(TAG, "onCancel");
        // This only stops backupByFd between entries; the bulk backup call and the layout copy do
        // not check it.
        mIsCancel = true;
    }

    @Override
    public void onPause(Bundle pauseExtras) {
        BackupLogger.info(TAG, "onPause");
    }

    @Override
    public void onContinue(Bundle continueExtras) {
        BackupLogger.info(TAG, "onContinue");
    }

    @Override
    public Bundle onDestroy(Bundle destroyExtras) {
        BackupLogger.info(TAG, "onDestroy");
        Bundle result = new Bundle();
        // Result code 3 is reported after a cancel, 2 when the backup failed, 1 otherwise; the
        // counts are 1 of 1, or 0 of 1 when it failed.
        ProgressHelper.putBRResult(result, mIsCancel ? 3 : mIsFailed ? 2 : 1);
        ProgressHelper.putMaxCount(result, 1);
        ProgressHelper.putCompletedCount(result, mIsFailed ? 0 : 1);

        return result;
    }
}
