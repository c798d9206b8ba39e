// Stand-in for the device OS's storage-location helper: a stock phone with shared internal storage, no SD card and no OTG drive.
package com.oplus.os;

import android.content.Context;
import android.os.Environment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OplusUsbEnvironment {
    protected OplusUsbEnvironment() {
    }

    public static String getExternalPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getInternalSdDirectory(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    public static List<String> getOtgPath(Context context) {
        return new ArrayList<>();
    }

    public static boolean isExternalSDRemoved(Context context) {
        return true;
    }

    public static File getExternalSdDirectory(Context context) {
        return null;
    }
}
