package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.connect.base.ConnectStatus;
import com.oplus.melsaren.connect.manager.ConnectManager;
import com.oplus.melsaren.file.transfer.FileClient;
import com.oplus.melsaren.filter.MelsaRenSendUiFilter;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.processor.PluginProcessorCache;

import com.oplus.backuprestore.common.utils.BackupLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.connect.network.ConnectStatusListener;
import app.pc.transfer.ProgressView;
import app.pc.transfer.TransferData;

import static org.robolectric.Shadows.shadowOf;

/**
 * The old phone of a two-phone test, run by OldPhoneSocketTest in a process of its own (JUnitCore,
 * -Dnewphone=<the new phone's address> -Dphoto=<a file> -Dtarget=<its path there>): ConnectManager
 * connects its FileClient to the new phone; it tells on stdout when its socket is up and which
 * version it received, then hands the file to its send processor and waits for it to land. Then it
 * sends its two contacts and its text message as the send progress page starts a transfer (the send UI filter in the
 * processor's chain, processData with the selected types) and waits for the new phone to report
 * its result page (-Dlife seconds at most).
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
        }
        OldPhoneSocketTest.installContactsPlugin(app, "Ada Lovelace", "Alan Turing");
        OldPhoneSocketTest.messages.addSms("5550101", "Tea at five? Bring the notes.", 1_765_000_000_000L);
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
        // the peer's address given (the P2P path of ConnectManager)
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

        // the contacts and messages, selected on the data choice page: what SharedSelectedData.toSnapshot hands on
        TransferData data = new TransferData();
        data.folderPath = "";
        data.selectTypes = new ArrayList<>(Arrays.asList("1", "2"));
        data.dataItems = new ArrayList<>();
        data.appPackages = new ArrayList<>();
        data.selectedApps = new ArrayList<>();
        data.sizeByType = new HashMap<>();
        data.sizeByType.put("1", 2048L);
        data.sizeByType.put("2", 1024L);
        data.countByType = new HashMap<>();
        data.countByType.put("1", 2);
        data.countByType.put("2", 1);
        data.items = new ArrayList<>();
        data.sizeMap = new HashMap<>();
        data.sizeMapCopy = new HashMap<>();
        data.totalSize = 3072L;
        data.jsonMap = new HashMap<>();
        data.flagMap = new HashMap<>();
        AbsMelsaRenPluginProcessor processor = PluginProcessorCache.getProcessor(app, 0);
        BlockingQueue<Bundle> results = new LinkedBlockingQueue<>();
        MelsaRenSendUiFilter uiFilter = new MelsaRenSendUiFilter(new Page(results));
        processor.getFilterChain().remove(uiFilter.getFilterName());
        processor.getFilterChain().appendFilter(uiFilter.getFilterName(), uiFilter);
        uiFilter.processData(data, processor);
        end = System.currentTimeMillis() + Long.getLong("life", 60) * 1000;
        Bundle result = null;
        while (System.currentTimeMillis() < end && (result == null || !result.containsKey("is_success"))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("OLDPHONE RESULT " + (result == null ? null : result.getBoolean("is_success")));
        ConnectManager.getInstance().destroy(false, false);
    }

    /** The send progress page as the UI filter sees it: it keeps the result the filter shows. */
    static class Page implements ProgressView {
        private final BlockingQueue<Bundle> results;

        Page(BlockingQueue<Bundle> results) {
            this.results = results;
        }

        @Override public void updateSubView(Bundle bundle) { }
        @Override public void updateMainView(Bundle bundle) { }
        @Override public void updateBottomView(Bundle bundle) { }
        @Override public void updateProgressView(Bundle bundle) { }
        @Override public void updateSpeedView(Bundle bundle) { }
        @Override public void updateStopButton(Bundle bundle) { }
        @Override public void updateResultView(Bundle bundle) {
            results.add(bundle);
        }
        @Override public void setViewVisibility(int backKey, boolean visibility) { }
        @Override public void setProgressValue(int max, int number) { }
    }
}
