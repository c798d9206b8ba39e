/*
 * For job id 120, wipes local clone data on a background thread. It removes the tar cache
 * directory, every database table, saved restore progress, the clone root directory together with
 * the crypto preference keys, and the system session files. All of this runs only when storage
 * access is granted, and other job ids do nothing.
 */
package com.oplus.melsaren;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

import app.clone.stats.PathConstants;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.foundation.utils.RuntimePermissionAlert;
import com.oplus.melsaren.db.MelsaRenDatabase;
import com.oplus.melsaren.utils.ReceiveBreakRestoreUtils;
import com.oplus.melsaren.utils.SessionWriteUtils;

import crypto.CryptoFileUtils;

import java.io.File;

public class MelsaRenCleanService extends JobService {

    public static final String TAG = "MelsaRenCleanService";
    public static final int JOB_ID_CLEAN = 120;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        BackupLogger.debug(TAG, "onStartJob()");
        if (JOB_ID_CLEAN == jobParameters.getJobId()) {
            // The cleanup runs on its own thread because onStartJob is called on the main thread
            // and deleting directories can take long.
            new Thread() {
                public void run() {
                    if (RuntimePermissionAlert.isStorageAccessGranted(getApplicationContext())) {
                        String tarCachePath = PathConstants.INSTANCE.getInternalCloneTarCacheDir();
                        BackupLogger.debugObject(TAG, "cleanAppDataCache, tarCachePath =" + tarCachePath);
                        FileUtils.deleteFile(new File(tarCachePath));

                        MelsaRenDatabase.Companion.getDatabase().clearAllTables();

                        BackupLogger.info(TAG, "showResult clearAllReceiveRestoreData");
                        ReceiveBreakRestoreUtils.clearRestoreData(getApplicationContext());

                        String deleteFileOrFolder = PathConstants.INSTANCE.getInternalCloneRootDir();
                        // The crypto keys are cleared only together with the root folder, so an
                        // empty root path skips both.
                        if (!TextUtils.isEmpty(deleteFileOrFolder)) {
                            BackupLogger.debugObject(TAG, "showResult deleteFileOrFolder: " + deleteFileOrFolder);
                            FileUtils.deleteFile(new File(deleteFileOrFolder));
                            CryptoFileUtils.clearSpKeys(getApplicationContext());
                        }
                        SessionWriteUtils.clearAllSystemFiles();

                    }
                }
            }.start();
        }
        // False tells the scheduler the job is already finished, even though the cleanup thread
        // may still be running, so the scheduler does not wait for it.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        BackupLogger.debug(TAG, "onStopJob()");
        // False asks the scheduler not to reschedule the job when it is stopped.
        return false;
    }
}
