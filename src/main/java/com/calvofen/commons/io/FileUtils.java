/*
 * Turns a byte count into a two-decimal string in the largest of GB, MB or KB whose quotient is
 * strictly above 1, and otherwise in bytes. The private helper then pads byte counts that have no
 * decimal part.
 */
package com.calvofen.commons.io;

import java.text.DecimalFormat;

public class FileUtils {

    public static final float ONE_KB  = 1024;

    public static final float ONE_MB = ONE_KB * ONE_KB;

    public static final float ONE_GB = ONE_KB * ONE_MB;

    public static final String SIZE_FORMAT_STR = "#0.00";

    public static final DecimalFormat SIZE_FORMAT = new DecimalFormat(SIZE_FORMAT_STR);

    public static String formatSize(long size) {
        String ret = null;
        // Example: 1536 / 1024 = 1.5 passes only the KB test and gives "1.50 KB". Exactly 1024
        // gives 1.0, fails the strict test and falls through to "1024.00 B".
        float temp_size = size / ONE_GB;
        if (temp_size > 1) {
            ret = SIZE_FORMAT.format(temp_size) + " GB";
            ret = format(ret, " GB");
        } else {
            temp_size = size / ONE_MB;
            if (temp_size > 1) {
                ret = SIZE_FORMAT.format(temp_size) + " MB";
                ret = format(ret, " MB");
            } else {
                temp_size = size / ONE_KB;
                if (temp_size > 1) {
                    ret = SIZE_FORMAT.format(temp_size) + " KB";
                    ret = format(ret, " KB");
                } else {
                    // Zero is written as "0.00" here, so format leaves it alone; negative sizes
                    // also end up in this branch.
                    ret = (size == 0 ? "0.00" : String.valueOf(size)) + " B";
                    ret = format(ret, " B");
                }
            }
        }
        return ret;
    }

    private static String format(String size, String unit) {
        // Adds ".00" before the unit when the number has no decimal point nor the locale's own
        // decimal separator.
        if (!size.contains(".")
                && size.indexOf(SIZE_FORMAT.getDecimalFormatSymbols().getDecimalSeparator()) < 0) {
            // Example: "512 B" has no separator, so the text before " B" is kept and "512.00 B"
            // results. SIZE_FORMAT output always has a separator and passes through unchanged.
            int unit_index = size.indexOf(unit);
            size = size.substring(0, unit_index) + ".00" + unit;
        }
        return size;
    }
}
