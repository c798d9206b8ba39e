/*
 * Controls and reads mobile data for API level R. Setting data goes through
 * TelephonyManagerNative, while reading it goes through the platform TelephonyManager and is gated
 * on the network-state permission.
 */
package com.oplus.backuprestore.compat.telephony

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication

import com.oplus.compat.telephony.TelephonyManagerNative

@TargetApi(Build.VERSION_CODES.R)
open class TelephonyManagerCompatV113 : ITelephonyManagerCompat {
    /**
     * Looked up once when the object is built; if the service is null, the non-null cast throws
     * during construction.
     */
    val telephonyManager: TelephonyManager =
        (SdkCompatO2OSApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

    override fun setDataEnabled(enable: Boolean) {
        // Failures are logged and swallowed, so callers get no signal that the data state did not
        // change.
        try {
            TelephonyManagerNative.setDataEnabled(enable)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setDataEnabled exception:$e")
        }
    }

    override fun isDataEnabled(): Boolean {
        val accessNetworkStatePermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            SdkCompatO2OSApplication.getAppContext(),
            Manifest.permission.ACCESS_NETWORK_STATE
        )
        // Without the permission this returns false before reaching TelephonyManager, so a denied
        // permission reads the same as data switched off.
        return accessNetworkStatePermission && (telephonyManager.isDataEnabled)
    }

    companion object {
        const val TAG = "TelephonyManagerCompatV113"
    }
}
