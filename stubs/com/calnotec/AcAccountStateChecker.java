// Stand-in for the vendor account SDK's account state checker: no account app on this device, so no token hash (0).
package com.calnotec;

import android.content.Context;

public class AcAccountStateChecker {
    public static int getTokenHashValue(Context context) {
        return 0;
    }
}
