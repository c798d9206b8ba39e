// Stand-in for the reflection mirror library's view of android.net.wifi.WifiManager.
package mirror.android.net.wifi;

import android.net.wifi.IWifiManager;

import mirror.RefField;

public class WifiManager {
    public static final RefField<IWifiManager> mService = new RefField<>("android.net.wifi.WifiManager", "mService");
}
