/*
 * Forwards both USB calls by delegation to an IUsbManagerCompat proxy. getInstance hands out one
 * shared wrapper, and its proxy is created by class name the first time Holder is accessed.
 */
package com.oplus.backuprestore.compat.hardware.usb

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class UsbManagerCompat(private val proxy: IUsbManagerCompat) : IUsbManagerCompat by proxy {
    companion object {
        /**
         * These codes, 0 to 8, belong to this layer. Each implementation maps them one by one onto
         * its own platform constants, so their values need not match the platform's.
         */
        const val FUNCTION_NONE = 0
        const val FUNCTION_MTP = 1
        const val FUNCTION_PTP = 2
        const val FUNCTION_RNDIS = 3
        const val FUNCTION_MIDI = 4
        const val FUNCTION_ACCESSORY = 5
        const val FUNCTION_AUDIO_SOURCE = 6
        const val FUNCTION_ADB = 7
        const val FUNCTION_NCM = 8

        // Singleton built around the proxy that is loaded by class name.
        private object Holder {
            val proxy: IUsbManagerCompat = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.hardware.usb.UsbManagerCompatProxy")
            val compat = UsbManagerCompat(proxy)
        }

        @JvmStatic
        fun getInstance(): UsbManagerCompat {
            // The first call triggers Holder's initialization, which is where the proxy instance
            // is created.
            return Holder.compat
        }
    }
}
