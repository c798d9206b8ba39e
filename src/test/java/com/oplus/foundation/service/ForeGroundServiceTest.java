package com.oplus.foundation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.NotificationManager;
import com.oplus.melsaren.activity.oldphone.MelsaRenSendUIActivity;
import com.oplus.melsaren.activity.rest.MelsaRenRestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * foundation.activity.NotificationManager starts and binds the foreground services while a transfer
 * runs in the background, and stops them through their binders when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ForeGroundServiceTest {

    @Test
    public void restScreenKeepsTheTransferInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding comes before the notification call, so the manager's bind gets this instance's
        // binder.
        ForeGroundService service = Robolectric.buildService(ForeGroundService.class).create().get();
        bindTo(app, service, ForeGroundService.class);

        NotificationManager.INSTANCE.showNotificationWithOperation(true, ForeGroundService.OP_REST);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForeGroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services. The recorded intent is delivered to the
        // running instance by hand.
        service.onStartCommand(started, 0, 1);
        // This runs any work the service posted before its notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotification(app, shadowOf(service).getLastForegroundNotification(), MelsaRenRestActivity.class);
        NotificationManager.INSTANCE.cancelNotification();
        // The rest operation must leave the foreground and stop the service once the manager
        // cancels.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void sendingInTheBackgroundUsesTheConnectService() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectForeGroundService service = Robolectric.buildService(ConnectForeGroundService.class).create().get();
        bindTo(app, service, ConnectForeGroundService.class);

        NotificationManager.INSTANCE.showNotificationWhenOnPause(true, ForeGroundService.OP_SEND_NOTIFICATION);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConnectForeGroundService.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotification(app, shadowOf(service).getLastForegroundNotification(), MelsaRenSendUIActivity.class);
        NotificationManager.INSTANCE.cancelNotification();
        // For the connect service only the self-stop is checked.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The system hands each bind of the service class the binder of the running instance. */
    private static void bindTo(Application app, Service service, Class<? extends Service> cls) {
        ComponentName component = new ComponentName(app, cls);
        // Every bind to cls returns this one instance's binder, so calls through it reach the
        // service under test.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(app, cls)));
    }

    private static void assertNotification(Application app, Notification n, Class<?> opens) {
        assertNotNull(n);
        assertEquals(app.getString(R.string.phone_clone_notification_title), n.extras.getString(Notification.EXTRA_TITLE));
        // The tap target is checked by class name on the notification's saved intent.
        assertEquals(opens.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
