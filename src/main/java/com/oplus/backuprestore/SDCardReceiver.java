/*
 * Turns storage media broadcasts into mounted or removed callbacks for registered
 * SDCardStatusListener objects. onReceive takes the path from the intent's data URI and treats
 * ACTION_MEDIA_MOUNTED as mounted and four unmount, eject or removal actions as removed. It then
 * notifies the listener set held by the singleton from getInstance. The mSDCardRemoved flag lets
 * only the first removal-type action after a mount notify listeners. That flag is read and written
 * on the instance receiving the broadcast, while listeners always come from the singleton.
 */
package com.oplus.backuprestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oplus.backuprestore.common.utils.BackupLogger;

import java.util.HashSet;

/**
 * To get receiver state of sd card.
 *
 */
public class SDCardReceiver extends BroadcastReceiver {
    public static final String TAG = "SDCardReceiver";

    // singleton instance
    public static volatile SDCardReceiver instance;
    public boolean mSDCardRemoved;
    /**
     * Null until the first registerListener call; being a HashSet, it holds each listener once and
     * calls them in no set order.
     */
    public HashSet<SDCardStatusListener> mSDCardStatusChangedListeners;

    public interface SDCardStatusListener {
        void onSDCardStatusChanged(boolean isMounted, String path);
    }

    public static SDCardReceiver getInstance() {
        if (instance == null) {
            synchronized (SDCardReceiver.class) {
                // The second check under the class lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new SDCardReceiver();
                }
            }
        }
        return instance;
    }

    /////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Receive sd card event  //////////////////////////

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The data URI can be absent, in which case listeners receive a null path.
        Uri uri = intent.getData();
        String path = null;
        if (uri != null) {
            path = uri.getPath();
        }
        BackupLogger.debugObject(TAG, "SDCardReceiver -> onReceive: " + action + ", path: " + path);

        // Logging runs before this check, so a broadcast with no action is still recorded, then
        // ignored.
        if (action == null) {
            return;
        }

        SDCardReceiver sdCardReceiver = SDCardReceiver.getInstance();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            // Mounting resets the flag so that the next removal-type action notifies again.
            mSDCardRemoved = false;
            notifyListeners(sdCardReceiver.mSDCardStatusChangedListeners, true, path);
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                || Intent.ACTION_MEDIA_EJECT.equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action)
                || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
            // Repeated removal-type actions before the next mount are dropped, so listeners get
            // one false callback per removal.
            if (!mSDCardRemoved) {
                mSDCardRemoved = true;
                notifyListeners(sdCardReceiver.mSDCardStatusChangedListeners, false, path);
            }
        }
    }

    public final void notifyListeners(HashSet<SDCardStatusListener> sdCardStatusChangedListeners,
                                final boolean isMounted, final String path) {
        BackupLogger.debug(TAG, "fireSDCardStatusChanged isSDCardExist\uff1a" + isMounted + ", path:" + path);
        // A null or empty set means no callbacks, and null entries are skipped.
        if (sdCardStatusChangedListeners != null && sdCardStatusChangedListeners.size() > 0) {
            for (SDCardStatusListener listener : sdCardStatusChangedListeners) {
                if (listener != null) {
                    listener.onSDCardStatusChanged(isMounted, path);
                }
            }
        }
    }

    /**
     * register listenner.
     * @param listener sd card status listenner
     */
    public void registerListener(SDCardStatusListener listener) {
        if (this.mSDCardStatusChangedListeners == null) {
            this.mSDCardStatusChangedListeners = new HashSet<SDCardStatusListener>();
        }
        // Removing before adding leaves exactly one copy of the listener in the set.
        this.mSDCardStatusChangedListeners.remove(listener);
        this.mSDCardStatusChangedListeners.add(listener);
    }

    /**
     * Remove SD card status change listener.
     * @param listener Listener
     */
    public void unregisterListener(SDCardStatusListener listener) {
        BackupLogger.debug(TAG, "unregisterSDCardChangedListener:" + listener);
        // Calling this before any listener was registered does nothing.
        if (this.mSDCardStatusChangedListeners != null) {
            this.mSDCardStatusChangedListeners.remove(listener);
        }
    }

}
