// Stand-in for the device OS's privileged USB calls (UsbManagerU); an ordinary app on a stock phone cannot switch USB modes or grant access, so the calls throw.
package com.oplusx.sysapi.hardware.usb;

import android.hardware.usb.UsbDevice;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

public final class UsbManagerU extends com.oplus.wrapper.hardware.usb.UsbManager {
    private UsbManagerU() {
    }

    public static void setCurrentFunctions(long functions) throws UnSupportedOsVersionException {
        throw new UnSupportedOsVersionException("setCurrentFunctions");
    }

    public static void grantPermission(UsbDevice device, String packageName) throws UnSupportedOsVersionException {
        throw new UnSupportedOsVersionException("grantPermission");
    }
}
