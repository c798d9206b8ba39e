/*
 * A bound service whose binder hands the service instance back to in-process clients, and which
 * clears a notification when the app's task is removed.
 */
package com.coloros.backuprestore.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.coloros.foundation.util.Logger2;

public class NotificationsService extends Service
{
  private final IBinder binder = new LocalBinder(this);
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }
  
  @Override
  public void onCreate() {}
  
  @Override
  public void onTaskRemoved(Intent rootIntent)
  {
    Logger2.info("NotificationsService", "onTaskRemoved()");
    ((NotificationManager)getSystemService("notification")).cancel(100);
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // 1 is START_STICKY, so the system recreates the service after killing it.
    return 1;
  }
  
  public static class LocalBinder
    extends Binder
  {
    public final Service service;
    
    public LocalBinder(Service service)
    {
      this.service = service;
    }
  }
}
