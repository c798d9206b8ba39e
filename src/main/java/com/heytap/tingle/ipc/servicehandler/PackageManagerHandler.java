/*
 * Handler for the package service. It clears both the context's cached package manager and the
 * process-wide one in ActivityThread, so both must be fetched again.
 */
package com.heytap.tingle.ipc.servicehandler;

import android.content.Context;
import android.content.ContextWrapper;

import com.heytap.tingle.ipc.utils.Logger;

import mirror.android.app.ActivityThread;
import mirror.android.app.ContextImpl;

public class PackageManagerHandler implements SystemServiceHandler {

    private static final String PACKAGE_MANAGER = "package";

    private static final String TAG = "PackageManagerHandler";

    private Class<?> mClass;

    @Override
    public boolean canHandle(String serviceName) {
        return PACKAGE_MANAGER.equals(serviceName);
    }

    @Override
    public void handle(Context context) {
        // The ContextImpl class is looked up once and kept. If the lookup fails, handle does
        // nothing.
        if (mClass == null) {
            try {
                mClass = Class.forName("android.app.ContextImpl");
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
        // A ContextImpl is cleared directly. Any other context is cast to ContextWrapper, and its
        // base context is cleared instead.
        if (mClass != null && context != null) {
            if (mClass.isAssignableFrom(context.getClass())) {
                ContextImpl.mPackageManager.set(context, null);
            } else {
                ContextWrapper contextWrapper = (ContextWrapper) context;
                ContextImpl.mPackageManager.set(contextWrapper.getBaseContext(), null);
            }
            ActivityThread.sPackageManager.set(null);
        }
    }
}
