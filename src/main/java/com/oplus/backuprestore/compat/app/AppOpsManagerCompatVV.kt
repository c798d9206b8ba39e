/*
 * setMode here goes through an OplusAppOpsResourcesManager created once per instance; as in the
 * parents, enabled false skips the call and failures are logged, not thrown, while checkOp and
 * setUidMode are inherited.
 */
package com.oplus.backuprestore.compat.app

import android.app.OplusAppOpsResourcesManager
import com.oplus.backuprestore.common.utils.BackupLogger

class AppOpsManagerCompatVV : AppOpsManagerCompatVU() {

    companion object {
        private const val TAG = "AppOpsManagerCompatVV"
    }

    private val oplusAppOpsResourcesManager: OplusAppOpsResourcesManager =
        OplusAppOpsResourcesManager()

    override fun setMode(enabled: Boolean, code: Int, uid: Int, pkgName: String, mode: Int) {
        if (enabled) {
            kotlin.runCatching {
                oplusAppOpsResourcesManager.setMode(code, uid, pkgName, mode)
            }.onFailure { e ->
                BackupLogger.error(TAG, "setMode $e")
            }
        }
    }
}
