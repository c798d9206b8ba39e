// Stand-in for the device OS's NetworkStatsManager wrapper: total bytes (received + sent) from the framework's device summary.
package com.oplus.inner.app.usage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.NetworkTemplate;

public final class NetworkStatsManagerWrapper {
    private NetworkStatsManagerWrapper() {
    }

    public static long querySummaryForDeviceWithMobileAllTemplate(NetworkStatsManager manager, String subscriberId, long startTime, long endTime) {
        return total(manager.querySummaryForDevice(NetworkTemplate.buildTemplateMobileAll(subscriberId), startTime, endTime));
    }

    public static long querySummaryForDeviceWithWifiTemplate(NetworkStatsManager manager, long startTime, long endTime) {
        return total(manager.querySummaryForDevice(NetworkTemplate.buildTemplateWifiWildcard(), startTime, endTime));
    }

    private static long total(NetworkStats.Bucket bucket) {
        return bucket == null ? 0L : bucket.getRxBytes() + bucket.getTxBytes();
    }
}
