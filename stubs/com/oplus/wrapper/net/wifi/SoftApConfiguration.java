// Stand-in for the device OS's SoftApConfiguration wrapper: forwards to the framework's SoftApConfiguration.
package com.oplus.wrapper.net.wifi;

public class SoftApConfiguration {
    private final android.net.wifi.SoftApConfiguration mConfig;

    public SoftApConfiguration(android.net.wifi.SoftApConfiguration config) {
        mConfig = config;
    }

    public int getBand() {
        return mConfig.getBand();
    }
}
