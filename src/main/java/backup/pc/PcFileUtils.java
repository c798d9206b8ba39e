/*
 * Resolves per-user storage paths for files exchanged with the PC tool and collects every file
 * under a folder. Paths under /Backup/PcTool go below the data root; other paths are built on user
 * storage.
 */
package backup.pc;

import app.clone.stats.MultiUserUtils;
import app.clone.stats.PathConstants;
import app.clone.stats.SDCardUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PcFileUtils {
    public static final String TAG = "PcFileUtils";

    public static String resolveUserPath(int userId, String path) {
        // Falls back to user 0 when the multi-user directory isn't writable.
        int finalUserId = MultiUserUtils.checkMultiUserDirWritable() ? userId : 0;
        return SDCardUtils.buildStoragePath(path, finalUserId);
    }

    /**
     * Depth-first walk that returns regular files only. A plain file returns itself, and a missing
     * path is logged and gives an empty list.
     */
    public static List<File> listFilesRecursive(File folder) {
        List<File> files = new ArrayList<>();
        if (folder.exists()) {
            if (folder.isDirectory()) {
                // listFiles returns null on an I/O error, which is handled as an empty folder.
                File[] children = folder.listFiles();
                if (children != null) {
                    for (File child : children) {
                        files.addAll(listFilesRecursive(child));
                    }
                }
            } else {
                files.add(folder);
            }
        } else {
            BackupLogger.wTag(TAG, "getFiles failed, path is not exist: " + folder.getPath());
        }
        return files;
    }

    public static String toAbsolutePathForUser(int userId, String path) {
        return File.separator + SDCardUtils.stripStorageRoot(path, userId);
    }

    public static String migrateFilePathForPC(String file, int userId) {
        // Null or empty input is returned unchanged and is not logged.
        if (file == null || file.length() == 0) {
            return file;
        }
        String result;
        if (file.startsWith("/Backup/PcTool")) {
            result = PathConstants.INSTANCE.getDataRootPath() + file;
        } else {
            result = resolveUserPath(userId, file);
        }
        BackupLogger.dTag(TAG, "migrateFilePathForPC relativeFilePath: " + file + ", result:" + result);
        return result;
    }
}
