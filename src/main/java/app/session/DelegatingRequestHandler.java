/*
 * Forwards each request to one RequestHandler picked on the first handle call:
 * DeviceChecker.isSupported chooses between DeviceRequestHandler and DefaultRequestHandler, and
 * that choice is cached in delegate for every later call. A shared instance is reached through
 * getInstance.
 */
package app.session;

import android.content.Context;

import androidx.annotation.NonNull;

import request.RequestInfo;

import device.DeviceChecker;

/**
 * Based on the environment to decide which one of the {@link RequestHandler} to be used
 */
public class DelegatingRequestHandler implements RequestHandler {

    /**
     * Null until ensureDelegate runs; once set, it is kept even if the support check would later
     * give a different answer.
     */
    public RequestHandler delegate;

    @Override
    public void handle(@NonNull Context context, @NonNull RequestInfo requestInfo) {
        ensureDelegate(context);
        delegate.handle(context, requestInfo);
    }

    public static class SingletonHolder {
        public static DelegatingRequestHandler instance = new DelegatingRequestHandler();

        public static DelegatingRequestHandler getInstance() {
            return instance;
        }
    }

    public static DelegatingRequestHandler getInstance() {
        return DelegatingRequestHandler.SingletonHolder.getInstance();
    }

    public DelegatingRequestHandler() {
    }

    public final void ensureDelegate(Context context) {
        if (delegate != null) {
            return;
        }
        if (DeviceChecker.isSupported(context)) {
            delegate = new DeviceRequestHandler();
        } else {
            delegate = new DefaultRequestHandler();
        }
    }
}
