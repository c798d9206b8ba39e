/*
 * Handles app ops from API 21 on, using the system AppOpsManager taken from the application
 * context. setMode reaches the manager's setMode by reflection and acts only when enabled is true;
 * checkOp uses the public check and falls back to MODE_IGNORED; setUidMode hands this object to
 * applyAppOpsMode. Subclasses reuse getAppOpsManager and override single methods.
 */
package com.oplus.backuprestore.compat.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

/**
 * ClassName: AppOpsManagerCompatVL
 * Description: 21以上版本
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class AppOpsManagerCompatVL : IAppOpsManagerCompat {

    /**
     * Resolved on first use, so constructing this class does not touch the system service.
     */
    private val appOpsLazy by lazy { createAppOpsManager() }

    companion object {
        private const val TAG = "AppOpsManagerCompatVL"

        fun createAppOpsManager(): AppOpsManager {
            val context = SdkCompatColorOSApplication.getAppContext()
            return context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        }
    }

    @SuppressLint("DiscouragedPrivateApi", "SoonBlockedPrivateApi")
    override fun setMode(enabled: Boolean, code: Int, uid: Int, pkgName: String, mode: Int) {
        if (enabled) {
            try {
                // Parameter types must match an (int, int, String, int) signature for the
                // reflective lookup, and the arguments below follow the same order.
                val classType = arrayOf<Class<*>>(Int::class.java, Int::class.java, String::class.java, Int::class.java)
                ReflectUtils2.invokeMethodByNameWithParams(
                    getAppOpsManager(),
                    "android.app.AppOpsManager",
                    "setMode",
                    classType,
                    arrayOf<Any?>(code, uid, pkgName, mode)
                )
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "setMode exception:${e}")
            }
        }
    }

    override fun checkOp(op: String, uid: Int, pkgName: String): Int {
        return try {
            getAppOpsManager().checkOp(op, uid, pkgName)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "checkOp exception:${e}")
            // Any exception, not only a security failure, comes back as MODE_IGNORED, so callers
            // cannot tell an error from a real ignored mode.
            AppOpsManager.MODE_IGNORED
        }
    }

    override fun setUidMode(code: Int, uid: Int, pkgName: String, mode: Int) {
        // Passes this instance, so the helper receives whatever subclass overrides are in effect.
        applyAppOpsMode(this, code, uid, pkgName, mode)
    }

    fun getAppOpsManager(): AppOpsManager {
        return appOpsLazy
    }
}
