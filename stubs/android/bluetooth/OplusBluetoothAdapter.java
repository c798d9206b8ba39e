// Stand-in for the device OS's Bluetooth adapter extension; a stock phone lacks its vendor advertising mode.
package android.bluetooth;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

public final class OplusBluetoothAdapter {
    private static final OplusBluetoothAdapter INSTANCE = new OplusBluetoothAdapter();

    private OplusBluetoothAdapter() {
    }

    public static OplusBluetoothAdapter getOplusBluetoothAdapter() {
        return INSTANCE;
    }

    public void startSenselessConnectionLeAdvertising(AdvertiseSettings settings, AdvertiseData data,
            AdvertiseData scanResponse, AdvertiseCallback callback) {
        throw new UnsupportedOperationException("no vendor Bluetooth advertising on this device");
    }
}
