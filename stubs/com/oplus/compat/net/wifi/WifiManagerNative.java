// Stand-in for the device OS compat library's privileged Wi-Fi calls; an ordinary app on a stock phone has none of them, so each throws and callers fall back.
package com.oplus.compat.net.wifi;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import java.util.List;

public final class WifiManagerNative {
    private WifiManagerNative() {
    }

    public interface ActionListenerNative {
        void onSuccess();

        void onFailure(int reason);
    }

    public static void connect(WifiManager wifiManager, WifiConfiguration config, ActionListenerNative listener) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("connect");
    }

    public static void forget(WifiManager wifiManager, int networkId, ActionListenerNative listener) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("forget");
    }

    public static boolean setSoftApConfiguration(SoftApConfiguration config) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("setSoftApConfiguration");
    }

    public static SoftApConfiguration getSoftApConfiguration() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("getSoftApConfiguration");
    }

    public static void setWifiEnabled(boolean enabled) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("setWifiEnabled");
    }

    public static List<WifiConfiguration> getConfiguredNetworks() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("getConfiguredNetworks");
    }

    public static int getWifiApState(WifiManager wifiManager) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("getWifiApState");
    }
}
