package com.oplus.backuprestore.compat.multiapp

import android.app.usage.StorageStats
import android.content.Context
import app.user.UserInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import oppo.util.OppoMultiLauncherUtil

/**
 * @description 默认分身管理兼容类
 */
open class MultiAppManagerCompatVL : IMultiAppManagerCompat {

    companion object {
        const val TAG = "MultiAppManagerCompatVL"
    }

    /**
     * 获取存储统计信息
     * @param userId 用户ID
     * @param pkg 包名
     * @return StorageStats 存储统计信息
     */
    override fun getStorageStats(userId: Int, pkg: String): StorageStats? {
        // Forwards to the interface default, so behaviour here is whatever IMultiAppManagerCompat
        // defines.
        return super.getStorageStats(userId, pkg)
    }

    /**
     * 获取应用数据路径
     *
     * @param userId 用户ID
     * @param pkg 包名
     * @return 应用数据路径
     */
    override fun getAppDataPath(userId: Int, pkg: String): String {
        return super.getAppDataPath(userId, pkg)
    }

    /**
     * 判断用户是否解锁
     * @param userId 用户ID
     * @return Boolean 是否解锁
     */
    override fun isUserUnlocked(userId: Int): Boolean {
        return super.isUserUnlocked(userId)
    }

    /**
     * 仅记录日志并返回空表
     */
    override fun calculateStorageSizes(
        multiAppMap: HashMap<String, List<Int>>,
        context: Context
    ): HashMap<String, List<Pair<Int, Long>>> {
        BackupLogger.debugObject(TAG, "queryMultiAppList")
        return hashMapOf<String, List<Pair<Int, Long>>>()
    }

    /**
     * 获取克隆的包列表
     * @param type 包类型
     * @param userId 用户ID
     * @return List<String> 克隆的包列表
     */
    override fun getClonedPackages(type: Int, userId: Int): List<String> {
        return super.getClonedPackages(type, userId)
    }

    /**
     * 获取应用列表
     * 仅用户0返回已创建的分身应用，其他用户返回null；未启用时返回空列表
     * @param enabled 是否启用
     * @param userId 用户ID
     * @return List<String>? 应用列表
     */
    override fun getAppList(enabled: Boolean, userId: Int): List<String>? {
        // When disabled, the result is an empty list rather than null, which keeps it distinct
        // from the null returned for a non-zero user.
        return if (enabled) {
            // Only user 0 is asked for its created multi-apps; every other user id gives null.
            when (userId) {
                0 -> {
                    OppoMultiLauncherUtil.getInstance().createdMultiApp
                }

                else -> null
            }
        } else {
            emptyList()
        }
    }

    /**
     * 检查应用是否克隆
     * @param pkg 包名
     * @param type 类型
     * @param userId 用户ID
     * @return Boolean 应用是否存在
     */
    override fun isAppCloned(pkg: String, type: Int, userId: Int): Boolean {
        return super.isAppCloned(pkg, type, userId)
    }

    /**
     * 获取已安装应用列表
     * @param userId 用户ID
     * @return List<String>? 已安装应用列表
     */
    override fun getInstalledApps(userId: Int): List<String>? {
        return super.getInstalledApps(userId)
    }

    /**
     * 获取用户信息列表
     * @return List<UserInfo> 用户信息列表
     */
    override fun getUserInfos(): List<UserInfo> {
        return super.getUserInfos()
    }

    /**
     * 获取指定包名的用户ID列表
     * @param pkg 包名
     * @return List<Int> 用户ID列表
     */
    override fun getUserIdsForPackage(pkg: String): List<Int> {
        return super.getUserIdsForPackage(pkg)
    }

    /**
     * 获取用户ID列表
     * @return List<Int> 用户ID列表
     */
    override fun getUserIds(): List<Int> {
        return super.getUserIds()
    }
}
