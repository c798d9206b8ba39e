/*
 * Contract for reading and toggling the OTG and charge switches; the state getters return strings
 * and may return null.
 */
package com.oplus.backuprestore.compat.usb.otg

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IOtgCompat : ReflectClassNameInstance{

    fun getOtgSwitchState(): String?
    fun getChargeSwitchState(): String?
    fun setOtgSwitchEnable(enable: Boolean)
    fun setChargeSwitchEnable(enable: Boolean)
}
