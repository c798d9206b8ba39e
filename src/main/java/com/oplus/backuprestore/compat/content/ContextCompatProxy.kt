/*
 * Resolves shared-preferences file paths and starts activities as a given user against the
 * application context. On Android 14 and later it goes through a wrapper Context; on earlier
 * versions it calls the platform Context. getSharedPreferencesPath falls back to reflection when
 * the direct call throws. Both methods log failures instead of throwing them, so a caller sees
 * only null or no effect.
 */
package com.oplus.backuprestore.compat.content

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.UserHandle
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.wrapper.content.Context
import java.io.File

internal class ContextCompatProxy : IContextCompat {

    /**
     * This is read once when the proxy is constructed, and every call below uses this same
     * context.
     */
    private val context = SdkCompatColorOSApplication.getAppContext()

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    override fun getSharedPreferencesPath(fileName: String): File? {
        return try {
            val spPath: File?
            if (SdkVersionUtils.isAndroid14OrLater()) {
                spPath = Context(context).getSharedPreferencesPath(fileName)
            } else {
                spPath = context.getSharedPreferencesPath(fileName)
            }
            spPath
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "getSharedPreferencesPath exception:$e")
            // Fall back to calling ContextWrapper.getSharedPreferencesPath by reflection
            try {
                val param = arrayOf<Class<*>>(String::class.java)
                val result = ReflectUtils2.invokeMethodByNameWithParams(
                    context,
                    "android.content.ContextWrapper",
                    "getSharedPreferencesPath", param, arrayOf<Any?>(fileName)
                )
                // Any other result, including null, becomes null.
                if (result is File) {
                    result
                } else {
                    null
                }
            } catch (e2: Exception) {
                BackupLogger.warn(TAG, "getSharedPreferencesPath2 exception:$e2")
                null
            }
        }
    }

    override fun startActivityAsUser(intent: Intent, option: Bundle, userHandle: UserHandle) {
        try {
            // On Android 14 and later the option bundle is not passed to the wrapper call. Any
            // exception is logged and swallowed, so the caller cannot tell whether the activity
            // started.
            if (SdkVersionUtils.isAndroid14OrLater()) {
                Context(context).startActivityAsUser(intent, userHandle)
            } else {
                context.startActivityAsUser(intent, option, userHandle)
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "startActivityAsUser exception:$e")
        }
    }

    companion object {
        private const val TAG = "ContextCompatProxy";
    }
}
