// Stand-in for the older device OS compat library's network-stats session handle: the same handle as the newer library's.
package com.heytap.compat.net;

public class INetworkStatsSessionNative extends com.oplus.compat.net.INetworkStatsSessionNative {
    public INetworkStatsSessionNative() {
    }

    public INetworkStatsSessionNative(Object session) {
        super(session);
    }
}
