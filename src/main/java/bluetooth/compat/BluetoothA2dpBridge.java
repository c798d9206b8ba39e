/*
 * Each method hands its Bluetooth A2DP profile, and the device where one is given, unchanged to
 * the BluetoothA2dpWrapper method of the same name. It returns that result as a plain Object,
 * leaving callers to cast it to the type they expect.
 */
package bluetooth.compat;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

import com.calvofen.inner.bluetooth.BluetoothA2dpWrapper;

public class BluetoothA2dpBridge {

    public static Object connect(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        return BluetoothA2dpWrapper.connect(bluetoothA2dp, bluetoothDevice);
    }

    public static Object disconnect(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        return BluetoothA2dpWrapper.disconnect(bluetoothA2dp, bluetoothDevice);
    }

    public static Object getActiveDevice(BluetoothA2dp bluetoothA2dp) {
        return BluetoothA2dpWrapper.getActiveDevice(bluetoothA2dp);
    }

    public static Object setActiveDevice(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        return BluetoothA2dpWrapper.setActiveDevice(bluetoothA2dp, bluetoothDevice);
    }
}
