/*
 * Wraps an IPackageManagerCompat implementation and delegates every interface call to it. It adds
 * a synchronized list of PackageActions listeners and helpers that check which of several packages
 * is installed. The shared instance is built lazily in Holder around the proxy class named there.
 * Registration and the notify methods lock the same list, so a registration from another thread
 * waits until a running notification loop finishes.
 */
package com.oplus.backuprestore.compat.content.pm

import android.text.TextUtils
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import app.pkg.PackageActions

class PackageManagerCompat(private val proxy: IPackageManagerCompat) : IPackageManagerCompat by proxy {

    /**
     * Guarded by its own monitor. registerListener skips duplicates by equals, so each listener
     * appears at most once.
     */
    private val listeners: MutableList<PackageActions> = mutableListOf()

    fun registerListener(listener: PackageActions) {
        synchronized(listeners) {
            if (listeners.contains(listener)) {
                return
            }
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: PackageActions) {
        synchronized(listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
    }

    fun notifyPackageAdded(pkgName: String) {
        synchronized(listeners) {
            // Each notify method passes pkgName to one PackageActions callback on every listener,
            // in registration order, while holding the lock. A callback must not register or
            // unregister on the same thread, because that would change the list during this
            // iteration.
            for (l in listeners) {
                l.forceStop(pkgName)
            }
        }
    }

    fun notifyPackageRemoved(pkgName: String) {
        synchronized(listeners) {
            for (l in listeners) {
                l.clearData(pkgName)
            }
        }
    }

    fun notifyPackageChanged(pkgName: String) {
        synchronized(listeners) {
            for (l in listeners) {
                l.clearCache(pkgName)
            }
        }
    }

    fun isAnyPackageInstalled(vararg pkgNames: String): Boolean {
        // Returns true at the first name with ApplicationInfo for user 0; an empty argument list
        // gives false. An exception from any lookup ends the scan with false. For example, ("a",
        // "b") with "a" missing and "b" installed returns true.
        try {
            for (pkg in pkgNames) {
                if (this.getApplicationInfo(pkg,0) != null) {
                    return true
                }
            }
        } catch (ignore: Exception) {
        }
        return false
    }

    fun findInstalledPackage(vararg pkgNames: String): String? {
        try {
            for (pkg in pkgNames) {
                // Empty names are skipped without a lookup, and the first installed name in
                // argument order is returned.
                if (!TextUtils.isEmpty(pkg) && this.getApplicationInfo(pkg,0) != null) {
                    return pkg
                }
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    fun isPackageDisabled(pkgName: String): Boolean {
        val appInfo = getApplicationInfo(pkgName)
        // True only for an installed app that is disabled and is not a system app; a missing
        // package gives false.
        return appInfo != null && !appInfo.enabled && !isSystemApp(appInfo)
    }

    override fun isAppEnabled(pkgName: String?): Boolean = proxy.isAppEnabled(pkgName)

    companion object {
        //返回结果
        const val RESULT_SUCCESS = 1
        const val RESULT_INVALID_ARGUMENT = -22
        const val RESULT_NOT_FOUND = -100

        //挂起方式参数
        const val MODE_DEFAULT = 0
        const val MODE_ALL = 1
        const val MODE_SELF = 2

        const val FLAG_THREE = 3
        const val FLAG_FOUR = 4

        //返回状态
        const val STATE_ERROR = -100
        const val STATE_UNKNOWN = -1
        const val STATE_NONE = 0
        const val STATE_ACTIVE = 1
        const val STATE_BLOCKED = 2

        @JvmStatic
        fun getInstance(): PackageManagerCompat {
            return Holder.instance
        }

        // The JVM initializes this object on first access, so the proxy is only instantiated when
        // getInstance is first called.
        private object Holder {
            val proxyInstance: IPackageManagerCompat =
                ReflectClassNameInstance.createInstance<IPackageManagerCompat>("com.oplus.backuprestore.compat.content.pm.PackageManagerCompatProxy")
            val instance = PackageManagerCompat(proxyInstance)
        }
    }
}
