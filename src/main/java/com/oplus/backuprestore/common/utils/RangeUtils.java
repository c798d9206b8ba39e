/*
 * Clamps a float or int into the inclusive range min..max by plain comparisons. Min is checked
 * first, and a float NaN is returned unchanged.
 */
package com.oplus.backuprestore.common.utils;

public final class RangeUtils {
    public static float clampFloat(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
