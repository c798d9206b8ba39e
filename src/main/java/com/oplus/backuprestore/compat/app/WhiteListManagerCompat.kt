/*
 * Gives one shared keep-alive whitelist object whose calls all go to a proxy loaded by reflection
 * from its class name; the Holder object builds it on the first getInstance call.
 */
package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class WhiteListManagerCompat(proxy: IWhiteListManagerCompat) :
    IWhiteListManagerCompat by proxy {

    companion object {
        @JvmStatic
        fun getInstance() = Holder.getInstance()
    }

    private object Holder {
        private val proxy = ReflectClassNameInstance.createInstance(
            "com.oplus.backuprestore.compat.app.WhiteListManagerCompatProxy"
        ) as IWhiteListManagerCompat

        private val instance = WhiteListManagerCompat(proxy)

        fun getInstance() = instance

        @Suppress("unused")
        fun getProxy() = proxy
    }
}
