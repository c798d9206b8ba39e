// Stand-in for the device OS's network-stats session wrapper; an ordinary app on a stock phone cannot open one, so queries throw.
package com.calvofen.inner.net;

public class INetworkStatsSessionWrapper {
    public void close() {
    }

    public Object getIncrementForNetwork(NetworkTemplateWrapper template) {
        throw new UnsupportedOperationException("network stats session needs the device OS");
    }

    public Object getDeviceSummaryForNetwork(NetworkTemplateWrapper template, long start, long end) {
        throw new UnsupportedOperationException("network stats session needs the device OS");
    }
}
