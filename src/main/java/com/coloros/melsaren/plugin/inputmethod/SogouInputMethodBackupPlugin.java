/*
 * Backs up an installed input-method package's user data for the host backup engine. onPreview
 * estimates the package's data size. It uses StorageStats where supported, and otherwise an
 * asynchronous package-size callback that it waits on for up to three seconds under mGetSizeLock.
 * onBackup writes a version file into the plugin's cache folder and fills mOutInfoList with
 * ApplicationFileInfo entries naming the directories to collect. Depending on FD support, the
 * app's files and shared_prefs are either described in place or first copied into the cache.
 * onDestroy hands that list to the host, so onBackup must run before onDestroy for the list to be
 * included.
 */
package com.coloros.melsaren.plugin.inputmethod;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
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
import com.coloros.foundation.util.Logger2;
import com.coloros.foundation.util.StorageUtils;
import com.heytap.common.os.VersionChecker;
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

public class SogouInputMethodBackupPlugin extends BackupPlugin {
    private static final String TAG = "SogouInputMethodBackupPlugin";

    /**
     * Upper bound in milliseconds on how long onPreview waits for the package-size callback in the
     * fallback path.
     */
    private static final int GET_SIZE_WAITING_TIMEOUT = 3000;

    private Context mContext;

    private final Object mGetSizeLock = new Object();

    /**
     * Data size in bytes reported by onPreview. Either size query writes it, and it keeps its
     * previous value, 0 at first, when the query throws or times out.
     */
    private long mDataSize;

    /**
     * Set by PackageStatsObserver under mGetSizeLock; the waiting loop in onPreview ends once it
     * is true.
     */
    private boolean mIsGetSizeOver;

    private static final String STORAGE_STATS_SERVICE = "storagestats";

    /**
     * Volume UUID passed to the stats query when the first storage volume reports a null UUID
     * string.
     */
    private static final UUID UUID_DEFAULT =
            UUID.fromString("41217664-9172-527a-b3d5-edabb50a7d69");

    /**
     * Directory descriptors built by onBackup and returned from onDestroy. It stays null when
     * onBackup finds no application or package info.
     */
    private ArrayList<ApplicationFileInfo> mOutInfoList;

    @Override
    public void onCreate(Context context, IPluginHandler handler, BREngineConfig config) {
        super.onCreate(context, handler, config);
        // Later callbacks use this context for system services and the package manager, so they
        // rely on onCreate having run first.
        mContext = context;
    }


    @Override
    @SuppressLint("WrongConstant")
    public Bundle onPreview(Bundle bundle) {
        // Two ways to measure: with StorageStats support the query is synchronous; otherwise the
        // legacy callback API is used and this thread waits for it.
        if (VersionChecker.isStorageStatsSupported()) {
            StorageManager storageManager = (StorageManager) mContext.getSystemService(
                    Context.STORAGE_SERVICE);
            List<StorageVolume> storageVolumeList = storageManager.getStorageVolumes();
            UserHandle user = android.os.Process.myUserHandle();
            if (storageVolumeList != null && storageVolumeList.size() > 0) {
                // Only the first volume returned is queried. A null UUID string from that volume
                // maps to UUID_DEFAULT instead of being parsed.
                String uuidStr = storageVolumeList.get(0).getUuid();
                UUID uuid = uuidStr == null ? UUID_DEFAULT : UUID.fromString(uuidStr);
                try {
                    StorageStats storageStats =
                            StorageStatsManagerNative.queryStatsForPackage(uuid,
                                    "com.sohu.inputmethod.sogouoem", user);
                    // Only data bytes are counted. A null result gives 0, while an exception
                    // leaves mDataSize unchanged.
                    mDataSize = storageStats != null ? storageStats.getDataBytes() : 0L;
                } catch (Exception e) {
                    Logger2.warn(TAG, "onPreview exception :" + e.getMessage());
                }

            }
        } else {

            PackageManager pm = mContext.getPackageManager();
            // The observer runs asynchronously and sets mDataSize and mIsGetSizeOver; the lock
            // below is how this thread learns that it finished.
            CompatibleWrapper.getPackageSizeInfo(pm, "com.sohu.inputmethod.sogouoem",
                    new PackageStatsObserver());
            synchronized (mGetSizeLock) {
                // The loop guards against spurious wakeups. It ends when onGetStatsCompleted has
                // set the flag, when the timeout has passed, or when the thread is interrupted.
                long deadline = System.currentTimeMillis() + GET_SIZE_WAITING_TIMEOUT;
                while (!mIsGetSizeOver) {
                    // Example: with a 3000 ms budget, a wakeup after 1200 ms without the flag set
                    // leaves remaining at 1800. The next wait is therefore shorter, and the total
                    // never passes the deadline.
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        Logger2.warn(TAG, "onPreview get size timeout");
                        break;
                    }
                    try {
                        // If the observer never reports back, the preview reports the current
                        // mDataSize once the timeout has passed.
                        mGetSizeLock.wait(remaining);
                    } catch (InterruptedException e) {
                        Logger2.warn(TAG, "onPreview InterruptedException :" + e.getMessage());
                        // Restores the interrupt status that catching InterruptedException
                        // cleared, so code further up the stack can still see it.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        Bundle result = new Bundle();
        // The preview always counts one item, with the measured data size attached.
        ProgressHelper.putMaxCount(result, 1);
        ProgressHelper.putPreviewDataSize(result, mDataSize);
        return result;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        Logger2.info(TAG, (Object) ("onPrepare bundle =" + bundle));
        // Returns the input bundle unchanged.
        return bundle;
    }

    @Override
    public void onBackup(Bundle bundle) {
        // The target package is fixed; every path below is built from its name or its data
        // directory.
        String packageName = "com.sohu.inputmethod.sogouoem";
        PackageInfo packageInfo = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            BRLog.d(TAG, "getApplicationInfo NameNotFoundException");
        }
        // The FD flag decides below whether the app directories are described for direct
        // collection or copied into the cache first.
        boolean isSupportFD = FoundationUtils.INSTANCE.isSupportFD();
        Logger2.info(TAG, "onBackup isSupportFD:" + isSupportFD);
        // When the package is not installed, nothing is collected and mOutInfoList stays null.
        if (appInfo != null) {
            // The cache folder is the staging area for the version file and, without FD support,
            // for the copied data too.
            File cacheFolder = new File(getCacheAppDataFolder(packageName));
            FileUtils.mkdirs(cacheFolder);
            File versionFile;
            PackageManager pm = mContext.getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.warn(TAG, "onBackup NameNotFoundException :" + e.getMessage());
            }
            if (packageInfo != null) {
                // The version file goes under files/user_bak, so the entry that covers that
                // directory also carries it.
                versionFile = new File(cacheFolder.getAbsolutePath() + File.separator
                        + "files/user_bak/version");
                try {
                    // A failure to create or write the version file is only logged; the directory
                    // entries are still built.
                    FileUtils.createNewFile(versionFile.getAbsolutePath());
                    String strVersion = "versionName=" + packageInfo.versionName;
                    writeVersionFile(versionFile, strVersion);
                } catch (IOException e) {
                    Logger2.warn(TAG, "onBackup IOException :" + e.getMessage());
                }
                // A new list is made on each call, so a repeated onBackup replaces the earlier
                // entries instead of appending to them.
                mOutInfoList = new ArrayList<>();
                if (isSupportFD) {
                    // This entry covers the app's whole files directory. Its source and split
                    // paths are the same, and the cache's files/user_bak path is its replacement.
                    ApplicationFileInfo dictFileInfo = new ApplicationFileInfo();
                    dictFileInfo.mDataFileSrc =
                            appInfo.dataDir + File.separator + "files";
                    dictFileInfo.mDataFileSplit =
                            appInfo.dataDir + File.separator + "files";
                    dictFileInfo.mDataReplace =
                            cacheFolder.getAbsolutePath() + File.separator
                                    + "files/user_bak";
                    mOutInfoList.add(dictFileInfo);
                    Logger2.info(TAG, "onBackup dictFileInfo:" + dictFileInfo);
                    ApplicationFileInfo sharedPrefsFileInfo = new ApplicationFileInfo();
                    // shared_prefs is described the same way, with its replacement under the
                    // cache's files/user_bak/shared_prefs.
                    sharedPrefsFileInfo.mDataFileSrc =
                            appInfo.dataDir + File.separator + "shared_prefs";
                    sharedPrefsFileInfo.mDataFileSplit =
                            appInfo.dataDir + File.separator + "shared_prefs";
                    sharedPrefsFileInfo.mDataReplace =
                            cacheFolder.getAbsolutePath() + File.separator
                                    + "files/user_bak/shared_prefs";
                    mOutInfoList.add(sharedPrefsFileInfo);
                    Logger2.info(TAG, "onBackup sharedPrefsFileInfo:" + sharedPrefsFileInfo);
                    // Here the cache's files/user_bak holds only the version file. Source, split
                    // and replacement all use cache-folder paths.
                    ApplicationFileInfo versionFileInfo = new ApplicationFileInfo();
                    versionFileInfo.mDataFileSrc =
                            cacheFolder.getAbsolutePath() + File.separator
                                    + "files/user_bak";
                    versionFileInfo.mDataFileSplit =
                            cacheFolder.getAbsolutePath();
                    versionFileInfo.mDataReplace =
                            cacheFolder.getAbsolutePath();
                    mOutInfoList.add(versionFileInfo);
                    Logger2.info(TAG, "onBackup versionFileInfo:" + versionFileInfo);
                } else {
                    // Without FD support the data is copied into the cache folder first
                    boolean dataResult = FoundationUtils.INSTANCE.backupAppData(appInfo.dataDir
                                    + File.separator + "files/dict",
                            cacheFolder.getAbsolutePath()
                                    + File.separator + "files/user_bak/dict");
                    // Only files/dict is copied, whereas the FD branch covers the whole files
                    // directory. A false result is only logged and the backup continues.
                    Logger2.info(TAG, "onBackup files/dict dataResult:" + dataResult);
                    dataResult = FoundationUtils.INSTANCE.backupAppData(appInfo.dataDir
                            + File.separator + "shared_prefs", cacheFolder.getAbsolutePath()
                            + File.separator + "files/user_bak/shared_prefs");
                    Logger2.info(TAG, "onBackup shared_prefs dataResult:" + dataResult);
                    // Added after both copies, so this one entry's source, the cache's
                    // files/user_bak, covers the copied dict, shared_prefs and the version file.
                    ApplicationFileInfo versionFileInfo = new ApplicationFileInfo();
                    versionFileInfo.mDataFileSrc =
                            cacheFolder.getAbsolutePath() + File.separator
                                    + "files/user_bak";
                    versionFileInfo.mDataFileSplit =
                            cacheFolder.getAbsolutePath();
                    versionFileInfo.mDataReplace =
                            cacheFolder.getAbsolutePath();
                    mOutInfoList.add(versionFileInfo);
                }
                // External-storage entries are added only when that directory resolves. Each one
                // uses the storage root as both split and replacement path.
                File backupParent = StorageUtils.getExternalStorageDirectory(mContext);
                if (backupParent != null) {
                    ApplicationFileInfo androidDataDirectoryInfo = new ApplicationFileInfo();
                    ApplicationFileInfo sogouDownloadFileInfo = new ApplicationFileInfo();
                    ApplicationFileInfo shortCutPhrasesInfo = new ApplicationFileInfo();
                    // Example: with a root of /storage/emulated/0, the source is
                    // /storage/emulated/0/Android/data/ followed by the package name.
                    androidDataDirectoryInfo.mDataFileSrc =
                            backupParent.getAbsolutePath() + File.separator + "Android"
                                    + File.separator + "data"
                                    + File.separator + packageName;
                    androidDataDirectoryInfo.mDataFileSplit = backupParent.getAbsolutePath();
                    androidDataDirectoryInfo.mDataReplace = backupParent.getAbsolutePath();
                    mOutInfoList.add(androidDataDirectoryInfo);
                    Logger2.info(TAG, "onBackup  AndroidDataDirectoryInfo:"
                            + androidDataDirectoryInfo);

                    // A hidden directory directly under the storage root, added with the same
                    // split and replacement as the entry above.
                    sogouDownloadFileInfo.mDataFileSrc =
                            backupParent.getAbsolutePath() + File.separator
                                    + ".sogouoem";
                    sogouDownloadFileInfo.mDataFileSplit =
                            backupParent.getAbsolutePath();
                    sogouDownloadFileInfo.mDataReplace =
                            backupParent.getAbsolutePath();
                    mOutInfoList.add(sogouDownloadFileInfo);
                    Logger2.info(TAG, "onBackup  sogouDownloadFileInfo:"
                            + sogouDownloadFileInfo);

                    // Another top-level directory under the storage root, described the same way.
                    shortCutPhrasesInfo.mDataFileSrc =
                            backupParent.getAbsolutePath() + File.separator
                                    + "sogou";
                    shortCutPhrasesInfo.mDataFileSplit =
                            backupParent.getAbsolutePath();
                    shortCutPhrasesInfo.mDataReplace =
                            backupParent.getAbsolutePath();

                    mOutInfoList.add(shortCutPhrasesInfo);
                    Logger2.info(TAG, "onBackup  shortCutPhrasesInfo:"
                            + shortCutPhrasesInfo);
                }
            }
        }
    }

    @Override
    public void onPause(Bundle bundle) {
        Logger2.info(TAG, "onPause");
    }

    @Override
    public void onContinue(Bundle bundle) {
        Logger2.info(TAG, "onContinue");
    }

    @Override
    public void onCancel(Bundle bundle) {
        Logger2.info(TAG, "onCancel");
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        // Always reports result 1 with one of one items completed, whether or not onBackup found
        // the package.
        Bundle result = new Bundle();
        ProgressHelper.putBRResult(result, 1);
        ProgressHelper.putMaxCount(result, 1);
        ProgressHelper.putCompletedCount(result, 1);
        if (mOutInfoList != null) {
            // The list is stored under the key ApplicationFileInfo. When onBackup built none, the
            // key is absent.
            result.putParcelableArrayList("ApplicationFileInfo", mOutInfoList);
        }
        Logger2.info(TAG, (Object) ("onDestroy:" + result));
        return result;
    }

    /**
     * Writes msg followed by CRLF as UTF-8, replacing any existing content, and forces it to
     * storage. Each failure is logged, not thrown, so the caller cannot tell whether the write
     * happened.
     */
    private void writeVersionFile(File file, String msg) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger2.warn(TAG, "writeVersionFile FileNotFoundException :" + e.getMessage());
        }
        if (outputStream != null) {
            Writer writer = null;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger2.warn(TAG, " writeVersionFile UnsupportedEncodingException :"
                        + e.getMessage());
            }
            if (writer != null) {
                try {
                    writer.write(msg + "\r\n");
                    writer.flush();
                    // After the buffered writer has flushed into the stream, force(true) asks the
                    // channel to push both data and metadata to the device.
                    outputStream.getChannel().force(true);
                } catch (IOException e) {
                    Logger2.warn(TAG, "writeVersionFile IOException :" + e.getMessage());
                } finally {
                    // Errors on close are ignored for both the stream and the writer.
                    try {
                        outputStream.close();
                    } catch (IOException e) {

                    }
                    try {
                        writer.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
    }


    /**
     * Callback for the legacy package-size query started in onPreview; it runs on a thread other
     * than the waiting one.
     */
    private class PackageStatsObserver
            implements CompatibleWrapper.IPackageStatsObserverWrapper {

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            // The size is stored before the flag is set under the lock, so onPreview reads it once
            // its wait ends.
            mDataSize = stats.dataSize;
            synchronized (mGetSizeLock) {
                mIsGetSizeOver = true;
                mGetSizeLock.notifyAll();
                Logger2.info(TAG, "onGetStatsCompleted mGetStatsLock.notifyAll()");
            }
        }
    }
}
