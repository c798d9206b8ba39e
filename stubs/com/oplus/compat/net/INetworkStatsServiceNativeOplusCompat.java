// Stand-in for the device OS compat library's stats-service bridge: it opens a wrapper session whose queries refuse an ordinary app.
package com.oplus.compat.net;

import com.calvofen.inner.net.INetworkStatsSessionWrapper;

public class INetworkStatsServiceNativeOplusCompat {
    public static Object openSessionQCompat() {
        return new INetworkStatsSessionWrapper();
    }
}
