/*
 * Mutable holder for a Bluetooth device and two flags; is5G defaults to true and hasRead to false.
 */
package com.oplus.melsaren.connect.ble.impl

import android.bluetooth.BluetoothDevice

data class BleDeviceInfo(
    var device: BluetoothDevice? = null,
    var is5G: Boolean = true,
    var hasRead: Boolean = false
) {
    constructor(device: BluetoothDevice?) : this() {
        this.device = device
    }
}
