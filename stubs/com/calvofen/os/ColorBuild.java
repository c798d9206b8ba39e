// Stand-in for the older device OS's build information; a stock phone reports no vendor OS version.
package com.calvofen.os;

public final class ColorBuild {
    private ColorBuild() {
    }

    public static int getColorOSVERSION() {
        return 0;
    }
}
