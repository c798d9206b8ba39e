// Stand-in for the device OS's WifiManager wrapper: forwards to the framework's WifiManager.
package com.oplus.wrapper.net.wifi;

public class WifiManager {
    private final android.net.wifi.WifiManager mWifiManager;

    public WifiManager(android.net.wifi.WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    public int getWifiApState() {
        return mWifiManager.getWifiApState();
    }
}
