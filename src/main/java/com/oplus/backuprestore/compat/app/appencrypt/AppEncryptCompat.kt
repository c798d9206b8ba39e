package com.oplus.backuprestore.compat.app.appencrypt

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Compatibility layer for reading the lists of encrypted packages.
 * All calls are forwarded to a proxy instance created by class name at runtime.
 */
class AppEncryptCompat(
    private val proxy: IAppEncryptCompat
) : IAppEncryptCompat by proxy {
    /**
     * The holder is initialized on first access to getInstance, so the proxy is created lazily and
     * only once per class loader.
     */
    private object Holder {
        /**
         * The proxy is created by its class name at runtime.
         */
        val proxy = ReflectClassNameInstance.createInstance<IAppEncryptCompat>(
            "com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompatProxy"
        )
        val compat: AppEncryptCompat = AppEncryptCompat(proxy)
    }
    companion object {
        /**
         * @return singleton instance that forwards all calls to the runtime-loaded proxy.
         */
        @JvmStatic
        fun getInstance(): AppEncryptCompat {
            return Holder.compat
        }
    }
}
