// Stand-in for the older device OS's package-manager extension; on a stock phone no package is frozen.
package android.content.pm;

import android.content.Context;

public class OppoPackageManager {
    public OppoPackageManager(Context context) {
    }

    /** 0: not frozen. */
    public int getOppoFreezePackageState(String packageName, int userId) {
        return 0;
    }
}
