package com.oplus.melsaren.statistics.wifiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A transfer turns WifiStatisticsProvider on through WifiStatisticsManager; the statistics service
 * watching its uri is told when the transfer ends and reads the event once.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiStatisticsProviderTest {

    @Test
    public void finishedTransferIsReadFromTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(WifiStatisticsProvider.class, WifiStatisticsProvider.AUTHORITY);
        // A one-element array so the anonymous observer can set a flag that the test reads
        // afterwards.
        boolean[] changed = new boolean[1];
        app.getContentResolver().registerContentObserver(WifiStatisticsProvider.Companion.getContentUri(), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        ComponentName provider = new ComponentName(app, WifiStatisticsProvider.class);
        // The manager's state is static and can carry over between tests, so it is reset before
        // the first assertion.
        WifiStatisticsManager.destroy(); // the last transfer ended: the provider is back to its manifest state (off)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(provider));

        // As the transfer filters do at the start: reset, estimate, enable.
        WifiStatisticsManager.getCurrentEvent().reset();
        WifiStatisticsManager.getCurrentEvent().setEstimatedTotalFileSize(4096);
        WifiStatisticsManager.enable();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(provider));
        // The statistics service is another app: the provider must be exported to it.
        assertTrue(app.getPackageManager().resolveContentProvider(WifiStatisticsProvider.AUTHORITY, 0).exported);
        // The system answers the component change.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:" + app.getPackageName()))
                .putExtra(Intent.EXTRA_CHANGED_COMPONENT_NAME_LIST, new String[]{WifiStatisticsProvider.class.getName()}));
        // Runs the queued broadcast before progress is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // Read back divided by 1024: 2 * 1024 * 1024 gives real_total_file_size 2048, and the
        // speed 3072f gives timed_speeds "3.0".
        WifiStatisticsManager.addTransferProgress(2 * 1024 * 1024, 3072f);
        WifiStatisticsManager.getCurrentEvent().setTransferState("SUCCESS_TRANSFERRED");
        WifiStatisticsManager.getCurrentEvent().setFailureCode(224);
        // Cleared here so the assertion below only counts the notification sent by
        // notifyEventFinish.
        changed[0] = false;
        WifiStatisticsManager.notifyEventFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed[0]);

        try (Cursor c = query(app)) {
            assertTrue(c.moveToFirst());
            assertEquals(4096, c.getLong(c.getColumnIndexOrThrow("estimated_total_file_size")));
            assertEquals(2048, c.getLong(c.getColumnIndexOrThrow("real_total_file_size")));
            assertEquals("3.0", c.getString(c.getColumnIndexOrThrow("timed_speeds")));
            assertEquals("SUCCESS_TRANSFERRED", c.getString(c.getColumnIndexOrThrow("transfer_state")));
            // Expected to read 0 even though 224 was set, with the state SUCCESS_TRANSFERRED.
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("failure_code")));
            assertTrue(c.getLong(c.getColumnIndexOrThrow("end_time")) >= c.getLong(c.getColumnIndexOrThrow("start_time")));
            assertTrue(c.getLong(c.getColumnIndexOrThrow("start_time")) > 0);
        }
        // The speeds are handed out once.
        try (Cursor c = query(app)) {
            assertTrue(c.moveToFirst());
            // The second read gets an empty string, so the speeds are handed out to one reader
            // only.
            assertEquals("", c.getString(c.getColumnIndexOrThrow("timed_speeds")));
        }
        WifiStatisticsManager.destroy();
        // This passes for either DEFAULT or DISABLED; the only requirement is that the provider is
        // no longer enabled.
        assertFalse(app.getPackageManager().getComponentEnabledSetting(provider) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private static Cursor query(Application app) {
        return app.getContentResolver().query(WifiStatisticsProvider.Companion.getContentUri(), null, null, null, null);
    }
}
