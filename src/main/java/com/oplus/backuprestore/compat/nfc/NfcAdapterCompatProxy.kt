/*
 * Forwards NFC toggling to the object from createNfcAdapterCompat, unless a different
 * implementation is passed in.
 */
package com.oplus.backuprestore.compat.nfc

import nfc2.createNfcAdapterCompat

class NfcAdapterCompatProxy(private val compat: INfcAdapterCompat = createNfcAdapterCompat()) :
    INfcAdapterCompat {
    override fun setNfcEnabled(enabled: Boolean): Boolean {
        return compat.setNfcEnabled(enabled)
    }
}
