/*
 * Stub OTG support: both switch setters do nothing, and both state getters return null, so callers
 * must handle a null state.
 */
package com.oplus.backuprestore.compat.usb.otg

class OtgCompatVL : IOtgCompat {
    override fun setOtgSwitchEnable(enable: Boolean) {
        // do nothing
    }

    override fun setChargeSwitchEnable(enable: Boolean) {
        // do nothing
    }

    override fun getOtgSwitchState(): String? {
        // do nothing
        return null
    }

    override fun getChargeSwitchState(): String? {
        // do nothing
        return null
    }
}
