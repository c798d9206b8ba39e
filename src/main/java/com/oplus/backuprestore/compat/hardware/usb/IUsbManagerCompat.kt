/*
 * Contract for switching the current USB function and for granting a package access to a USB
 * device.
 */
package com.oplus.backuprestore.compat.hardware.usb

import android.hardware.usb.UsbDevice
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IUsbManagerCompat : ReflectClassNameInstance {
    fun setCurrentFunctions(function: Int)

    fun grantPermission(usbDevice: UsbDevice, pkgName: String)
}
