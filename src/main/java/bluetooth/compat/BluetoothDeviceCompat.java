/*
 * Exposes static pass-through methods that hand a BluetoothDevice, plus an alias string or int
 * where one is taken, to the same-named static method of BluetoothDeviceWrapper and return its
 * result as a plain Object. No state is kept and no call order is needed, so callers must cast
 * each result to whatever type the wrapper actually produces.
 */
package bluetooth.compat;

import android.bluetooth.BluetoothDevice;

import com.calvofen.inner.bluetooth.BluetoothDeviceWrapper;

public class BluetoothDeviceCompat {
    /**
     * Because the return type is Object, a wrong cast at the call site fails only at run time with
     * ClassCastException.
     */
    public static Object cancelBondProcess(BluetoothDevice device) {
        return BluetoothDeviceWrapper.cancelBondProcess(device);
    }

    public static Object getAliasName(BluetoothDevice device) {
        return BluetoothDeviceWrapper.getAliasName(device);
    }

    public static Object getBatteryLevel(BluetoothDevice device) {
        return BluetoothDeviceWrapper.getBatteryLevel(device);
    }

    public static Object getMessageAccessPermission(BluetoothDevice device) {
        return BluetoothDeviceWrapper.getMessageAccessPermission(device);
    }

    public static Object getPhonebookAccessPermission(BluetoothDevice device) {
        return BluetoothDeviceWrapper.getPhonebookAccessPermission(device);
    }

    public static Object isBluetoothDock(BluetoothDevice device) {
        return BluetoothDeviceWrapper.isBluetoothDock(device);
    }

    public static Object isBondingInitiatedLocally(BluetoothDevice device) {
        return BluetoothDeviceWrapper.isBondingInitiatedLocally(device);
    }

    public static Object isConnected(BluetoothDevice device) {
        return BluetoothDeviceWrapper.isConnected(device);
    }

    public static Object removeBond(BluetoothDevice device) {
        return BluetoothDeviceWrapper.removeBond(device);
    }

    public static Object setAlias(BluetoothDevice device, String alias) {
        return BluetoothDeviceWrapper.setAlias(device, alias);
    }

    /**
     * The int goes to the wrapper unchanged; nothing here checks its range, so any validation of
     * the permission value happens in the wrapper or not at all.
     */
    public static Object setMessageAccessPermission(BluetoothDevice device, int i) {
        return BluetoothDeviceWrapper.setMessageAccessPermission(device, i);
    }

    public static Object setPhonebookAccessPermission(BluetoothDevice device, int i) {
        return BluetoothDeviceWrapper.setPhonebookAccessPermission(device, i);
    }
}
