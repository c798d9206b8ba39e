/*
 * From API 29 checkOp uses unsafeCheckOp instead; only a SecurityException becomes MODE_IGNORED,
 * so other exceptions reach the caller, unlike the parent's catch-all.
 */
package com.oplus.backuprestore.compat.app

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * ClassName: AppOpsManagerCompatVQ
 */
@TargetApi(Build.VERSION_CODES.Q)
open class AppOpsManagerCompatVQ : AppOpsManagerCompatVL() {

    companion object {
        const val TAG = "AppOpsManagerCompatVQ"
    }

    override fun checkOp(op: String, uid: Int, pkgName: String): Int {
        return try {
            getAppOpsManager().unsafeCheckOp(op, uid, pkgName)
        } catch (e: SecurityException) {
            BackupLogger.warn(TAG, "checkOp exception:${e}")
            AppOpsManager.MODE_IGNORED
        }
    }
}
