/*
 * Asks a class loaded by name through reflection whether the calling package is allowed, and logs
 * the answer.
 */
package com.oplus.foundation.utils

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import kotlin.jvm.JvmStatic

object PackageUtils {
    @JvmStatic
    fun checkCallerLegal(context: Context, pkg: String?): Boolean {
        val result = ReflectUtils2.invokeMethodByNameWithParams(
            null,
            "com.oplus.backuprestore.utils.PackageLegalVerify",
            "checkCallerLegal",
            arrayOf(Context::class.java, String::class.java),
            arrayOf(context, pkg),
        ) as? Boolean
        // A null result and a non-Boolean return value both count as not allowed.
        val ret = result ?: false
        BackupLogger.d("PackageUtils", "checkCallerLegal $pkg  result:$ret")
        return ret
    }
}
