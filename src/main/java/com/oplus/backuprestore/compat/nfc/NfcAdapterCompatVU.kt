/*
 * Turns NFC on or off through NfcAdapterNative, like NfcAdapterCompatVL but with no API-level
 * annotation; a thrown error is logged under this class's tag and reported as false.
 */
package com.oplus.backuprestore.compat.nfc

import com.oplus.backuprestore.common.utils.BackupLogger
import nfc.NfcAdapterNative

class NfcAdapterCompatVU : INfcAdapterCompat {
    override fun setNfcEnabled(enabled: Boolean): Boolean {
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
        private const val TAG = "NfcAdapterCompatVU"
    }
}
