package com.oplus.melsaren.activity.oldphone;

import static com.oplus.melsaren.activity.oldphone.OldPhoneSocketTest.waitFor;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Telephony;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.FakeContactsProvider;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity;
import com.oplus.melsaren.activity.newphone.fragment.MelsaRenCompleteFragment;
import com.oplus.melsaren.activity.newphone.fragment.PrepareRestoreFragment;
import com.oplus.melsaren.file.transfer.FileTransferServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/**
 * The new phone of a two-phone test, run by OldPhoneSocketTest in a process of its own inside a
 * network namespace (JUnitCore, -Diface=<its hotspot's interface>): its receive screen opens on the
 * QR page, whose hotspot the device reports up on that interface; it tells the QR's text on stdout (in Base64).
 * When the old phone joins the hotspot (a line on stdin) the device reports the client, and the screen goes
 * on by itself: prepare page, receive progress, complete page. It tells what was restored, what reached the
 * Feedback app and, at the next line on stdin, which exceptions no code caught or reached its transfer's filters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OldPhoneSocketTest.PhoneApplication.class)
public class NewPhoneServerProcess {
    @Test
    public void serve() throws Exception {
        // Set -Dphonelog to get verbose app logs in this process's output.
        if (System.getProperty("phonelog") != null) {
            BackupLogger.logLevel = android.util.Log.VERBOSE;
        }
        Application app = RuntimeEnvironment.getApplication();
        // a phone without contacts or messages, with the contacts and messages plugins, and the Feedback app
        FakeContactsProvider contacts = OldPhoneSocketTest.installContactsPlugin(app);
        OldPhoneSocketTest.FakeProvider feedback = Robolectric.setupContentProvider(OldPhoneSocketTest.FakeProvider.class,
                "com.coloros.operationManual.feedbackandtips.provider.TipsProvider");
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // An empty configuration has no SSID; the wait below treats a non-null SSID as the QR page
        // having started the hotspot.
        wifi.setSoftApConfiguration(new SoftApConfiguration.Builder().build());

        // the receive screen's QR page starts the hotspot; the device reports it up on -Diface
        FragmentActivity receive = Robolectric.buildActivity(MelsaRenReceiveUIActivity.class).setup().get();
        waitFor(() -> wifi.getSoftApConfiguration().getSsid() != null, 30);
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13)
                .putExtra("android.net.wifi.extra.WIFI_AP_INTERFACE_NAME", System.getProperty("iface")));
        ImageView qr = receive.findViewById(R.id.iv_qrcode);
        // The QR is printed only once the socket server is up, so the old phone never tries to
        // connect before the new phone listens.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && FileTransferServer.getInstance(null) != null
                && FileTransferServer.getInstance(null).mSocketServerStarted, 30);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // ZXing reads the QR back from the ImageView's pixels, so the old phone gets the same text
        // a camera would see.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // (its lines in one)
        System.out.println("NEWPHONE QR " + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));

        // the old phone's Wi-Fi associates with the hotspot (a line on stdin): the device tells of the client
        OldPhoneSocketTest.awaitLine(120);
        // Exactly one client is reported, and that is what moves the screen on to the prepare
        // page.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED").putExtra("HotspotClientNum", 1));
        waitFor(() -> OldPhoneSocketTest.currentPage(receive) instanceof PrepareRestoreFragment, 30);
        System.out.println("NEWPHONE CLIENT");
        waitFor(() -> OldPhoneSocketTest.currentPage(receive) instanceof MelsaRenCompleteFragment, 150);
        Cursor sms = app.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{"address", "body", "date", "type"}, null, null, null);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg");
        // The SMS part is null when nothing was restored; the photo part is true only when the
        // file's bytes equal the old phone's photo.
        System.out.println("NEWPHONE COMPLETE contacts " + contacts.count() + ", sms " + (sms.moveToFirst()
                ? sms.getString(0) + " " + sms.getString(1) + " " + sms.getLong(2) + " " + sms.getInt(3) : null)
                + ", photo " + (photo.isFile() && Arrays.equals(OldPhoneSocketTest.photoBytes(), Files.readAllBytes(photo.toPath()))));
        sms.close();
        // the end of the transfer tells the Feedback app the old phone's model
        waitFor(() -> !feedback.inserted.isEmpty() || !OldPhoneSocketTest.crashes.isEmpty(), 30);
        System.out.println("NEWPHONE FEEDBACK " + (feedback.inserted.isEmpty() ? null : feedback.inserted.get(0).get("last_model")));
        // The process stays up until the next stdin line, so exceptions thrown after the complete
        // page are still counted.
        OldPhoneSocketTest.awaitLine(300);
        System.out.println("NEWPHONE EXCEPTIONS " + OldPhoneSocketTest.exceptions());
    }
}
