package com.oplus.backuprestore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A client binds NotificationsService and gets the service itself; closing the task removes notification 100. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {

    @Test
    public void boundClientGetsTheServiceAndTaskRemovalClearsItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationsService.class);
        ServiceController<NotificationsService> controller = Robolectric.buildService(NotificationsService.class, intent).create();
        NotificationsService service = controller.get();
        // The binder carries the very service instance, not a copy.
        assertSame(service, ((NotificationsService.LocalBinder) service.onBind(intent)).service);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are posted, so the check can tell that only 100 goes away.
        nm.notify(100, new Notification.Builder(app, "default").setSmallIcon(android.R.drawable.stat_sys_download).build());
        nm.notify(101, new Notification.Builder(app, "default").setSmallIcon(android.R.drawable.stat_sys_download).build());
        service.onTaskRemoved(new Intent(Intent.ACTION_MAIN));
        assertNull(shadowOf(nm).getNotification(100));
        // 101 remains: removal is by id and does not clear everything.
        assertEquals(1, shadowOf(nm).size());
    }
}
