package com.oplus.melsaren.activity.exportqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity;
import com.oplus.melsaren.activity.newphone.fragment.ExportAndroidQRCodeFragment;
import com.oplus.melsaren.activity.newphone.fragment.ExportIOSQRCodeFragment;
import com.oplus.melsaren.activity.newphone.fragment.PrepareRestoreFragment;
import com.oplus.melsaren.file.transfer.FileTransferServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The new phone's QR pages for an old phone of another make, opened as SelectOldPhoneFragment.openNewPhone
 * opens the receive activity for the card the user picked (1: Android, 0: iPhone). This build counts as
 * a debuggable device, so the activity starts its graph on the export pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportQrCodeTest {

    private ActivityController<MelsaRenReceiveUIActivity> controller;

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            // Walks the full lifecycle down, so the activity's own teardown runs.
            controller.pause().stop().destroy();
        }
        // The server lives in a static field and outlives the activity. Wait up to 10 s for it to
        // stop, then clear the field so the next test starts without one.
        FileTransferServer server = FileTransferServer.sSockServer;
        if (server != null) {
            server.destroy();
            long end = System.currentTimeMillis() + 10000;
            while (server.mSocketServerStarted && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            FileTransferServer.sSockServer = null;
        }
    }

    /** Android card: how to get the app, then the old phone joining the hotspot leads on to prepare the restore. */
    @Test
    public void androidOldPhoneGetsInstallTipsThenPreparesRestore() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Starts from an empty configuration, so a non-null SSID later shows the app has set its
        // own.
        wifi.setSoftApConfiguration(new SoftApConfiguration.Builder().build());
        FragmentActivity receive = open(1);
        assertTrue(current(receive) instanceof ExportAndroidQRCodeFragment);
        assertText(receive, R.id.main_title, receive.getString(R.string.phone_clone_qrcode_title_os12));
        assertText(receive, R.id.text_view_qrcode_method1_title_os,
                receive.getString(R.string.phone_clone_uses_tips1, receive.getString(R.string.app_name)));
        assertText(receive, R.id.qrcode_tips_connect,
                receive.getString(R.string.cannot_connect) + receive.getString(R.string.connect_manually));

        // the hotspot comes up, then the old phone joins it
        waitFor(() -> wifi.getSoftApConfiguration().getSsid() != null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
                .putExtra("wifi_state", 13).putExtra("android.net.wifi.extra.WIFI_AP_INTERFACE_NAME", "lo"));
        // One client has joined the hotspot.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED")
                .putExtra("HotspotClientNum", 1));
        // The page change happens asynchronously after the broadcast, so it is polled rather than
        // asserted at once.
        waitFor(() -> current(receive) instanceof PrepareRestoreFragment);
    }

    /** iPhone card: the page tells to scan to install, then to scan again to connect. */
    @Test
    public void iPhoneOldPhoneGetsScanTips() {
        FragmentActivity receive = open(0);
        assertTrue(current(receive) instanceof ExportIOSQRCodeFragment);
        assertText(receive, R.id.text_view_qrcode_method1_title, receive.getString(R.string.scan_qr_to_install));
        assertText(receive, R.id.text_view_qrcode_method1_content,
                receive.getString(R.string.qrcode_iphone_first_tips, receive.getString(R.string.app_name_new)));
        assertEquals(View.VISIBLE, receive.findViewById(R.id.qrcode_tips_connect).getVisibility());
    }

    private FragmentActivity open(int oldPhoneType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelsaRenReceiveUIActivity.class)
                .putExtra("old_phone_type", oldPhoneType)
                .putExtra("direct_intent_create_qr_code", false);
        controller = Robolectric.buildActivity(MelsaRenReceiveUIActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment current(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_container);
        Fragment primary = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Before any navigation the primary navigation fragment can be null. In that case the
        // first child fragment, the start page, is used.
        return primary != null ? primary : host.getChildFragmentManager().getFragments().get(0);
    }

    private static void assertText(FragmentActivity activity, int id, String expected) {
        assertEquals(expected, ((TextView) activity.findViewById(id)).getText().toString());
    }

    private static void waitFor(BooleanSupplier check) {
        // 15 s of wall time, advancing the looper 100 ms per round. The final assert reports the
        // failure once time runs out.
        long end = System.currentTimeMillis() + 15000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(check.getAsBoolean());
    }
}
