/*
 * Exposes near-field check availability as an integer code rather than a boolean, using the
 * application context for both queries.
 */
package com.oplus.melsaren.nearfield

import android.content.Context
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.omes.nearfield.srp.NearFieldSrpClient
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig

object NearFieldLockHelper {
    const val UNSUPPORTED_CODE = 0
    const val SUPPORTED_CODE = 1

    private val context: Context by lazy {
        BackupRestoreApplication.getAppContext()
    }

    /** [SUPPORTED_CODE] when both the rom config and the SRP service allow the near-field check. */
    val isSupportNearFieldCheck: Int by lazy {
        // The value is cached by lazy on first read, so later config changes are not seen, and &&
        // skips the SRP query when the config disallows it.
        if (MelsaRenFeatureConfig.isAllowNearFieldCheck(context) && (NearFieldSrpClient.isSupported(context))) {
            SUPPORTED_CODE
        } else {
            UNSUPPORTED_CODE
        }
    }
}
