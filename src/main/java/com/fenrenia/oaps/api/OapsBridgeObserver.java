/*
 * Waits for a change on one content URI tied to one request, then queries the result, hands it to
 * the callback and unregisters itself. Every instance delivers its callbacks on one shared
 * background handler thread, which is created lazily and recreated when it is no longer alive.
 */
package com.fenrenia.oaps.api;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenrenia.oaps.api.callback.ICallback;

import java.util.Map;

/**
 * Oaps模块打通内容观察者
 */
public class OapsBridgeObserver extends ContentObserver {

    private Context mContext;
    private ICallback mCallback;
    private Map<String, Object> mRequest;
    private Uri mUri;

    private static final Object mLock = new Object();
    private static HandlerThread sThread;
    private static Handler sHandler;

    /**
     * The lock makes concurrent constructions share one thread; a thread that has stopped is
     * replaced with a new thread and handler.
     */
    public static Handler createrHanlder() {
        synchronized (mLock) {
            if (sThread == null || !sThread.isAlive()) {
                sThread = new HandlerThread("oaps_callback");
                sThread.start();
                sHandler = new Handler(sThread.getLooper());
            }
            return sHandler;
        }
    }

    public OapsBridgeObserver(Context context, Map<String, Object> request, final ICallback callback, Uri uri) {
        super(createrHanlder());
        mContext = context;
        mCallback = callback;
        mRequest = request;
        mUri = uri;
    }


    @Override
    public void onChange(boolean selfChange) {
        if (mUri != null) {
            // Notifications that carry no URI are routed to the URI form using the stored URI.
            onChange(selfChange, mUri);
        } else if (mContext != null) {
            // 没有 uri 时直接注销
            mContext.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes on other URIs are ignored and leave the observer registered; a match queries
        // with the stored request and then unregisters.
        if (mUri != null && mUri.equals(uri)) {
            if (mContext != null) {
                if (mCallback != null) {
                    mCallback.onResponse(mRequest, Utilies.query(mContext, mRequest, uri));
                }
                mContext.getContentResolver().unregisterContentObserver(this);
            }
        }
    }
}
