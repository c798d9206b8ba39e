// Stand-in for the device OS's Bluetooth adapter wrapper: forwards to the framework's BluetoothAdapter.
package com.calvofen.inner.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.ParcelUuid;

public final class BluetoothAdapterWrapper {
    private BluetoothAdapterWrapper() {
    }

    public static int getConnectionState(BluetoothAdapter adapter) {
        return adapter.getConnectionState();
    }

    public static ParcelUuid[] getUuids(BluetoothAdapter adapter) {
        return adapter.getUuids();
    }

    public static int setScanMode(BluetoothAdapter adapter, int mode) {
        return adapter.setScanMode(mode);
    }
}
