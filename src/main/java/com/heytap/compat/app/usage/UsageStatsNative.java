package com.heytap.compat.app.usage;

import android.app.usage.UsageStats;

import com.heytap.compat.annotation.Grey;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;

public class UsageStatsNative {
    private UsageStatsNative() {
    }

    /**
     * Get the total number of times this package has a component launch reported to launch
     * count.
     */
    @Grey
    public static int getAppLaunchCount(UsageStats usageStats) throws UnSupportedApiVersionException {
        // Before Q this throws rather than returning a default count, so callers must catch
        // UnSupportedApiVersionException.
        if (VersionUtils.isQ()) {
            return usageStats.getAppLaunchCount();
        } else {
            throw new UnSupportedApiVersionException("not supported before Q");
        }
    }
}
