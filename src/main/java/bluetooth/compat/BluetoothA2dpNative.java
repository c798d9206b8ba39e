package bluetooth.compat;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.bluetooth.BluetoothA2dpWrapper;

/**
 * Each call tries the framework API first, then the inner wrapper, then the compat bridge; the
 * first supported path wins, so the order of checks decides which implementation runs.
 */
public class BluetoothA2dpNative {

    public static final String TAG = "BluetoothA2dpNative";

    /**
     * Compatible with the connect api of BluetoothA2dp
     *
     * @param bluetoothA2dp {@link BluetoothA2dp}
     * @param bluetoothDevice {@link BluetoothDevice}
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean connect(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        try {
            if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
                // framework api
                return bluetoothA2dp.connect(bluetoothDevice);
            } else if (SdkVersionUtils.isAndroid11OrLater()) {
                // support oplus inner api
                return BluetoothA2dpWrapper.connect(bluetoothA2dp, bluetoothDevice);
            } else if (SdkVersionUtils.isAndroid10OrLater()) {
                // support oplus compat api
                return (boolean) connectCompat(bluetoothA2dp, bluetoothDevice);
            } else {
                // Thrown inside the try, so it is caught and logged and the caller receives false.
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.toString());
        }
        // False covers both an unsupported platform and any failure from the underlying call.
        return false;
    }

    /**
     * Used to bind BluetoothA2dp#connect(BluetoothDevice)
     *
     * @param bluetoothA2dp {@link BluetoothA2dp}
     * @param bluetoothDevice {@link BluetoothDevice}
     */
    @OplusCompatibleMethod
    public static Object connectCompat(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        // Returns Object so the caller casts it; a wrong type raises ClassCastException, which the
        // caller's Throwable catch absorbs.
        return BluetoothA2dpBridge.connect(bluetoothA2dp, bluetoothDevice);
    }

    /**
     * Compatible with the disconnect of BluetoothA2dp
     *
     * @param bluetoothA2dp {@link BluetoothA2dp}
     * @param bluetoothDevice {@link BluetoothDevice}
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean disconnect(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        try {
            if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
                // framework api
                return bluetoothA2dp.disconnect(bluetoothDevice);
            } else if (SdkVersionUtils.isAndroid11OrLater()) {
                // support oplus inner api
                return BluetoothA2dpWrapper.disconnect(bluetoothA2dp, bluetoothDevice);
            } else if (SdkVersionUtils.isAndroid10OrLater()) {
                // support oplus compat api
                return (boolean) disconnectCompat(bluetoothA2dp, bluetoothDevice);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.toString());
        }
        return false;
    }

    /**
     * Used to bind BluetoothA2dp#disconnect(BluetoothDevice)
     *
     * @param bluetoothA2dp {@link BluetoothA2dp}
     * @param bluetoothDevice {@link BluetoothDevice}
     */
    @OplusCompatibleMethod
    public static Object disconnectCompat(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        return BluetoothA2dpBridge.disconnect(bluetoothA2dp, bluetoothDevice);
    }

    /**
     * Get the device that is currently active for this profile
     *
     * @param bluetoothA2dp {@link BluetoothA2dp}
     * @return {@link BluetoothDevice}
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static BluetoothDevice getActiveDevice(BluetoothA2dp bluetoothA2dp) {
        try {
            if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
                // framework api
                return bluetoothA2dp.getActiveDevice();
            } else if (SdkVersionUtils.isAndroid11OrLater()) {
                // support oplus inner api
                return BluetoothA2dpWrapper.getActiveDevice(bluetoothA2dp);
            } else if (SdkVersionUtils.isAndroid10OrLater()) {
                // support oplus compat api
                return (BluetoothDevice) getActiveDeviceCompat(bluetoothA2dp);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.toString());
        }
        // Null means either no active device or a failed or unsupported lookup; callers cannot
        // tell these apart.
        return null;
    }

    /**
     * Used to bind BluetoothA2dp#getActiveDevice()
     *
     * @param bluetoothA2dp {@link BluetoothA2dp}
     * @return {@link BluetoothDevice}
     */
    @OplusCompatibleMethod
    public static Object getActiveDeviceCompat(BluetoothA2dp bluetoothA2dp) {
        return BluetoothA2dpBridge.getActiveDevice(bluetoothA2dp);
    }

    /**
     * Compatible with the setActiveDevice api of BluetoothA2dp
     *
     * @param bluetoothA2dp {@link BluetoothA2dp}
     * @param bluetoothDevice {@link BluetoothDevice}
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean setActiveDevice(@NonNull BluetoothA2dp bluetoothA2dp,
            BluetoothDevice bluetoothDevice) throws UnSupportedApiVersionException {
        // Unlike the other methods, failures here are not swallowed, so callers must handle
        // UnSupportedApiVersionException.
        try {
            if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
                // framework api
                return bluetoothA2dp.setActiveDevice(bluetoothDevice);
            } else if (SdkVersionUtils.isAndroid11OrLater()) {
                // support oplus inner api
                return BluetoothA2dpWrapper.setActiveDevice(bluetoothA2dp, bluetoothDevice);
            } else if (SdkVersionUtils.isAndroid10OrLater()) {
                // support oplus compat api
                return (boolean) setActiveDeviceCompat(bluetoothA2dp, bluetoothDevice);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            // Any failure, including a runtime error from the platform, is rethrown wrapped so the
            // cause is kept.
            throw new UnSupportedApiVersionException(throwable);
        }
    }

    /**
     * Used to bind BluetoothA2dp#setActiveDevice(BluetoothDevice)
     *
     * @param bluetoothA2dp {@link BluetoothA2dp}
     * @param bluetoothDevice {@link BluetoothDevice}
     */
    @OplusCompatibleMethod
    public static Object setActiveDeviceCompat(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        return BluetoothA2dpBridge.setActiveDevice(bluetoothA2dp, bluetoothDevice);
    }
}
