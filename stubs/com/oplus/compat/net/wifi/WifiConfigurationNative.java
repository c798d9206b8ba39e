// Stand-in for the device OS compat library's access to the hotspot band and channel fields of a WifiConfiguration.
package com.oplus.compat.net.wifi;

import android.net.wifi.WifiConfiguration;

public final class WifiConfigurationNative {
    private WifiConfigurationNative() {
    }

    public static int getApBand(WifiConfiguration config) {
        return config.apBand;
    }

    public static void setApBand(WifiConfiguration config, int band) {
        config.apBand = band;
    }

    public static int getApChannel(WifiConfiguration config) {
        return config.apChannel;
    }

    public static void setApChannel(WifiConfiguration config, int channel) {
        config.apChannel = channel;
    }
}
