/*
 * Turns storage media broadcasts into mounted or unmounted callbacks for registered listeners. The
 * listeners live on the process-wide object from getInstance, while onReceive reads and writes the
 * unmounted flag of whichever receiver object gets the broadcast. An unmount or eject is reported
 * only once until a later mount clears the flag. Every mount is reported.
 */
package com.coloros.backuprestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.coloros.foundation.utils.Logger2;

import java.util.HashSet;

public class SDCardReceiver extends BroadcastReceiver {
    /**
     * Created lazily by getInstance. It is volatile so the double-checked lock there publishes a
     * fully built object to other threads.
     */
    private static volatile SDCardReceiver instance = null;
    /**
     * Stays null until the first addListener. As a HashSet, it keeps one entry when the same
     * listener is added twice.
     */
    private HashSet<SDCardListener> listeners;
    /**
     * Set by the first unmount or eject and cleared by a mount, so repeated removal broadcasts
     * produce a single false callback.
     */
    private boolean sdCardUnmounted = false;

    public interface SDCardListener {
        void onMediaStateChanged(boolean isMounted, String path);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri mountUri = intent.getData();
        // Path of the affected volume, or null when the broadcast has no data URI. It is passed to
        // listeners as is.
        String mountPoint = mountUri != null ? mountUri.getPath() : null;
        Logger2.debug("SDCardReceiver",
                (Object) ("SDCardReceiver -> onReceive: " + action + ", path: " + mountPoint));
        if (action != null) {
            SDCardReceiver sdCardReceiver = SDCardReceiver.getInstance();
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                // SD card is unmounted.
                if (!sdCardUnmounted) {
                    sdCardUnmounted = true;
                    notifyListeners(sdCardReceiver.listeners, false, mountPoint);
                }
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                // SD card is mounted.
                sdCardUnmounted = false;
                // Not gated by the flag, so two mount broadcasts in a row notify listeners twice.
                notifyListeners(sdCardReceiver.listeners, true, mountPoint);
            } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                // Eject shares the unmount flag, so an eject followed by an unmount gives one
                // false callback, not two.
                if (!sdCardUnmounted) {
                    sdCardUnmounted = true;
                    notifyListeners(sdCardReceiver.listeners, false, mountPoint);
                }
            }
        }
    }

    public static SDCardReceiver getInstance() {
        if (instance == null) {
            synchronized (SDCardReceiver.class) {
                if (instance == null) {
                    instance = new SDCardReceiver();
                }
            }
        }
        return instance;
    }

    public void addListener(SDCardListener listener) {
        if(listeners == null) {
            listeners = new HashSet<SDCardListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(SDCardListener listener) {
        Logger2.debug("SDCardReceiver", "unregisterSDCardChangedListener:" + listener);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Takes the set as an argument, and callers pass the singleton's set. Does nothing when the
     * set is null or empty, and skips null entries.
     */
    private void notifyListeners(HashSet<SDCardListener> listeners, boolean isMounted,
            String path) {
        if (listeners != null && listeners.size() > 0) {
            for (SDCardListener listener : listeners) {
                if (listener != null) {
                    listener.onMediaStateChanged(isMounted, path);
                }
            }
        }
    }
}
