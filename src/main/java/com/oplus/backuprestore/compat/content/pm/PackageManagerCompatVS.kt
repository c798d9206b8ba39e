/*
 * On API 31 answers existsInPackage by calling fixupAppData on OplusPackageManager through
 * reflection.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

@TargetApi(31)
open class PackageManagerCompatVS(context: Context) : PackageManagerCompatVR(context) {

    companion object {
        const val tag = "PackageManagerCompatVS"
    }

    /**
     * False on an encrypted device, when the call throws, or when it returns null or a
     * non-Boolean, since the elvis applies to the result of the safe cast. Arguments go in the
     * order pkgName, relativePath, flags.
     */
    override fun existsInPackage(pkgName: String, relativePath: String, flags: Int): Boolean {
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) return false
        return try {
            // fixupAppData is called through reflection
            ReflectUtils2.invokeMethodByNameWithParams(
                oplusPackageManager,
                "android.content.pm.OplusPackageManager",
                "fixupAppData",
                arrayOf(String::class.java, String::class.java, Int::class.java),
                arrayOf(pkgName, relativePath, flags)
            ) as? Boolean ?: false
        } catch (e: Exception) {
            BackupLogger.warnObject(tag,"fixupAppData exception: $e")
            false
        }
    }
}
