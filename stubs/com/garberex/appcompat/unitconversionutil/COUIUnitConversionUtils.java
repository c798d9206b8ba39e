// Stand-in for the vendor widget library's file size formatter.
package com.garberex.appcompat.unitconversionutil;

import android.content.Context;
import java.util.Locale;

public class COUIUnitConversionUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};
    private final Context mContext;

    public COUIUnitConversionUtils(Context context) {
        mContext = context;
    }

    /** Size in bytes as text with a 1024-based unit, e.g. 1536 gives "1.50 KB". */
    public String getUnitValue(long size) {
        if (size < 0) return null;
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) return size + " " + UNITS[0];
        return String.format(Locale.getDefault(), "%.2f %s", value, UNITS[unit]);
    }
}
