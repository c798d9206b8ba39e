/*
 * Backs up one input-method app's private data, plus two related folders on shared storage, for
 * the host backup engine. onCreate keeps the context, which every later method uses. onPreview
 * measures the app's data size and reports it with a max count of 1. On API 26 and later it
 * queries storage stats directly; on older versions it uses an asynchronous package-size callback
 * and a timed wait on mGetSizeLock. onBackup writes a version file into the plugin cache folder
 * and builds mOutInfoList, a list of source, split and replace path sets. onDestroy hands that
 * list to the host, so it is only included when onBackup ran first.
 */
package com.coloros.melsaren.plugin.inputmethod;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.common.utils.ApplicationFileInfo;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.BackupPlugin;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.backup.sdk.v2.utils.FileUtils;
import com.coloros.compatibility.CompatibleWrapper;
import com.coloros.foundation.FoundationUtils;
import com.coloros.foundation.utils.Logger2;
import com.coloros.foundation.utils.StorageUtils;
import com.heytap.compat.app.usage.StorageStatsManagerNative;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaiduInputMethodBackupPlugin extends BackupPlugin {
    private static final String TAG = "BaiduInputMethodBackupPlugin";

    /**
     * Assigned in onCreate; onPreview and onBackup dereference it, so onCreate must run before
     * them.
     */
    private Context mContext;
    /**
     * Data size in bytes that onPreview reports. It is written either by the storage-stats query
     * or by the observer callback, and keeps its previous value (0 initially) when the query
     * throws.
     */
    private long mDataSize;
    /**
     * Set to true by the size callback while holding mGetSizeLock; the pre-API-26 branch of
     * onPreview waits on it.
     */
    private boolean mIsGetSizeOver;
    private final Object mGetSizeLock = new Object();


    private static final String STORAGE_STATS_SERVICE = "storagestats";

    /**
     * Volume UUID used in place of the first storage volume's UUID when that volume reports null.
     */
    private static final UUID UUID_DEFAULT =
            UUID.fromString("41217664-9172-527a-b3d5-edabb50a7d69");
    /**
     * Upper bound, in milliseconds, on how long onPreview waits for the package-size callback.
     */
    private static final int WAIT_DELAY = 3000;

    /**
     * Null until onBackup finds the package; each such onBackup call replaces it with a fresh list
     * that onDestroy attaches to its result.
     */
    private ArrayList<ApplicationFileInfo> mOutInfoList;

    /**
     * Receives the pre-API-26 size result on the callback's thread and hands it to the thread
     * waiting in onPreview.
     */
    private class PackageStatsObserver implements CompatibleWrapper.IPackageStatsObserverWrapper {
        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            mDataSize = stats.dataSize;
            // Setting the flag and notifying inside the lock the waiter holds means the notify
            // cannot fall between the waiter's flag check and its wait call.
            synchronized (mGetSizeLock) {
                mIsGetSizeOver = true;
                mGetSizeLock.notifyAll();
                Logger2.i(TAG, "onGetStatsCompleted mGetStatsLock.notifyAll()");
            }
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig config) {
        super.onCreate(context, pluginHandler, config);
        mContext = context;
    }

    @SuppressLint("WrongConstant")
    @Override
    public Bundle onPreview(Bundle bundle) {

        // API 26 and later query the stats synchronously, so no waiting is needed on this path.
        if (Build.VERSION.SDK_INT >= 26) {
            StorageManager storageManager = (StorageManager) mContext.
                    getSystemService(Context.STORAGE_SERVICE);
            UserHandle user = android.os.Process.myUserHandle();
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            if (volumes != null && volumes.size() > 0) {
                // Only the first storage volume is considered; its UUID string is parsed, or
                // UUID_DEFAULT is used when it is null.
                String volumeUuid = volumes.get(0).getUuid();
                UUID appUuid = volumeUuid == null ? UUID_DEFAULT : UUID.fromString(volumeUuid);
                StorageStats stats;
                try {
                    stats = StorageStatsManagerNative.queryStatsForPackage(appUuid, "com.baidu.input_oppo", user);
                    // A null stats result gives 0, while an exception leaves mDataSize unchanged.
                    mDataSize = stats != null ? stats.getDataBytes() : 0;
                } catch (Exception e) {
                    Logger2.i(TAG, "onPreview queryStatsForPackage exception:" + e.getMessage());
                }
            }
        } else {
            PackageManager pm = mContext.getPackageManager();
            PackageStatsObserver packageStatsObserver = new PackageStatsObserver();
            // The request returns before the callback fires, so the block below waits for the
            // result.
            CompatibleWrapper.getPackageSizeInfo(pm, "com.baidu.input_oppo", packageStatsObserver);
            synchronized (mGetSizeLock) {
                // The loop ends once the callback sets mIsGetSizeOver, when WAIT_DELAY (3000 ms)
                // has passed, or when the thread is interrupted; the flag is never reset.
                long deadline = System.currentTimeMillis() + WAIT_DELAY;
                while (!mIsGetSizeOver) {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        Logger2.w(TAG, "onPreview get size timeout");
                        break;
                    }
                    try {
                        mGetSizeLock.wait(remaining);
                    } catch (InterruptedException e) {
                        Logger2.w(TAG, "onPreview getPackageSizeInfo exception :" + e.getMessage());
                        // Restores the interrupt status so the caller can still see the
                        // interruption after the loop exits.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        // When the wait timed out, the size reported here is whatever mDataSize already held.
        Bundle resultBundle = new Bundle();
        ProgressHelper.putMaxCount(resultBundle, 1);
        ProgressHelper.putPreviewDataSize(resultBundle, mDataSize);
        return resultBundle;
    }


    /**
     * Returns the incoming bundle unchanged; no preparation is needed for this backup.
     */
    @Override
    public Bundle onPrepare(Bundle bundle) {
        Logger2.i(TAG, (Object) ("onPrepare bundle =" + bundle));
        return bundle;
    }


    @Override
    public void onBackup(Bundle bundle) {

        PackageInfo packageInfo = null;
        ApplicationInfo backupPInfo = null;

        // If the package is not installed, backupPInfo stays null and onBackup does nothing, so
        // mOutInfoList stays as it was.
        try {
            backupPInfo = mContext.getPackageManager().getApplicationInfo("com.baidu.input_oppo", 0);
        } catch (PackageManager.NameNotFoundException ex) {
            BRLog.d(TAG, "getApplicationInfo NameNotFoundException");
        }
        // Chooses between listing the data directory for the host to copy (fd supported) and
        // copying it here with FoundationUtils.backup.
        boolean isSupportFd = FoundationUtils.INSTANCE.isSupportFd();
        Logger2.i(TAG, "onBackup isSupportFD:" + isSupportFd);
        if (backupPInfo != null) {
            // Per-package cache folder from getCacheAppDataFolder; it is created before the
            // version file is written beneath it.
            File outAppDir = new File(getCacheAppDataFolder("com.baidu.input_oppo"));
            FileUtils.mkdirs(outAppDir);
            PackageManager packageManager = mContext.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo("com.baidu.input_oppo", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.w(TAG, "onBackup getPackageInfo exception :" + e.getMessage());
            }
            if (packageInfo != null) {
                // Writes <outAppDir>/user_bak/version containing one line, such as
                // "versionName=8.2" followed by CRLF. Failures are only logged, and the backup
                // goes on without the file.
                File versionFile = new File(outAppDir.getAbsolutePath() + File.separator + "user_bak/version");
                try {
                    FileUtils.createNewFile(versionFile.getAbsolutePath());
                    writeVersionFile(versionFile, "versionName=" + packageInfo.versionName);
                } catch (IOException e) {
                    Logger2.w(TAG, "onBackup createNewFile exception :" + e.getMessage());
                }
                mOutInfoList = new ArrayList<ApplicationFileInfo>();
                if (isSupportFd) {
                    // The first entry uses the app's data directory as both source and split, with
                    // <outAppDir>/user_bak as the replacement. For a dataDir of /data/user/0/pkg,
                    // that gives src = split = /data/user/0/pkg and replace =
                    // <outAppDir>/user_bak.
                    ApplicationFileInfo allDataFileInfo = new ApplicationFileInfo();
                    allDataFileInfo.mDataFileSrc = backupPInfo.dataDir;
                    allDataFileInfo.mDataFileSplit = backupPInfo.dataDir;
                    allDataFileInfo.mDataReplace = outAppDir.getAbsolutePath() + File.separator + "user_bak";
                    mOutInfoList.add(allDataFileInfo);
                    Logger2.i(TAG, "onBackup allDataFileInfo allDataFileInfo mDataFileSrc:" + allDataFileInfo);

                    // The second entry covers the user_bak folder itself, which holds the version
                    // file, with outAppDir as both split and replace.
                    ApplicationFileInfo versionFileInfo = new ApplicationFileInfo();
                    versionFileInfo.mDataFileSrc = outAppDir.getAbsolutePath() + File.separator + "user_bak";
                    versionFileInfo.mDataFileSplit = outAppDir.getAbsolutePath();
                    versionFileInfo.mDataReplace = outAppDir.getAbsolutePath();
                    mOutInfoList.add(versionFileInfo);
                    Logger2.i(TAG, "onBackup  versionFileInfo:" + versionFileInfo);
                } else {
                    // Copies the data directory into user_bak at this point. ret is only logged,
                    // so the entry below is added even when the copy fails.
                    int ret = FoundationUtils.INSTANCE.backup(backupPInfo.dataDir, outAppDir.getAbsolutePath() + File.separator + "user_bak");
                    Logger2.i(TAG, (Object) ("onBackup " + backupPInfo.dataDir + ", result:" + ret));
                    ApplicationFileInfo user_bak_FileInfo = new ApplicationFileInfo();
                    user_bak_FileInfo.mDataFileSrc = outAppDir.getAbsolutePath() + File.separator + "user_bak";
                    user_bak_FileInfo.mDataFileSplit = outAppDir.getAbsolutePath();
                    user_bak_FileInfo.mDataReplace = outAppDir.getAbsolutePath();
                    Logger2.i(TAG, "onBackup  user_bak_FileInfo:" + user_bak_FileInfo);
                    mOutInfoList.add(user_bak_FileInfo);

                }


                // When no storage root is found, only the app-data entries above are listed.
                File spFile = StorageUtils.getStorageDir(mContext);
                if (spFile != null) {
                    ApplicationFileInfo skinFileInfo = new ApplicationFileInfo();
                    ApplicationFileInfo AndroidDataDirectory = new ApplicationFileInfo();
                    // Both shared-storage entries use the storage root as split and replace. The
                    // first covers a folder two levels below the root, and the second covers
                    // Android/data/<package>.
                    skinFileInfo.mDataFileSrc = spFile.getAbsolutePath() + File.separator + "baidu" + File.separator + "ime";
                    skinFileInfo.mDataFileSplit = spFile.getAbsolutePath();
                    skinFileInfo.mDataReplace = spFile.getAbsolutePath();
                    mOutInfoList.add(skinFileInfo);
                    Logger2.i(TAG, "onBackup  skinFileInfo:" + skinFileInfo);
                    AndroidDataDirectory.mDataFileSrc = spFile.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + "com.baidu.input_oppo";
                    AndroidDataDirectory.mDataFileSplit = spFile.getAbsolutePath();
                    AndroidDataDirectory.mDataReplace = spFile.getAbsolutePath();
                    mOutInfoList.add(AndroidDataDirectory);
                    Logger2.i(TAG, (Object) ("onBackup  AndroidDataDirectory:" + AndroidDataDirectory));

                }
            }
        }
    }

    @Override
    public void onPause(Bundle bundle) {
        Logger2.i(TAG, "onPause");
    }

    @Override
    public void onContinue(Bundle bundle) {
        Logger2.i(TAG, "onContinue");
    }

    @Override
    public void onCancel(Bundle bundle) {
        Logger2.i(TAG, "onCancel");
    }

    /**
     * Always reports result code 1, with max and completed count both 1. The file list goes under
     * key "ApplicationFileInfo" only when onBackup built it.
     */
    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle destroyBundle = new Bundle();
        ProgressHelper.putBRResult(destroyBundle, 1);
        ProgressHelper.putMaxCount(destroyBundle, 1);
        ProgressHelper.putCompletedCount(destroyBundle, 1);
        if (mOutInfoList != null) {
            destroyBundle.putParcelableArrayList("ApplicationFileInfo", mOutInfoList);
        }
        Logger2.i(TAG, (Object) ("onDestroy:" + destroyBundle));
        return destroyBundle;
    }

    /**
     * Opens the file, truncating any earlier content, and writes the text plus CRLF through a
     * buffered UTF-8 writer. Each failure is logged and swallowed, so the caller never sees an
     * exception from here.
     */
    private void writeVersionFile(File file, String version) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger2.w(TAG, "writeVersionFile FileNotFoundException :" + e.getMessage());
        }

        if (fos != null) {
            Writer fw = null;
            try {
                fw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger2.w(TAG, "writeVersionFile UnsupportedEncodingException :" + e.getMessage());
            }
            if (fw != null) {
                try {
                    fw.write(version + "\r\n");
                    fw.flush();
                    // flush moves the buffered characters into fos first; force(true) then pushes
                    // both the file data and its metadata to storage before the file is closed.
                    fos.getChannel().force(true);
                } catch (IOException e) {
                    Logger2.w(TAG, "writeVersionFile IOException :" + e.getMessage());
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                    try {
                        fw.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
