/*
 * From API 30 setMode calls AppOpsManagerNative with the application context instead of using
 * reflection, still only when enabled is true; checkOp and setUidMode are inherited.
 */
package com.oplus.backuprestore.compat.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.compat.app.AppOpsManagerNative

@TargetApi(Build.VERSION_CODES.R)
open class AppOpsManagerCompatVR : AppOpsManagerCompatVQ() {

    companion object {
        const val TAG = "AppOpsManagerCompatVR"
    }

    @SuppressLint("DiscouragedPrivateApi", "SoonBlockedPrivateApi")
    override fun setMode(enabled: Boolean, code: Int, uid: Int, pkgName: String, mode: Int) {
        if (enabled) {
            try {
                // Failures are logged at debug level and swallowed, so the caller gets no signal
                // that the mode was not applied.
                AppOpsManagerNative.setMode(
                    SdkCompatColorOSApplication.getAppContext(),
                    code,
                    uid,
                    pkgName,
                    mode
                )
            } catch (e: Exception) {
                BackupLogger.debug(TAG, "setMode exception:${e}")
            }
        }
    }
}
