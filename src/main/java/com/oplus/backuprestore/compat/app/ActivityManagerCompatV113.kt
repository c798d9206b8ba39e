/*
 * Sits at the top of the R-level behaviour and changes how packages are force-stopped.
 * forceStopPackage builds its own service intent for the oplus Athena package, and the two hook
 * methods return the oplus action and package in place of VQ's values. Any failure while sending
 * the intent is logged and swallowed.
 */
package com.oplus.backuprestore.compat.app

import android.content.Intent
import com.oplus.backuprestore.common.utils.BackupLogger

open class ActivityManagerCompatV113 : ActivityManagerCompatVR() {

    companion object {
        private const val TAG = "ActivityManagerImplV113"
        const val ACTION_REQUEST_CLEAR_SPEC_APP = "oplus.intent.action.REQUEST_CLEAR_SPEC_APP"
        const val ATHENA_PACKAGE = "com.oplus.athena"
    }

    /**
     * Calls this class's public builder, not VQ's private one, so the fixed reason prefix below
     * applies.
     */
    override fun forceStopPackage(pkgName: String, userId: Int, reason: String?) {
        forceStopPackageByAthena(pkgName, userId, reason)
    }

    fun forceStopPackageByAthena(pkgName: String, userId: Int, reason: String?) {
        try {
            // The action and the target package are read straight from the constants, not through
            // the getter hooks.
            val intent = Intent(ACTION_REQUEST_CLEAR_SPEC_APP)
            intent.setPackage(ATHENA_PACKAGE)
            // context is the public field inherited from VQ.
            intent.putExtra("caller_package", context.packageName)
            intent.putExtra("user_id", userId)
            intent.putExtra("p_name", pkgName)
            intent.putExtra("type", TYPE_13)
            // Unlike VQ, the reason prefix is the fixed text "backuprestore." rather than the app
            // package. For example, reason "backup" gives "backuprestore.backup_forceStop", and a
            // null reason gives "backuprestore.null_forceStop".
            intent.putExtra("reason", "backuprestore." + reason + "_forceStop")
            // Any exception, such as startService throwing, is only logged. The method returns
            // normally either way.
            context.startService(intent)
        } catch (e: Exception) {
            BackupLogger.warnObject(
                TAG,
                "forceStopPackageByAthena, pkg:$pkgName, userId:$userId, exception:$e"
            )
        }
    }

    /**
     * Override of VQ's hook, so VQ's private intent builder would use the oplus action.
     */
    override fun getClearSpecAction(): String {
        return ACTION_REQUEST_CLEAR_SPEC_APP
    }

    override fun getAthenaPackage(): String {
        return ATHENA_PACKAGE
    }
}
