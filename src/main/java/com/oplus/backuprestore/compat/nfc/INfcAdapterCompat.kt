/*
 * Declares the NFC on/off call that the wrapper, proxy and versioned classes all implement.
 */
package com.oplus.backuprestore.compat.nfc

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface INfcAdapterCompat : ReflectClassNameInstance {
    fun setNfcEnabled(enabled: Boolean): Boolean
}
