package com.oplus.backuprestore.compat.usb.otg

class OtgCompatProxy(
    private val compat: IOtgCompat = ServiceInfo2.create()
): IOtgCompat {

    /**
     * Pure delegation with no added handling of errors or nulls.
     */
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
