/*
 * Runs a started, bindable service whose only real work is clearing a notification when the user
 * removes the app's task. Bound clients get a LocalBinder holding this service instance, so code
 * in the same process can reach the service directly.
 */
package com.oplus.backuprestore.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oplus.backuprestore.common.utils.BackupLogger;

public class NotificationsService extends Service {
    public static final String TAG = "NotificationsService";
    public final IBinder binder = new LocalBinder(this);

    public static class LocalBinder extends Binder {
        public final Service service;

        public LocalBinder(Service service) {
            this.service = service;
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        BackupLogger.d(TAG, "onTaskRemoved()");
        // Dismiss the service's notification once the task is gone
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(100);
    }
}
