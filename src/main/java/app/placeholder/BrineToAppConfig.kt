package app.placeholder

import com.oplus.backuprestore.compat.multiapp.CloneAppInfo
import com.oplus.backuprestore.compat.os.OSVersionCompat

data class BrineToAppConfig(
    var supportBrineToApp: Boolean = true,
    var brineToAppVersion: String = "1",
    val isFrameworkSupport: Boolean = OSVersionCompat.Companion.getInstance().isOsV161OrLater(),
    val appList: List<CloneAppInfo> = emptyList(),
    val blackClonePkgNameList: List<String> = ArrayList(),
) {
    fun findCloneApp(packageName: String, userId: Int): CloneAppInfo? {
        // Returns the first match, or null if no entry matches both package and user.
        return appList.find { it.getPackage() == packageName && it.getUser() == userId }
    }

    fun getCloneAppsByPackage(packageName: String): List<CloneAppInfo> {
        return appList.filter { it.getPackage() == packageName }
    }

    fun getClonePackageNames(): List<String> {
        // distinct keeps first-seen order, so [a, b, a] gives [a, b].
        return appList.map { it.getPackage() }.distinct()
    }
}
