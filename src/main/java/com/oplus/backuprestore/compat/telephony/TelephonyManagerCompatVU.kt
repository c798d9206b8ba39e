/*
 * Switches mobile data through setDataEnabledForReason with DATA_ENABLED_REASON_USER and keeps the
 * inherited read. runCatching captures any Throwable, not only exceptions, and only its message is
 * logged.
 */
package com.oplus.backuprestore.compat.telephony

import com.oplus.backuprestore.common.utils.BackupLogger
import android.telephony.TelephonyManager

class TelephonyManagerCompatVU : TelephonyManagerCompatVR() {
    override fun setDataEnabled(enabled: Boolean) {
        runCatching {
            telephonyManager.setDataEnabledForReason(TelephonyManager.DATA_ENABLED_REASON_USER, enabled)
        }.onFailure { ex ->
            BackupLogger.e(TAG, "setDataEnabled ${ex.message}")
        }
    }

    companion object {
        const val TAG: String = "TelephonyManagerCompatVU"
    }
}
