/*
 * Handler for the notification service. In handle, it saves the binder ServiceManager returns into
 * a static field shared by all instances, and on reset it puts that binder back into
 * ServiceManager's cache. Errors in either step are only logged.
 */
package com.heytap.tingle.ipc.servicehandler;

import android.content.Context;
import android.os.IBinder;

import com.heytap.tingle.ipc.utils.Logger;

import mirror.android.os.ServiceManager;

public class NotificationManagerHandler implements SystemServiceHandler {

    private static final String TAG = "NotificationManagerHandler";
    private static IBinder sNotificationManagerBinder;

    @Override
    public boolean canHandle(String serviceName) {
        return Context.NOTIFICATION_SERVICE.equals(serviceName);
    }

    @Override
    public void handle(Context context) {
        try {
            sNotificationManagerBinder = ServiceManager.getService.call(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    @Override
    public void reset(Context context) {
        try {
            // If nothing was saved, for example because handle never ran or failed, the cache is
            // left unchanged.
            if (sNotificationManagerBinder != null) {
                ServiceManager.sCache.get().put(Context.NOTIFICATION_SERVICE, sNotificationManagerBinder);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }
}
