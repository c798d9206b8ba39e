/*
 * Forwards every IOSCompatBase call unchanged to a proxy, so callers share one instance from
 * getInstance while the behavior comes from whichever class the proxy is.
 */
package com.oplus.backuprestore.compat

import android.content.Context
import android.content.IntentFilter
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class OSCompatBase(private val proxy: IOSCompatBase) :
    IOSCompatBase {

    companion object {
        const val PERMISSION_OPLUS = "oplus.permission.OPLUS_COMPONENT_SAFE"
        const val SAFE_TYPE = 8

        @JvmStatic
        fun getInstance(): OSCompatBase {
            // The Holder object is initialized only on the first call here, so the reflective
            // lookup runs once and later calls return the same instance.
            return Holder.compatInstance
        }

    }

    override fun registerFilter(intentFilter: IntentFilter) {
        proxy.registerFilter(intentFilter)
    }

    override fun isActionAllowed(action: String): Boolean {
        return proxy.isActionAllowed(action)
    }

    override fun isSupported(): Boolean {
        return proxy.isSupported()
    }

    override fun grantAppOps(context: Context) {
        proxy.grantAppOps(context)
    }

    override fun isPermitted(plugin: String, mode: Int, isRegister: Boolean): Boolean {
        return proxy.isPermitted(plugin, mode, isRegister)
    }

    override fun getSafePermission(): String {
        return proxy.getSafePermission()
    }

    /**
     * 首次访问时通过反射创建代理实例，并用其构造兼容实例
     */
    private object Holder {
        /**
         * If the reflectively created object is not an IOSCompatBase, the cast throws and the
         * holder fails to initialize.
         */
        val proxyInstance =
            ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.OSCompatBaseProxy") as IOSCompatBase
        val compatInstance: OSCompatBase = OSCompatBase(proxyInstance)
    }
}
