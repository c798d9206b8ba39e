/*
 * Bundles the clone-app settings with the list of clone apps, and offers lookups over that list by
 * package and user ID.
 */
package app.placeholder

import com.oplus.backuprestore.compat.multiapp.CloneAppInfo
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * isOsSupported is read from the OS version once, when the object is built, unless a value is
 * passed in.
 */
data class BrineToAppConfig(
    var isSupported: Boolean = true,
    var brineToAppVersion: String = "1",
    val isOsSupported: Boolean = OSVersionCompat.Companion.getInstance().isOsAtLeast38(),
    val appList: List<CloneAppInfo> = emptyList(),
    val blackCloneAppList: MutableList<String> = ArrayList(),
) {
    /** Clone apps are carried when the config allows it and the OS supports it. */
    fun isEnabled(): Boolean = isSupported && isOsSupported

    /**
     * Returns the first entry that matches both package and user ID, or null when none does.
     */
    fun findCloneApp(packageName: String, userId: Int): CloneAppInfo? {
        return appList.find { it.packageName == packageName && it.userId == userId }
    }

    fun getCloneAppsByPackage(packageName: String): List<CloneAppInfo> {
        return appList.filter { it.packageName == packageName }
    }

    /**
     * Keeps first-seen order; a package cloned for several users appears once.
     */
    fun getClonePackageNames(): List<String> {
        return appList.map { it.packageName }.distinct()
    }
}
