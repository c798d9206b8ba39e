/*
 * Picks the USB manager compat class for the running Android release. It checks the newest release
 * first: 15 or later gets VV, 14 gets VU, and anything older gets VL.
 */
package app.usb

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.hardware.usb.IUsbManagerCompat
import com.oplus.backuprestore.compat.hardware.usb.UsbManagerCompatVL
import com.oplus.backuprestore.compat.hardware.usb.UsbManagerCompatVU
import com.oplus.backuprestore.compat.hardware.usb.UsbManagerCompatVV

fun createUsbManagerCompat(): IUsbManagerCompat {
  return when {
    SdkVersionUtils.isAndroid15OrLater() -> UsbManagerCompatVV()
    SdkVersionUtils.isAndroid14OrLater() -> UsbManagerCompatVU()
    else -> UsbManagerCompatVL()
  }
}
