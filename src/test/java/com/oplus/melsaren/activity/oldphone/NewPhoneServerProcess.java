package com.oplus.melsaren.activity.oldphone;

import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.file.transfer.FileTransferServer;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

/**
 * The new phone of a two-phone test, run by the old phone's test in a process of its own inside a
 * network namespace (JUnitCore, -Dgateway=<its hotspot address>): its file server listens on the
 * hotspot address as WifiAp.handleApEnabled starts it, and it tells on stdout when it listens and
 * which old phone version it received. Ends on its own after -Dlife seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPhoneServerProcess {
    @Test
    public void serve() throws Exception {
        WifiAp.getInstance().setGatewayAddress(InetAddress.getByName(System.getProperty("gateway")));
        FileTransferServer server = FileTransferServer.getInstance(
                PluginProcessorCache.getProcessor(RuntimeEnvironment.getApplication(), 1));
        server.startFileServer(false);
        long end = System.currentTimeMillis() + Long.getLong("life", 60) * 1000;
        while (!server.mSocketServerStarted && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        System.out.println("NEWPHONE LISTENING");
        // no version received yet: an empty one
        while (VersionUtils.getPairedVersion().getTransferVersion() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        System.out.println("NEWPHONE PAIRED " + VersionUtils.getPairedVersion().getTransferVersion());
        while (System.currentTimeMillis() < end && System.in.available() == 0) {
            Thread.sleep(50);
        }
        server.releaseFileServer();
    }
}
