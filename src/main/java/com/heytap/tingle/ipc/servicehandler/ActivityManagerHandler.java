/*
 * Handler for the activity service. Clearing the activity-manager singleton's cached instance
 * through the mirror accessors makes the next lookup build it again. On reset, the ServiceManager
 * cache entry is also dropped, but only when it holds a SlaveBinder.
 */
package com.heytap.tingle.ipc.servicehandler;

import android.content.Context;
import android.os.IBinder;

import com.heytap.tingle.ipc.SlaveBinder;

import mirror.android.app.ActivityManager;
import mirror.android.os.ServiceManager;
import mirror.android.util.Singleton;

public class ActivityManagerHandler implements SystemServiceHandler {

    @Override
    public boolean canHandle(String serviceName) {
        return Context.ACTIVITY_SERVICE.equals(serviceName);
    }

    @Override
    public void handle(Context context) {
        resetSingleton();
    }

    @Override
    public void reset(Context context) {
        resetSingleton();
        cleanSystemServiceCache(Context.ACTIVITY_SERVICE);
    }

    private void resetSingleton() {
        Object singletonObj = ActivityManager.IActivityManagerSingleton.get();
        // Nulling mInstance makes the singleton create its value again on the next access instead
        // of reusing the cached one.
        Singleton.mInstance.set(singletonObj, null);
    }

    private void cleanSystemServiceCache(String name) {
        IBinder cache = ServiceManager.getService.call(name);
        if (cache != null && cache instanceof SlaveBinder) {
            ServiceManager.sCache.get().put(name, null);
        }
    }
}
