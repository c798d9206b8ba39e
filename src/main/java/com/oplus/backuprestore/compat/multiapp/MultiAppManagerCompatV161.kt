/*
 * Adapts multi-app management to OplusMultiAppManager and Android storage statistics, building on
 * MultiAppManagerCompatVR. Most overrides forward one call to OplusMultiAppManager.getInstance(),
 * turn a null reply into an empty or default value, and catch every Throwable, logging it and
 * returning an empty list, empty string, false or null. Storage queries use an application
 * context, a storage volume UUID and a StorageStatsManager, each created once per instance on
 * first use and then reused. getUserIds is derived from getUserInfos, and calculateStorageSizes
 * queries AppStorageStatsCompat for each package and user instead of using the parent's provider
 * call.
 */
package com.oplus.backuprestore.compat.multiapp

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import android.util.Log
import androidx.annotation.RequiresApi
import app.user.UserInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.app.usage.AppStorageStatsCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.multiapp.OplusMultiAppManager
import java.util.UUID

/**
 * @description 分身管理兼容类
 */
class MultiAppManagerCompatV161 : MultiAppManagerCompatVR() {

    companion object {
        const val TAG = "MultiAppV161"

        /**
         * Takes the outer instance so it can reach that instance's lazily resolved context; the
         * non-null cast means a missing service throws here, on first access of the lazy property.
         */
        private fun createStorageStatsManager(outer: MultiAppManagerCompatV161): StorageStatsManager {
            return outer.getContext().getSystemService(Context.STORAGE_STATS_SERVICE)
                    as StorageStatsManager
        }

        private fun getAppContext(): Context {
            return SdkCompatColorOSApplication.getAppContext()
        }

        // 取第一个存储卷的UUID，为空时使用默认UUID；没有存储卷时返回null
        private fun resolveStorageUuid(outer: MultiAppManagerCompatV161): UUID? {
            val storageManager = outer.getContext().getSystemService(Context.STORAGE_SERVICE)
                    as? StorageManager
            val volumes = storageManager?.storageVolumes
            return if (!volumes.isNullOrEmpty()) {
                // Only the first volume is consulted. A first volume whose uuid is null or empty
                // yields StorageManager.UUID_DEFAULT.
                volumes[0].uuid?.takeIf { it.isNotEmpty() }?.let {
                    UUID.fromString(it)
                } ?: StorageManager.UUID_DEFAULT
            } else {
                null
            }
        }
    }

    /**
     * Each lazy value is computed on first access and cached for the life of this instance, so the
     * storage UUID reflects the volumes present at the first query, not later changes.
     */
    private val appContext: Context by lazy { getAppContext() }
    private val storageUuidLazy: UUID? by lazy { resolveStorageUuid(this) }
    private val storageStatsManagerLazy: StorageStatsManager by lazy {
        createStorageStatsManager(this)
    }

    private fun getContext(): Context = appContext
    private fun getStorageUuid(): UUID? = storageUuidLazy
    fun getStorageStatsManager(): StorageStatsManager = storageStatsManagerLazy

    /**
     * 获取分身应用的存储统计信息
     * @param userId 用户ID
     * @param pkg 包名
     * @return StorageStats 存储统计信息，如果没有存储卷UUID或查询失败，则返回null
     */
    override fun getStorageStats(userId: Int, pkg: String): StorageStats? {
        // StorageStatsManager.queryStatsForPackage needs API 26 (O); below that, or when no volume
        // UUID was found, the method falls through to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val uuid = getStorageUuid()
            if (uuid != null) {
                try {
                    // Any failure while building the handle or querying, for example an unknown
                    // package, is caught and logged, so callers see only null on error.
                    val userHandle = UserHandleCompat.instance.createUserHandle(userId)
                    return getStorageStatsManager().queryStatsForPackage(uuid, pkg, userHandle)
                } catch (exception: Throwable) {
                    Log.w(
                        TAG,
                        "queryStatsForPackage $pkg userId:$userId exception: ${exception.message}"
                    )
                }
            }
        }
        return null
    }

    /**
     * 获取分身应用别名
     * @param userId 用户ID
     * @param pkg 包名
     * @return String: 分身应用别名，获取失败时返回空字符串
     * @OplusMultiAppApi getMultiAppAlias
     */
    override fun getAppDataPath(userId: Int, pkg: String): String {
        // Returns the alias reported by getMultiAppAlias, not a filesystem path; a null alias and
        // any thrown error both give an empty string.
        return try {
            OplusMultiAppManager.getInstance().getMultiAppAlias(pkg, userId) ?: ""
        } catch (exception: Throwable) {
            Log.e(TAG, "getMultiAppAlias failed for userId: $userId, pkg: $pkg", exception)
            ""
        }
    }

    /**
     * 判断用户ID是否为分身用户ID
     * @param userId 用户ID
     * @return Boolean: 是否为分身用户ID，失败时返回false
     * @OplusMultiAppApi isMultiAppUserId
     */
    override fun isUserUnlocked(userId: Int): Boolean {
        // The result is whether OplusMultiAppManager treats userId as a multi-app user; lock state
        // is not queried, and a failure counts as false.
        return try {
            OplusMultiAppManager.getInstance().isMultiAppUserId(userId)
        } catch (exception: Throwable) {
            Log.e(TAG, "isMultiAppUserId failed for userId: $userId", exception)
            false
        }
    }

    /**
     * 批量计算所有分身应用在各用户空间下的存储大小。
     *
     * 利用 [AppStorageStatsCompat] 获取每个分身应用在对应用户下的存储占用，
     * 返回结构化的 HashMap(key: packageName), value: 用户ID 与 存储大小 的列表。
     * 获取不到时存储大小记为0。
     *
     * @param multiAppMap 分身应用映射表，key 为原始包名，value 为对应的用户 ID 列表
     * @return HashMap<原始包名, List<Pair<用户ID, 存储大小(字节)>>>
     * @see AppStorageStatsCompat
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun calculateStorageSizes(
        multiAppMap: HashMap<String, List<Int>>,
        context: Context
    ): HashMap<String, List<Pair<Int, Long>>> {
        // A package is stored only after all of its users are queried. If an exception escapes
        // mid-loop, packages already finished stay in the returned map and the current one is
        // dropped.
        val backappSizeList = HashMap<String, List<Pair<Int, Long>>>()
        try {
            multiAppMap.forEach { (packageName, userIds) ->
                val dataStatsList = mutableListOf<Pair<Int, Long>>()
                userIds.forEach { userId ->
                    val storageStats = AppStorageStatsCompat.getInstance()
                        .queryAppStats(packageName, userId)
                    // Null stats or a negative dataSize both become 0. Example: {"a" -> [0, 999]}
                    // with dataSize 1024 for user 0 and no stats for 999 gives {"a" -> [(0, 1024),
                    // (999, 0)]}.
                    val appStorageSize = storageStats?.dataSize?.takeIf { it >= 0L } ?: 0L

                    dataStatsList.add(Pair(userId, appStorageSize))
                }
                // toList stores a read-only copy, so the mutable working list never leaks into the
                // result.
                backappSizeList[packageName] = dataStatsList.toList()
            }
        } catch (exception: Throwable) {
            BackupLogger.error(TAG, "queryMultiAppList:exception: $exception")
        }
        return backappSizeList
    }

    /**
     * 获取指定类型和用户的已克隆包列表
     * @param type 应用类型
     * @param userId 用户ID
     * @return List<String> 包名列表
     * @OplusMultiAppApi getMultiAppList
     */
    override fun getClonedPackages(type: Int, userId: Int): List<String> {
        return try {
            // A null list from the manager becomes an empty list; a non-null result is copied with
            // toList.
            OplusMultiAppManager.getInstance().getMultiAppList(type, userId)?.toList()
                ?: emptyList()
        } catch (exception: Throwable) {
            Log.e(TAG, "getMultiAppList failed for userId: $userId, type: $type", exception)
            emptyList()
        }
    }

    /**
     * 设置包的分身状态
     * @param pkg 包名
     * @param state 状态
     * @param userId 用户ID
     * @return Boolean 结果码是否为1
     * @OplusMultiAppApi setMultiAppStatus
     */
    override fun isAppCloned(pkg: String, state: Int, userId: Int): Boolean {
        // Declared outside try so the catch branch can log and return the code already received.
        // It stays -1 when setMultiAppStatus itself throws, which yields false.
        var resultCode = -1
        return try {
            resultCode = OplusMultiAppManager.getInstance().setMultiAppStatus(pkg, state, userId)
            Log.d(TAG, "setMultiAppState userId: $userId, pkg: $pkg, state: $state resultCode $resultCode")
            // Only a result code of exactly 1 counts as success; any other code returns false.
            resultCode == 1
        } catch (exception: Throwable) {
            Log.e(
                TAG,
                "setMultiAppState failed for userId: $userId, pkg: $pkg, state: $state resultCode $resultCode",
                exception
            )
            resultCode == 1
        }
    }

    /**
     * 获取用户信息列表
     * @return List<UserInfo> 用户信息列表
     * @OplusMultiAppApi getMultiAppUserInfoList
     */
    override fun getUserInfos(): List<UserInfo> {
        return try {
            // Each manager entry is rebuilt as app.user.UserInfo from its id and userHandle; a
            // null list becomes an empty list.
            OplusMultiAppManager.getInstance().multiAppUserInfoList?.map { userInfo ->
                UserInfo(userInfo.id, userInfo.userHandle)
            }?.toMutableList() ?: mutableListOf()
        } catch (exception: Throwable) {
            Log.e(TAG, "getMultiAppUserInfoList failed", exception)
            emptyList()
        }
    }

    /**
     * 获取包的用户ID列表
     * @param pkg 包名
     * @return List<Int> 用户ID列表
     * @OplusMultiAppApi getMultiAppUids
     */
    override fun getUserIdsForPackage(pkg: String): List<Int> {
        return try {
            // A null from getMultiAppUids becomes an empty list; the returned values are passed
            // through without conversion.
            OplusMultiAppManager.getInstance().getMultiAppUids(pkg)?.toList() ?: emptyList()
        } catch (exception: Throwable) {
            Log.e(TAG, "getMultiAppUids failed for pkg: $pkg", exception)
            emptyList()
        }
    }

    /**
     * 获取去重后的用户ID列表
     * @return List<Int> 用户ID列表
     */
    override fun getUserIds(): List<Int> {
        return try {
            // Built on getUserInfos, which already swallows manager errors; distinct keeps
            // first-seen order, so ids [999, 10, 999] become [999, 10].
            getUserInfos().map { it.id }.distinct().toMutableList()
        } catch (exception: Throwable) {
            Log.e(TAG, "getUserIds failed", exception)
            emptyList()
        }
    }
}
