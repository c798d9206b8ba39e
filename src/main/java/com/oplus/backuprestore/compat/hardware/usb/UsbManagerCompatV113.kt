/*
 * Forwards USB permission grants and USB function changes to the UsbManagerL wrapper, catching and
 * logging any exception so that no failure reaches the caller. setCurrentFunctions first turns an
 * integer index from 0 to 8 into one of the wrapper's function constants, then makes the call.
 */
package com.oplus.backuprestore.compat.hardware.usb

import android.annotation.TargetApi
import android.hardware.usb.UsbDevice
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.hardware.usb.UsbManagerL

@TargetApi(Build.VERSION_CODES.R)
class UsbManagerCompatV113 : IUsbManagerCompat {

    companion object {
        const val LOG_TAG = "UsbManagerCompatV113"
    }

    /**
     * A failed grant is only logged at warning level, so the caller gets no signal that the
     * permission was not granted.
     */
    override fun grantPermission(usbDevice: UsbDevice, pkgName: String) {
        try {
            UsbManagerL.grantPermission(usbDevice, pkgName)
        } catch (e: Exception) {
            BackupLogger.w(LOG_TAG, "grantPermission exception:$e")
        }
    }

    /**
     * An index outside 0..8 is logged and ignored, so no USB change happens. For example, 2
     * selects FUNCTION_PTP, while 9 only writes a warning.
     */
    override fun setCurrentFunctions(function: Int) {
        try {
            // Maps the compat function index to the wrapper's function constant
            when (function) {
                0 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_NONE)
                1 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_MTP)
                2 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_PTP)
                3 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_RNDIS)
                4 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_MIDI)
                5 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_ACCESSORY)
                6 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_AUDIO_SOURCE)
                7 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_ADB)
                8 -> UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_NCM)
                else -> BackupLogger.w(LOG_TAG, "setCurrentFunctions, not support function:$function")
            }
        } catch (e: Exception) {
            BackupLogger.w(LOG_TAG, "setCurrentFunctions exception:$e")
        }
    }
}
