package com.oplus.backuprestore.compat.multiapp

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.os.storage.StorageManager
import android.content.Context
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import android.os.UserHandle
import android.os.UserManager
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import app.user.UserInfo

interface IMultiAppManagerCompat : ReflectClassNameInstance {

    /**
     * 判断指定用户身份是否已解锁；
     *
     * @param cloneUserId 用户身份id
     * @return Boolean
     */
    fun isUserUnlocked(cloneUserId: Int): Boolean {
        // The default implementations are built on the platform user manager and getAppList.
        return userManager().isUserUnlocked(UserHandle.of(cloneUserId))
    }

    /**
     * 检查目标应用是否在指定的分身中被克隆
     *
     * @param pkg String 包名
     * @param userId Int 主身份id
     * @param clonedUserId Int 克隆身份id
     * @return Boolean true：克隆了；false：未克隆
     */
    fun isAppCloned(pkg: String, userId: Int, clonedUserId: Int): Boolean {
        return getClonedPackages(clonedUserId, 0).contains(pkg)
    }

    /**
     * 获取指定用户下被克隆的应用包名列表
     *
     * @param userId int
     * @param flagEphemeralFilter int
     * @return List<String>
     */
    fun getClonedPackages(userId: Int, flagEphemeralFilter: Int): List<String> {
        return getAppList(true, userId) ?: emptyList()
    }

    /**
     * 获取指定用户的应用包名列表
     *
     * @param includeRemoveIfRestorable: 分身 - true，主身份 - false
     * @param userId: 分身 - 分身用户id，主身份 - 主用户id
     */
    fun getAppList(includeRemoveIfRestorable: Boolean, userId: Int = 999): List<String>?

    /**
     * 计算各包名在各用户下的存储大小，结果为（用户id，大小）列表
     */
    fun calculateStorageSizes(
            multiAppMap: HashMap<String, List<Int>>,
            context: Context
    ): HashMap<String, List<Pair<Int, Long>>>

    /**
     * 获取用户信息列表
     */
    fun getUserInfos(): List<UserInfo> {
        return userManager().userProfiles.map { UserInfo(it.identifier, it) }
    }

    /**
     * 获取指定包名所在的用户id列表
     *
     * @param pkg - 包名
     * @return
     */
    fun getUserIdsForPackage(pkg: String): List<Int> {
        return getUserIds().filter { isAppCloned(pkg, 0, it) }
    }

    /**
     * 获取用户id列表
     *
     * @return
     */
    fun getUserIds(): List<Int> {
        return getUserInfos().map { it.id }
    }

    /**
     * Declared without a doc comment, but it defaults to user 999 like getAppList.
     */
    fun getInstalledApps(userId: Int = 999): List<String>? {
        return getAppList(false, userId)
    }

    /**
     * 根据用户id和包名获取应用数据路径
     *
     * @param userId - 用户id
     * @param pkg - 包名
     */
    fun getAppDataPath(userId: Int, pkg: String): String {
        return "/data/user/$userId/$pkg"
    }

    /**
     * 获取指定用户下该包名的存储统计信息
     */
    fun getStorageStats(userId: Int, pkg: String): StorageStats? {
        val context = SdkCompatColorOSApplication.getAppContext()
        val storageStatsManager = context.getSystemService(StorageStatsManager::class.java)
        return runCatching {
            storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkg, UserHandle.of(userId))
        }.getOrNull()
    }


    private fun userManager(): UserManager =
        SdkCompatColorOSApplication.getAppContext().getSystemService(UserManager::class.java)
}
