/*
 * Sets a file's permission mode and ownership. On Android 11 and later it delegates to the app
 * data service. On older releases it calls the static FileUtils.setPermissions by reflection.
 * FileUtilsCompatV113 keeps the Android 11 branch and replaces only the older route.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.utils.IFileUtilsCompat
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.common.utils.SdkVersionUtils

open class FileUtilsCompatVL : IFileUtilsCompat {
    override fun setPermissions(path: String, mode: Int, uid: Int, gid: Int): Int {
        return if (SdkVersionUtils.isAndroid11OrLater()) {
            AppDataServiceCompat.getInstance().setFilePermission(path, mode, uid, gid)
        } else {
            // Hidden android.os.FileUtils.setPermissions, called by reflection
            val result = ReflectUtils2.invokeMethodByNameWithParams(null, "android.os.FileUtils", "setPermissions", arrayOf<Class<*>>(String::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!), arrayOf<Any?>(path, mode, uid, gid))
            // Any result that is not an Int, including null from a failed reflective call, becomes
            // -1; for example, a returned 0 passes through as 0.
            result as? Int ?: -1
        }
    }

    companion object {
        const val TAG = "FileUtilsCompatVL"
    }
}
