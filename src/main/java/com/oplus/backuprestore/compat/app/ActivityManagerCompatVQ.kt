/*
 * At Q level, forceStopPackage stops calling ActivityManager and instead sends an intent asking
 * the Athena service to stop the app, and removeTask goes through ActivityManagerNative. The
 * intent's action and target package come from two open hooks, so a subclass can change them
 * without rewriting the builder. Failures in either path are logged and turned into no action or
 * false.
 */
package com.oplus.backuprestore.compat.app

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.compat.app.ActivityManagerNative

@TargetApi(Build.VERSION_CODES.Q)
open class ActivityManagerCompatVQ : ActivityManagerCompatVLMR1() {

    companion object {
        private const val TAG = "ActivityManagerCompatVQ"
        private const val TYPE_11 = 11
        private const val TYPE_12 = 12
        /**
         * Public so subclasses can send the same type value.
         */
        const val TYPE_13 = 13
        private const val ACTION_REQUEST_CLEAR_SPEC_APP_OPPO =
            "oppo.intent.action.REQUEST_CLEAR_SPEC_APP"
        private const val COLOROS_ATHENA_PACKAGE = "com.coloros.athena"
    }

    private val lock = Object()
    /**
     * Public so V113's own intent builder can read this app's package name.
     */
    val context: Context = SdkCompatColorOSApplication.getAppContext()

    /**
     * Private, so a subclass that overrides forceStopPackage cannot call this builder.
     */
    private fun forceStopPackageByAthena(pkgName: String, userId: Int, reason: String?) {
        try {
            // With VQ's defaults these hooks give the oppo action and the com.coloros.athena
            // package. V113 overrides both.
            val intent = Intent(getClearSpecAction())
            intent.setPackage(getAthenaPackage())
            // The caller is this app's package; with app package "pkg" and reason "restore",
            // "reason" is "pkg.restore_forceStop".
            intent.putExtra(
                "caller_package",
                context.packageName
            )
            intent.putExtra("user_id", userId)
            intent.putExtra("p_name", pkgName)
            intent.putExtra("type", TYPE_13)
            // A null reason is written as the text "null", since string concatenation formats it
            // that way.
            intent.putExtra("reason", context.packageName + '.' + reason + "_forceStop")
            context.startService(intent)
        } catch (e: Exception) {
            BackupLogger.warnObject(
                TAG,
                "forceStopPackageByAthena, pkg:$pkgName, userId:$userId, exception:$e"
            )
        }
    }

    override fun forceStopPackage(pkgName: String, userId: Int, reason: String?) {
        forceStopPackageByAthena(pkgName, userId, reason)
    }

    override fun removeTask(userId: Int): Boolean {
        var result = false
        try {
            // Any exception, including one from ActivityManagerNative, leaves the result false.
            result = ActivityManagerNative.removeTask(userId)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "removeTask exception:$e")
        }
        return result
    }

    /**
     * Open so subclasses can target a different action.
     */
    open fun getClearSpecAction(): String {
        return ACTION_REQUEST_CLEAR_SPEC_APP_OPPO
    }

    open fun getAthenaPackage(): String {
        return COLOROS_ATHENA_PACKAGE
    }

}
