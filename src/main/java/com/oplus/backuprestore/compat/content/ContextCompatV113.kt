/*
 * Gives the backup app a shared-preferences file path and a way to start an activity as another
 * user, routing both through the platform's ContextNative wrapper. The application context is
 * fetched once per instance and used by the path lookup. When the native path call throws, the
 * same method is invoked reflectively on ContextWrapper, and null is returned only if both
 * attempts fail.
 */
package com.oplus.backuprestore.compat.content

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.UserHandle
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import com.oplus.compat.content.ContextNative
import java.io.File

@TargetApi(Build.VERSION_CODES.R)
class ContextCompatV113 : IContextCompat {
    private val context = SdkCompatO2OSApplication.getAppContext()

    companion object {
        const val TAG = "ContextCompatV113"
    }

    override fun getSharedPreferencesPath(fileName: String): File? {
        return try {
            ContextNative.getSharedPreferencesPath(context, fileName)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getSharedPreferencesPath exception:$e")
            //直接调用失败时通过反射获取
            try {
                ReflectUtils2.invokeMethodByNameWithParams(
                    context, "android.content.ContextWrapper",
                    "getSharedPreferencesPath",
                    arrayOf<Class<*>>(String::class.java), arrayOf<Any?>(fileName)
                ) as? File
            } catch (e: Exception) {
                BackupLogger.w(TAG, "getSharedPreferencesPath2 exception:$e")
                null
            }
        }
    }

    override fun startActivityAsUser(intent: Intent, option: Bundle, userHandle: UserHandle) {
        try {
            // Any exception is logged and swallowed, so callers cannot tell whether the activity
            // started.
            ContextNative.startActivityAsUser(intent, option, userHandle)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "startActivityAsUser exception:$e")
        }
    }
}
