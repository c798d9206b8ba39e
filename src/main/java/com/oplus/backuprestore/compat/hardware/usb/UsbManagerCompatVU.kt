/*
 * Implements the USB contract with the UsbManagerU system API. It uses the same code-to-constant
 * mapping as the other implementations: each of the nine codes selects one UsbManagerU constant,
 * and grantPermission forwards unchanged. Exceptions from either method are swallowed and logged,
 * and neither method reports a result.
 */
package com.oplus.backuprestore.compat.hardware.usb

import android.hardware.usb.UsbDevice
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplusx.sysapi.hardware.usb.UsbManagerU

class UsbManagerCompatVU : IUsbManagerCompat {
    /**
     * The annotation asks callers to guard with API 28 or later; nothing in the method checks the
     * level itself.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    override fun setCurrentFunctions(function: Int) {
        // Any Throwable, from the mapping or from the platform call, ends in the onFailure warning
        // instead of reaching the caller.
        runCatching {
            // For example, FUNCTION_ADB (7) selects UsbManagerU.FUNCTION_ADB. A code outside 0 to
            // 8 only produces the "not support" warning.
            when (function) {
                UsbManagerCompat.FUNCTION_NONE -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_NONE)
                }
                UsbManagerCompat.FUNCTION_MTP -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_MTP)
                }
                UsbManagerCompat.FUNCTION_PTP -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_PTP)
                }
                UsbManagerCompat.FUNCTION_RNDIS -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_RNDIS)
                }
                UsbManagerCompat.FUNCTION_MIDI -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_MIDI)
                }
                UsbManagerCompat.FUNCTION_ACCESSORY -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_ACCESSORY)
                }
                UsbManagerCompat.FUNCTION_AUDIO_SOURCE -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_AUDIO_SOURCE)
                }
                UsbManagerCompat.FUNCTION_ADB -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_ADB)
                }
                UsbManagerCompat.FUNCTION_NCM -> {
                    UsbManagerU.setCurrentFunctions(UsbManagerU.FUNCTION_NCM)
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
            // The device and package name are passed as given. An exception is logged with its
            // message and then dropped.
            UsbManagerU.grantPermission(usbDevice, pkgName)
        }.onFailure { throwable ->
            BackupLogger.w(TAG, "grantPermission exception:${throwable.message}")
        }
    }

    companion object {
        /**
         * Log tag shared by all warnings from this class.
         */
        const val TAG = "UsbManagerCompatVU"
    }
}
