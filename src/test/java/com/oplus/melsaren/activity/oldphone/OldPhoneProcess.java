package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.connect.base.ConnectStatus;
import com.oplus.melsaren.connect.manager.ConnectManager;
import com.oplus.melsaren.file.transfer.FileClient;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.connect.network.ConnectStatusListener;

/**
 * The old phone of a two-phone test, run by OldPhoneSocketTest in a process of its own (JUnitCore,
 * -Dnewphone=<the new phone's address> -Dphoto=<a file> -Dtarget=<its path there>): ConnectManager
 * connects its FileClient to the new phone; it tells on stdout when its socket is up and which
 * version it received, then hands the file to its send processor and waits for it to land.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneProcess {
    @Test
    public void send() throws Exception {
        String newPhoneIp = System.getProperty("newphone");
        Context app = RuntimeEnvironment.getApplication();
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
                .onMessage(new FileMessage(photo, target.getAbsolutePath(), FileMessage.SOURCE_0));
        end = System.currentTimeMillis() + 20000;
        while (!(target.isFile() && target.length() == photo.length()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        ConnectManager.getInstance().destroy(false, false);
    }
}
