/*
 * Singleton facade that forwards app-filter queries for backup plugins to an
 * IApplicationBRPluginFilterCompat built by reflection from a fixed class name. The nested Holder
 * creates the proxy and the single instance on the first getInstance call. Every override returns
 * the proxy's result unchanged, so all filtering rules live in the proxy.
 */
package com.oplus.backuprestore.compat.brplugin

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class ApplicationBRPluginFilterCompat(
    private val proxy: IApplicationBRPluginFilterCompat
) : IApplicationBRPluginFilterCompat {
    companion object {
        @JvmStatic
        fun getInstance() = Holder.getInstance()
    }

    /**
     * Initialised on first access; the cast throws if the reflectively created object does not
     * implement the interface, failing the first getInstance call.
     */
    private object Holder {
        private val proxy = (ReflectClassNameInstance.createInstance(
            "com.oplus.backuprestore.compat.brplugin.ApplicationBRPluginFilterCompatProxy"
        ) as IApplicationBRPluginFilterCompat)
        private val INSTANCE = ApplicationBRPluginFilterCompat(proxy)
        fun getInstance() = INSTANCE
        internal fun getProxy() = proxy
    }

    override fun getNoteActivityName(pkgName: String) = proxy.getNoteActivityName(pkgName)
    override fun isSupportedPluginPackage(pkg: String?) = proxy.isSupportedPluginPackage(pkg)
    override fun getAppIcon(pkg: String?) = proxy.getAppIcon(pkg)
    override fun getAppLabel(pkg: String?) = proxy.getAppLabel(pkg)
    override fun shouldRestoreApk(pkg: String?, apkVersion: Int): Boolean {
        return proxy.shouldRestoreApk(pkg, apkVersion)
    }

    override fun shouldRestoreData(pkg: String?, isSucceed: Boolean, isHaveData: Boolean): Boolean {
        return proxy.shouldRestoreData(pkg, isSucceed, isHaveData)
    }

    override fun isRestorableVersion(pkg: String?, storedVersion: Long, apkVersion: Int): Boolean {
        return proxy.isRestorableVersion(pkg, storedVersion, apkVersion)
    }
}
