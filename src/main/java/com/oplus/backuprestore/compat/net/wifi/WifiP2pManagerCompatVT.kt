/*
 * Adds a vendor GATT path on Android 13 and later. With isOplus true the device is wrapped in
 * OplusBluetoothDevice; otherwise the call goes to the VL public connectGatt. All other operations
 * are inherited from VS.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.OplusBluetoothDevice
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Connects GATT through [OplusBluetoothDevice] when requested.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
open class WifiP2pManagerCompatVT : WifiP2pManagerCompatVS() {

    companion object {
        private const val TAG = "WifiP2pManagerCompatVT"
    }

    @SuppressLint("MissingPermission")
    override fun connectGatt(
        isOplus: Boolean,
        device: BluetoothDevice?,
        callback: BluetoothGattCallback
    ): BluetoothGatt? {
        device?.let {
            // Every path returns the gatt it opens, including the fallback calls.
            try {
                if (isOplus) {
                    BackupLogger.debug(TAG, "connectGatt OplusBluetoothDevice")
                    // Uses the same context, no auto-connect and LE transport as VL, plus a final
                    // true argument to the vendor call.
                    return OplusBluetoothDevice(it).connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE, true)
                }
                return super.connectGatt(isOplus, device, callback)
            } catch (e: Throwable) {
                BackupLogger.error(TAG, "connectGatt e:$e")
                // A throw from the vendor wrapper is retried once through the VL path with the
                // same device and callback.
                return super.connectGatt(isOplus, device, callback)
            }
        }

        // Reached for a null device.
        return null
    }
}
