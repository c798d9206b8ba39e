// Stand-in for the device OS's A2DP profile wrapper: forwards to the framework's BluetoothA2dp.
package com.calvofen.inner.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

public class BluetoothA2dpWrapper {
    protected BluetoothA2dpWrapper() {
    }

    public static boolean connect(BluetoothA2dp a2dp, BluetoothDevice device) {
        return a2dp.connect(device);
    }

    public static boolean disconnect(BluetoothA2dp a2dp, BluetoothDevice device) {
        return a2dp.disconnect(device);
    }

    public static BluetoothDevice getActiveDevice(BluetoothA2dp a2dp) {
        return a2dp.getActiveDevice();
    }

    public static boolean setActiveDevice(BluetoothA2dp a2dp, BluetoothDevice device) {
        return a2dp.setActiveDevice(device);
    }
}
