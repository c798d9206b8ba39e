/*
 * Passes Android messages to a subclass only while the target, held through a weak reference, is
 * still alive. Once the target is gone, each message is logged and dropped.
 */
package com.coloros.backup.sdk.v2.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class StaticHandler<T> extends Handler {

    private static final String TAG = "MyStaticHandler";
    protected WeakReference<T> mRef;

    public StaticHandler(T obj) {
        mRef = new WeakReference<T>(obj);
    }

    public StaticHandler(T obj, Looper looper) {
        super(looper);
        mRef = new WeakReference<T>(obj);
    }


    @Override
    public void handleMessage(Message msg) {
        // Null here means the target was garbage-collected, so both the subclass hook and the base
        // handler are skipped.
        T obj = mRef.get();
        if( null == obj ) {
            BRLog.w(TAG, "mRef.get is null.");
            return;
        }
        handleMessage(msg, obj);
        super.handleMessage(msg);
    }

    protected abstract void handleMessage(Message msg, T obj);

}
