/*
 * Forwards BluetoothAdapter queries and the scan mode setting unchanged to
 * BluetoothAdapterWrapper, returning results as Object; getAdapterClassName instead returns a
 * fixed class name string without touching any adapter.
 */
package bluetooth.compat;

import android.bluetooth.BluetoothAdapter;

import com.calvofen.inner.bluetooth.BluetoothAdapterWrapper;

public class BluetoothAdapterBridge {

    public static Object getConnectionState(BluetoothAdapter adapter) {
        return BluetoothAdapterWrapper.getConnectionState(adapter);
    }

    public static Object getUuids(BluetoothAdapter adapter) {
        return BluetoothAdapterWrapper.getUuids(adapter);
    }

    public static Object getAdapterClassName() {
        return "com.heytap.compat.bluetooth.BluetoothAdapter";
    }

    /**
     * The mode value is passed through without any range check.
     */
    public static Object setScanMode(BluetoothAdapter adapter, int mode) {
        return BluetoothAdapterWrapper.setScanMode(adapter, mode);
    }
}
