package com.oplus.melsaren.connect.ble

/**
 * the ble callback.
 */
interface BleCallback {
    /**
     * callback when the ble is disconnected.
     *
     */
    fun onBleDisconnected() {}

    /**
     * callback when the ble is connected.
     *
     */
    fun onBleConnected() {}

    /**
     * callback when the wifi band is ready.
     *
     */
    fun onWifiBandReady() {}
}
