// Stand-in for the older device OS compat library's network-stats session handle: it only holds the session it is given.
package com.heytap.compat.net;

public class INetworkStatsSessionNative {
    private Object mSession;

    public INetworkStatsSessionNative() {
    }

    public INetworkStatsSessionNative(Object session) {
        mSession = session;
    }
}
