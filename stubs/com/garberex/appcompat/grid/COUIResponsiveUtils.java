// Stand-in for the vendor widget library's responsive layout helper (only its debug switch is used).
package com.garberex.appcompat.grid;

public final class COUIResponsiveUtils {
    private static boolean sDebug;

    private COUIResponsiveUtils() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
