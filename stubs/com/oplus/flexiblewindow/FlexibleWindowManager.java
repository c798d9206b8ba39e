// Stand-in for the device OS's floating-window manager; a stock phone has no floating windows.
package com.oplus.flexiblewindow;

import android.app.ActivityOptions;
import android.content.res.Configuration;
import android.os.Bundle;

public class FlexibleWindowManager {
    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    /** The options as a start bundle; the extra floating-window settings have no effect here. */
    public Bundle setExtraBundle(ActivityOptions options, Bundle extraBundle) {
        return options.toBundle();
    }

    public static boolean isFlexibleActivitySuitable(Configuration configuration) {
        return false;
    }
}
