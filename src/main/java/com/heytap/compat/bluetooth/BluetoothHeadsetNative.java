/*
 * Forwards headset operations (active device, connect, disconnect, reading and setting priority)
 * as static calls to BluetoothHeadsetWrapper for the given headset. Each method catches any
 * exception from the wrapper and returns a fallback instead: null, false or -1.
 */
package com.heytap.compat.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.calvofen.inner.bluetooth.BluetoothHeadsetWrapper;
import com.heytap.compat.annotation.Grey;

public class BluetoothHeadsetNative {
    private BluetoothHeadsetNative() {

    }

    @Grey
    public static BluetoothDevice getActiveDevice(BluetoothHeadset bluetoothHeadset) {
        BluetoothDevice device;
        try {
            device = BluetoothHeadsetWrapper.getActiveDevice(bluetoothHeadset);
        } catch (Exception e) {
            // Any wrapper failure yields null, the same result as when no device is active.
            device = null;
        }
        return device;
    }

    @Grey
    public static boolean connect(BluetoothHeadset bluetoothHeadset, BluetoothDevice device) {
        // Stays false if the wrapper throws, so false covers both refusal and failure.
        boolean ret = false;
        try {
            ret = BluetoothHeadsetWrapper.connect(bluetoothHeadset, device);
        } catch (Exception e) {
        }
        return ret;
    }

    @Grey
    public static boolean disconnect(BluetoothHeadset bluetoothHeadset, BluetoothDevice device) {
        boolean ret = false;
        try {
            ret = BluetoothHeadsetWrapper.disconnect(bluetoothHeadset, device);
        } catch (Exception e) {
        }
        return ret;
    }

    @Grey
    public static int getPriority(BluetoothHeadset bluetoothHeadset, BluetoothDevice device) {
        // Returned unchanged when the wrapper throws, so -1 marks a priority that could not be
        // read.
        int ret = -1;
        try {
            ret = BluetoothHeadsetWrapper.getPriority(bluetoothHeadset, device);
        } catch (Exception e) {
        }
        return ret;
    }

    @Grey
    public static boolean setPriority(BluetoothHeadset bluetoothHeadset,
                                      BluetoothDevice device, int priority) {
        // If the wrapper throws, false is returned whether or not the priority changed.
        boolean ret = false;
        try {
            ret = BluetoothHeadsetWrapper.setPriority(bluetoothHeadset, device, priority);
        } catch (Exception e) {
        }
        return ret;
    }
}
