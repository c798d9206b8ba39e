// Stand-in for the device OS's Bluetooth device extension; a stock phone lacks its vendor GATT option, so the call throws and callers use the public one.
package android.bluetooth;

import android.content.Context;

public final class OplusBluetoothDevice {
    private final BluetoothDevice mDevice;

    public OplusBluetoothDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport, boolean vendorOption) {
        throw new UnsupportedOperationException("no vendor GATT connect on this device");
    }
}
