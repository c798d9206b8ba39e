package com.oplus.melsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melsaren.activity.oldphone.MelsaRenSendUIActivity;
import com.oplus.melsaren.activity.oldphone.OldPhoneConnectTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Super scan: the system's QR scanner (another app) starts MelsaRenSuperScanActivity with the new
 * phone's QR text in "scan_result"; the old phone's send screen opens on the scanned hotspot.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperScanTest {
    @Test
    public void scannerOpensTheSendScreenOnTheScannedHotspot() throws Exception {
        ComponentName entry = new ComponentName(RuntimeEnvironment.getApplication(), MelsaRenSuperScanActivity.class);
        // MelsaRenSuperScanActivity is started by another app, so it must be exported in the
        // manifest or the scanner cannot reach it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(entry, 0).exported);
        // The permissions are granted up front, so the flow never stops at a runtime permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);

        Activity scan = Robolectric.buildActivity(MelsaRenSuperScanActivity.class, new Intent().setComponent(entry)
                .putExtra("scan_result", OldPhoneConnectTest.newPhoneQr("clone-ap-9", "s3cret99"))).setup().get();
        // The scan screen only forwards to the main activity. The send screen is opened from
        // there.
        Intent main = shadowOf(scan).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), main.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(MelsaRenMainActivity.class, main).setup().get();
        // Runs the tasks posted during setup, so the privacy statement dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement.isShowing());
        statement.findViewById(android.R.id.button1).performClick(); // the privacy statement, agreed
        // Advances the main looper's clock by one second, so posts delayed up to that long run
        // before the next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent send = OldPhoneConnectTest.nextScreen(page);
        assertEquals(MelsaRenSendUIActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("clone-ap-9", send.getStringExtra("apName"));
        assertEquals("s3cret99", send.getStringExtra("apKey"));
    }
}
