// Stand-in for the device OS's ConnectivityManager wrapper: forwards tethering to the framework's ConnectivityManager.
package com.oplus.wrapper.net;

import android.os.Handler;

public class ConnectivityManager {
    private final android.net.ConnectivityManager mManager;

    public ConnectivityManager(android.net.ConnectivityManager manager) {
        mManager = manager;
    }

    public abstract static class OnStartTetheringCallback {
        public void onTetheringStarted() {
        }

        public void onTetheringFailed() {
        }
    }

    public void startTethering(int type, boolean showProvisioningUi, final OnStartTetheringCallback callback, Handler handler) {
        mManager.startTethering(type, showProvisioningUi, new android.net.ConnectivityManager.OnStartTetheringCallback() {
            @Override
            public void onTetheringStarted() {
                if (callback != null) callback.onTetheringStarted();
            }

            @Override
            public void onTetheringFailed() {
                if (callback != null) callback.onTetheringFailed();
            }
        }, handler);
    }

    public void stopTethering(int type) {
        mManager.stopTethering(type);
    }
}
