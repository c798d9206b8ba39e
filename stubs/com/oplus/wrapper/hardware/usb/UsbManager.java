// Stand-in for the device OS's UsbManager wrapper: the framework's USB function flags.
package com.oplus.wrapper.hardware.usb;

public class UsbManager {
    public static final long FUNCTION_NONE = android.hardware.usb.UsbManager.FUNCTION_NONE;
    public static final long FUNCTION_MTP = android.hardware.usb.UsbManager.FUNCTION_MTP;
    public static final long FUNCTION_PTP = android.hardware.usb.UsbManager.FUNCTION_PTP;
    public static final long FUNCTION_RNDIS = android.hardware.usb.UsbManager.FUNCTION_RNDIS;
    public static final long FUNCTION_MIDI = android.hardware.usb.UsbManager.FUNCTION_MIDI;
    public static final long FUNCTION_ACCESSORY = android.hardware.usb.UsbManager.FUNCTION_ACCESSORY;
    public static final long FUNCTION_AUDIO_SOURCE = android.hardware.usb.UsbManager.FUNCTION_AUDIO_SOURCE;
    public static final long FUNCTION_ADB = android.hardware.usb.UsbManager.FUNCTION_ADB;
    public static final long FUNCTION_NCM = android.hardware.usb.UsbManager.FUNCTION_NCM;

    protected UsbManager() {
    }
}
