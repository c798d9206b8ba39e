/*
 * Forwards setPermissions to an IFileUtilsCompat created by class name, plus
 * applyDefaultPermissions with fixed arguments; the shared wrapper is built on the first read of
 * instance.
 */
package com.oplus.backuprestore.common.utils

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class FileUtilsCompat(private val proxy: IFileUtilsCompat) : IFileUtilsCompat {

    companion object {
        @JvmStatic
        val instance get() = SingletonHolder.compat

        object SingletonHolder {
            val proxy = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.os.FileUtilsCompatProxy") as IFileUtilsCompat
            val compat = FileUtilsCompat(proxy)
        }
    }

    override fun setPermissions(path: String, mode: Int, uid: Int, gid: Int): Int {
        return proxy.setPermissions(path, mode, uid, gid)
    }

    fun applyDefaultPermissions(path: String): Int {
        // Passes mode 0x1FD (509 decimal) with uid and gid both -1, and returns whatever the proxy
        // returns.
        return setPermissions(path, 0x1FD, -1, -1)
    }
}
