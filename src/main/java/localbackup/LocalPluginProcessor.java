package localbackup;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.chain.FilterMessage;
import app.chain.TransferFilter;
import app.clone.stats.SDCardUtils;
import app.plugin.AbsPluginProcessor;
import app.plugin.BackupEngine;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.DateUtil;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.foundation.utils.BackupConstants;
import com.oplus.melsaren.msg.FileMessage;

import record.ServiceInfo2;

import java.io.File;
import java.util.HashMap;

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
        return mBackupPath;
    }

    /**
     * The file plugin (560) hands each media file over as a message: a backup on this phone keeps
     * it in the folder of its type (Image, Video, Audio) under its path below the storage root, as
     * the media restore plugin (818020) reads it back; the file then counts as sent.
     */
    @Override
    public void onMessage(FilterMessage message) {
        if (!(message instanceof FileMessage) || mBackupPath == null) {
            return;
        }
        FileMessage fileMessage = (FileMessage) message;
        String type = fileMessage.getExtra("file_type");
        String folder = String.valueOf(32).equals(type) ? BackupConstants.BackupModuleNames.IMAGE_MODULE
                : String.valueOf(64).equals(type) ? BackupConstants.BackupModuleNames.AUDIO_MODULE : BackupConstants.BackupModuleNames.VIDEO_MODULE;
        String path = fileMessage.getFile().getAbsolutePath();
        String relative = path.replace(Environment.getExternalStorageDirectory().getPath(), "");
        String folderPath = mBackupPath + File.separator + folder;
        boolean copied = FileUtils.copyFileWithNio(path, folderPath + relative);
        // Its time of change goes to the folder's record, which the restore gives back to the file.
        ServiceInfo2.append(folderPath, relative, fileMessage.getExtra("last_modify_time"));
        BackupLogger.d(TAG, "onMessage, " + type + " " + path + " copied: " + copied);
        TransferFilter.FileGroup group = new TransferFilter.FileGroup();
        group.count = 1;
        HashMap<String, TransferFilter.FileGroup> groups = new HashMap<>();
        groups.put(type, group);
        try {
            getFilterChain().dispatchCountsReady(groups, mContext);
        } catch (Exception e) {
            BackupLogger.w(TAG, "onMessage: " + e);
        }
    }

    @Override
    public void initBackupPath() {
        String root = SDCardUtils.getStorageBackupPath();
        if (!TextUtils.isEmpty(root)) {
            String parent = root + File.separator + "Data";
            int i = 0;
            File[] files;
            // A folder of the same second that already holds files: try one second later.
            do {
                mBackupPath = parent + File.separator + DateUtil.formatFileName(System.currentTimeMillis() + i * 1000L);
                files = new File(mBackupPath).listFiles();
                i++;
            } while (files != null && files.length > 0);
        }
        BackupLogger.d(TAG, "initBackupPath: " + mBackupPath);
    }
}
