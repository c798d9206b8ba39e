/*
 * Declares a Bluetooth LE connection contract. Callers register a ConnectCallback, then advertise
 * or connect by address, and learn about packets, state, progress, status, errors and
 * disconnection through that callback's methods.
 */
package com.oplus.melsaren.connect.ble

import android.bluetooth.BluetoothDevice
import app.connect.network.RemoteDeviceWifiBandInfo

interface BleConnector {
    interface ConnectCallback {
        fun onPacket(info: RemoteDeviceWifiBandInfo, packetType: Int)

        fun onStateChanged(state: Int)

        fun onConnectedTo(connector: BleConnector)

        fun onError(error: String?)

        fun onProgress(progress: Int)

        fun onDisconnected()

        fun onStatus(status: Int)
    }

    fun registerCallback(callback: ConnectCallback): Boolean

    fun setMtu(mtu: Int): Boolean

    fun close(): Boolean

    fun isScanning(): Boolean

    fun isLinked(): Boolean

    fun startAdvertising(name: String, port: Int, sessionId: String, pin: String, realName: String)

    /**
     * The device parameter is nullable, so a caller may pass only an address and a reason string.
     */
    fun connect(address: String, reason: String, device: BluetoothDevice?): Boolean

    fun disconnect(reason: String)
}
