package com.oplus.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;

import app.clone.stats.PathConstants;

import com.ixlalor.plugins.contacts.ContactsBRService;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backuprestore.activity.backup.FakeContactsProvider;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import pcserver.ApkInstallerDefaults;
import pcserver.ProcessorFactory;

/**
 * A backup the PC asks for: the phone lists its data to the PC, the PC picks the contacts, and the
 * contacts plugin's backup reaches the PC over a file socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PcBackupTest {
    private ServiceController<PcToolService> service;

    @Before
    public void setUp() throws Exception {
        installContactsPlugin("Ada Lovelace");
        service = Robolectric.buildService(PcToolService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contacts plugin service, bound as the engine binds it, with room on the storage. */
    static void installContactsPlugin(String... names) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        BRPluginConfig contactsConfig = BRPluginConfigParser.parse(app.getAssets().open("br_plugins/1/contacts.config"));
        ComponentName plugin = new ComponentName(app, ContactsBRService.class);
        for (ResolveInfo other : BRPluginSource.getBRService(app, null)) { // the contacts plugin only
            ComponentName name = new ComponentName(other.serviceInfo.packageName, other.serviceInfo.name);
            if (!plugin.equals(name)) {
                shadowOf(app.getPackageManager()).removeService(name);
            }
        }
        synchronized (BRPluginSource.class) { // the app's start may be listing the plugins right now
            cache.set(null, new BRPluginConfig[]{contactsConfig});
            BRPluginSource.setNeedReloadPluginInfoList(true, true);
        }
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        for (String name : names) {
            contacts.addContact(name, "5550101");
        }
        IBinder binder = Robolectric.buildService(ContactsBRService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(plugin), plugin, binder);
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1_000_000, 900_000, 900_000);
    }

    @After
    public void tearDown() {
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePcBacksUpTheContacts() throws Exception {
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT);
             Socket fileSocket = new Socket(InetAddress.getLoopbackAddress(), ApkInstallerDefaults.DATA_PORT)) {
            pc.sendCommand(10001, null, false);
            assertNotNull(pc.awaitCommand(20001, 10000));
            JSONObject dataList = pc.awaitCommand(20002, 60000);
            assertNotNull("the phone lists its data", dataList);
            JSONArray items = new JSONArray(dataList.getString("extraInfo"));
            JSONArray chosen = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getInt("fileType") == 1) {
                    chosen.put(items.getJSONObject(i));
                }
            }
            assertEquals("contacts listed: " + items, 1, chosen.length());

            pc.sendCommand(10003, chosen.toString(), false);
            JSONObject count = pc.awaitCommand(20007, 60000);
            assertNotNull("the plugin's files are announced", count);
            pc.ack(count.getString("uuid"));
            JSONObject file = PcToolClient.receiveFile(fileSocket, 30000);
            assertNotNull("a file is sent", file);
            assertEquals("contact.vcf", file.getString("name"));
            assertTrue(file.getString("content"), file.getString("content").contains("FN:Ada Lovelace"));
            pc.ack(file.getString("uuid"));
            JSONObject finished = pc.awaitCommand(20005, 30000);
            assertNotNull("the backup ends", finished);
            assertEquals(PcStatesManager.PcBRState.BACKUP_FINISHED, PcStatesManager.getInstance().getState());
        }
    }
}
