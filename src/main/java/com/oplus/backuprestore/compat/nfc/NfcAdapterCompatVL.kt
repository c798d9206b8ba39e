/*
 * Turns NFC on or off through NfcAdapterNative and turns any thrown error into a logged warning
 * and a false result.
 */
package com.oplus.backuprestore.compat.nfc

import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import nfc.NfcAdapterNative

class NfcAdapterCompatVL : INfcAdapterCompat{
    /**
     * Callers must be running API level 26 (O) or later.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun setNfcEnabled(enabled: Boolean): Boolean {
        // On success the native call's own Boolean is returned; getOrDefault(false) applies only
        // when it threw.
        return kotlin.runCatching {
            if (enabled) {
                NfcAdapterNative.enableNfc()
            } else {
                NfcAdapterNative.disableNfc()
            }
        }.onFailure {
            BackupLogger.warn(TAG, "setNfcEnabled exception:${it.message}")
        }.getOrDefault(false)
    }

    companion object {
        private const val TAG = "NfcAdapterCompatVT"
    }
}
