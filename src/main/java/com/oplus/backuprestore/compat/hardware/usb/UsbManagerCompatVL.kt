/*
 * Implements the USB contract with the UsbManagerL system API. setCurrentFunctions translates this
 * layer's function codes into the matching UsbManagerL constants, and grantPermission passes its
 * arguments straight through. Both methods catch every failure and only log a warning, so a caller
 * cannot tell whether the change took effect.
 */
package com.oplus.backuprestore.compat.hardware.usb

import android.hardware.usb.UsbDevice
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.hardware.usb.UsbManagerL

class UsbManagerCompatVL : IUsbManagerCompat {
    /**
     * Lint checks this annotation at build time, not at runtime, so callers must make sure the
     * device runs API 28 or later.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    override fun setCurrentFunctions(function: Int) {
        // runCatching catches any Throwable, including Errors raised by the platform call, and
        // only the message is logged.
        runCatching {
            // An unknown code, for example 9 or -1, falls to the else branch, which logs a warning
            // and leaves the USB state untouched.
            when (function) {
                UsbManagerCompat.FUNCTION_NONE -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_NONE)
                }
                UsbManagerCompat.FUNCTION_MTP -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_MTP)
                }
                UsbManagerCompat.FUNCTION_PTP -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_PTP)
                }
                UsbManagerCompat.FUNCTION_RNDIS -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_RNDIS)
                }
                UsbManagerCompat.FUNCTION_MIDI -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_MIDI)
                }
                UsbManagerCompat.FUNCTION_ACCESSORY -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_ACCESSORY)
                }
                UsbManagerCompat.FUNCTION_AUDIO_SOURCE -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_AUDIO_SOURCE)
                }
                UsbManagerCompat.FUNCTION_ADB -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_ADB)
                }
                UsbManagerCompat.FUNCTION_NCM -> {
                    UsbManagerL.setCurrentFunctions(UsbManagerL.FUNCTION_NCM)
                }
                else -> {
                    BackupLogger.w(TAG, "setCurrentFunctions, not support function:$function")
                }
            }
        }.onFailure { throwable ->
            BackupLogger.w(TAG, "setCurrentFunctions exception:${throwable.message}")
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    override fun grantPermission(usbDevice: UsbDevice, pkgName: String) {
        runCatching {
            // A failure here is logged and not rethrown, so the caller gets no signal that
            // permission was denied.
            UsbManagerL.grantPermission(usbDevice, pkgName)
        }.onFailure { throwable ->
            BackupLogger.w(TAG, "grantPermission exception:${throwable.message}")
        }
    }

    companion object {
        /**
         * Both warnings in this class are logged under this exact string.
         */
        const val TAG = "UsbManagerCompatVT"
    }
}
