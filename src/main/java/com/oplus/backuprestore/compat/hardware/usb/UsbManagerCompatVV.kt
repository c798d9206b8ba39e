package com.oplus.backuprestore.compat.hardware.usb

import android.hardware.usb.UsbDevice
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.hardware.usb.OplusUsbManager
import com.oplus.wrapper.hardware.usb.UsbManager

/**
 * Implements the USB contract through OplusUsbManager, taking the function constants from the
 * wrapper UsbManager class. The manager is fetched with getInstance on every call instead of being
 * held in a field. setCurrentFunctions maps the nine codes of this layer onto the wrapper
 * constants, grantPermission forwards directly, and both methods turn any failure into a logged
 * warning.
 */
class UsbManagerCompatVV : IUsbManagerCompat {
    /**
     * Unlike the other implementations, this method has no API-level annotation while
     * grantPermission keeps one.
     */
    override fun setCurrentFunctions(function: Int) {
        // Because getInstance runs inside runCatching, a failure while obtaining the manager is
        // caught and logged just like a failure of the call itself.
        runCatching {
            // For example, FUNCTION_MTP (1) becomes UsbManager.FUNCTION_MTP. Any other value
            // outside 0 to 8 reaches the else branch and only logs.
            when (function) {
                UsbManagerCompat.FUNCTION_NONE -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_NONE)
                }
                UsbManagerCompat.FUNCTION_MTP -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_MTP)
                }
                UsbManagerCompat.FUNCTION_PTP -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_PTP)
                }
                UsbManagerCompat.FUNCTION_RNDIS -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_RNDIS)
                }
                UsbManagerCompat.FUNCTION_MIDI -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_MIDI)
                }
                UsbManagerCompat.FUNCTION_ACCESSORY -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_ACCESSORY)
                }
                UsbManagerCompat.FUNCTION_AUDIO_SOURCE -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_AUDIO_SOURCE)
                }
                UsbManagerCompat.FUNCTION_ADB -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_ADB)
                }
                UsbManagerCompat.FUNCTION_NCM -> {
                    OplusUsbManager.getInstance().setCurrentFunctions(UsbManager.FUNCTION_NCM)
                }
                else -> {
                    BackupLogger.w(TAG, "setCurrentFunctions, not support function:$function")
                }
            }
        }.onFailure { throwable ->
            BackupLogger.w(TAG, "setCurrentFunctions exception:${throwable.message}")
        }
    }

    /**
     * Callers are expected to ensure API 28 or later before calling; lint enforces this, not the
     * runtime.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    override fun grantPermission(usbDevice: UsbDevice, pkgName: String) {
        runCatching {
            // The caller cannot learn whether permission was granted, since errors are logged and
            // not rethrown.
            OplusUsbManager.getInstance().grantPermission(usbDevice, pkgName)
        }.onFailure { throwable ->
            BackupLogger.w(TAG, "grantPermission exception:${throwable.message}")
        }
    }

    companion object {
        /**
         * All warnings from this class appear under this tag.
         */
        const val TAG = "UsbManagerCompatVV"
    }
}
