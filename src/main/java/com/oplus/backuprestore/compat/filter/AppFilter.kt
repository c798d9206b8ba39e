/*
 * Gives the app one shared package filter. SingletonHolder loads AppFilterProxy by class name
 * through reflection on the first getInstance call and wraps it. Each of the three filter queries
 * then forwards to that proxy unchanged.
 */
package com.oplus.backuprestore.compat.filter

import android.annotation.SuppressLint
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class AppFilter constructor(private val proxy: com.oplus.backuprestore.compat.filter.IAppFilter) : com.oplus.backuprestore.compat.filter.IAppFilter {
    companion object {
        @JvmStatic
        fun getInstance(): AppFilter {
            return SingletonHolder.getInstance()
        }
    }

    private object SingletonHolder {
        private val PROXY : com.oplus.backuprestore.compat.filter.IAppFilter
        private val INSTANCE: AppFilter
        fun getInstance() : AppFilter {
            return INSTANCE
        }

        fun getProxy() : com.oplus.backuprestore.compat.filter.IAppFilter {
            return PROXY
        }

        init {
            val proxyName = "com.oplus.backuprestore.compat.filter.AppFilterProxy"
            // A class that does not implement IAppFilter makes this cast throw during holder
            // initialisation. PROXY has to be set before INSTANCE because getProxy reads it.
            PROXY = ReflectClassNameInstance.createInstance(proxyName) as com.oplus.backuprestore.compat.filter.IAppFilter
            INSTANCE = AppFilter(getProxy())
        }
    }

    override fun isBlackPrefixPkg(pkgName: String?): Boolean {
        return proxy.isBlackPrefixPkg(pkgName)
    }

    override fun shouldFilter(pkgName: String?, source: String): Boolean {
        return proxy.shouldFilter(pkgName, source)
    }

    @SuppressLint("NewApi")
    override fun isFilteredPkg(pkgName: String): Boolean {
        return proxy.isFilteredPkg(pkgName)
    }
}
