/*
 * Singleton facade that forwards plugin-intent, encryption-plugin and service-package queries to
 * an IBRPluginCompat. The proxy is created by reflection from a fixed class name, and the nested
 * Holder builds it and the instance on the first getInstance call.
 */
package com.oplus.backuprestore.compat.brplugin

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class BRPluginCompat(private val proxy: IBRPluginCompat) : IBRPluginCompat {

    companion object {
        @JvmStatic
        fun getInstance() = Holder.getInstance()
    }

    private object Holder {
        private val proxy = (ReflectClassNameInstance.createInstance(
            "com.oplus.backuprestore.compat.brplugin.BRPluginCompatProxy"
        ) as IBRPluginCompat)
        private val INSTANCE = BRPluginCompat(proxy)
        fun getInstance() = INSTANCE
        internal fun getProxy() = proxy
    }

    override fun getPluginIntents(pkg: String?) = proxy.getPluginIntents(pkg)
    override fun isEncryptionPlugin(pkg: String) = proxy.isEncryptionPlugin(pkg)
    override fun getServicePackages() = proxy.getServicePackages()
}
