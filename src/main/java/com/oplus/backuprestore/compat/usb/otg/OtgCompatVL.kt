package com.oplus.backuprestore.compat.usb.otg

/**
 * Every OTG operation is a no-op here and both queries return null.
 */
class OtgCompatVL : IOtgCompat {
    override fun setOtgEnabled(enable: Boolean) {
        // do nothing
    }

    override fun setOtgPowerEnabled(enable: Boolean) {
        // do nothing
    }

    override fun getOtgDevicePath(): String? {
        // do nothing
        return null
    }

    override fun getOtgAddress(): String? {
        // do nothing
        return null
    }
}
