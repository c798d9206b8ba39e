/*
 * Overrides the installed-package check for Android 14 devices by calling isTranslatorWhitelistApp
 * by name on oplusPackageManager through ReflectUtils2, and takes its Boolean result as the
 * answer. A thrown exception, a null result or a non-Boolean result all come out as false, and
 * exceptions are logged as warnings.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2

@TargetApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
open class PackageManagerCompatVU(context: Context) : PackageManagerCompatVS(context) {

    companion object {
        private const val logTag = "PackageManagerCompatVU"
    }

    override fun isPackageInstalled(pkgName: String): Boolean {
        val exception =
            runCatching {
                return@runCatching ReflectUtils2.invokeMethodByNameWithParams(
                    oplusPackageManager,
                    "android.content.pm.OplusPackageManager",
                    "isTranslatorWhitelistApp",
                    arrayOf(String::class.java),
                    arrayOf(pkgName),
                ) as?Boolean ?: false
            }.onFailure { ex ->
                BackupLogger.w(logTag, "is32BitWhitelistApp exception: $ex")
            }
        // getOrDefault turns any caught failure into false; a null or non-Boolean return was
        // already mapped to false by the safe cast inside the block.
        return exception.getOrDefault(false)
    }

}
