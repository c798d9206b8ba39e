/*
 * Backs up the note app's data for the host engine through that app's content provider. onCreate
 * finds the app's uid and clears the shared temp directory. onPreview and onPrepare ask the
 * provider for a note count, and onPrepare also creates the temp directory and an empty XML file
 * inside it. onBackup has the provider write the XML and copy its files folder into a picture
 * subfolder, then copies the whole temp directory to the Note folder under the backup root and
 * reports full progress. onPause, onContinue and onCancel only set flags that onBackup reads once
 * at its start, and onDestroy reports the outcome and deletes the temp directory.
 */
package com.ixlalor.plugins.opnote;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.compat.DataSizeUtils;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.FileUtilsCompat;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.feature.PeldaLor;

import java.io.File;

public class OPNoteBackupPlugin extends BackupPlugin {
    public static final String TAG = "OPNoteBackupPlugin";
    /**
     * Note folder under the engine's backup root. It is set only in onPrepare when the count is
     * positive, and onBackup copies the temp directory there.
     */
    private String mBackupTargetPath;
    private ContentResolver mContentResolver;
    private Context mContext;
    private boolean mFuseEnable;
    /**
     * Note count from the provider. -1 means it has not been queried yet, which lets onPrepare
     * skip the query when onPreview has already set it. Counts are clamped to at least 0 whenever
     * they are reported.
     */
    private int mMaxCount = -1;
    /**
     * Uid of the note app package, or -1 when it is not installed. Every lifecycle method checks
     * for -1 first and then reports zero or failure.
     */
    private int mNoteUid = -1;
    /**
     * Set by onCancel. onBackup checks it only before it starts, and onDestroy reports it as the
     * cancelled result.
     */
    private boolean mIsCancel = false;
    /**
     * Toggled by onPause and onContinue. It is read only at the start of onBackup.
     */
    private boolean mIsPause = false;
    /**
     * Set when onBackup throws. onDestroy then reports failure and zero completed items.
     */
    private boolean mIsFailed = false;

    @Override // com.oplus.backup.sdk.component.plugin.BackupPlugin
    public void onCreate(Context applicationContext, IPluginHandler pluginHandler, BREngineConfig engineConfig) {
        super.onCreate(applicationContext, pluginHandler, engineConfig);
        BackupLogger.info(TAG, "onCreate");
        this.mContext = applicationContext;
        this.mContentResolver = applicationContext.getContentResolver();
        // The uid serves both as the installed check and as the owner passed to the file
        // permission calls.
        ApplicationInfo appInfo = PackageManagerCompat.getInstance().getApplicationInfo("com.ixlalor.note", 0);
        this.mNoteUid = appInfo != null ? appInfo.uid : -1;
        // Removes leftovers of an earlier run from the shared temp directory before anything new
        // is written there.
        FileUtils.deleteFileOrFolder(new File(NoteAppCompat.getBACKUP_TMP_DIR()));
        // When FUSE is supported, the created files and folders also get explicit mode and owner
        // values through the permission calls below.
        this.mFuseEnable = PeldaLor.getInstance().isFuseSupported();
        BackupLogger.d(TAG, "onCreate isFuseEnable " + this.mFuseEnable + ", noteUid:" + this.mNoteUid);
    }

    @Override // com.oplus.backup.sdk.component.plugin.BackupPlugin
    public Bundle onPrepare(Bundle params) {
        BackupLogger.info(TAG, "onPrepare, bundle = " + params);
        Bundle result = new Bundle();
        // Without the app the count is forced to 0, so onBackup skips its work and onDestroy
        // reports 0 max and 0 completed.
        if (this.mNoteUid == -1) {
            BackupLogger.info(TAG, "onPrepare, mNoteUid invalid  ,return");
            this.mMaxCount = 0;
            ProgressHelper.putMaxCount(result, 0);
            return result;
        }
        Bundle bundle = null;
        // The provider is queried only while the count is unset, so a count already set by
        // onPreview is reused. If the call throws or returns null, the count stays -1 and is
        // reported as 0.
        if (this.mMaxCount < 0) {
            try {
                bundle = this.mContentResolver.call(NoteAppCompat.NOTE_PROVIDER_URI, "METHOD_BACKUP_COUNT", null, null);
            } catch (Exception e) {
                BackupLogger.warn(TAG, "onPrepare call METHOD_BACKUP_COUNT exception: " + e.getMessage() + " , " + BackupLogger.getStackTraceString(TAG, e.getStackTrace()));
            }
            if (bundle != null) {
                this.mMaxCount = bundle.getInt("KEY_BACKUP_COUNT");
            }
        }
        if (this.mMaxCount > 0) {
            this.mBackupTargetPath = new File(getBREngineConfig().getBackupRootPath(), "Note").getAbsolutePath();
            File backupTmpData = new File(NoteAppCompat.getBACKUP_TMP_DIR());
            if (!backupTmpData.exists()) {
                // Creates the temp directory with the same fixed mode, owner uid and group values
                // used throughout this class. The result is only logged.
                boolean ret = FileUtils.mkdirsWithPermission(backupTmpData, this.mFuseEnable, 1528, this.mNoteUid, 1078);
                BackupLogger.d(TAG, "onPrepare mkdir result:" + ret);
            }
            // Creates an empty XML file for METHOD_BACKUP to fill, since onBackup passes this same
            // path as KEY_BACKUP_FILENAME. A creation failure is logged and preparation continues.
            File backupFile = new File(NoteAppCompat.getBACKUP_TMP_DIR(), "OnePlusNote.xml");
            if (!backupFile.exists()) {
                try {
                    BackupLogger.d(TAG, "onPrepare , createNewFile result:" + backupFile.createNewFile());
                } catch (Exception e2) {
                    BackupLogger.error(TAG, "onPrepare():create file failed " + e2.getMessage() + " , " + BackupLogger.getStackTraceString(TAG, e2.getStackTrace()));
                }
            }
            // Under FUSE the XML file gets the same mode and owner as its directory.
            if (this.mFuseEnable) {
                FileUtilsCompat.getInstance().setPermissions(backupFile.getAbsolutePath(), 1528, this.mNoteUid, 1078);
            }
        }
        // For example, a count of 12 is reported as 12, while a count still at -1 is reported as
        // 0.
        ProgressHelper.putMaxCount(result, Math.max(this.mMaxCount, 0));
        return result;
    }

    @Override // com.oplus.backup.sdk.component.plugin.BackupPlugin
    public void onBackup(Bundle params) {
        BackupLogger.verbose(TAG, "onBackup, bundle = " + params);
        // Forcing the count to 0 makes onDestroy report 0 max and 0 completed.
        if (this.mNoteUid == -1) {
            BackupLogger.info(TAG, "onBackup, mNoteUid invalid ,return");
            this.mMaxCount = 0;
            return;
        }
        try {
            // All of the work runs in a single pass, so a cancel or pause takes effect only if it
            // arrives before this check. Otherwise the skip is logged below.
            if (this.mMaxCount > 0 && !this.mIsCancel && !this.mIsPause) {
                Bundle bundle = new Bundle();
                // The provider writes the notes into the XML file that onPrepare created in the
                // temp directory.
                bundle.putString("KEY_BACKUP_FILENAME", new File(NoteAppCompat.getBACKUP_TMP_DIR(), "OnePlusNote.xml").getAbsolutePath());
                this.mContentResolver.call(NoteAppCompat.NOTE_PROVIDER_URI, "METHOD_BACKUP", null, bundle);
                File pictureNoteBackupFolder = new File(NoteAppCompat.getBACKUP_TMP_DIR(), "picture");
                // Recreates the temp directory and its picture subfolder if they are missing,
                // using the same mode and owner as onPrepare, before the provider copies into
                // them.
                if (!pictureNoteBackupFolder.exists()) {
                    FileUtils.mkdirsWithPermission(new File(NoteAppCompat.getBACKUP_TMP_DIR()), this.mFuseEnable, 1528, this.mNoteUid, 1078);
                    FileUtils.mkdirsWithPermission(pictureNoteBackupFolder, this.mFuseEnable, 1528, this.mNoteUid, 1078);
                }
                String pictureNoteBackupPath = pictureNoteBackupFolder.getAbsolutePath();
                Bundle copyFolderSrcBundle = new Bundle();
                // The note app's provider performs this copy, taking its private files folder as
                // the source and the picture subfolder as the destination.
                copyFolderSrcBundle.putString("KEY_COPY_FOLDER_SRC", "/data/user/0/com.ixlalor.note/files");
                copyFolderSrcBundle.putString("KEY_COPY_FOLDER_DES", pictureNoteBackupPath);
                BackupLogger.debug(TAG, "onBackup , notify note to backup /data/user/0/com.ixlalor.note/files -> " + pictureNoteBackupPath);
                this.mContentResolver.call(NoteAppCompat.NOTE_PROVIDER_URI, "METHOD_COPY_FOLDER", null, copyFolderSrcBundle);
                // Under FUSE the mode and owner are reapplied to every file and folder under the
                // temp directory, including what the provider just wrote.
                if (this.mFuseEnable) {
                    FileUtils.setPermissionRecursive(new File(NoteAppCompat.getBACKUP_TMP_DIR()), 1528, this.mNoteUid, 1078);
                }
                BackupLogger.debug(TAG, "onBackup , copyFolder :" + NoteAppCompat.getBACKUP_TMP_DIR() + " -> " + this.mBackupTargetPath);
                // Copies the XML file and the picture subfolder to the Note folder under the
                // backup root chosen in onPrepare.
                FileUtils.copyFolder(NoteAppCompat.getBACKUP_TMP_DIR(), this.mBackupTargetPath);
                Bundle progressBundle = new Bundle();
                // Progress is reported in one step, with max and completed both equal to the
                // count, for example 12 of 12.
                ProgressHelper.putMaxCount(progressBundle, this.mMaxCount);
                ProgressHelper.putCompletedCount(progressBundle, this.mMaxCount);
                getPluginHandler().updateProgress(progressBundle);
                return;
            }
            BackupLogger.error(TAG, "onBackup do nothing , mMaxCount:" + this.mMaxCount + " , mIsCancel:" + this.mIsCancel + ", mIsPause:" + this.mIsPause);
        } catch (Exception e) {
            this.mIsFailed = true;
            BackupLogger.error(TAG, "onBackup, exception: " + e.getMessage() + " , " + BackupLogger.getStackTraceString(TAG, e.getStackTrace()));
        }
    }

    @Override // com.oplus.backup.sdk.component.plugin.BackupPlugin
    public Bundle onPreview(Bundle params) {
        BackupLogger.info(TAG, "onPreview, bundle = " + params);
        Bundle result = new Bundle();
        // Without the app, the preview reports 0 notes and 0 bytes.
        if (this.mNoteUid == -1) {
            BackupLogger.info(TAG, "onPreview, mNoteUid invalid  ,return");
            ProgressHelper.putMaxCount(result, 0);
            ProgressHelper.putPreviewDataSize(result, 0L);
            return result;
        }
        Bundle bundle = null;
        try {
            // Unlike onPrepare, this queries the count every time and overwrites mMaxCount
            // whenever the provider answers, so a later onPrepare reuses that value.
            bundle = this.mContentResolver.call(NoteAppCompat.NOTE_PROVIDER_URI, "METHOD_BACKUP_COUNT", null, null);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "OPNoteBackupPlugin call METHOD_BACKUP_COUNT exception: " + e.getMessage() + " , " + BackupLogger.getStackTraceString(TAG, e.getStackTrace()));
        }
        if (bundle != null) {
            this.mMaxCount = bundle.getInt("KEY_BACKUP_COUNT");
        }
        ProgressHelper.putMaxCount(result, Math.max(this.mMaxCount, 0));
        PackageManager packageManager = this.mContext.getPackageManager();
        PackageInfo pluginPackageInfo = null;
        try {
            // The installed app's versionCode decides how the size is found. If the lookup throws,
            // the info stays null and the estimate branch is taken.
            pluginPackageInfo = packageManager.getPackageInfo("com.ixlalor.note", 0);
            BackupLogger.v(TAG, "info.versionCode = " + pluginPackageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e2) {
            BackupLogger.warn(TAG, "OPNoteBackupPlugin getPackageInfo exception: " + e2.getMessage() + " , " + BackupLogger.getStackTraceString(TAG, e2.getStackTrace()));
        }
        // Below version 650 the size is estimated by DataSizeUtils from the clamped note count.
        // Otherwise the provider reports a total through METHOD_RESTORE_SIZE, and 0 is used if
        // that call throws or returns null.
        if (pluginPackageInfo == null || pluginPackageInfo.versionCode < 650) {
            ProgressHelper.putPreviewDataSize(result, DataSizeUtils.estimateSize(272, Math.max(this.mMaxCount, 0)));
        } else {
            Bundle sizeBundle = null;
            try {
                sizeBundle = this.mContentResolver.call(NoteAppCompat.NOTE_PROVIDER_URI, "METHOD_RESTORE_SIZE", null, null);
            } catch (Exception e3) {
                BackupLogger.warn(TAG, "OPNoteBackupPlugin call METHOD_BACKUP_SIZE exception: " + e3.getMessage() + " , " + BackupLogger.getStackTraceString(TAG, e3.getStackTrace()));
            }
            if (sizeBundle != null) {
                long dataSize = sizeBundle.getLong("KEY_RESTORE_TOTAL_SIZE");
                ProgressHelper.putPreviewDataSize(result, dataSize);
            } else {
                ProgressHelper.putPreviewDataSize(result, (long) 0);
            }
        }
        BackupLogger.d(TAG, "onPreview , maxCount:" + this.mMaxCount);
        return result;
    }

    @Override // com.oplus.backup.sdk.component.plugin.BackupPlugin
    public void onPause(Bundle params) {
        BackupLogger.info(TAG, "onPause, bundle = " + params);
        // A pause that arrives while onBackup is already copying does not stop it.
        this.mIsPause = true;
    }

    @Override // com.oplus.backup.sdk.component.plugin.BackupPlugin
    public void onContinue(Bundle params) {
        BackupLogger.info(TAG, "onContinue, bundle = " + params);
        // Clears the flag that onBackup reads at its start.
        this.mIsPause = false;
    }

    @Override // com.oplus.backup.sdk.component.plugin.BackupPlugin
    public Bundle onDestroy(Bundle params) {
        BackupLogger.info(TAG, "onDestroy, bundle = " + params);
        Bundle result = new Bundle();
        // Result 2 when the app is missing or the backup failed, 3 when cancelled, and 1 otherwise.
        // Completed is set equal to max unless the backup failed.
        if (this.mNoteUid == -1) {
            ProgressHelper.putBRResult(result, ProgressHelper.BR_RESULT_FAILED);
        } else {
            ProgressHelper.putBRResult(result, this.mIsCancel ? 3 : (this.mIsFailed ? 2 : 1));
        }
        ProgressHelper.putMaxCount(result, Math.max(this.mMaxCount, 0));
        // For example, a count of 12 gives 12 completed, or 0 if onBackup failed. A cancel on its
        // own does not change this value.
        ProgressHelper.putCompletedCount(result, this.mIsFailed ? 0 : Math.max(this.mMaxCount, 0));
        // Deletes the temp directory, as onCreate does, so the next run starts with it empty.
        FileUtils.deleteFileOrFolder(new File(NoteAppCompat.getBACKUP_TMP_DIR()));
        BackupLogger.info(TAG, "onDestroy =" + result);
        return result;
    }

    @Override // com.oplus.backup.sdk.component.plugin.BackupPlugin
    public void onCancel(Bundle params) {
        BackupLogger.info(TAG, "onCancel, bundle = " + params);
        // This flag is read only at the start of onBackup and in onDestroy, where it takes
        // precedence over a failure.
        this.mIsCancel = true;
    }
}
