// Stand-in for the device OS's hotspot channel-switch result callback.
package com.oplus.csa;

public interface OplusSapChannelSwitchCallback {
    void onResult(int result);
}
