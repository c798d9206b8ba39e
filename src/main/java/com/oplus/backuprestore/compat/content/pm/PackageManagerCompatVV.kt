/*
 * Enables or disables a whole application through oplusPackageManager, after reading its current
 * state from the standard packageManager so that a state that already matches causes no write.
 */
package com.oplus.backuprestore.compat.content.pm

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.backuprestore.common.utils.BackupLogger

open class PackageManagerCompatVV(context: Context) : PackageManagerCompatVU(context) {

    companion object {
        private const val logTag = "PackageManagerCompatVV"
    }

    override fun setPackageEnabled(pkgName: String?, enabled: Boolean) {
        // A null package name is ignored, and nothing is logged.
        pkgName ?: return
        runCatching {
            val stateTo =
                if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            val curEnableState = packageManager.getApplicationEnabledSetting(pkgName)
            // runCatching is inline, so this return leaves setPackageEnabled itself; for example,
            // enabling an app already at COMPONENT_ENABLED_STATE_ENABLED skips the set call, while
            // an app at COMPONENT_ENABLED_STATE_DEFAULT never matches and is always written.
            if (curEnableState == stateTo) {
                return
            }
            oplusPackageManager.setApplicationEnabledSetting(pkgName, stateTo, 0)
        }.onFailure {
            // A failure is only logged, and the caller is not told.
            BackupLogger.w(logTag, "setApplicationEnable exception:$it")
        }
    }
}
