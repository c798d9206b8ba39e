package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem;
import com.oplus.foundation.activity.viewmodel.MainUIData;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.QCodeInfo;
import com.oplus.melsaren.activity.oldphone.fragment.MelsaRenConnectingFragment;
import com.oplus.melsaren.activity.oldphone.fragment.MelsaRenPrepareDataFragment;
import com.oplus.melsaren.activity.oldphone.fragment.SendDataProgressFragment;
import com.oplus.melsaren.connect.manager.ConnectManager;
import com.oplus.melsaren.file.scan.FileScannerManager;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import kotlinx.coroutines.GlobalScope;

/**
 * The old phone of a two-phone test, run by OldPhoneSocketTest in a process of its own (JUnitCore,
 * -Dqr=<the new phone's QR text, in Base64> -Dnewphone=<the new phone's address>): its send screen,
 * opened with the QR's hotspot name and key, joins that hotspot (once the new phone has seen it, a
 * line on stdin), whose DHCP server is the new phone, and its connecting page goes on to the data
 * page once its success animation ends. That page lists its two
 * contacts, its text message and its photo, and its start opens the send progress page, which
 * sends them; it tells the page's groups and result when the page shows the end, then which
 * exceptions no code caught or reached its transfer's filters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OldPhoneSocketTest.PhoneApplication.class)
public class OldPhoneProcess {
    @Test
    public void send() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("phonelog") != null) {
            BackupLogger.logLevel = android.util.Log.VERBOSE;
            com.oplus.backup.sdk.v2.common.utils.BRLog.setLogLevel(android.util.Log.VERBOSE);
        }
        OldPhoneSocketTest.installContactsPlugin(app, "Ada Lovelace", "Alan Turing");
        // The last argument is the message's date in epoch milliseconds.
        OldPhoneSocketTest.messages.addSms("5550101", "Tea at five? Bring the notes.", 1_765_000_000_000L);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg");
        // The check passes whether mkdirs creates the folder now or the folder already exists.
        assertTrue(camera.getParentFile().mkdirs() || camera.getParentFile().isDirectory());
        Files.write(camera.toPath(), OldPhoneSocketTest.photoBytes());
        OldPhoneSocketTest.photos.files.add(camera);
        // the main screen's "old phone" choice: the phone's files are scanned while it connects
        VersionUtils.setPhoneTypeOld();
        FileScannerManager.Companion.getInstance().startScan(0, "MelsaRen", GlobalScope.INSTANCE);
        // the send screen the scanned QR opens
        QCodeInfo qr = new QCodeInfo().parseFrom(new String(Base64.getDecoder().decode(System.getProperty("qr")), StandardCharsets.UTF_8));
        Intent send = new Intent(app, MelsaRenSendUIActivity.class)
                .putExtra("apName", qr.getSsid()).putExtra("apKey", qr.getSharedKey());
        ActivityController<MelsaRenSendUIActivity> controller = Robolectric.buildActivity(MelsaRenSendUIActivity.class, send).setup();
        OldPhoneSocketTest.waitFor(() -> OldPhoneSocketTest.currentPage(controller.get()) instanceof MelsaRenConnectingFragment, 30);
        OldPhonePrepareDataTest.showConnectAnimation((MelsaRenConnectingFragment) OldPhoneSocketTest.currentPage(controller.get()));
        // the device joins the hotspot the app asks for; the hotspot's DHCP server, the new phone, leases it an
        // address, and the device reports the Wi-Fi network
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // String.valueOf covers a null SSID; contains is used because getSSID gives the name
        // wrapped in quotes.
        OldPhoneSocketTest.waitFor(() -> String.valueOf(wifi.getConnectionInfo().getSSID()).contains(qr.getSsid()), 30);
        System.out.println("OLDPHONE JOINING");
        // Waits for the parent's line saying the new phone has seen this client, before any DHCP
        // data is reported.
        OldPhoneSocketTest.awaitLine(60);
        Inet4Address newPhone = (Inet4Address) InetAddress.getByName(System.getProperty("newphone"));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = ByteBuffer.wrap(newPhone.getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        shadowOf(wifi).setDhcpInfo(dhcp);
        LinkProperties link = new LinkProperties();
        link.setDhcpServerAddress(newPhone);
        Network network = ShadowNetwork.newInstance(100);
        // Every registered callback is told the network is up and what its link properties are, as
        // the device would tell them.
        for (ConnectivityManager.NetworkCallback callback
                : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onLinkPropertiesChanged(network, link);
        }
        // the connecting page goes on to the data page once its success animation ends
        OldPhoneSocketTest.waitFor(() -> OldPhoneSocketTest.currentPage(controller.get()) instanceof MelsaRenPrepareDataFragment
                && OldPhoneSocketTest.currentPage(controller.get()).getView() != null, 60);
        // its start opens the send progress page
        View start = OldPhoneSocketTest.currentPage(controller.get()).requireView().findViewById(R.id.next_button);
        // (its preview ended: the plugin engine takes one task at a time)
        OldPhoneSocketTest.waitFor(() -> start.isEnabled()
                && !PluginProcessorCache.getProcessor(app, 0).getFilterChain().hasFilter("MelsaRenLoadDataEngine"), 60);
        start.performClick();
        OldPhoneSocketTest.waitFor(() -> OldPhoneSocketTest.currentPage(controller.get()) instanceof SendDataProgressFragment, 30);
        SendDataProgressFragment page = (SendDataProgressFragment) OldPhoneSocketTest.currentPage(controller.get());
        // Ends on success or on disconnection, so a lost connection is reported rather than
        // running out the 150 s.
        OldPhoneSocketTest.waitFor(() -> page.getViewModel().getResultLiveData().getValue() != null
                && (page.getViewModel().getResultLiveData().getValue().isSuccess()
                || page.getViewModel().getResultLiveData().getValue().isDisconnected()), 150);
        MainUIData result = page.getViewModel().getResultLiveData().getValue();
        StringBuilder groups = new StringBuilder();
        // Printed as "id [child ids] done|open", with groups separated by commas.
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
        System.out.println("OLDPHONE RESULT " + result.isSuccess() + (result.isDisconnected() ? " disconnected" : ""));
        controller.destroy();
        // The connection is torn down after the screen, before the final exception count is
        // printed.
        ConnectManager.getInstance().destroy(false, false);
        System.out.println("OLDPHONE EXCEPTIONS " + OldPhoneSocketTest.exceptions());
    }
}
