/*
 * Handler base that keeps its target only through a weak reference and hands each message to the
 * subclass together with that target. Messages that arrive after the target has been collected are
 * dropped.
 */
package com.oplus.backup.sdk.v2.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 静态Handler类
 *
 */
public abstract class StaticHandler<T> extends Handler {
    private static final String TAG = "MyStaticHandler";
    protected WeakReference<T> mRef;

    public StaticHandler(T ref) {
        this.mRef = new WeakReference<T>(ref);
    }

    public StaticHandler(T ref, Looper l) {
        super(l);
        this.mRef = new WeakReference<T>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        T ref = this.mRef.get();
        // Once the target is gone the message is only logged, and neither the subclass nor the
        // base Handler sees it.
        if (ref == null) {
            BRLog.w(TAG, "mRef.get is null.");
            return;
        }
        this.handleMessage(msg, ref);
        super.handleMessage(msg);
    }

    public abstract void handleMessage(Message msg, T ref);
}
