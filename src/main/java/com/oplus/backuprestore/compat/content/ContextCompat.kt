/*
 * Provides one process-wide ContextCompat. Each IContextCompat call on it forwards to a
 * ContextCompatProxy, which ReflectClassNameInstance creates from the class name given in Holder.
 */
package com.oplus.backuprestore.compat.content

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class ContextCompat constructor(private val proxy: IContextCompat) : IContextCompat by proxy {

    companion object {

        @JvmStatic
        fun getInstance(): ContextCompat {
            return Holder.instance
        }

        /**
         * The JVM initializes this nested object on first access, so the proxy is not created
         * until getInstance is first called.
         */
        private object Holder {
            val proxyInstance: IContextCompat =
                ReflectClassNameInstance.createInstance<IContextCompat>(
                    "com.oplus.backuprestore.compat.content.ContextCompatProxy"
                )
            val instance = ContextCompat(proxyInstance)
        }
    }
}
