/*
 * Provides one shared IRUtilCompat that forwards every call to an implementation created by
 * reflection from a class name. The Holder object builds both on the first getInstance call.
 */
package com.oplus.backuprestore.compat.utils

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 工具类兼容代理转发
 */
class RUtilCompat(private val proxy: IRUtilCompat) : IRUtilCompat by proxy {

    companion object {
        @JvmStatic
        fun getInstance(): RUtilCompat {
            return Holder.wrapper
        }

        object Holder {
            val proxy: IRUtilCompat = ReflectClassNameInstance.createInstance<IRUtilCompat>(
                "com.oplus.backuprestore.compat.utils.RUtilCompatProxy"
            )
            val wrapper = RUtilCompat(proxy)
        }
    }

}
