package com.oplus.backuprestore.compat.os

import android.os.Environment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import java.io.File

open class EnvironmentCompatVL : IEnvironmentCompat {
    override fun getExternalStorageDirectory(userId: Int): File? {
        return try {
            // Environment$UserEnvironment is reached by reflection with a primitive int
            // constructor. A boxed Integer class would not match that signature.
            val userEnvironment = ReflectUtils2.createInstanceWithParams("android.os.Environment\$UserEnvironment", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), arrayOf<Any?>(userId))
            val externalStorageDirectory = ReflectUtils2.invokeMethodByName(userEnvironment, "android.os.Environment\$UserEnvironment", "getExternalStorageDirectory")
            val storageDir = externalStorageDirectory as? File
            // If reflection gives back no File, this returns null. The calling process's own
            // external storage may belong to a different user than userId.
            storageDir
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getExternalStorageDirectory exception:$e")
            null
        }
    }
    companion object {
        const val TAG = "EnvironmentCompatVL"
    }
}
