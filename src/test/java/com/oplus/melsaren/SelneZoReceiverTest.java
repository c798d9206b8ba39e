package com.oplus.melsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.oplus.backuprestore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * The setup wizard's broadcasts reach the manifest's SelneZoReceiver; once the system UI is ready and no
 * gesture guide is due, one notification invites to clone, leading to MelsaRenBootActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SelneZoReceiverTest {
    /**
     * These actions are sent to the receiver's manifest entry; the receiver waits for system UI
     * ready before posting.
     */
    private static final String SUI_READY = "oplus.intent.action.SUI_PANEL_ENABLE";
    private static final String ACTIVATED = "oplus.intent.action.ACTIVATE_STATISTICS";

    @Test
    public void setupBroadcastsPostOneNotificationToTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // System UI ready goes first, so the receiver uses its shorter post delay.
        broadcast(app, SUI_READY);
        broadcast(app, ACTIVATED);
        Notification notification = waitForNotification(app);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.boot_reg_notification_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        assertEquals(MelsaRenBootActivity.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        // The receiver disables itself after posting, so later setup broadcasts no longer reach
        // it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, SelneZoReceiver.class)));
    }

    @Test
    public void noNotificationOnceTheUserHasCloned() {
        Application app = RuntimeEnvironment.getApplication();
        // A value of 1 marks that the user has already cloned, so no invitation is posted.
        Settings.Secure.putInt(app.getContentResolver(), "clone_phone_used_state", 1);
        broadcast(app, SUI_READY);
        broadcast(app, ACTIVATED);
        // Null only comes after the full 5 s wait, longer than the receiver's 2 s delay.
        assertNull(waitForNotification(app));
    }

    private static void broadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
        // Robolectric delivers broadcasts on the main looper, so it is idled after each send.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receiver posts after its delay (2 s when the system UI is ready) from a timer thread. */
    private static Notification waitForNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 5 s in 100 ms steps covers the 2 s post delay with margin.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each round also runs anything the timer thread handed to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(nm).getNotification(SelneZoReceiver.NOTIFICATION_ID);
            if (n != null) {
                return n;
            }
            SystemClock.sleep(100);
        }
        return null;
    }
}
