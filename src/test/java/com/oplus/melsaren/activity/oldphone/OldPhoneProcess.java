package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem;
import com.oplus.foundation.activity.viewmodel.MainUIData;
import com.oplus.melsaren.activity.oldphone.fragment.SendDataProgressFragment;

import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.connect.base.ConnectStatus;
import com.oplus.melsaren.connect.manager.ConnectManager;
import com.oplus.melsaren.file.scan.FileScannerManager;
import com.oplus.melsaren.file.transfer.FileClient;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.PluginProcessorCache;

import com.oplus.backuprestore.common.utils.BackupLogger;

import org.junit.Test;
import kotlinx.coroutines.GlobalScope;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.connect.network.ConnectStatusListener;

import static org.robolectric.Shadows.shadowOf;

/**
 * The old phone of a two-phone test, run by OldPhoneSocketTest in a process of its own (JUnitCore,
 * -Dnewphone=<the new phone's address> -Dphoto=<a file> -Dtarget=<its path there>): ConnectManager
 * connects its FileClient to the new phone; it tells on stdout when its socket is up and which
 * version it received, then hands the file to its send processor and waits for it to land. Then its
 * send screen's data page lists its two contacts, its text message and its photo, and its start
 * opens the send progress page, which sends them; it tells the page's groups and result when the
 * page shows the end (-Dlife seconds at most).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OldPhoneSocketTest.PhoneApplication.class)
public class OldPhoneProcess {
    @Test
    public void send() throws Exception {
        String newPhoneIp = System.getProperty("newphone");
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("phonelog") != null) {
            BackupLogger.logLevel = android.util.Log.VERBOSE;
            com.oplus.backup.sdk.v2.common.utils.BRLog.setLogLevel(android.util.Log.VERBOSE);
        }
        OldPhoneSocketTest.installContactsPlugin(app, "Ada Lovelace", "Alan Turing");
        OldPhoneSocketTest.messages.addSms("5550101", "Tea at five? Bring the notes.", 1_765_000_000_000L);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg");
        assertTrue(camera.getParentFile().mkdirs() || camera.getParentFile().isDirectory());
        Files.write(camera.toPath(), OldPhoneSocketTest.photoBytes());
        OldPhoneSocketTest.photos.files.add(camera);
        // the main screen's "old phone" choice: the phone's files are scanned while it connects
        VersionUtils.setPhoneTypeOld();
        FileScannerManager.Companion.getInstance().startScan(0, "MelsaRen", GlobalScope.INSTANCE);
        BlockingQueue<ConnectStatus> statuses = new LinkedBlockingQueue<>();
        ConnectManager manager = ConnectManager.getInstance();
        manager.addListener(new ConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(ConnectStatus status) {
                statuses.add(status);
            }

            @Override
            public void onConnectStatusUpdated(ConnectStatus status) {
                statuses.add(status);
            }
        });
        // the send screen the scanned QR opens: its connecting page starts joining the hotspot
        // (no Wi-Fi here), while the socket comes up by the peer's address given (the P2P path)
        Intent send = new Intent(app, MelsaRenSendUIActivity.class)
                .putExtra("apName", "clone-ap-7").putExtra("apKey", "k3y12345");
        ActivityController<MelsaRenSendUIActivity> controller = Robolectric.buildActivity(MelsaRenSendUIActivity.class, send).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        manager.addConnectFilter().connectSocketByP2p(newPhoneIp);
        ConnectStatus status;
        do {
            status = statuses.poll(20, TimeUnit.SECONDS);
        } while (status == ConnectStatus.WIFI_CONNECTED);
        assertEquals(ConnectStatus.SOCKET_CONNECTED, status);
        FileClient client = FileClient.getInstance(PluginProcessorCache.getProcessor(app, 0));
        assertTrue(client.isConnected());
        System.out.println("OLDPHONE CONNECTED " + client.getServerIp());
        long end = System.currentTimeMillis() + 20000;
        while (VersionUtils.getPairedVersion().getTransferVersion() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        System.out.println("OLDPHONE PAIRED " + VersionUtils.getPairedVersion().getTransferVersion());

        // a file handed to the send processor, as its plugins hand theirs on
        File photo = new File(System.getProperty("photo"));
        File target = new File(System.getProperty("target"));
        PluginProcessorCache.getProcessor(app, 0)
                .onMessage(MessageFactory.INSTANCE.createFileMessageWithToken(photo, target.getAbsolutePath(),
                        VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), FileMessage.SOURCE_0, "photo"));
        end = System.currentTimeMillis() + 20000;
        while (!(target.isFile() && target.length() == photo.length()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        System.out.println("OLDPHONE SENT FILE");

        // its data page lists the contacts and messages, its start goes on to the send progress
        // page, which sends them
        Fragment dataPage = OldPhonePrepareDataTest.openDataPage(controller.get());
        View start = dataPage.requireView().findViewById(R.id.next_button);
        // (its preview ended: the plugin engine takes one task at a time)
        OldPhonePrepareDataTest.waitFor(() -> start.isEnabled()
                && !PluginProcessorCache.getProcessor(app, 0).getFilterChain().hasFilter("MelsaRenLoadDataEngine"));
        start.performClick();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_container);
        OldPhonePrepareDataTest.waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof SendDataProgressFragment);
        SendDataProgressFragment page = (SendDataProgressFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        end = System.currentTimeMillis() + Long.getLong("life", 60) * 1000;
        MainUIData result = null;
        while (System.currentTimeMillis() < end && (result == null || !(result.isSuccess() || result.isDisconnected()))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            result = page.getViewModel().getResultLiveData().getValue();
        }
        StringBuilder groups = new StringBuilder();
        for (IProgressGroupItem group : page.getViewModel().getProgressGroups()) {
            StringBuilder children = new StringBuilder();
            for (IItem child : group.getChildItems()) {
                children.append(children.length() == 0 ? "" : " ").append(child.getId());
            }
            groups.append(groups.length() == 0 ? "" : ", ").append(group.getId()).append(" [").append(children)
                    .append(group.isFinished() ? "] done" : "] open");
        }
        System.out.println("OLDPHONE PAGE " + groups + "; result shown "
                + (page.requireView().findViewById(R.id.result_scroll_view).getVisibility() == View.VISIBLE));
        System.out.println("OLDPHONE RESULT " + (result != null && result.isSuccess())
                + (result != null && result.isDisconnected() ? " disconnected" : ""));
        controller.destroy();
        ConnectManager.getInstance().destroy(false, false);
    }
}
