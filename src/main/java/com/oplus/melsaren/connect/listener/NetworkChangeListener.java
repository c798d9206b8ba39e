/*
 * Watches Wi-Fi networks through ConnectivityManager and passes their arrival and loss on to the
 * listeners kept by the base monitor. start registers one callback for a request, and stop
 * unregisters it. Both are synchronized and guarded by the running flag, so repeated calls do
 * nothing. The callback tracks a small state value, so that on Android 8 and later listeners
 * receive a network only once, on its first link-properties change after it becomes available.
 * Earlier versions deliver it at onAvailable. Every loss tells each listener that the network
 * changed.
 */
package com.oplus.melsaren.connect.listener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import app.connect.network.NetworkListener;
import app.connect.network.NetworkMonitorBase;
import app.connect.network.NetworkWrapper;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;

public class NetworkChangeListener extends NetworkMonitorBase {
    public static final String TAG = "NetworkListenerAdapterL";
    /**
     * The callback assigns these same values as the literals 0, 1 and 2.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_AVAILABLE = 1;
    public static final int STATE_LINK_CHANGED = 2;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        // Shared by every network this callback reports, so the events of different networks
        // update the same value.
        private int state = 0;

        public void onAvailable(Network network) {
            super.onAvailable(network);
            this.state = 1;
            BackupLogger.d(NetworkChangeListener.TAG, "onAvailable: " + network);
            // Before Android 8, listeners get a wrapper that carries only the network. From
            // Android 8 on, delivery waits for onLinkPropertiesChanged so that the link properties
            // can be included.
            if (!SdkVersionUtils.isAndroid8OrLater()) {
                for (NetworkListener listener : NetworkChangeListener.this.getListeners()) {
                    listener.acceptNetwork(new NetworkWrapper.NetworkWrapperBuilder().withNetwork(network).build());
                }
            }
        }

        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Transport 1 is TRANSPORT_WIFI. Other capability changes are ignored, and even Wi-Fi
            // changes are only logged.
            if (networkCapabilities.hasTransport(1)) {
                BackupLogger.d(NetworkChangeListener.TAG, "onCapabilitiesChanged: " + network);
            }
        }

        public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            BackupLogger.d(NetworkChangeListener.TAG, "onLinkPropertiesChanged: " + network + ", preStep: " + this.state);
            if (SdkVersionUtils.isAndroid8OrLater()) {
                // Only the first link change after onAvailable is delivered, because the state
                // moves from 1 to 2. For example, the sequence available, link, link, lost,
                // available, link delivers twice. A link change that arrives before any
                // onAvailable is only logged.
                if (this.state == 1) {
                    this.state = 2;
                    for (NetworkListener listener : NetworkChangeListener.this.getListeners()) {
                        listener.acceptNetwork(new NetworkWrapper.NetworkWrapperBuilder().withLinkProperties(linkProperties).withNetwork(network).build());
                    }
                }
            }
        }

        public void onLost(@NonNull Network network) {
            super.onLost(network);
            // Resetting the state to 0 allows the next onAvailable to lead to a new delivery. The
            // loss notification goes out on all Android versions.
            this.state = 0;
            BackupLogger.d(NetworkChangeListener.TAG, "onLost: " + network);
            for (NetworkListener listener : NetworkChangeListener.this.getListeners()) {
                listener.onNetworkChanged();
            }
        }
    };

    public NetworkChangeListener(Context context) {
        // "connectivity" is the Context.CONNECTIVITY_SERVICE name.
        this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    }

    @Override
    public synchronized void start() {
        if (!isRunning()) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(1).addCapability(13).addCapability(14).removeCapability(12);
            if (SdkVersionUtils.isAndroid6OrLater()) {
                builder.removeCapability(16);
            }
            NetworkRequest request = builder.build();
            try {
                this.connectivityManager.registerNetworkCallback(request, this.networkCallback);
            } catch (Exception e) {
                BackupLogger.e(TAG, "register err. " + e.getMessage());
            }
            setRunning(true);
        }
    }

    @Override
    public synchronized void stop() {
        if (isRunning()) {
            try {
                this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
            } catch (Exception e) {
                BackupLogger.e(TAG, "unregister err. " + e.getMessage());
            }
            setRunning(false);
        }
    }
}
