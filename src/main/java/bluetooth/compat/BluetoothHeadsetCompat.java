/*
 * Forwards headset operations to the static methods of BluetoothHeadsetWrapper, passing the
 * caller's BluetoothHeadset proxy and device straight through and returning each result as an
 * uncast Object. It keeps no state, so the caller supplies the headset proxy on every call.
 */
package bluetooth.compat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.calvofen.inner.bluetooth.BluetoothHeadsetWrapper;

public class BluetoothHeadsetCompat {
    public static Object connect(BluetoothHeadset bluetoothHeadset, BluetoothDevice device) {
        return BluetoothHeadsetWrapper.connect(bluetoothHeadset, device);
    }

    public static Object disconnect(BluetoothHeadset bluetoothHeadset, BluetoothDevice device) {
        return BluetoothHeadsetWrapper.disconnect(bluetoothHeadset, device);
    }

    public static Object getActiveDevice(BluetoothHeadset bluetoothHeadset) {
        return BluetoothHeadsetWrapper.getActiveDevice(bluetoothHeadset);
    }

    public static Object getPriority(BluetoothHeadset bluetoothHeadset, BluetoothDevice device) {
        return BluetoothHeadsetWrapper.getPriority(bluetoothHeadset, device);
    }

    /**
     * The priority int is passed on as given, with no check here.
     */
    public static Object setPriority(BluetoothHeadset bluetoothHeadset, BluetoothDevice device, int i) {
        return BluetoothHeadsetWrapper.setPriority(bluetoothHeadset, device, i);
    }
}
