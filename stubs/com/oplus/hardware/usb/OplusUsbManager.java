// Stand-in for the device OS's privileged USB manager; an ordinary app on a stock phone cannot switch USB modes or grant access, so the calls throw.
package com.oplus.hardware.usb;

import android.hardware.usb.UsbDevice;

public class OplusUsbManager {
    private static final OplusUsbManager INSTANCE = new OplusUsbManager();

    public static OplusUsbManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentFunctions(long functions) {
        throw new UnsupportedOperationException("setCurrentFunctions needs the device OS");
    }

    public void grantPermission(UsbDevice device, String packageName) {
        throw new UnsupportedOperationException("grantPermission needs the device OS");
    }
}
