/*
 * Serves the same path and start-as-user requests entirely through reflection on the application
 * context, which is captured once per instance. Failures are logged as warnings: the path lookup
 * then returns null, and the activity start returns with no result.
 */
package com.oplus.backuprestore.compat.content

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.UserHandle
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import java.io.File

open class ContextCompatVL : IContextCompat {
    private val context = SdkCompatO2OSApplication.getAppContext()

    companion object {
        const val TAG = "ContextCompatVL"
    }

    /**
     * The annotation only marks the minimum API level for callers; the reflective lookup itself
     * does no version check.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    override fun getSharedPreferencesPath(fileName: String): File? {
        return try {
            //通过反射获取SharePref路径
            ReflectUtils2.invokeMethodByNameWithParams(
                context, "android.content.ContextWrapper",
                "getSharedPreferencesPath",
                arrayOf(String::class.java), arrayOf(fileName)
            ) as? File
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getSharedPreferencesPath exception:$e")
            null
        }
    }

    override fun startActivityAsUser(intent: Intent, option: Bundle, userHandle: UserHandle) {
        try {
            // Looks up startActivityAsUser on Context by the exact Intent, Bundle and UserHandle
            // parameter types, so the option bundle is passed through as given.
            ReflectUtils2.invokeMethodWithParams(
                context, Context::class.java, "startActivityAsUser",
                arrayOf(Intent::class.java, Bundle::class.java, UserHandle::class.java),
                arrayOf(intent, option, userHandle)
            )
        } catch (e: Exception) {
            BackupLogger.w(TAG, "startActivityAsUser exception:$e")
        }
    }
}
