package appdata

import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat

/**
 * Puts an app's received data folder back into the app's data directory through the app-data
 * service; the app is stopped by the caller, so files already there are replaced.
 */
object AppDataRestoreUtils {
    /** The service's result: negative when the data could not be restored. */
    @JvmStatic
    fun restoreAppData(service: AppDataServiceCompat, srcPath: String, destPath: String): Int =
        service.restoreFile(srcPath, destPath, true)
}
