/*
 * Delegates every IOtgCompat call to one implementation that createOtgCompat picks from the OS and
 * SDK version when the proxy is constructed. The version checks therefore run once per proxy
 * instance, not on each call.
 */
package com.oplus.backuprestore.compat.usb.otg

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat

class OtgCompatProxy(
    private val compat: IOtgCompat = createOtgCompat()
): IOtgCompat {

    override fun setChargeSwitchEnable(enable: Boolean) {
        compat.setChargeSwitchEnable(enable)
    }

    override fun getOtgSwitchState(): String? {
        return compat.getOtgSwitchState()
    }

    override fun getChargeSwitchState(): String? {
        return compat.getChargeSwitchState()
    }

    override fun setOtgSwitchEnable(enable: Boolean) {
        compat.setOtgSwitchEnable(enable)
    }

}

/**
 * Devices on OS 11.3 or later use the V113 line (specialised for Android 12 and 14); older ones VL.
 */
fun createOtgCompat(): IOtgCompat = when {
    !OSVersionCompat.getInstance().isOsVersion113OrLater() -> OtgCompatVL()
    // The Android 14 check must come before the Android 12 one, because any Android 14 device also
    // passes isAndroid12OrLater and would otherwise get OtgCompatVS.
    SdkVersionUtils.isAndroid14OrLater() -> OtgCompatVU()
    SdkVersionUtils.isAndroid12OrLater() -> OtgCompatVS()
    else -> OtgCompatV113()
}
