/*
 * Gives cloned-app lookups (flags 999) their own path on API 24 by calling
 * getApplicationInfoAsUser through reflection; everything else comes from VL.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ApplicationInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2

@TargetApi(24)
open class PackageManagerCompatVN(context: Context) : PackageManagerCompatVL(context) {

    companion object {
        const val tag = "PackageManagerCompatVN"
    }

    /**
     * Both branches swallow exceptions and leave appInfo null. The reflected call receives
     * (pkgName, 0, 999), so 999 goes in as the user id and 0 as the flags; the method is looked up
     * on the runtime class of packageManager, and a result that is not an ApplicationInfo becomes
     * null through the safe cast.
     */
    override fun getApplicationInfo(pkgName: String, flags: Int): ApplicationInfo? {
        var appInfo: ApplicationInfo? = null
        if (flags == 999) {
            try {
                // getApplicationInfoAsUser is not public API, so it is called through reflection
                val o = ReflectUtils2.invokeMethodByNameWithParams(
                        packageManager,
                        packageManager.javaClass.name,
                        "getApplicationInfoAsUser",
                        arrayOf<Class<*>>(
                                String::class.java,
                                Int::class.java,
                                Int::class.java
                        ),
                        arrayOf<Any?>(
                                pkgName,
                                0,
                                flags
                        )
                ) as? ApplicationInfo
                appInfo = o
            } catch (e: Exception) {
                BackupLogger.warnObject(tag,"getMultiAppInfo exception: $e")
            }
        } else {
            try {
                appInfo = packageManager.getApplicationInfo(pkgName, 0)
            } catch (e: Exception) {
                BackupLogger.warnObject(tag,"getAppInfo exception: $e")
            }
        }
        return appInfo
    }
}
