// Stand-in for the vendor widget library's dark-mode helper.
package com.garberex.appcompat.darkmode;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public final class COUIDarkModeUtil {
    private COUIDarkModeUtil() {
    }

    public static boolean isNightMode(Context context) {
        if (context == null) return false;
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setForceDarkAllow(View view, boolean allow) {
        if (view != null && android.os.Build.VERSION.SDK_INT >= 29) {
            view.setForceDarkAllowed(allow);
        }
    }
}
