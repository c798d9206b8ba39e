package com.oplus.melsaren.activity.oldphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony;

import androidx.lifecycle.SavedStateHandle;

import com.oplus.backuprestore.activity.backup.FakeContactsProvider;
import com.oplus.foundation.activity.viewmodel.SharedSelectedData;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel;
import com.oplus.melsaren.activity.newphone.viewmodel.ReceiveDataProgressViewModel;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.file.transfer.FileTransferServer;

import com.oplus.backuprestore.common.utils.BackupLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import kotlin.Pair;

/**
 * The new phone of a two-phone test, run by the old phone's test in a process of its own inside a
 * network namespace (JUnitCore, -Diface=<its hotspot's interface>): the device reports its hotspot
 * up there, so its file server listens on the hotspot address as WifiAp.handleApEnabled starts it, and it tells on stdout when it listens and
 * which old phone version it received. Its receive screen collects what the old phone selected
 * (until INIT_COUNT_MAP, 10), then the receive progress page starts the restore; it tells how many
 * contacts it has once the old phone's two are restored, and the text message restored with them. Ends on its own after -Dlife seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OldPhoneSocketTest.PhoneApplication.class)
public class NewPhoneServerProcess {
    @Test
    public void serve() throws Exception {
        // a phone without contacts or messages, with the contacts and messages plugins
        if (System.getProperty("phonelog") != null) {
            BackupLogger.logLevel = android.util.Log.VERBOSE;
        }
        FakeContactsProvider contacts = OldPhoneSocketTest.installContactsPlugin(RuntimeEnvironment.getApplication());
        // the receive screen's filter waits for what the old phone selects
        MelsaRenReceiveUIViewModel receiveScreen = new MelsaRenReceiveUIViewModel(new SavedStateHandle());
        receiveScreen.registerPrepareDataFilter();
        // the hotspot comes up on -Diface: its file server starts there
        WifiAp.getInstance().prepareStart();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
                .putExtra("wifi_state", 13).putExtra("android.net.wifi.extra.WIFI_AP_INTERFACE_NAME", System.getProperty("iface")));
        long end = System.currentTimeMillis() + Long.getLong("life", 60) * 1000;
        FileTransferServer server;
        while (((server = FileTransferServer.getInstance(null)) == null || !server.mSocketServerStarted)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("NEWPHONE LISTENING");
        // no version received yet: an empty one
        while (VersionUtils.getPairedVersion().getTransferVersion() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        System.out.println("NEWPHONE PAIRED " + VersionUtils.getPairedVersion().getTransferVersion());
        SharedSelectedData selected = null;
        while (selected == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Pair<Integer, Object> message : receiveScreen.getPrepareFilter().getMessageFlow().getReplayCache()) {
                if (message.getFirst() == 10) {
                    selected = (SharedSelectedData) message.getSecond();
                }
            }
            Thread.sleep(50);
        }
        System.out.println("NEWPHONE SELECTED " + (selected == null ? null : selected.getSelectedTypesCopy()));
        // INIT_COUNT_MAP: the receive screen goes on to the progress page, which starts the restore
        receiveScreen.unregisterPrepareDataFilter();
        new ReceiveDataProgressViewModel().startBackupOrRestore(selected);
        while (contacts.count() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("NEWPHONE CONTACTS " + contacts.count());
        Cursor sms = null;
        while (System.currentTimeMillis() < end && (sms == null || !sms.moveToFirst())) {
            if (sms != null) {
                sms.close();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            sms = RuntimeEnvironment.getApplication().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    new String[]{"address", "body", "date", "type"}, null, null, null);
        }
        System.out.println("NEWPHONE SMS " + (sms.getCount() == 0 ? null : sms.getString(0) + " " + sms.getString(1)
                + " " + sms.getLong(2) + " " + sms.getInt(3)));
        sms.close();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg");
        while (System.currentTimeMillis() < end && !(photo.isFile() && photo.length() == OldPhoneSocketTest.photoBytes().length)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("NEWPHONE PHOTO " + (photo.isFile() && Arrays.equals(OldPhoneSocketTest.photoBytes(), Files.readAllBytes(photo.toPath()))));
        while (System.currentTimeMillis() < end && System.in.available() == 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        server.releaseFileServer();
    }
}
