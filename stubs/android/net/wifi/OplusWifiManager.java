// Stand-in for the device OS's Wi-Fi extension; a stock phone has none of the vendor hotspot bands.
package android.net.wifi;

import android.content.Context;

public class OplusWifiManager {
    public OplusWifiManager(Context context) {
    }

    public boolean isSoftap6GHzBandSupported() {
        return false;
    }

    public boolean isSoftap5GSupported() {
        return false;
    }
}
