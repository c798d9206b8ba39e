/*
 * Gives the process one shared MultiAppManagerCompat, and every override in it hands the call to
 * an IMultiAppManagerCompat delegate. On first access, Holder builds that delegate by creating
 * MultiAppManagerCompatProxy from its class name through ReflectClassNameInstance.createInstance.
 * It casts the result to the interface and wraps it once. After that, getInstance always returns
 * the same wrapper. Because the interface's default methods are overridden here as well, calls
 * such as isAppCloned or getUserIds run the delegate's versions and not the defaults against this
 * wrapper.
 */
package com.oplus.backuprestore.compat.multiapp

import android.app.usage.StorageStats
import android.content.Context
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import app.user.UserInfo

/**
 * 多用户、多应用管理兼容类，提供对 MultiAppManager 的封装与代理；
 *
 * 内部代理通过反射创建 MultiAppManagerCompatProxy 得到，单例经 [getInstance] 获取；
 * - 提供对多用户、多应用管理方法的外部统一访问入口；
 *
 * [proxy] 内部代理实现类，为 IMultiAppManagerCompat 类型；
 */
class MultiAppManagerCompat(private val proxy: IMultiAppManagerCompat) : IMultiAppManagerCompat {

    companion object{
        const val TAG = "MultiAppManagerCompat"
        const val TYPE_NONE = 0
        const val TYPE_CLONED = 1
        const val TYPE_ALL = 2

        @JvmStatic
        fun getInstance(): MultiAppManagerCompat = Holder.getInstance()
    }

    override fun getStorageStats(userId: Int, pkg: String): StorageStats? {
        return proxy.getStorageStats(userId, pkg)
    }

    override fun isUserUnlocked(cloneUserId: Int): Boolean {
        return proxy.isUserUnlocked(cloneUserId)
    }

    override fun getUserIds(): List<Int> {
        return proxy.getUserIds()
    }

    override fun getAppDataPath(userId: Int, pkg: String): String {
        return proxy.getAppDataPath(userId, pkg)
    }

    override fun getUserInfos(): List<UserInfo> {
        return proxy.getUserInfos()
    }

    override fun isAppCloned(pkg: String, userId: Int, cloneUserId: Int): Boolean {
        return proxy.isAppCloned(pkg,userId, cloneUserId)
    }


    /**
     * When a caller omits userId, the inherited default of 999 still applies, so getAppList(true)
     * asks about user 999.
     */
    override fun getAppList(includeRemoveIfRestorable: Boolean, userId: Int): List<String>? {
        return proxy.getAppList(includeRemoveIfRestorable, userId)
    }

    override fun getUserIdsForPackage(pkg: String): List<Int> {
        return proxy.getUserIdsForPackage(pkg)
    }

    override fun getClonedPackages(userId: Int, flagEphemeralFilter: Int): List<String> {
        return proxy.getClonedPackages(userId, flagEphemeralFilter)
    }

    override fun calculateStorageSizes(
            multiAppMap: HashMap<String, List<Int>>,
            context: Context
    ): HashMap<String, List<Pair<Int, Long>>> {
        return proxy.calculateStorageSizes(multiAppMap, context)
    }

    override fun getInstalledApps(userId: Int): List<String>? {
        return proxy.getInstalledApps(userId)
    }

    private object Holder {

        /**
         * If the created object is not an IMultiAppManagerCompat, the cast throws during Holder's
         * initialization, which runs on the first getInstance call.
         */
        private val proxy = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompatProxy"
        ) as IMultiAppManagerCompat

        /**
         * Built once, together with proxy, so every caller shares this one wrapper and its
         * delegate.
         */
        private val instance = MultiAppManagerCompat(proxy)

        fun getProxy(): IMultiAppManagerCompat {
            return proxy
        }

        fun getInstance(): MultiAppManagerCompat {
            return instance
        }


    }
}
