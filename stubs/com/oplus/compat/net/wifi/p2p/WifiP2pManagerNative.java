// Stand-in for the device OS compat library's extra Wi-Fi P2P calls; a stock phone lacks them, so each throws and callers fall back.
package com.oplus.compat.net.wifi.p2p;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import java.util.HashMap;

public final class WifiP2pManagerNative {
    private WifiP2pManagerNative() {
    }

    public interface AddPersistentGroupListenerNative {
    }

    public static void deletePersistentGroup(int netId, WifiP2pManager.ActionListener listener) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("deletePersistentGroup");
    }

    public static void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, int timeout, WifiP2pManager.ActionListener listener) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("connect");
    }

    public static void discoverPeers(WifiP2pManager.Channel channel, int mode, WifiP2pManager.ActionListener listener) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("discoverPeers");
    }

    public static void addPersistentGroup(WifiP2pManager.Channel channel, HashMap<String, String> variables, AddPersistentGroupListenerNative listener) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("addPersistentGroup");
    }
}
