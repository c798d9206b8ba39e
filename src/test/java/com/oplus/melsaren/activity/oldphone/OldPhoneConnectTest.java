package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.ClickUtils;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.MelsaRenIncompatibleTipsActivity;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.utils.QrCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.wifi2.WifiConnector;

/**
 * The old phone: "this is the old phone" on the main screen opens the QR scanner; the new phone's
 * QR (the scanner's result) opens the send screen, which connects to the new phone's hotspot.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneConnectTest {

    /** Main screen (statement agreed) -> old phone -> the scanner it starts. */
    static Intent openScanner(Activity main) {
        // The statement dialog appears with the main screen, so it is the latest dialog here.
        idle(Duration.ZERO);
        Dialog statement = ShadowDialog.getLatestDialog();
        statement.findViewById(android.R.id.button1).performClick();
        // Called between the statement's click and the card's click, which come right after each
        // other.
        ClickUtils.resetClickTime();
        idle(Duration.ofSeconds(1));
        main.findViewById(R.id.id_ll_old_phone_card).performClick();
        idle(Duration.ZERO);
        return nextScreen(main);
    }

    /** The next activity of this app that [from] started (the settings pages it asks for are skipped). */
    public static Intent nextScreen(Activity from) {
        Intent next;
        // Each call takes intents from the queue; intents without a component are skipped, and
        // null means none is left.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The QR the new phone shows (QRCodeFragment's content): name, hotspot, key, version, 5 GHz. */
    public static String newPhoneQr(String ssid, String key) {
        QrCodeUtils qr = new QrCodeUtils();
        qr.setDeviceName("NewPhone");
        qr.setSsid(ssid);
        qr.setShareKey(key);
        // Type 1 and the 5 GHz flag go into the QR text beside the name, SSID, key and local
        // version.
        qr.setType(1);
        qr.set5GHzBand(true);
        qr.setVersion(VersionUtils.getLocalVersion());
        return qr.buildContent();
    }

    static Activity startMain() {
        // Granted before the main screen starts, so its permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MelsaRenMainActivity.class).setup().get();
    }

    @Test
    public void scannedQrOpensTheSendScreenWhichJoinsTheHotspot() {
        Activity main = startMain();
        Intent scan = openScanner(main);
        assertEquals(MelsaRenCaptureActivity.class.getName(), scan.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(MelsaRenCaptureActivity.class, scan).setup().get();
        TextView tips = capture.findViewById(R.id.scan_sub_tips);
        assertTrue(tips.isShown());
        assertEquals("Scan the QR code shown on the new phone", tips.getText().toString());

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(MelsaRenCaptureActivity.SCAN_RESULT_KEY, newPhoneQr("clone-ap-7", "k3y12345")));
        idle(Duration.ZERO);
        Intent send = nextScreen(main);
        assertEquals(MelsaRenSendUIActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("clone-ap-7", send.getStringExtra("apName"));
        assertEquals("k3y12345", send.getStringExtra("apKey"));

        Activity sendUi = Robolectric.buildActivity(MelsaRenSendUIActivity.class, send).setup().get();
        // Three seconds of looper time, after which the connecting title is expected to be shown.
        idle(Duration.ofSeconds(3));
        View title = sendUi.findViewById(R.id.connecting_title);
        assertNotNull(title);
        assertTrue(title.isShown());
        // A 5 s real-time bound; the looper moves 100 ms per round until the connector has an AP
        // config.
        long end = System.currentTimeMillis() + 5000;
        while (WifiConnector.getInstance().getApConfig() == null && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(100));
        }
        assertEquals("clone-ap-7", WifiConnector.getInstance().getApConfig().getName());
        assertEquals("k3y12345", WifiConnector.getInstance().getApConfig().getPassword());
    }

    @Test
    public void qrOfAnOlderTransferVersionIsNotConnected() {
        Activity main = startMain();
        Intent scan = openScanner(main);
        // This only works while the built QR holds ",1012,"; if that text is missing, the replace
        // changes nothing.
        String old = newPhoneQr("clone-ap-7", "k3y12345").replace(",1012,", ",1008,");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(MelsaRenCaptureActivity.SCAN_RESULT_KEY, old));
        idle(Duration.ZERO);
        assertEquals(MelsaRenIncompatibleTipsActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        // After the tips screen no other screen, and no send screen, was started.
        assertEquals(null, nextScreen(main));
    }
}
