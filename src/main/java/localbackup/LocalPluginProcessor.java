package localbackup;

import android.content.Context;
import android.text.TextUtils;

import app.clone.stats.SDCardUtils;
import app.plugin.AbsPluginProcessor;
import app.plugin.BackupEngine;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.DateUtil;

import java.io.File;

/**
 * Plugin processor of a backup kept on this phone: each backup goes to a new time-named folder
 * under "Data" of the chosen storage's backup folder, where the backup list finds it.
 */
public class LocalPluginProcessor extends AbsPluginProcessor {
    public static final String TAG = "LocalPluginProcessor";
    private String mBackupPath;

    public LocalPluginProcessor(Context context, int brType) {
        super(context, brType);
    }

    @Override
    public String getSource() {
        return BackupEngine.BACKUP_RESTORE;
    }

    @Override
    public int getSourceFlag() {
        return BackupEngine.FLAG_BIT_1;
    }

    @Override
    public String getEngineName() {
        // The engine name is the backup folder path, so it is null until initBackupPath has found
        // a storage root.
        return mBackupPath;
    }

    @Override
    public void initBackupPath() {
        String root = SDCardUtils.getStorageBackupPath();
        // With no storage backup path, mBackupPath keeps its earlier value (null on a new
        // processor) and only the log line runs.
        if (!TextUtils.isEmpty(root)) {
            String parent = root + File.separator + "Data";
            int i = 0;
            File[] files;
            // A folder of the same second that already holds files: try one second later.
            do {
                mBackupPath = parent + File.separator + DateUtil.formatFileName(System.currentTimeMillis() + i * 1000L);
                // listFiles gives null for a path that does not exist yet, so a missing folder
                // ends the loop as well as an empty one.
                files = new File(mBackupPath).listFiles();
                i++;
            } while (files != null && files.length > 0);
        }
        BackupLogger.d(TAG, "initBackupPath: " + mBackupPath);
    }
}
