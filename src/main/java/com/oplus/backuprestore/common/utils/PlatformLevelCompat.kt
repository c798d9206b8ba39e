/*
 * Shares one wrapper, built on the first getInstance call, around an IPlatformLevelCompat created
 * by class name.
 */
package com.oplus.backuprestore.common.utils

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class PlatformLevelCompat(private val proxy: IPlatformLevelCompat) : IPlatformLevelCompat {

    companion object {
        @JvmStatic
        fun getInstance() = SingletonHolder.compat

        object SingletonHolder {
            val proxy = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.utils.PlatformLevelUtils") as IPlatformLevelCompat
            val compat = PlatformLevelCompat(proxy)
        }
    }

    /**
     * Only override, so the interface defaults isHighLevelPlatform, isHighPlatform and
     * isHighOrEqualL also reach the proxy through here, while isStartForOtaUpgrade stays false.
     */
    override fun isAnimHighLevel(): Boolean {
        return proxy.isAnimHighLevel()
    }
}
