// Stand-in for the device OS's Bluetooth device wrapper: forwards to the framework's BluetoothDevice.
package com.calvofen.inner.bluetooth;

import android.bluetooth.BluetoothDevice;

public final class BluetoothDeviceWrapper {
    private BluetoothDeviceWrapper() {
    }

    public static boolean cancelBondProcess(BluetoothDevice device) {
        return device.cancelBondProcess();
    }

    public static String getAliasName(BluetoothDevice device) {
        return device.getAlias();
    }

    public static int getBatteryLevel(BluetoothDevice device) {
        return device.getBatteryLevel();
    }

    public static int getMessageAccessPermission(BluetoothDevice device) {
        return device.getMessageAccessPermission();
    }

    public static int getPhonebookAccessPermission(BluetoothDevice device) {
        return device.getPhonebookAccessPermission();
    }

    /** Dock devices are not reported by this framework version. */
    public static boolean isBluetoothDock(BluetoothDevice device) {
        return false;
    }

    public static boolean isBondingInitiatedLocally(BluetoothDevice device) {
        return device.isBondingInitiatedLocally();
    }

    public static boolean isConnected(BluetoothDevice device) {
        return device.isConnected();
    }

    public static boolean removeBond(BluetoothDevice device) {
        return device.removeBond();
    }

    public static int setAlias(BluetoothDevice device, String alias) {
        return device.setAlias(alias);
    }

    public static boolean setMessageAccessPermission(BluetoothDevice device, int value) {
        return device.setMessageAccessPermission(value);
    }

    public static boolean setPhonebookAccessPermission(BluetoothDevice device, int value) {
        return device.setPhonebookAccessPermission(value);
    }
}
