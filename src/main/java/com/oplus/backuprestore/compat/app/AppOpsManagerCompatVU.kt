/*
 * Overrides setMode again with a different AppOpsManagerNative helper; disabled calls still do
 * nothing, and any failure is caught and logged as an error instead of propagating.
 */
package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplusx.sysapi.app.AppOpsManagerNative

open class AppOpsManagerCompatVU : AppOpsManagerCompatVR() {

    companion object {
        private const val TAG = "AppOpsManagerCompatVU"
    }

    /**
     * Uses the AppOpsManagerNative helper from the oplusx package, which takes no context.
     */
    override fun setMode(enabled: Boolean, code: Int, uid: Int, pkgName: String, mode: Int) {
        if (enabled) {
            runCatching {
                AppOpsManagerNative.setMode(
                    code,
                    uid,
                    pkgName,
                    mode
                )
            }.onFailure { e ->
                BackupLogger.error(TAG, "setMode $e")
            }
        }
    }

}
