/*
 * A Handler that holds its target only through a WeakReference, so queued messages do not keep the
 * target reachable. Once the target is collected, its messages are dropped unseen.
 */
package com.oplus.foundation.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的Handler
 */
public abstract class WeakReferenceHandler<T> extends Handler {
    public WeakReference<T> reference;

    public WeakReferenceHandler(T reference) {
        this.reference = new WeakReference<>(reference);
    }

    public WeakReferenceHandler(T reference, Looper looper) {
        super(looper);
        this.reference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T activity = reference.get();
        if (activity == null) {
            return;
        }

        // onMessage runs first with the live target, then the base Handler's handleMessage runs.
        onMessage(msg, activity);
        super.handleMessage(msg);
    }

    public abstract void onMessage(Message msg, T activity);

}
