package com.oplus.backuprestore.compat.telephony

import com.oplus.backuprestore.common.utils.BackupLogger
import dataswitch.DataSwitch

class TelephonyManagerCompatVU : TelephonyManagerCompatVR() {
    override fun setDataEnabled2(enabled: Boolean) {
        // runCatching also catches errors beyond Exception, unlike the parent classes; failures
        // are logged only.
        runCatching {
            DataSwitch.setEnabled(enabled)
        }.onFailure { ex ->
            BackupLogger.e(TAG, "setDataEnabled ${ex.message}")
        }
    }

    companion object {
        const val TAG: String = "TelephonyManagerCompatVU"
    }
}
