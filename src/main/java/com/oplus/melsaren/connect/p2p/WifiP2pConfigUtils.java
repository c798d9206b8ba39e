package com.oplus.melsaren.connect.p2p;

import android.net.wifi.p2p.WifiP2pConfig;

/**
 * Static helper; holds no state.
 */
public final class WifiP2pConfigUtils {

    /**
     * Creates a new WifiP2pConfig builder.
     *
     * @return The builder instance
     */
    public static WifiP2pConfig.Builder createConfigBuilder() {
        return new WifiP2pConfig.Builder();
    }
}
