package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.connect.base.ConnectStatus;
import com.oplus.melsaren.connect.manager.ConnectManager;
import com.oplus.melsaren.file.transfer.FileClient;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.connect.network.ConnectStatusListener;

/**
 * The old phone of a two-phone test, run by OldPhoneSocketTest in a process of its own (JUnitCore,
 * -Dnewphone=<the new phone's hotspot address> -Dssid= -Dphoto=<a file> -Dtarget=<its path there>):
 * from the scanned QR it opens the send screen; the device joins the hotspot; it tells on stdout
 * when its socket is up and which version it received, then sends the file and waits for it to land.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneProcess {
    private static int ipv4(String ip) throws Exception {
        byte[] b = InetAddress.getByName(ip).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    @Test
    public void send() throws Exception {
        String newPhoneIp = System.getProperty("newphone");
        String ssid = System.getProperty("ssid");
        Activity main = OldPhoneConnectTest.startMain();
        Intent scan = OldPhoneConnectTest.openScanner(main);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(
                MelsaRenCaptureActivity.SCAN_RESULT_KEY, OldPhoneConnectTest.newPhoneQr(ssid, "k3y12345")));
        OldPhoneConnectTest.idle(Duration.ZERO);
        Robolectric.buildActivity(MelsaRenSendUIActivity.class, OldPhoneConnectTest.nextScreen(main)).setup();
        OldPhoneConnectTest.idle(Duration.ofSeconds(3));
        BlockingQueue<ConnectStatus> statuses = new LinkedBlockingQueue<>();
        ConnectManager.getInstance().addListener(new ConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(ConnectStatus status) {
                statuses.add(status);
            }

            @Override
            public void onConnectStatusUpdated(ConnectStatus status) {
                statuses.add(status);
            }
        });

        // The device joins the new phone's hotspot: Wi-Fi info, DHCP (the new phone is gateway and
        // DHCP server), and the network callbacks of the connectivity service.
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setFrequency(5180);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = ipv4(newPhoneIp);
        dhcp.serverAddress = ipv4(newPhoneIp);
        shadowOf(wifi).setDhcpInfo(dhcp);
        LinkProperties link = new LinkProperties();
        link.setDhcpServerAddress((Inet4Address) InetAddress.getByName(newPhoneIp));
        Network network = ShadowNetwork.newInstance(7);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(connectivity).getNetworkCallbacks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onLinkPropertiesChanged(network, link);
        }

        // The main looper is not run from here on: the data choice page the screen goes on to
        // once the socket is up is not in the build yet.
        ConnectStatus status;
        do {
            status = statuses.poll(20, TimeUnit.SECONDS);
        } while (status == ConnectStatus.WIFI_CONNECTED);
        assertEquals(ConnectStatus.SOCKET_CONNECTED, status);
        FileClient client = FileClient.getInstance(PluginProcessorCache.getProcessor(app, 0));
        assertTrue(client.isConnected());
        System.out.println("OLDPHONE CONNECTED " + client.getServerIp());
        end = System.currentTimeMillis() + 20000;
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
