package app.pkg

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.IPackageManagerCompat

/**
 * Package lookups through the package-manager compat layer. A package that is not installed, a
 * blank name or a lookup that fails gives null, so callers treat all of them as "not installed".
 */
object PackageInfoUtils {

    private const val TAG = "PackageInfoUtils"

    @JvmStatic
    fun getApplicationInfo(packageManager: IPackageManagerCompat, packageName: String?): ApplicationInfo? {
        // A null or empty name never reaches the compat layer and reads as not installed.
        if (packageName.isNullOrEmpty()) {
            return null
        }
        return try {
            packageManager.getApplicationInfo(packageName)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getApplicationInfo $packageName failed: $e")
            null
        }
    }

    @JvmStatic
    fun getPackageInfo(packageManager: IPackageManagerCompat, packageName: String?): PackageInfo? {
        if (packageName.isNullOrEmpty()) {
            return null
        }
        return try {
            packageManager.getPackageInfo(packageName)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getPackageInfo $packageName failed: $e")
            null
        }
    }
}
