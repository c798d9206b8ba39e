/*
 * Replaces the reflective calls with the public data-enabled property of the inherited
 * telephonyManager. Its subclasses keep this read and override only the write.
 */
package com.oplus.backuprestore.compat.telephony

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

@TargetApi(Build.VERSION_CODES.O)
open class TelephonyManagerCompatVO : TelephonyManagerCompatVL() {
    override fun isDataEnabled(): Boolean {
        var enabledProp = false
        // If ACCESS_NETWORK_STATE is not granted, the property is not read and false is returned.
        if (ContextCompat.checkSelfPermission(SdkCompatColorOSApplication.getAppContext(),
                Manifest.permission.ACCESS_NETWORK_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            enabledProp = telephonyManager.isDataEnabled
        }
        return enabledProp
    }

    @SuppressLint("MissingPermission")
    override fun setDataEnabled(enabled: Boolean) {
        // Any exception from the setter is logged and swallowed, so callers get no signal that the
        // switch failed.
        try {
            telephonyManager.isDataEnabled = enabled
        } catch (e: Exception) {
            BackupLogger.e(
                TAG,
                "setDataEnabled exception: $e"
            )
        }
    }

    companion object {
        const val TAG: String = "TelephonyManagerCompatVO"
    }
}
