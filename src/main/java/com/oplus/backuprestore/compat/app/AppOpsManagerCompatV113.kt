/*
 * Overrides the app-op mode setter for API level R and above. It passes the op code, uid, package
 * name and mode, with the application context, to AppOpsManagerNative, and logs anything thrown
 * instead of letting it reach the caller.
 */
package com.oplus.backuprestore.compat.app

import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import com.oplus.compat.app.AppOpsManagerNative

@TargetApi(Build.VERSION_CODES.R)
open class AppOpsManagerCompatV113 : AppOpsManagerCompatVQ() {
    companion object {
        private const val TAG = "AppOpsManagerCompatV113"
    }

    override fun setMode(
        supportSetMode: Boolean,
        opCode: Int, uid: Int, pkgName: String, mode: Int
    ) {
        // With supportSetMode false, nothing is changed and nothing is logged.
        if (supportSetMode) {
            try {
                // Sets the app op mode through the Oplus compat SDK
                AppOpsManagerNative.setMode(
                    SdkCompatO2OSApplication.getAppContext(), opCode, uid, pkgName, mode
                )
            } catch (e: Exception) {
                BackupLogger.error(TAG, "setMode exception:$e")
            }
        }
    }
}
