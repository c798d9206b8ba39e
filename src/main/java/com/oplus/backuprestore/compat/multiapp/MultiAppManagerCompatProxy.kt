/*
 * Forwards every IMultiAppManagerCompat call to compat. By default, compat comes from
 * createMultiAppManager. Since every constructor parameter has a default, Kotlin also emits a
 * no-argument JVM constructor, which allows the class to be created from its name alone.
 * MultiAppManagerCompat's Holder creates it that way and wraps it, so this proxy sits between the
 * shared wrapper and the real implementation.
 */
package com.oplus.backuprestore.compat.multiapp

import android.app.usage.StorageStats
import android.content.Context
import app.placeholder.createMultiAppManager
import app.user.UserInfo

/**
 * 多用户、多应用相关接口的兼容层代理类；
 * 实现 [IMultiAppManagerCompat]，将所有调用转发给 [compat]；
 *
 * [compat] 实际执行逻辑的实现类
 *  默认取 `createMultiAppManager()`；
 */
class MultiAppManagerCompatProxy(private val compat: IMultiAppManagerCompat = createMultiAppManager()) : IMultiAppManagerCompat {

    /**
     * Every method forwards to compat, so the behaviour comes from whichever implementation
     * createMultiAppManager provides.
     */
    override fun calculateStorageSizes(
        multiAppMap: HashMap<String, List<Int>>,
        context: Context
    ): HashMap<String, List<Pair<Int, Long>>> {
        return compat.calculateStorageSizes(multiAppMap, context)
    }

    override fun getStorageStats(userId: Int, pkg: String): StorageStats? {
        return compat.getStorageStats(userId, pkg)
    }

    override fun getAppDataPath(userId: Int, pkg: String): String {
        return compat.getAppDataPath(userId, pkg)
    }

    /**
     * The parameter name differs from the interface's cloneUserId, but the value passes through by
     * position unchanged.
     */
    override fun isUserUnlocked(userId: Int): Boolean {
        return compat.isUserUnlocked(userId)
    }

    override fun getUserIds(): List<Int> {
        return compat.getUserIds()
    }

    override fun isAppCloned(pkg: String,userId: Int,cloneUserId: Int): Boolean {
        return compat.isAppCloned(pkg,userId,cloneUserId)
    }

    override fun getUserInfos(): List<UserInfo> {
        return compat.getUserInfos()
    }

    override fun getClonedPackages(userId: Int,flagEphemeralFilter: Int): List<String> {
        return compat.getClonedPackages(userId,flagEphemeralFilter)
    }

    override fun getAppList(includeRemoveIfRestorable: Boolean, userId: Int): List<String>? {
        return compat.getAppList(includeRemoveIfRestorable, userId)
    }

    override fun getUserIdsForPackage(pkg: String): List<Int> {
        return compat.getUserIdsForPackage(pkg)
    }

    /**
     * Forwarding the interface's default methods keeps any overrides in compat in effect. Without
     * this, the interface default would run on this proxy and only reach compat through
     * getAppList.
     */
    override fun getInstalledApps(userId: Int): List<String>? {
        return compat.getInstalledApps(userId)
    }
}
