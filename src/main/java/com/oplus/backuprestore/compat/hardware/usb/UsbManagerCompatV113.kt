package com.oplus.backuprestore.compat.hardware.usb

import android.annotation.TargetApi
import android.hardware.usb.UsbDevice
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import usbwrapper.UsbManagerWrapper

@TargetApi(Build.VERSION_CODES.R)
class UsbManagerCompatV113 : IUsbManagerCompat {

    companion object {
        const val LOG_TAG = "UsbManagerCompatV113"
    }

    /**
     * Failures are only logged, so the caller never learns whether the permission was granted.
     */
    override fun grantPermission(usbDevice: UsbDevice, pkgName: String) {
        try {
            UsbManagerWrapper.grantPermission(usbDevice, pkgName)
        } catch (e: Exception) {
            BackupLogger.w(LOG_TAG, "grantPermission exception:$e")
        }
    }

    /**
     * An index outside 0..8 is logged and leaves the current USB functions unchanged, so callers
     * must use exactly this numbering.
     */
    override fun setCurrentFunctions(function: Int) {
        try {
            // Maps the compat function index to the wrapper's function constant
            when (function) {
                0 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_NONE)
                1 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_MTP)
                2 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_PTP)
                3 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_RNDIS)
                4 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_MIDI)
                5 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_ACCESSORY)
                6 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_AUDIO_SOURCE)
                7 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_UVC)
                8 -> UsbManagerWrapper.setCurrentFunctions(UsbManagerWrapper.FUNCTION_NCM)
                else -> BackupLogger.w(LOG_TAG, "setCurrentFunctions, not support function:$function")
            }
        } catch (e: Exception) {
            // Exceptions from the wrapper are logged and swallowed, so the function switch may
            // silently not happen.
            BackupLogger.w(LOG_TAG, "setCurrentFunctions exception:$e")
        }
    }
}
