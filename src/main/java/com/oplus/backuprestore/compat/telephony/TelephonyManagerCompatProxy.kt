/*
 * Forwards both mobile-data calls to the object from
 * TelephonyManagerDalroRia.createTelephonyManagerCompat(), unless another one is passed to the
 * constructor.
 */
package com.oplus.backuprestore.compat.telephony

import app.telephony.TelephonyManagerDalroRia

class TelephonyManagerCompatProxy(
    private val compat: ITelephonyManagerCompat = TelephonyManagerDalroRia.createTelephonyManagerCompat()
) : ITelephonyManagerCompat {

    override fun isDataEnabled(): Boolean {
        return compat.isDataEnabled()
    }

    override fun setDataEnabled(enabled : Boolean) {
        compat.setDataEnabled(enabled)
    }

}
