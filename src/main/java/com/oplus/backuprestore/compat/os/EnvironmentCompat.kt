/*
 * Provides one shared accessor for a user's external storage directory. Each call is forwarded to
 * a proxy that is created by class name through ReflectClassNameInstance.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.io.File

/**
 * [Environment] 兼容 [android.os.Environment]
 * @see [com.oplus.backuprestore.compat.os.EnvironmentCompatProxy]
 */
class EnvironmentCompat(val proxy: IEnvironmentCompat) : IEnvironmentCompat {
    override fun getExternalStorageDirectory(userId: Int): File? {
        // A null from the proxy passes straight through, so callers must handle a missing
        // directory.
        return proxy.getExternalStorageDirectory(userId)
    }

    companion object {
        @JvmStatic
        fun getInstance(): EnvironmentCompat {
            return Holder.instance
        }

        object Holder {
            val proxy: IEnvironmentCompat =
                ReflectClassNameInstance.createInstance<IEnvironmentCompat>(EnvironmentCompatProxy::class.java.name)

            val instance = EnvironmentCompat(proxy)
        }
    }
}
