package launcherdata

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.TarFileUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import pluginutils.BackupPathUtils
import java.io.File

/**
 * Puts an app's data back from the tar its backup made.
 */
object TarRestorer {
    /**
     * Log tag for the warnings this restorer writes.
     */
    private const val TAG = "TarRestorer"

    /**
     * Unpacks the tar into this app's cache and has the app-data service move the data folder in
     * it into the app's data directory. False when the app is not installed, the tar can't be
     * read or the service fails.
     */
    @JvmStatic
    fun restore(tarPath: String, packageName: String, context: Context): Boolean {
        // A package that is not installed has no data directory to restore into, so nothing is
        // unpacked for it.
        val appInfo = PackageManagerCompat.getInstance().getApplicationInfo(packageName, 0) ?: return false
        val tmp = File(context.cacheDir, "tar_restore")
        // Clears anything an earlier restore left in the folder, so it holds only this tar's
        // files.
        FileUtils.deleteFileOrFolder(tmp)
        try {
            if (!TarFileUtils.unTarFile(File(tarPath), tmp.path)) {
                BackupLogger.w(TAG, "restore, untar fail: $tarPath")
                return false
            }
            // The backup tars its data folder under the folder's own name.
            val data = File(tmp, File(BackupPathUtils.getAppDataFolderName()).name)
            // Only a result of zero or more counts as restored.
            return AppDataServiceCompat.getInstance().restoreFile(data.path, appInfo.dataDir, false) >= 0
        } finally {
            // Runs on every exit, including the untar failure, so the unpacked copy never outlives
            // the call.
            FileUtils.deleteFileOrFolder(tmp)
        }
    }
}
