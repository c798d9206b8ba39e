/*
 * Exposes one shared NFC wrapper whose setNfcEnabled forwards to a proxy created by class name
 * through ReflectClassNameInstance.
 */
package com.oplus.backuprestore.compat.nfc

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class NfcAdapterCompat(val proxy: INfcAdapterCompat) : INfcAdapterCompat {
    override fun setNfcEnabled(enabled: Boolean): Boolean {
        return proxy.setNfcEnabled(enabled)
    }

    companion object {
        @JvmStatic
        fun getInstance(): NfcAdapterCompat {
            return Holder.instance
        }

        /**
         * Holder is a nested object, so its proxy and instance are built on the first getInstance
         * call, and JVM class initialization runs that only once.
         */
        object Holder {
            val proxy: INfcAdapterCompat =
                ReflectClassNameInstance.createInstance<INfcAdapterCompat>(NfcAdapterCompatProxy::class.java.name)
            val instance: NfcAdapterCompat = NfcAdapterCompat(proxy)
        }
    }
}
