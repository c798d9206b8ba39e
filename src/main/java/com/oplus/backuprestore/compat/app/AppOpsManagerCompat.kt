/*
 * Exposes one process-wide app-ops object that delegates every IAppOpsManagerCompat call to a
 * proxy created by reflection from its class name.
 */
package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class AppOpsManagerCompat(proxy: IAppOpsManagerCompat) :
    IAppOpsManagerCompat by proxy {

    companion object {
        @JvmStatic
        fun getInstance() = Holder.getInstance()
    }

    /**
     * Initialized on first access, so the reflective lookup runs once, on the first getInstance
     * call.
     */
    private object Holder {
        private val proxy = ReflectClassNameInstance.createInstance(
            "com.oplus.backuprestore.compat.app.AppOpsManagerCompatProxy"
        ) as IAppOpsManagerCompat

        private val instance = AppOpsManagerCompat(proxy)

        fun getInstance() = instance

        @Suppress("unused")
        fun getProxy() = proxy
    }
}
