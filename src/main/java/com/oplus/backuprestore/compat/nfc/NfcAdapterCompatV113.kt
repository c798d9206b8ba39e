/*
 * Turns NFC on or off through the NfcAdapterNative wrapper and passes back the wrapper's Boolean
 * result. Any Exception is logged and turned into false.
 */
package com.oplus.backuprestore.compat.nfc

import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.heytap.compat.nfc.NfcAdapterNative

class NfcAdapterCompatV113 : INfcAdapterCompat {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun setNfcEnabled(enabled: Boolean): Boolean {
        return try {
            if (enabled) NfcAdapterNative.enable() else NfcAdapterNative.disable()
        } catch (e: Exception) {
            BackupLogger.e(TAG, "setNfcEnabled exception:$e")
            false
        }
    }

    companion object {
        const val TAG = "NfcAdapterCompatV113"
    }
}
