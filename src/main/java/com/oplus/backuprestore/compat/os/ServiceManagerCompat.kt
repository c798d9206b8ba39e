/*
 * Provides one shared service lookup that forwards each name to a proxy created by class name on
 * the first getInstance call. A null binder from the proxy is returned unchanged.
 */
package com.oplus.backuprestore.compat.os

import android.os.IBinder
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class ServiceManagerCompat(val proxy: IServiceManagerCompat) : IServiceManagerCompat {

    override fun getService(serviceName: String): IBinder? {
        return proxy.getService(serviceName)
    }

    companion object {
        @JvmStatic
        fun getInstance(): ServiceManagerCompat {
            return Holder.instance
        }

        object Holder {
            val proxy: IServiceManagerCompat =
                ReflectClassNameInstance.createInstance(ServiceManagerCompatProxy::class.java.name)

            val instance = ServiceManagerCompat(proxy)
        }
    }
}
