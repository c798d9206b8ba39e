// Stand-in for the device OS's privileged USB calls (UsbManagerL); an ordinary app on a stock phone cannot switch USB modes or grant access, so the calls throw.
package com.oplus.compat.hardware.usb;

import android.hardware.usb.UsbDevice;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class UsbManagerL {
    public static final long FUNCTION_NONE = android.hardware.usb.UsbManager.FUNCTION_NONE;
    public static final long FUNCTION_MTP = android.hardware.usb.UsbManager.FUNCTION_MTP;
    public static final long FUNCTION_PTP = android.hardware.usb.UsbManager.FUNCTION_PTP;
    public static final long FUNCTION_RNDIS = android.hardware.usb.UsbManager.FUNCTION_RNDIS;
    public static final long FUNCTION_MIDI = android.hardware.usb.UsbManager.FUNCTION_MIDI;
    public static final long FUNCTION_ACCESSORY = android.hardware.usb.UsbManager.FUNCTION_ACCESSORY;
    public static final long FUNCTION_AUDIO_SOURCE = android.hardware.usb.UsbManager.FUNCTION_AUDIO_SOURCE;
    public static final long FUNCTION_ADB = android.hardware.usb.UsbManager.FUNCTION_ADB;
    public static final long FUNCTION_NCM = android.hardware.usb.UsbManager.FUNCTION_NCM;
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
