/*
 * Process-wide facade that forwards each OTG and charge-switch call unchanged to an IOtgCompat
 * proxy. The proxy is created from a class name through ReflectClassNameInstance, so callers never
 * refer to the implementation class directly.
 */
package com.oplus.backuprestore.compat.usb.otg

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class OtgCompat(
    private val proxy: IOtgCompat
): IOtgCompat {
    companion object {

        @JvmStatic
        fun getInstance(): OtgCompat {
            return Holder.getInstance()
        }

        /**
         * The nested object is initialised on the first call to getInstance, so the reflective
         * creation happens once and lazily; the cast throws if the created object is not an
         * IOtgCompat.
         */
        private object Holder {
            private val PROXY: IOtgCompat = ReflectClassNameInstance
                .createInstance("com.oplus.backuprestore.compat.usb.otg.OtgCompatProxy") as IOtgCompat
            private val COMPAT = OtgCompat(PROXY)
            fun getInstance() = COMPAT
            fun getProxy() = PROXY
        }
    }

    override fun setChargeSwitchEnable(enable: Boolean) {
        proxy.setChargeSwitchEnable(enable)
    }

    override fun getOtgSwitchState(): String? {
        return proxy.getOtgSwitchState()
    }

    override fun getChargeSwitchState(): String? {
        return proxy.getChargeSwitchState()
    }

    override fun setOtgSwitchEnable(enable: Boolean) {
        proxy.setOtgSwitchEnable(enable)
    }

}
