// Stand-in for the device OS compat library's tethering calls: with a ConnectivityManager it forwards to the framework (which refuses an ordinary app); without one there is no system context, so it throws.
package com.oplus.compat.net;

import android.net.ConnectivityManager;
import android.os.Handler;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class ConnectivityManagerNative {
    private ConnectivityManagerNative() {
    }

    public interface OnStartTetheringCallbackNative {
        void onTetheringStarted();

        void onTetheringFailed();
    }

    public static void startTethering(ConnectivityManager manager, int type, boolean showProvisioningUi,
            final OnStartTetheringCallbackNative callback, Handler handler) throws UnSupportedApiVersionException {
        manager.startTethering(type, showProvisioningUi, new ConnectivityManager.OnStartTetheringCallback() {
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

    public static void startTethering(int type, boolean showProvisioningUi, OnStartTetheringCallbackNative callback) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("startTethering");
    }

    public static void stopTethering(int type) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("stopTethering");
    }
}
