/*
 * Holds one shared BluetoothPanWrapper built from a BluetoothProfile and forwards PAN calls to it,
 * returning each result as Object. initialize must run before any other method, because until then
 * panWrapper is null and every forwarding call throws NullPointerException.
 */
package bluetooth.compat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.calvofen.inner.bluetooth.BluetoothPanWrapper;

public class BluetoothPanCompat {
    public static BluetoothPanWrapper panWrapper;

    public static void initialize(BluetoothProfile bluetoothProfile) {
        // A later call replaces the shared wrapper for all callers at once.
        panWrapper = new BluetoothPanWrapper(bluetoothProfile);
    }

    public static Object connect(BluetoothDevice bluetoothDevice) {
        return panWrapper.connect(bluetoothDevice);
    }

    public static Object disconnect(BluetoothDevice bluetoothDevice) {
        return panWrapper.disconnect(bluetoothDevice);
    }

    public static Object getConnectedDevices() {
        return panWrapper.getConnectedDevices();
    }

    public static Object getConnectionState(BluetoothDevice bluetoothDevice) {
        return panWrapper.getConnectionState(bluetoothDevice);
    }

    public static Object getDefaultProfile() {
        return panWrapper.getDefaultProfile();
    }

    public static Object isTetheringOn() {
        return panWrapper.isTetheringOn();
    }
}
