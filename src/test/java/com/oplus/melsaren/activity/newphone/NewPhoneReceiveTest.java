package com.oplus.melsaren.activity.newphone;

import static com.oplus.melsaren.activity.newphone.ReceiveProgressTest.current;
import static com.oplus.melsaren.activity.newphone.ReceiveProgressTest.idle;
import static com.oplus.melsaren.activity.newphone.ReceiveProgressTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.wifi.ApConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oplus.melsaren.QCodeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import java.time.Duration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.ClickUtils;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.activity.main.fragment.BaseMainFragment;
import com.oplus.melsaren.activity.newphone.fragment.CommonQRCodeFragment;
import com.oplus.melsaren.activity.newphone.fragment.PrepareRestoreFragment;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.file.transfer.FileTransferServerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new phone's screens from the main screen: "new phone" opens the receive activity on its QR
 * page, which starts this phone's hotspot; the hotspot coming up (the device's broadcast) draws
 * the QR code of its name, key and this phone's version and starts the file server on the
 * hotspot's address; the old phone joining the hotspot leads on to the prepare-restore page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPhoneReceiveTest {
    @Test
    public void newPhoneShowsItsHotspotAsQrCodeThenPreparesTheRestore() throws Exception {
        // the device's own hotspot settings, as a phone has them before the app changes them
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setSoftApConfiguration(new SoftApConfiguration.Builder().build());
        FragmentActivity main = Robolectric.buildActivity(MelsaRenMainActivity.class).setup().get();
        idle();
        Dialog statement = ShadowDialog.getLatestDialog();
        statement.findViewById(android.R.id.button1).performClick();
        // Clears the last click time ClickUtils keeps before the next click.
        ClickUtils.resetClickTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Grants exactly the permissions the main fragment asks for on the new phone's behalf.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseMainFragment) {
                // the user grants what the new phone asks for
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(((BaseMainFragment) f).getNewPhonePermissions());
            }
        }
        main.findViewById(R.id.id_ll_new_phone_card).performClick();
        idle();
        // the note on moving data to this phone (dialog 2084), agreed
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        Intent next;
        // Skips started intents without a component. A null ends the loop and fails the assert
        // below.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertNotNull(next);
        assertEquals(MelsaRenReceiveUIActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity receive = Robolectric.buildActivity(MelsaRenReceiveUIActivity.class, next).setup().get();
        idle();
        assertTrue(current(receive) instanceof CommonQRCodeFragment);

        // once the app has set the hotspot's name and key and started it, the device reports it up
        // on the loopback interface
        waitFor(() -> wifi.getSoftApConfiguration().getSsid() != null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
                .putExtra("wifi_state", 13).putExtra("android.net.wifi.extra.WIFI_AP_INTERFACE_NAME", "lo"));
        ImageView qr = receive.findViewById(R.id.iv_qrcode);
        // The QR image is drawn asynchronously after the hotspot broadcast.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);

        // the code carries the hotspot's name and key and this phone's version
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Decodes the drawn bitmap with ZXing, so the check covers the encoded text and not just
        // that an image exists.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        QCodeInfo info = new QCodeInfo().parseFrom(text);
        ApConfig ap = WifiAp.getInstance().getApConfig();
        assertEquals(ap.getSsid(), info.getSsid());
        // The SSID in the code must match both the app's ApConfig and the device's hotspot
        // configuration.
        assertEquals(wifi.getSoftApConfiguration().getSsid(), info.getSsid());
        assertEquals(ap.getShareKey(), info.getSharedKey());
        assertNotNull(info.getVersion());

        // the file server listens on the hotspot's address for the old phone
        waitFor(() -> {
            // Port 8940 on loopback, since the hotspot was reported on "lo". The connect succeeds
            // only once the server listens, and the socket is closed at once.
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8940)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });

        // the old phone joins the hotspot: on to the prepare-restore page
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED")
                .putExtra("HotspotClientNum", 1));
        waitFor(() -> current(receive) instanceof PrepareRestoreFragment);
    }

    @After
    public void stopServer() throws InterruptedException {
        // Stops the file server so it does not keep running into later tests.
        FileTransferServerTest.stop();
    }
}
