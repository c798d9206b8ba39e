// Stand-in for the device OS compat library's traffic-stats bridge: an ordinary app on a stock phone gets no stats service.
package com.oplus.compat.net;

public class TrafficStatsNativeOplusCompat {
    public static Object getStatsServiceQCompat() {
        throw new UnsupportedOperationException("network stats service needs the device OS");
    }
}
