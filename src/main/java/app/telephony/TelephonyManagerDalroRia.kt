/*
 * Chooses a telephony compat implementation, building a new instance on each call. The checks run
 * from the highest threshold down, so a device that passes isAndroid14OrLater gets VU even though
 * it would also pass the older checks. Failing that, the chain falls through to VR, then VO, then
 * VL.
 */
package app.telephony

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.telephony.ITelephonyManagerCompat
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompatVL
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompatVO
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompatVR
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompatVU

object TelephonyManagerDalroRia {

    @JvmStatic
    fun createTelephonyManagerCompat(): ITelephonyManagerCompat {
        return if (SdkVersionUtils.isAndroid14OrLater()) {
            TelephonyManagerCompatVU()
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            TelephonyManagerCompatVR()
        } else if (SdkVersionUtils.isAndroid8OrLater()) {
            TelephonyManagerCompatVO()
        } else {
            TelephonyManagerCompatVL()
        }
    }

}
