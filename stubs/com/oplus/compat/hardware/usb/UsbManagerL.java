// Stand-in for the device OS's privileged USB calls (UsbManagerL); an ordinary app on a stock phone cannot switch USB modes or grant access, so the calls throw.
package com.oplus.compat.hardware.usb;

import android.hardware.usb.UsbDevice;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class UsbManagerL extends com.oplus.wrapper.hardware.usb.UsbManager {
    public static final long FUNCTION_UVC = android.hardware.usb.UsbManager.FUNCTION_UVC;

    private UsbManagerL() {
    }

    public static void setCurrentFunctions(long functions) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("setCurrentFunctions");
    }

    public static void grantPermission(UsbDevice device, String packageName) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("grantPermission");
    }
}
