// Stand-in for the device OS's network-stats service wrapper: hands out the session wrapper, whose queries need the device OS.
package com.calvofen.inner.net;

public class INetworkStatsServiceWrapper {
    public static INetworkStatsSessionWrapper openSession() {
        return new INetworkStatsSessionWrapper();
    }
}
