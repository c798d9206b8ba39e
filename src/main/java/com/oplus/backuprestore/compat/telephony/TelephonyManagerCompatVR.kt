/*
 * Switches mobile data by calling setDataEnabled on the manager directly and keeps the
 * permission-checked read from TelephonyManagerCompatVO. Any exception is logged as a warning and
 * not rethrown.
 */
package com.oplus.backuprestore.compat.telephony

import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger

@TargetApi(Build.VERSION_CODES.R)
open class TelephonyManagerCompatVR : TelephonyManagerCompatVO() {
    override fun setDataEnabled(enabled : Boolean) {
        try {
            telephonyManager.setDataEnabled(enabled)
        } catch (ex: Exception) {
            BackupLogger.w(TAG, "setDataEnabled exception:$ex")
        }
    }

    companion object {
        const val TAG: String = "TelephonyManagerCompatVR"
    }

}
