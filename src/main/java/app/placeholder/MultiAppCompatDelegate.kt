/*
 * Routes clone-app queries to an IMultiAppManagerCompat. getCloneAppList is the one method that
 * calls it; each other method ignores its arguments and returns a fixed result: an empty list,
 * false, an empty string or null. Callers therefore get the same answer for every package and user
 * ID from those methods.
 */
package app.placeholder

import android.app.usage.StorageStats
import com.oplus.backuprestore.compat.multiapp.CloneAppInfo
import com.oplus.backuprestore.compat.multiapp.IMultiAppManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

object MultiAppCompatDelegate {
    /**
     * The first argument is the negation of isCloneAppIncluded: when the device reports clone apps
     * as included, false is passed. flags goes through unchanged.
     */
    fun getCloneAppList(compat: IMultiAppManagerCompat, flags: Int) =
        compat.getAppList(!DeviceUtilCompat.Companion.getInstance().isCloneAppIncluded(), flags)

    /**
     * Returns an empty list for any user ID, so callers see no per-user clones.
     */
    fun getCloneAppListForUser(
        @Suppress("UNUSED_PARAMETER") compat: IMultiAppManagerCompat,
        @Suppress("UNUSED_PARAMETER") flags: Int,
        @Suppress("UNUSED_PARAMETER") userId: Int
    ): List<CloneAppInfo> = emptyList()

    fun getCloneAppListByPackage(
        @Suppress("UNUSED_PARAMETER") compat: IMultiAppManagerCompat,
        @Suppress("UNUSED_PARAMETER") packageName: String
    ): List<CloneAppInfo> = emptyList()

    /**
     * Empty whatever the manager holds.
     */
    fun getCloneAppListAll(@Suppress("UNUSED_PARAMETER") compat: IMultiAppManagerCompat): List<CloneAppInfo> = emptyList()

    fun getCloneAppListSnapshot(@Suppress("UNUSED_PARAMETER") compat: IMultiAppManagerCompat): List<CloneAppInfo> = emptyList()

    /**
     * False for every user ID.
     */
    fun isCloneEnabled(@Suppress("UNUSED_PARAMETER") compat: IMultiAppManagerCompat, @Suppress("UNUSED_PARAMETER") userId: Int): Boolean = false

    fun getCloneLabel(@Suppress("UNUSED_PARAMETER") compat: IMultiAppManagerCompat, @Suppress("UNUSED_PARAMETER") userId: Int, @Suppress("UNUSED_PARAMETER") packageName: String): String = ""

    /**
     * Null every time, so callers must handle missing StorageStats.
     */
    fun getCloneStorageStats(@Suppress("UNUSED_PARAMETER") compat: IMultiAppManagerCompat, @Suppress("UNUSED_PARAMETER") userId: Int, @Suppress("UNUSED_PARAMETER") packageName: String): StorageStats? = null

    /**
     * False for any package, status and user ID.
     */
    fun isCloneAppSupported(@Suppress("UNUSED_PARAMETER") compat: IMultiAppManagerCompat, @Suppress("UNUSED_PARAMETER") packageName: String, @Suppress("UNUSED_PARAMETER") status: Int, @Suppress("UNUSED_PARAMETER") userId: Int): Boolean = false
}
