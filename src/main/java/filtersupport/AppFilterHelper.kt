package filtersupport

import com.oplus.backuprestore.compat.OSCompatColorApplication
import com.oplus.backuprestore.compat.filter.IAppFilter

object AppFilterHelper {

    /**
     * An app on the system uid or under one of the system app folders belongs to the phone itself,
     * so it is filtered out of the app lists.
     */
    @JvmStatic
    fun checkFilteredPkg(filter: IAppFilter, pkgName: String): Boolean {
        // A package that isn't installed or can't be read is never filtered.
        val info = runCatching {
            OSCompatColorApplication.getAppContext().packageManager.getPackageInfo(pkgName, 0)
        }.getOrNull() ?: return false
        return info.sharedUserId == IAppFilter.SYSTEM_UID ||
            IAppFilter.getSystemAppPaths().any { info.applicationInfo?.sourceDir?.startsWith(it) == true }
    }
}
