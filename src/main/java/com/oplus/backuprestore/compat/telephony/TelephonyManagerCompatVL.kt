/*
 * Reads and sets the mobile-data switch by calling TelephonyManager's getDataEnabled and
 * setDataEnabled by name through ReflectUtils2. The service is fetched from the application
 * context when the instance is created, and the subclasses reuse it through the telephonyManager
 * field.
 */
package com.oplus.backuprestore.compat.telephony

import android.content.Context
import android.telephony.TelephonyManager
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

open class TelephonyManagerCompatVL : ITelephonyManagerCompat {

    val telephonyManager = SdkCompatColorOSApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    override fun isDataEnabled(): Boolean {
        // A result that is null or not a Boolean is reported as false.
        return ReflectUtils2.invokeMethodByName(telephonyManager, "android.telephony.TelephonyManager", "getDataEnabled") as? Boolean ?: false
    }

    override fun setDataEnabled(enabled: Boolean) {
        ReflectUtils2.invokeMethodByNameWithParams(telephonyManager, "android.telephony.TelephonyManager", "setDataEnabled",
            arrayOf(java.lang.Boolean.TYPE),
            arrayOf(enabled)
        )
    }

    companion object {
        const val TAG: String = "TelephonyManagerCompatVL"
    }


}
