/*
 * Static compatibility wrapper that sets an ActivityOptions launch windowing mode on Android Q and
 * later. On earlier releases it throws UnSupportedApiVersionException, which callers must handle.
 */
package com.heytap.compat.app;

import android.app.ActivityOptions;

import com.heytap.compat.annotation.Grey;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;

public class ActivityOptionsNative {

    private static final String TAG = ActivityOptionsNative.class.getSimpleName();

    private ActivityOptionsNative(){}


    /**
     * just support release version >= Q
     */
    @Grey
    public static void setLaunchWindowingMode(ActivityOptions activityOptions, int windowingMini)
            throws com.heytap.compat.utils.util.UnSupportedApiVersionException {

        // The version check comes first, so the platform method is never called when
        // VersionUtils.isQ reports false.
        if (VersionUtils.isQ()) {
            activityOptions.setLaunchWindowingMode(windowingMini);
        }else {
            throw new com.heytap.compat.utils.util.UnSupportedApiVersionException("no supported before Q");
        }
    }
}
