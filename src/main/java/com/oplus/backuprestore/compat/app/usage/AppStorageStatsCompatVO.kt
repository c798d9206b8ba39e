/*
 * Computes per-app storage usage (app, data and cache bytes) on Android O and later through
 * StorageStatsManager. A single-package query is wrapped as a one-item list and passed to the
 * batch query. The batch query sorts the apps by user id and resolves the storage volume UUID
 * once, caching it. It then asks the platform for each package's stats and passes each result
 * through fillPackageInfo. An optional callback is invoked per app with the milliseconds elapsed
 * since the batch started.
 */
package com.oplus.backuprestore.compat.app.usage

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.os.storage.StorageManager
import androidx.annotation.RequiresApi
import app.stats.AppInfo
import app.stats.AppStorageStats
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.UserHandleCompat
import java.util.UUID

/**
 * 功能描述：用于计算应用存储空间
 **/
@RequiresApi(Build.VERSION_CODES.O)
internal open class AppStorageStatsCompatVO : AppStorageStatsCompatVL() {

    companion object {

        internal const val TAG = "AppStorageStatsCompatVO"

        /**
         * 取第一个存储卷的UUID，卷没有UUID时使用默认UUID
         */
        private fun resolveStorageUuid(vo: AppStorageStatsCompatVO): UUID? {
            val storageManager = vo.context.getSystemService(Context.STORAGE_SERVICE) as? StorageManager
            // Only the first volume is used. A missing StorageManager or an empty volume list
            // yields null, and queryAllAppStats then returns an empty list. A null or empty volume
            // uuid falls back to StorageManager.UUID_DEFAULT.
            return storageManager?.storageVolumes?.takeIf { it.isNotEmpty() }?.let { volumes ->
                (volumes[0].uuid.takeUnless { it.isNullOrEmpty() }?.let { UUID.fromString(it) }
                    ?: StorageManager.UUID_DEFAULT)
            }
        }
    }

    private val context: Context = BaseApplication.instance
    private val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
    /**
     * Kotlin's default lazy is synchronized, so the volume lookup runs at most once per instance.
     * A null result is cached too.
     */
    private val uuidLazy = lazy {
        resolveStorageUuid(this)
    }

    override fun queryAppStats(
        packageName: String?,
        userId: Int,
        callback: ((AppStorageStats, Long) -> Unit)?
    ): AppStorageStats? {
        // A null package name returns null without any query. Otherwise the result is the single
        // entry of the batch, or null if the batch returned nothing.
        return packageName?.let { queryAllAppStats(listOf(AppInfo(it, userId)), callback).firstOrNull() }
    }

    override fun queryAllAppStats(
        apps: List<AppInfo>,
        callback: ((AppStorageStats, Long) -> Unit)?
    ): List<AppStorageStats> {
        // The result list follows this sorted order, not the caller's order.
        val sortedApps = apps.sortedWith(AppKeyComparator())
        // If no UUID can be resolved, nothing is queried and the callback never fires.
        val uuid = getStorageUuid() ?: return emptyList()
        val startTime = SystemClock.elapsedRealtime()
        return sortedApps.map { appInfo ->
            val packageName = appInfo.packageName
            val userId = appInfo.userID
            var result: StorageStats? = null
            // A failure for one package is logged and does not stop the loop. That app still gets
            // an entry built from only its package name and user id.
            try {
                result = storageStatsManager.queryStatsForPackage(
                    uuid,
                    packageName,
                    UserHandleCompat.instance.createUserHandle(userId)
                )
            } catch (exception: Exception) {
                BackupLogger.warn(TAG, "queryAppStatsForPackage $packageName occur exception:${exception.message}")
            }
            val appStorageStats = fillPackageInfo(
                result?.let {
                    AppStorageStats(
                        packageName, userId, it.appBytes, it.dataBytes, it.cacheBytes
                    )
                } ?: AppStorageStats(packageName, userId)
            ).also {
                // The elapsed time is cumulative from batch start. For example, the third app
                // reports the total time of the first three queries.
                callback?.invoke(it, SystemClock.elapsedRealtime() - startTime)
            }
            appStorageStats
        }.also {
            BackupLogger.debug(TAG, "queryAllAppStatsForPackage apps size:${apps.size}, result size:${it.size}")
        }
    }

    fun getStorageUuid(): UUID? = uuidLazy.value

    /**
     * 按userId排序应用
     */
    class AppKeyComparator : Comparator<AppInfo> {

        /**
         * Only user id is compared. sortedWith is stable, so apps of the same user keep their
         * input order.
         */
        override fun compare(o1: AppInfo, o2: AppInfo): Int {
            return compareValues(o1.userID, o2.userID)
        }
    }
}
