/*
 * Restores the note app's data from a backup through that app's content provider. onCreate finds
 * the app's uid. onPrepare copies the Note folder from the restore root into the shared temp
 * directory, with the files owned by that uid, and asks the provider how many notes the XML file
 * there holds. onRestore has the provider copy the picture subfolder into its private files folder
 * and import the XML, then reports full progress. The pause and cancel flags are read once at the
 * start of onRestore, and onDestroy reports the result and deletes the temp directory.
 */
package com.ixlalor.plugins.opnote;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.feature.PeldaLor;

import java.io.File;

public class OPNoteRestorePlugin extends RestorePlugin {
    public static final String TAG = "OPNoteRestorePlugin";
    /**
     * Path of the XML file in the temp directory. It is set in onPrepare and passed again to
     * METHOD_RESTORE.
     */
    private String mBackupNoteXmlPath;
    /**
     * Note count from METHOD_RESTORE_COUNT. It stays 0 when that call throws or returns null, and
     * a value of 0 makes onRestore do nothing.
     */
    private int mBackupMaxCount;
    private ContentResolver mContentResolver;
    private Context mContext;
    private boolean mFuseEnable;
    private String mRestoreFromPath;
    private boolean mIsCancel = false;
    private boolean mIsPause = false;
    /**
     * Set when onRestore throws. onDestroy then reports failure and 0 completed.
     */
    private boolean mRestoreFailed = false;
    /**
     * -1 means the note app is not installed. Every lifecycle method checks this first.
     */
    private int mNoteUid = -1;

    @Override // com.oplus.backup.sdk.component.plugin.RestorePlugin
    public void onCreate(Context applicationContext, IPluginHandler pluginHandler, BREngineConfig engineConfig) {
        super.onCreate(applicationContext, pluginHandler, engineConfig);
        this.mContext = applicationContext;
        this.mContentResolver = applicationContext.getContentResolver();
        // The uid serves both as the installed check and as the owner of the files that onPrepare
        // copies.
        ApplicationInfo appInfo = PackageManagerCompat.getInstance().getApplicationInfo("com.ixlalor.note", 0);
        this.mNoteUid = appInfo != null ? appInfo.uid : -1;
        this.mFuseEnable = PeldaLor.getInstance().isFuseSupported();
        BackupLogger.info(TAG, "onCreate , mFuseEnable " + this.mFuseEnable + ", mNoteUid " + this.mNoteUid);
    }

    @Override // com.oplus.backup.sdk.component.plugin.RestorePlugin
    public Bundle onPrepare(Bundle params) {
        BackupLogger.info(TAG, "onPrepare, bundle = " + params);
        Bundle result = new Bundle();
        // Without the app nothing is copied and a count of 0 is reported.
        if (this.mNoteUid == -1) {
            BackupLogger.error(TAG, "onPrepare noteUid is invalid , return");
            this.mBackupMaxCount = 0;
            ProgressHelper.putMaxCount(result, 0);
            return result;
        }
        // Clears leftovers first, because the copy below writes into this same temp directory.
        FileUtils.deleteFileOrFolder(new File(NoteAppCompat.getBACKUP_TMP_DIR()));
        this.mRestoreFromPath = new File(getBREngineConfig().getRestoreRootPath(), "Note").getAbsolutePath();
        BackupLogger.debug(TAG, "onPrepare copyFolderAndSetPermission " + this.mRestoreFromPath + " -> " + NoteAppCompat.getBACKUP_TMP_DIR() + " , uid:" + this.mNoteUid);
        // Copies the backed-up files into the temp directory, with the note app's uid as owner and
        // the same group value the backup side uses.
        FileUtils.copyFolderAndSetPermission(this.mRestoreFromPath, NoteAppCompat.getBACKUP_TMP_DIR(), false, this.mNoteUid, 1078, this.mFuseEnable);
        this.mBackupNoteXmlPath = new File(NoteAppCompat.getBACKUP_TMP_DIR(), "OnePlusNote.xml").getAbsolutePath();
        Bundle extra = new Bundle();
        extra.putString("KEY_RESTORE_FILENAME", this.mBackupNoteXmlPath);
        Bundle backupCountBundle = null;
        try {
            // The provider counts the notes in the copied XML file, which the extra bundle names.
            backupCountBundle = this.mContentResolver.call(NoteAppCompat.NOTE_PROVIDER_URI, "METHOD_RESTORE_COUNT", null, extra);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "onPrepare call METHOD_RESTORE_COUNT exception: " + e.getMessage() + " , " + BackupLogger.getStackTraceString(TAG, e.getStackTrace()));
        }
        if (backupCountBundle != null) {
            this.mBackupMaxCount = backupCountBundle.getInt("KEY_RESTORE_COUNT");
        }
        // This count is not clamped. It is whatever the provider returned, or 0 when there was no
        // answer.
        ProgressHelper.putMaxCount(result, this.mBackupMaxCount);
        return result;
    }

    @Override // com.oplus.backup.sdk.component.plugin.RestorePlugin
    public Bundle onPreview(Bundle params) {
        BackupLogger.info(TAG, "onPreview, bundle = " + params);
        // Restore gives no preview, and null is returned to the host.
        return null;
    }

    @Override // com.oplus.backup.sdk.component.plugin.RestorePlugin
    public void onRestore(Bundle params) {
        BackupLogger.info(TAG, "onRestore, bundle = " + params);
        if (this.mNoteUid == -1) {
            BackupLogger.error(TAG, "onRestore noteUid is invalid , return");
            return;
        }
        try {
            // If the count is 0, or a pause or cancel arrived first, the method returns without
            // calling the provider or reporting progress.
            if (this.mBackupMaxCount > 0 && !this.mIsCancel && !this.mIsPause) {
                File restorePictureFile = new File(NoteAppCompat.getBACKUP_TMP_DIR(), "picture");
                String restorePicturePath = restorePictureFile.getAbsolutePath();
                Bundle copyFolderSrcBundle = new Bundle();
                copyFolderSrcBundle.putString("KEY_COPY_FOLDER_SRC", restorePicturePath);
                copyFolderSrcBundle.putString("KEY_COPY_FOLDER_DES", "/data/user/0/com.ixlalor.note/files");
                // Pictures are copied back into the app's private files folder before the XML file
                // is imported.
                this.mContentResolver.call(NoteAppCompat.NOTE_PROVIDER_URI, "METHOD_COPY_FOLDER", null, copyFolderSrcBundle);
                Bundle extra = new Bundle();
                extra.putString("KEY_RESTORE_FILENAME", this.mBackupNoteXmlPath);
                // The import reads the XML path that was set in onPrepare.
                this.mContentResolver.call(NoteAppCompat.NOTE_PROVIDER_URI, "METHOD_RESTORE", null, extra);
                Bundle progressBundle = new Bundle();
                // Progress goes straight to done, for example 12 of 12.
                ProgressHelper.putMaxCount(progressBundle, this.mBackupMaxCount);
                ProgressHelper.putCompletedCount(progressBundle, this.mBackupMaxCount);
                getPluginHandler().updateProgress(progressBundle);
                return;
            }
        } catch (Exception e) {
            // A failure in either provider call marks the restore as failed, and no progress is
            // reported.
            BackupLogger.warn(TAG, "onRestore exception: " + e.getMessage() + " , " + BackupLogger.getStackTraceString(TAG, e.getStackTrace()));
            this.mRestoreFailed = true;
        }
    }

    @Override // com.oplus.backup.sdk.component.plugin.RestorePlugin
    public void onPause(Bundle params) {
        BackupLogger.info(TAG, "onPause, bundle = " + params);
        this.mIsPause = true;
    }

    @Override // com.oplus.backup.sdk.component.plugin.RestorePlugin
    public void onContinue(Bundle params) {
        BackupLogger.info(TAG, "onContinue, bundle = " + params);
        this.mIsPause = false;
    }

    @Override // com.oplus.backup.sdk.component.plugin.RestorePlugin
    public Bundle onDestroy(Bundle params) {
        BackupLogger.info(TAG, "onDestroy, bundle = " + params);
        Bundle result = new Bundle();
        if (this.mNoteUid == -1) {
            ProgressHelper.putBRResult(result, ProgressHelper.BR_RESULT_FAILED);
        } else {
            // Result 2 when the app is missing or the restore failed, 3 when cancelled, and 1 otherwise.
            ProgressHelper.putBRResult(result, this.mIsCancel ? 3 : (this.mRestoreFailed ? 2 : 1));
        }
        // For example, with 12 notes the result is max 12 and completed 12, or max 12 and
        // completed 0 after a failure.
        ProgressHelper.putMaxCount(result, this.mBackupMaxCount);
        ProgressHelper.putCompletedCount(result, this.mRestoreFailed ? 0 : this.mBackupMaxCount);
        // Deletes the temp directory, including the copied XML file and pictures.
        FileUtils.deleteFileOrFolder(new File(NoteAppCompat.getBACKUP_TMP_DIR()));
        return result;
    }

    @Override // com.oplus.backup.sdk.component.plugin.RestorePlugin
    public void onCancel(Bundle params) {
        BackupLogger.info(TAG, "onCancel, bundle = " + params);
        // This flag is read only at the start of onRestore and in onDestroy, where it takes
        // precedence over a failure.
        this.mIsCancel = true;
    }
}
