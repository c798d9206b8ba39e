/*
 * Connects, disconnects and queries HID host devices through one of two reflective backends chosen
 * by OS version. The constructor stores the given BluetoothProfile either as the framework host
 * when isOsVersion113OrLater passes, or, on Android 11 and later below that threshold, inside an
 * object built by the inner wrapper class's reflective constructor. Each nested holder binds its
 * RefMethod fields in a static initializer only when its own version test passes. Each public
 * method repeats the same test to pick the holder and the stored host, and systems older than
 * Android 11 get UnSupportedApiVersionException.
 */
package bluetooth.compat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;

import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.utils.reflect.MethodName;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefConstructor;
import com.oplus.utils.reflect.RefMethod;

public class BluetoothHidHostCompat {
    /**
     * Set only when isOsVersion113OrLater passes, and cast to BluetoothHidHost at each call; below
     * Android 11 both this and oplusHost stay null.
     */
    public Object frameworkHost;
    /**
     * Set only on Android 11 or later when isOsVersion113OrLater fails, which is exactly the case
     * where the wrapper holder loads its constructor.
     */
    public Object oplusHost;

    public BluetoothHidHostCompat(BluetoothProfile bluetoothProfile) {
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            this.frameworkHost = bluetoothProfile;
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            // This branch's condition matches the wrapper holder's static check, so getConstructor
            // is non-null here; changing either condition alone would leave a null constructor for
            // this call.
            this.oplusHost = OplusHidHostWrapper.getConstructor().newInstance(bluetoothProfile);
        }
    }

    public static class FrameworkHidHost {
        private static RefMethod<Boolean> connect;
        private static RefMethod<Boolean> disconnect;
        private static RefMethod<Integer> getConnectionState;

        // The fields above are bound by name through reflection.
        static {
            if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
                // When the check fails nothing is loaded and every getter below returns null, so
                // callers must apply the same version test before using them.
                RefClass.load(FrameworkHidHost.class, "android.bluetooth.BluetoothHidHost");
            }
        }

        public static RefMethod getConnect() {
            return connect;
        }

        public static RefMethod getDisconnect() {
            return disconnect;
        }

        public static RefMethod getConnectionState() {
            return getConnectionState;
        }
    }

    public static class OplusHidHostWrapper {
        private static RefMethod<Boolean> connect;
        /**
         * The annotation gives the parameter list, a single BluetoothProfile, used to pick the
         * constructor that the outer class invokes.
         */
        @MethodName(params = {BluetoothProfile.class})
        private static RefConstructor constructor;
        private static RefMethod<Boolean> disconnect;
        private static RefMethod<Integer> getConnectionState;

        // The fields above are bound by name through reflection.
        static {
            if (SdkVersionUtils.isAndroid11OrLater() && !OSVersionCompat.getInstance().isOsVersion113OrLater()) {
                RefClass.load(OplusHidHostWrapper.class, "com.oplus.inner.bluetooth.BluetoothHidHostWrapper");
            }
        }

        public static RefConstructor getConstructor() {
            return constructor;
        }

        public static RefMethod getConnect() {
            return connect;
        }

        public static RefMethod getDisconnect() {
            return disconnect;
        }

        public static RefMethod getConnectionState() {
            return getConnectionState;
        }
    }

    @RequiresApi(api = 30)
    public boolean connect(BluetoothDevice bluetoothDevice) throws UnSupportedApiVersionException {
        Object result;
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            // The Boolean from the reflective call is unboxed directly, so a null result would
            // throw NullPointerException rather than return false.
            return ((Boolean) FrameworkHidHost.getConnect().call((BluetoothHidHost) this.frameworkHost, bluetoothDevice)).booleanValue();
        }
        if (SdkVersionUtils.isAndroid11OrLater()) {
            result = OplusHidHostWrapper.getConnect().call(this.oplusHost, bluetoothDevice);
        } else {
            // Below Android 11 neither host was set and neither holder loaded, so the method
            // throws instead of calling through a null target.
            throw new UnSupportedApiVersionException("not supported before os12.0");
        }
        return ((Boolean) result).booleanValue();
    }

    @RequiresApi(api = 30)
    public boolean disconnect(BluetoothDevice bluetoothDevice) throws UnSupportedApiVersionException {
        Object result;
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            // Same dispatch order as connect: framework host first, then the wrapper instance,
            // otherwise the exception.
            return ((Boolean) FrameworkHidHost.getDisconnect().call((BluetoothHidHost) this.frameworkHost, bluetoothDevice)).booleanValue();
        }
        if (SdkVersionUtils.isAndroid11OrLater()) {
            result = OplusHidHostWrapper.getDisconnect().call(this.oplusHost, bluetoothDevice);
        } else {
            throw new UnSupportedApiVersionException("not supported before os12.0");
        }
        return ((Boolean) result).booleanValue();
    }

    @RequiresApi(api = 30)
    public int getConnectionState(BluetoothDevice bluetoothDevice) throws UnSupportedApiVersionException {
        Object result;
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            // The Integer connection state is returned as the called method reports it; no mapping
            // between the two backends' values is done here.
            return ((Integer) FrameworkHidHost.getConnectionState().call((BluetoothHidHost) this.frameworkHost, bluetoothDevice)).intValue();
        }
        if (SdkVersionUtils.isAndroid11OrLater()) {
            result = OplusHidHostWrapper.getConnectionState().call(this.oplusHost, bluetoothDevice);
        } else {
            throw new UnSupportedApiVersionException("not supported before os12.0");
        }
        return ((Integer) result).intValue();
    }
}
