package com.oplus.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import app.dorvavik.ProgressCalculator;

import com.ixlalor.plugins.contacts.ContactsBRService;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backuprestore.activity.backup.BackupFragmentTest;
import com.oplus.backuprestore.activity.backup.FakeContactsProvider;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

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
 * A backup the PC asks for: the phone lists its data to the PC, the PC picks the contacts and
 * messages, and each plugin's files are announced once, when the plugin ends, and reach the PC once
 * over a file socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PcBackupTest {
    /**
     * Built per test and destroyed in tearDown, so each test gets a freshly started PcToolService.
     */
    private ServiceController<PcToolService> service;

    @Before
    public void setUp() throws Exception {
        // Ada, Alan and Grace with three text messages; the contacts, SMS and MMS plugins
        FakeContactsProvider contacts = BackupFragmentTest.installContactsPlugin(RuntimeEnvironment.getApplication());
        contacts.addContact("Grace Hopper", "5550103");
        for (int i = 1; i <= 3; i++) {
            // The numbers run 5550101 to 5550103 and the times are 1_765_000_000_001 to ..._003,
            // so the three messages differ; the sms.vmsg check expects exactly three.
            BackupFragmentTest.messages.addSms("555010" + i, "Message " + i, 1_765_000_000_000L + i);
        }
        // Registered before the service starts, so its free-space checks already see room.
        storageWithRoom();
        // Flags 0 and start id 1, as a plain start would pass them; idling then runs the
        // main-thread work the start posted before any PC connects.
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
        // Every other resolved plugin service is removed from the package manager, so only
        // contacts can be found and bound.
        for (ResolveInfo other : BRPluginSource.getBRService(app, null)) { // the contacts plugin only
            ComponentName name = new ComponentName(other.serviceInfo.packageName, other.serviceInfo.name);
            if (!plugin.equals(name)) {
                shadowOf(app.getPackageManager()).removeService(name);
            }
        }
        synchronized (BRPluginSource.class) { // the app's start may be listing the plugins right now
            cache.set(null, new BRPluginConfig[]{contactsConfig});
            // Set under the same lock as the cache, so a listing in progress never sees the new
            // configs without the reload flag.
            BRPluginSource.setNeedReloadPluginInfoList(true, true);
        }
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        for (String name : names) {
            // Each name gets the same number; the restore test passes no names, so it starts with
            // an empty provider.
            contacts.addContact(name, "5550101");
        }
        // onBind on a created instance gives the binder the host would get from bindService.
        IBinder binder = Robolectric.buildService(ContactsBRService.class).create().get().onBind(null);
        // Binds by an intent with this component now return that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(plugin), plugin, binder);
        storageWithRoom();
    }

    static void storageWithRoom() {
        // 1_000_000 blocks with 900_000 free and available, i.e. 90% free, for both the internal
        // root and the data directory.
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1_000_000, 900_000, 900_000);
    }

    @After
    public void tearDown() {
        service.destroy();
        // Runs the destroy's posted work before the next test builds a service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePcBacksUpTheContactsAndMessagesEachFileOnce() throws Exception {
        // The file socket is opened before the first command, so it is connected before any file
        // is sent; both sockets close on leaving the block.
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT);
             Socket fileSocket = new Socket(InetAddress.getLoopbackAddress(), ApkInstallerDefaults.DATA_PORT)) {
            pc.sendCommand(10001, null, false);
            assertNotNull(pc.awaitCommand(20001, 10000));
            // The listing may take up to 60 s, as plugins are asked for their data.
            JSONObject dataList = pc.awaitCommand(20002, 60000);
            assertNotNull("the phone lists its data", dataList);
            JSONArray items = new JSONArray(dataList.getString("extraInfo"));
            JSONArray chosen = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getInt("fileType") <= 2) { // 1 contacts, 2 messages
                    chosen.put(items.getJSONObject(i));
                }
            }
            // Exactly one item each for contacts and messages must be listed.
            assertEquals("contacts and messages listed: " + items, 2, chosen.length());

            // The user picks on the PC: meanwhile the engine ends the listing's task.
            BackupFragmentTest.awaitEngine();
            // The choice goes as extraInfo, a JSON array in string form.
            pc.sendCommand(10003, chosen.toString(), false);
            Map<String, Long> announced = new HashMap<>(); // plugin id -> announced size
            Map<String, Long> received = new HashMap<>(); // plugin id -> bytes received
            Map<String, String> files = new HashMap<>(); // file name -> content
            JSONObject finished = null;
            // Each pass reads at most one command (null after 100 ms) and then polls the file
            // socket for 100 ms. Neither socket can block the other, and the loop runs until the
            // 20005 or 90 s.
            for (long end = System.currentTimeMillis() + 90000; finished == null && System.currentTimeMillis() < end; ) {
                JSONObject cmd = pc.readCommand();
                if (cmd != null && cmd.getInt("cmdId") == 20007) {
                    JSONObject count = new JSONObject(cmd.getString("extraInfo"));
                    // put returns the earlier size, so a non-null value means the plugin id was
                    // announced twice.
                    assertNull("announced once: " + count, announced.put(count.getString("id"), count.getLong("size")));
                    pc.ack(cmd.getString("uuid"));
                } else if (cmd != null && cmd.getInt("cmdId") == 20005) {
                    finished = cmd;
                }
                JSONObject file = PcToolClient.receiveFile(fileSocket, 100);
                if (file != null) {
                    // Likewise, a second file with the same name fails here.
                    assertNull("sent once: " + file.getString("name"), files.put(file.getString("name"), file.getString("content")));
                    // Lengths add up per plugin id, so a plugin with several files is compared by
                    // its total.
                    received.merge(file.getString("id"), file.getLong("length"), Long::sum);
                    pc.ack(file.getString("uuid"));
                }
            }
            assertNotNull("the backup ends: " + announced + " " + received + " " + files.keySet(), finished);
            assertEquals(PcStatesManager.PcBRState.BACKUP_FINISHED, PcStatesManager.getInstance().getState());
            // Equal maps: every announced plugin got exactly its announced bytes, and no bytes
            // came for an unannounced one.
            assertEquals("each plugin's files, announced with their final size", announced, received);
            assertTrue(files.get("contact.vcf"), files.get("contact.vcf").contains("FN:Grace Hopper"));
            // With three BEGIN:VMSG markers the split yields four pieces, hence minus one.
            assertEquals(files.get("sms.vmsg"), 3, files.get("sms.vmsg").split("BEGIN:VMSG").length - 1);
            double progress = ProgressCalculator.getInstance().getProgress();
            // Progress is a fraction and must stay within 0 to 1 when the backup ends.
            assertTrue("progress " + progress, progress >= 0 && progress <= 1);
        }
    }
}
