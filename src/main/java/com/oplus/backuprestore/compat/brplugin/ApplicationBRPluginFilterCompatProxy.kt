/*
 * Decides, per package, whether a backup plugin app's APK and data should be restored, and
 * supplies its icon, label and note activity name. Four fixed packages count as supported. Two of
 * them, favorite and shortcuts, are both version-sensitive and install-dependent, and the rules
 * compare the given APK version with the device SDK_INT. Icon and label lookups try the given name
 * first, then the same name with "coloros" replaced by "oppo". The package manager is taken from
 * the app context at construction.
 */
package com.oplus.backuprestore.compat.brplugin

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatColorApplication
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat

class ApplicationBRPluginFilterCompatProxy : IApplicationBRPluginFilterCompat {
    companion object {
        private const val TAG = "ApplicationBRPluginFilterCompatProxy"
        private const val FAVORITE_PACKAGE = "com.coloros.favorite"
        private const val SHORTCUTS_PACKAGE = "com.coloros.shortcuts"
        private const val COLOROS_NOTE_PACKAGE = "com.coloros.note"
        private const val NEARME_NOTE_PACKAGE = "com.nearme.note"
        /**
         * Kept as a function so the lazy sdkVersion below reads Build.VERSION.SDK_INT only once,
         * on first use, and caches it.
         */
        private fun readSdkVersion(): Int = Build.VERSION.SDK_INT
    }

    private val packageManager = OSCompatColorApplication.getAppContext().packageManager
    private val supportedPackages = listOf(
        FAVORITE_PACKAGE,
        SHORTCUTS_PACKAGE,
        COLOROS_NOTE_PACKAGE,
        NEARME_NOTE_PACKAGE
    )
    /**
     * Same two packages as installDependentPackages, but used by a different rule: this list only
     * gates shouldRestoreApk, while the other gates shouldRestoreData and isRestorableVersion.
     */
    private val versionSensitivePackages = listOf(FAVORITE_PACKAGE, SHORTCUTS_PACKAGE)
    private val installDependentPackages = listOf(FAVORITE_PACKAGE, SHORTCUTS_PACKAGE)
    /**
     * Both note packages map to the relative name ".Notes"; any other package, including the two
     * non-note supported ones, yields null.
     */
    private val noteActivityNames = mapOf(
        NEARME_NOTE_PACKAGE to ".Notes",
        COLOROS_NOTE_PACKAGE to ".Notes"
    )
    private val sdkVersion by lazy { readSdkVersion() }

    override fun getNoteActivityName(pkgName: String) = noteActivityNames[pkgName]
    /**
     * A null pkg gives false, since null is never in the list.
     */
    override fun isSupportedPluginPackage(pkg: String?) = pkg in supportedPackages

    override fun getAppIcon(pkg: String?): Drawable? {
        if (pkg == null) {
            BackupLogger.warn(TAG, "getAppIconCompat pkg is null")
            return null
        }
        
        // On a miss, retries with every "coloros" replaced by "oppo", e.g. "com.coloros.note"
        // becomes "com.oppo.note"; if both miss, logs the first exception and yields null.
        val appInfo = try {
            packageManager.getApplicationInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            try {
                packageManager.getApplicationInfo(pkg.replace("coloros", "oppo"), 0)
            } catch (ignored: PackageManager.NameNotFoundException) {
                BackupLogger.warnObject(TAG, "getAppIconCompat exception:$e")
                null
            }
        }

        return appInfo?.let { packageManager.getApplicationIcon(it) }
    }

    /**
     * Returns "" rather than null when pkg is null or neither package name is installed.
     */
    override fun getAppLabel(pkg: String?): String {
        if (pkg == null) {
            BackupLogger.warn(TAG, "getAppLabelCompat pkg is null")
            return ""
        }

        val appInfo = try {
            packageManager.getApplicationInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            try {
                packageManager.getApplicationInfo(pkg.replace("coloros", "oppo"), 0)
            } catch (ignored: PackageManager.NameNotFoundException) {
                BackupLogger.warnObject(TAG, "getAppLabelCompat exception:$e")
                null
            }
        }

        // The label is a CharSequence, so it is turned into a String, with "" covering a null
        // label or a missing appInfo.
        return appInfo?.let { 
            packageManager.getApplicationLabel(it)?.toString() ?: ""
        } ?: ""
    }

    /**
     * Example: with SDK 33, apkVersion 31 and "com.coloros.favorite", it returns false; equal
     * versions, a note package or a null pkg all return true.
     */
    override fun shouldRestoreApk(pkg: String?, apkVersion: Int): Boolean {
        val version = sdkVersion

        if (apkVersion != version && pkg in versionSensitivePackages) {
            BackupLogger.warnObject(TAG, "no need restore apk:$pkg, version:$apkVersion")
            return false
        }

        return true
    }

    /**
     * Returns isHaveData, except when an install-dependent package has data but its install
     * failed. Example: favorite with isSucceed false and isHaveData true gives false, while a note
     * package with the same flags gives true.
     */
    override fun shouldRestoreData(pkg: String?, isSucceed: Boolean, isHaveData: Boolean): Boolean {
        if (!isSucceed && isHaveData && pkg in installDependentPackages) {
            BackupLogger.warn(TAG, "app install fail. do not need need restore data")
            return false
        }

        return isHaveData
    }

    /**
     * Returns -2 both for a null name and when PackageManagerCompat finds no package info, so an
     * absent app compares below any real version code.
     */
    private fun getInstalledVersionCode(pkgName: String?): Int {
        if (pkgName == null) {
            return -2
        }
        val packageManagerWrapper = PackageManagerCompat.getInstance()
        return packageManagerWrapper.getPackageInfo(pkgName)?.versionCode ?: -2
    }

    /**
     * An equal SDK level always passes. Otherwise, for install-dependent packages, the stored
     * version must not exceed the installed one: stored 5 with installed 7 passes, and any stored
     * version above -2 fails when the app is missing. Other packages always pass.
     */
    override fun isRestorableVersion(pkg: String?, packageVersion: Long, apkVersion: Int): Boolean {
        return if(apkVersion == sdkVersion){
            true
        }else{
            if (pkg in installDependentPackages) {
                packageVersion <= getInstalledVersionCode(pkg)
            } else {
                true
            }
        }
    }
}
