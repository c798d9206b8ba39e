package com.oplus.mtp

import android.hardware.usb.UsbDevice

/**
 * Usb mtp callback interface for app side.
 */
interface UsbMtpListener {
    /**
     * Paths and names exposed for the app side of the mtp connection; deviceName may be null.
     */
    val mountPath: String
    val deviceName: String?
    /**
     * Set enable for send files.
     */
    fun setSendEnabled(enabled: Boolean)

    /**
     * Core channel is working or not
     */
    fun setConnected(connected: Boolean)

    /**
     * Called when disconnected.
     */
    fun onDisconnected()

    /**
     *  When a new device is attached.
     */
    fun onDeviceAttached(device: UsbDevice, dirName: String)
}
