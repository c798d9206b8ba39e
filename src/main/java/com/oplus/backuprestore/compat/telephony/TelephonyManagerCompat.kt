/*
 * Gives callers one shared object for reading and switching mobile data, forwarding each call to a
 * proxy built at runtime from its class name. Holder is initialized on the first getInstance()
 * call, which creates the proxy, casts it to ITelephonyManagerCompat and wraps it in COMPAT.
 */
package com.oplus.backuprestore.compat.telephony

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * provide some methods about TelephonyManager.
 */
class TelephonyManagerCompat(proxy: ITelephonyManagerCompat) : ITelephonyManagerCompat {

    private val proxy: ITelephonyManagerCompat = proxy

    override fun isDataEnabled(): Boolean {
      return proxy.isDataEnabled()
    }

    override fun setDataEnabled(enabled : Boolean) {
        proxy.setDataEnabled(enabled)
    }

    companion object {
        object Holder {
            val PROXY = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.telephony.TelephonyManagerCompatProxy") as ITelephonyManagerCompat
            val COMPAT = TelephonyManagerCompat(PROXY)
        }

        @JvmStatic
        fun getInstance(): TelephonyManagerCompat {
            return Holder.COMPAT
        }
    }

}
