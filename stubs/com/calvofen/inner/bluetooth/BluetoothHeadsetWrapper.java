// Stand-in for the device OS's headset profile wrapper: forwards to the framework's BluetoothHeadset.
package com.calvofen.inner.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

public final class BluetoothHeadsetWrapper {
    private BluetoothHeadsetWrapper() {
    }

    public static boolean connect(BluetoothHeadset headset, BluetoothDevice device) {
        return headset.connect(device);
    }

    public static boolean disconnect(BluetoothHeadset headset, BluetoothDevice device) {
        return headset.disconnect(device);
    }

    public static BluetoothDevice getActiveDevice(BluetoothHeadset headset) {
        return headset.getActiveDevice();
    }

    public static int getPriority(BluetoothHeadset headset, BluetoothDevice device) {
        return headset.getPriority(device);
    }

    /** Priority as connection policy: the framework's replacement for the old priority setter. */
    public static boolean setPriority(BluetoothHeadset headset, BluetoothDevice device, int priority) {
        return headset.setConnectionPolicy(device, priority);
    }
}
