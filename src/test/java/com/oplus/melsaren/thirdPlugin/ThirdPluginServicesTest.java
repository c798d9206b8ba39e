/*
 * These Robolectric tests run each backup and restore plugin service the way a host drives it,
 * then check what the service wrote under a temporary folder. `run` builds a service, binds it
 * with the com.oplus.br.service intent and sends it create, preview (backup only), prepare, backup
 * or restore, and destroy. Each step goes through `send`, which waits on a queue filled by a
 * handler on the "host" thread and returns the step's "return" bundle. `RowsProvider` and
 * `FakeContactsProvider` supply the rows to back up. Every service built is kept in a list and
 * destroyed after the test, and the reply thread is stopped then too.
 */
package com.oplus.melsaren.thirdPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.CalendarContract;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Parcelable;

import app.clone.stats.PathConstants;

import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper;
import com.oplus.backuprestore.activity.backup.FakeContactsProvider;
import com.oplus.melsaren.plugin.inputmethod.baidu.BaiduInputMethodBRPluginService;
import com.oplus.melsaren.plugin.inputmethod.inputmethodsettings.InputMethodSettingsPluginService;
import com.oplus.melsaren.thirdPlugin.settingitems.ThirdSettingItemsBRPluginService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The third-party-phone plugins as the plugin engine runs them: found by the com.oplus.br.service
 * action, then driven over their Messenger (create, prepare, backup, destroy).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPluginServicesTest {
    /**
     * Each run passes this folder as backup root, restore root and cache parent, so a restore
     * finds the backup's files and each test starts empty.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replies are handled on this thread rather than the main looper, so they reach the queue
     * while the test thread is blocked in `poll`.
     */
    private HandlerThread replies;
    /**
     * A controller is added here as soon as it is created, so a service is still destroyed when a
     * later step's assertion fails; the settings test adds two.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        replies = new HandlerThread("host");
        replies.start();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // `quitSafely` lets messages already due on the reply looper be handled before it stops.
        replies.quitSafely();
    }

    @Test
    public void anOwnBrandPhoneLeavesThemOut() {
        BRPluginSource.setNeedReloadPluginInfoList(true, true);
        List<String> found = new ArrayList<>();
        // Entries are kept as "uniqueID:className" so one assertion checks id and class together,
        // and the list's text becomes the failure message.
        for (PluginInfo info : BRPluginSource.getPluginInfoList(context, 0, 2)) {
            found.add(info.getUniqueID() + ":" + info.getClassName());
        }
        // the test phone runs the maker's OS: its own contacts plugin, none of the third-party
        // backups; the setting items plugin stays, it restores what a third-party phone sent
        assertTrue(found.toString(), found.contains("1:com.ixlalor.plugins.contacts.ContactsBRService"));
        assertTrue(found.toString(), found.contains("1290:" + ThirdSettingItemsBRPluginService.class.getName()));
        // The settings plugin sits in the settingitems subpackage, so its name holds
        // "thirdPlugin.settingitems.Third", not "thirdPlugin.Third". The substring therefore
        // matches only services directly in this package, such as ThirdCallRecordBRPluginService.
        assertFalse(found.toString(), found.toString().contains("thirdPlugin.Third"));
    }

    @Test
    public void callRecordsGoToTheCallRecordXml() throws Exception {
        // The provider is registered under the "call_log" authority, and its columns and rows are
        // set afterwards; `query` reads them on each call.
        RowsProvider calls = Robolectric.setupContentProvider(RowsProvider.class, "call_log");
        calls.columns = new String[]{"_id", "number", "date", "duration", "type", "name", "numbertype", "numberlabel"};
        calls.rows.add(new Object[]{1L, "5550101", 1_700_000_000_000L, 42, 1, "Ada", 2, null});
        // The second row has no name and a different type, and both labels are null, so
        // `completed_count` of 2 shows that such a row is still written.
        calls.rows.add(new Object[]{2L, "5550102", 1_700_000_100_000L, 7, 2, null, 0, null});

        // The config asset is parsed and sent as the single plugin bundle in the create message.
        Bundle end = backUp(ThirdCallRecordBRPluginService.class, "br_plugins/272/third_callrecord.config");

        assertEquals(2, end.getInt("completed_count"));
        String xml = read("CallRecord/callrecord_backup.xml");
        assertTrue(xml, xml.contains("number=\"5550101\"") && xml.contains("number=\"5550102\""));
        // Checking the closing tag catches a file cut off before the writer finished.
        assertTrue(xml, xml.trim().endsWith("</callrecord>"));
    }

    @Test
    public void callRecordsThatCannotBeWrittenEndTheBackupAsFailed() throws Exception {
        RowsProvider calls = Robolectric.setupContentProvider(RowsProvider.class, "call_log");
        calls.columns = new String[]{"_id", "number", "date", "duration", "type", "name", "numbertype", "numberlabel"};
        calls.rows.add(new Object[]{1L, "5550101", 1_700_000_000_000L, 42, 1, "Ada", 2, null});
        File xml = new File(tmp.getRoot(), "CallRecord/callrecord_backup.xml");
        xml.getParentFile().mkdirs();
        // Opening the link succeeds and only the write fails, so the plugin reaches its
        // write-error path rather than a missing-file path.
        Files.createSymbolicLink(xml.toPath(), new File("/dev/full").toPath()); // the disk is full

        Bundle end = backUp(ThirdCallRecordBRPluginService.class, "br_plugins/272/third_callrecord.config");

        // Destroy's answer carries 2 after a failed backup, while the successful runs below expect
        // 1.
        assertEquals(2, end.getInt("br_result"));
    }

    @Test
    public void calendarEventsGoToOneVCalendar() throws Exception {
        // A uri ending in digits gets only the row with that id: …/5 returns Dentist, while …/6
        // returns nothing and a uri without a numeric end gets every row.
        RowsProvider events = Robolectric.setupContentProvider(RowsProvider.class, CalendarContract.AUTHORITY);
        events.columns = new String[]{"_id", CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART};
        events.rows.add(new Object[]{5L, "Dentist", 1_700_000_000_000L});

        backUp(ThirdCalendarBRPluginService.class, "br_plugins/8/third_calendar.config");

        String vcs = read("Calendar/calendar.vcs");
        // All three checks together require one VCALENDAR block that wraps the event.
        assertTrue(vcs, vcs.startsWith("BEGIN:VCALENDAR") && vcs.contains("SUMMARY:Dentist")
                && vcs.trim().endsWith("END:VCALENDAR"));
    }

    @Test
    public void messagesGoToTheVmsgFile() throws Exception {
        RowsProvider sms = Robolectric.setupContentProvider(RowsProvider.class, "sms");
        sms.columns = new String[]{"_id", "address", "body", "date", "read", "seen", "type", "locked"};
        sms.rows.add(new Object[]{1L, "5550101", "See you at 8", 1_700_000_000_000L, 1, "1", 1, 0});

        // Destroy's answer is taken as the outcome because `run` returns the reply to its last
        // step.
        Bundle end = backUp(ThirdSmsBRPluginService.class, "br_plugins/2/third_sms.config");

        // the inbox and the sent box are both read (this provider answers both with the row)
        assertEquals(2, end.getInt("completed_count"));
        String vmsg = read("Sms/sms.vmsg");
        // The row's type 1 is expected to come out as the inbox box.
        assertTrue(vmsg, vmsg.contains("TEL:5550101") && vmsg.contains("X-BOX:INBOX"));
    }

    @Test
    public void messagesThatCannotBeWrittenEndTheBackupAsFailed() throws Exception {
        RowsProvider sms = Robolectric.setupContentProvider(RowsProvider.class, "sms");
        sms.columns = new String[]{"_id", "address", "body", "date", "read", "seen", "type", "locked"};
        sms.rows.add(new Object[]{1L, "5550101", "See you at 8", 1_700_000_000_000L, 1, "1", 1, 0});
        File vmsg = new File(tmp.getRoot(), "Sms/sms.vmsg");
        vmsg.getParentFile().mkdirs();
        Files.createSymbolicLink(vmsg.toPath(), new File("/dev/full").toPath()); // the disk is full

        Bundle end = backUp(ThirdSmsBRPluginService.class, "br_plugins/2/third_sms.config");

        assertEquals(2, end.getInt("br_result"));
    }

    @Test
    public void contactsGoToTheVcf() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // The contacts data comes from `FakeContactsProvider`, mounted under the real contacts
        // authority so the plugin's queries reach it.
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class,
                android.provider.ContactsContract.AUTHORITY);
        contacts.addContact("Ada Lovelace", "5550101");

        backUp(ThirdContactBRPluginService.class, "br_plugins/1/third_contacts.config");

        assertTrue(read("Contact/contact.vcf").contains("Ada Lovelace"));
    }

    @Test
    public void contactsThatCannotBeWrittenEndTheBackupAsFailed() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class,
                android.provider.ContactsContract.AUTHORITY);
        contacts.addContact("Ada Lovelace", "5550101");
        File vcf = new File(tmp.getRoot(), "Contact/contact.vcf");
        vcf.getParentFile().mkdirs();
        Files.createSymbolicLink(vcf.toPath(), new File("/dev/full").toPath()); // the disk is full

        Bundle end = backUp(ThirdContactBRPluginService.class, "br_plugins/1/third_contacts.config");

        assertEquals(2, end.getInt("br_result"));
    }

    @Test
    public void contactsWhoseFileCannotBeMadeEndTheBackupAsFailed() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class,
                android.provider.ContactsContract.AUTHORITY);
        contacts.addContact("Ada Lovelace", "5550101");
        // With a plain file already named Contact, neither the folder nor contact.vcf inside it
        // can be created.
        Files.write(new File(tmp.getRoot(), "Contact").toPath(), new byte[0]); // a file where the folder goes

        Bundle end = backUp(ThirdContactBRPluginService.class, "br_plugins/1/third_contacts.config");

        assertEquals(2, end.getInt("br_result"));
    }

    @Test
    public void settingItemsGoToOneJsonFileAndBack() throws Exception {
        // the item is the shipped configs' screen-off timeout: this phone's brand's (backup) and the local one (restore)
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 123_000);

        // Backing up and restoring use two separate service instances that share the temporary
        // root, so the restore reads the JSON the backup left.
        Bundle end = backUp(ThirdSettingItemsBRPluginService.class, "br_plugins/1290/third_setting_items.config");

        assertEquals(1, end.getInt("br_result"));
        String json = read("ThirdSetting/third_setting_config");
        assertTrue(json, json.contains("123000"));

        // The value is changed before the restore, so reading 123000 afterwards proves the restore
        // wrote it rather than it simply staying.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15_000);
        end = run(ThirdSettingItemsBRPluginService.class, "br_plugins/1290/third_setting_items.config", 1);

        assertEquals(1, end.getInt("br_result"));
        assertEquals(123_000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void theDefaultInputMethodIsBackedUpAndRestored() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), "default_input_method", "com.example.ime/.Ime");
        // This backup's answer is not checked; the assertion on the written JSON stands in for it.
        run(InputMethodSettingsPluginService.class, "br_plugins/1330/input_method_settings.config", 0);
        assertTrue(read("Setting/InputMethodSettings/InputMethodSettings.json").contains("com.example.ime/.Ime"));

        // The restore reads the JSON from the same temporary root the backup wrote to.
        Bundle end = run(InputMethodSettingsPluginService.class, "br_plugins/1330/input_method_settings.config", 1);

        assertEquals(1, end.getInt("br_result"));
        // handed to the system under the key it applies after the move
        assertEquals("com.example.ime/.Ime",
                Settings.Secure.getString(context.getContentResolver(), "backup_restore_input_method"));
    }

    @Test
    public void anInputMethodsDataIsListedForTheHostToSend() throws Exception {
        // This folder stands as the package's data directory and holds a 3-byte file.
        File dataDir = tmp.newFolder("baidu_data");
        Files.write(new File(dataDir, "dict.bin").toPath(), new byte[]{1, 2, 3});
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.input_oppo";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        baidu.applicationInfo.dataDir = dataDir.getAbsolutePath();
        // Installing the package through the shadow package manager lets the plugin's package
        // lookups find it and its data directory.
        shadowOf(context.getPackageManager()).installPackage(baidu);

        Bundle end = backUp(BaiduInputMethodBRPluginService.class, "br_plugins/960/baidu_input_method.config");

        assertEquals(1, end.getInt("br_result"));
        // The test's class loader lets the bundle resolve `ApplicationFileInfoWrapper` items when
        // the list is read.
        end.setClassLoader(getClass().getClassLoader());
        List<String> sources = new ArrayList<>();
        for (Parcelable item : end.getParcelableArrayList("ApplicationFileInfo")) {
            sources.add(((ApplicationFileInfoWrapper) item).mDataFileSrc);
        }
        // Both expected sources are shared-storage paths built from `PathConstants`, not the
        // dataDir set above.
        assertTrue(sources.toString(), sources.contains(PathConstants.INSTANCE.getInternalAndroidDataDir()
                + File.separator + "com.baidu.input_oppo"));
        assertTrue(sources.toString(), sources.contains(PathConstants.INSTANCE.getInternalRootDir()
                + File.separator + "baidu" + File.separator + "ime"));
    }

    /**
     * Paths are relative to the temporary root and read as UTF-8.
     */
    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8);
    }

    /** Create, prepare, backup and destroy, as BRPluginProxy sends them; returns destroy's answer. */
    private Bundle backUp(Class<? extends BRPluginService> serviceClass, String configAsset) throws Exception {
        return run(serviceClass, configAsset, 0);
    }

    /** brType 0: create, prepare (preview first), backup, destroy; 1: create, prepare, restore, destroy. */
    private Bundle run(Class<? extends BRPluginService> serviceClass, String configAsset, int brType) throws Exception {
        // `create()` runs the service's onCreate before it is bound.
        ServiceController<? extends BRPluginService> controller = Robolectric.buildService(serviceClass).create();
        services.add(controller);
        // `onBind` is called directly, and the returned binder is wrapped so messages go straight
        // to the service's handler.
        Messenger service = new Messenger(controller.get().onBind(new Intent("com.oplus.br.service")));
        BlockingQueue<Message> answers = new LinkedBlockingQueue<>();
        Messenger host = new Messenger(new Handler(replies.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is needed because the message passed to `handleMessage` may be recycled
                // once it returns.
                answers.add(Message.obtain(msg));
            }
        });
        // The backup and restore roots are the same folder, so a restore run after a backup finds
        // that backup's output.
        Bundle config = new Bundle();
        config.putInt(BREngineConfig.BR_TYPE, brType);
        config.putString(BREngineConfig.BACKUP_ROOT_PATH, tmp.getRoot().getAbsolutePath());
        config.putString(BREngineConfig.RESTORE_ROOT_PATH, tmp.getRoot().getAbsolutePath());
        config.putString(BREngineConfig.CACHE_APP_DATA_FOLDER, new File(tmp.getRoot(), "cache").getAbsolutePath());
        Bundle create = new Bundle();
        create.putBundle("config", config);
        // The type is set twice: inside the config bundle and at the top level of the create
        // arguments.
        create.putInt(BREngineConfig.BR_TYPE, brType);
        create.putParcelableArray("plugins", new Bundle[]{
                BRPluginConfigParser.parse(context.getAssets().open(configAsset)).getBundle()});
        Bundle created = send(service, host, answers, BRPluginService.MSG_CREATE, create);
        // A null here means the create step's reply carried no "return" bundle.
        assertNotNull("the service loads its plugin", created);
        if (brType == 0) {
            send(service, host, answers, BRPluginService.MSG_PREVIEW, new Bundle());
        }
        send(service, host, answers, BRPluginService.MSG_PREPARE, new Bundle());
        // Backup and restore share every step except this one, chosen by `brType`.
        send(service, host, answers, brType == 0 ? BRPluginService.MSG_BACKUP : BRPluginService.MSG_RESTORE, new Bundle());
        return send(service, host, answers, BRPluginService.MSG_DESTROY, new Bundle());
    }

    private static Bundle send(Messenger service, Messenger host, BlockingQueue<Message> answers, int what,
            Bundle args) throws Exception {
        Bundle obj = new Bundle();
        obj.putBundle("args", args);
        Message message = Message.obtain(null, what, 1, 0, obj);
        // The service answers through `replyTo`, so every reply lands on the "host" handler.
        message.replyTo = host;
        service.send(message);
        // Robolectric's main looper runs posted work only when idled, so this runs the service's
        // handling before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Replies to other steps are skipped until one with the same `what` arrives. Any
        // `MSG_ERROR` fails the test, and each wait gives up after 20 seconds.
        while (true) {
            Message answer = answers.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer to step " + what, answer);
            Bundle body = (Bundle) answer.obj;
            assertFalse("plugin error: " + body, answer.what == BRPluginService.MSG_ERROR);
            if (answer.what == what) {
                return body.getBundle("return");
            }
        }
    }

    /** A provider answering every query with the rows a test gives it (one row for a uri ending in its id). */
    public static class RowsProvider extends ContentProvider {
        String[] columns;
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(columns);
            String last = uri.getLastPathSegment();
            for (Object[] row : rows) {
                // The id is compared as text, so a row starting with 5L matches a uri ending in
                // "5", while a last segment such as "events" is not digits and keeps every row.
                if (last == null || !last.matches("\\d+") || last.equals(String.valueOf(row[0]))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are dropped: insert returns null and delete and update report no rows, so only
         * `query` carries data.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
