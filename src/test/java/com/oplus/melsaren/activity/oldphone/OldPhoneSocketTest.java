package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.startup.InitializationProvider;

import com.ixlalor.plugins.contacts.ContactsBRService;
import com.ixlalor.plugins.mms.MmsBRPluginService;
import com.ixlalor.plugins.mms.SmsBRPluginService;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.FakeContactsProvider;
import com.oplus.backuprestore.activity.backup.FakeSmsProvider;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.melsaren.plugin.file.FilePluginService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Old phone to new phone over a network between two processes, each phone a program of its own,
 * each run from its own screens: the new phone (NewPhoneServerProcess) inside a network namespace
 * this test makes, joined to this machine's by a veth pair, shows its QR code on its receive
 * screen; the old phone (OldPhoneProcess) opens its send screen with the QR's hotspot name and key,
 * joins that hotspot and sends its contacts, text message and photo from its data page. The new
 * phone restores them and shows its complete page; neither phone has an exception that no code
 * caught or that reached its transfer's filters.
 */
public class OldPhoneSocketTest {
    // a subnet of this run's own (another run of the test may be up at the same time)
    private static final String SUBNET = "10.77." + (ProcessHandle.current().pid() % 250) + ".";
    private static final String NEW_PHONE_IP = SUBNET + "1";
    private static final String OLD_PHONE_IP = SUBNET + "2";
    /**
     * The namespace and veth names carry the pid, so two runs at the same time do not clash over
     * them.
     */
    private final String ns = "h6np" + ProcessHandle.current().pid();
    /**
     * The pid is cut to five digits so the name stays short. "h6v" plus five digits plus "a" is 9
     * characters, within Linux's 15-character limit on interface names.
     */
    private final String veth = "h6v" + (ProcessHandle.current().pid() % 100000);
    private final List<Process> phones = new ArrayList<>();
    /**
     * Keyed by the phone class's simple name, the same name next() is given and that prefixes each
     * line in lines.
     */
    private final Map<String, Process> byName = new HashMap<>();
    /**
     * Filled by each phone's reader thread and read by the test thread, so every use synchronizes
     * on it.
     */
    private final List<String> lines = new ArrayList<>();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The output is read before waitFor, so a chatty command cannot block on a full pipe. A
     * nonzero exit fails the test with the command and its output.
     */
    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(String.join(" ", cmd) + ": " + out, 0, p.waitFor());
    }

    /** Where the old phone keeps its files. */
    private File oldPhoneDir;

    /** Starts a phone: JUnitCore on [phoneClass] in a JVM of its own (inside [netns] if given). */
    private Process startPhone(String netns, Class<?> phoneClass, String... properties) throws Exception {
        List<String> cmd = new ArrayList<>();
        if (netns != null) {
            // a phone of its own storage too: the old phone's folder, as this phone sees it, is an
            // empty one (ip netns exec runs it in a mount namespace of its own)
            File own = tmp.newFolder();
            // In sh -c, own becomes $0 and oldPhoneDir becomes $1. Once the bind mount is made,
            // shift drops $1 and exec runs the java command that follows. The mount holds only in
            // this phone's mount namespace, so the host still sees the old phone's folder.
            cmd.addAll(Arrays.asList("ip", "netns", "exec", netns, "sh", "-c",
                    "mount --bind \"$0\" \"$1\" && shift && exec \"$@\"", own.getPath(), oldPhoneDir.getPath()));
        }
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-Xmx1500m");
        cmd.add("-Drobolectric.usePreinstrumentedJars=false");
        if (System.getProperty("phonelog") != null) {
            cmd.addAll(Arrays.asList("-Drobolectric.logging=stdout", "-Dphonelog=" + System.getProperty("phonelog")));
        }
        // The old phone's temp folder is oldPhoneDir. That is why it must be set before the first
        // startPhone call, and the new phone gets a fresh folder of its own.
        cmd.add("-Djava.io.tmpdir=" + (netns == null ? oldPhoneDir : tmp.newFolder()));
        cmd.addAll(Arrays.asList(properties));
        cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore",
                phoneClass.getName()));
        // Stderr is merged into stdout, so the one reader thread sees stack traces as well.
        Process phone = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        phones.add(phone);
        byName.put(phoneClass.getSimpleName(), phone);
        // -Dphonelog=<folder>: each phone's whole output there, to read when a step fails
        String log = System.getProperty("phonelog");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream()))) {
                java.io.PrintStream out = log == null ? null
                        : new java.io.PrintStream(new File(log, phoneClass.getSimpleName() + ".log"));
                for (String line; (line = in.readLine()) != null; ) {
                    if (out != null) {
                        out.println(line);
                    }
                    // Every line goes to the log, but only the lines the test waits on or that
                    // tell of a failure go into lines.
                    if (line.startsWith("NEWPHONE") || line.startsWith("OLDPHONE") || line.startsWith("OK (")
                            || line.startsWith("Tests run") || line.contains("Error") || line.contains("Exception:")
                            || line.contains("Process.java:")) {
                        synchronized (lines) {
                            lines.add(phoneClass.getSimpleName() + ": " + line);
                        }
                    }
                }
            } catch (Exception ignored) {
                // the phone's output ends with it
            }
        });
        // A daemon thread, so a phone whose output never ends cannot keep this JVM alive.
        reader.setDaemon(true);
        reader.start();
        return phone;
    }

    /** The first line from [phone] that starts with [prefix] (waiting for it while [phone] runs), taken off the list. */
    private String next(String phone, String prefix) throws InterruptedException {
        // Each wait gets 120 s at most.
        long end = System.currentTimeMillis() + 120000;
        long ended = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, ended)) {
            // Once the phone has exited, its reader gets 1 s more to drain the last lines before
            // the wait fails.
            if (ended == Long.MAX_VALUE && !byName.get(phone).isAlive()) {
                ended = System.currentTimeMillis() + 1000; // its last lines still being read
            }
            synchronized (lines) {
                for (String line : lines) {
                    if (line.startsWith(phone + ": " + prefix)) {
                        // Removing then returning at once ends the loop, so the list is not
                        // iterated after the change. The same prefix asked for again gets the next
                        // such line.
                        lines.remove(line);
                        // Strips the "<phone>: " that the reader put in front.
                        return line.substring(phone.length() + 2);
                    }
                }
            }
            Thread.sleep(100);
        }
        // The message lists every line still unread, from both phones.
        throw new AssertionError("no " + prefix + " from " + phone + ", saw " + lines);
    }

    /**
     * A phone's app as on a device: its own Android/data folder lies under the phone's storage, so
     * the two phones name their files relative to that storage as the same (Robolectric keeps the
     * two in separate folders).
     */
    public static class PhoneApplication extends BackupRestoreApplication {
        @Override
        public void onCreate() {
            String appData = getExternalFilesDir("").getAbsolutePath();
            // The storage is the path up to "/Android/", for example ".../x/Android/data/..."
            // gives ".../x". This throws if the app's folder has no "/Android/" in it.
            File storage = new File(appData.substring(0, appData.indexOf("/Android/")));
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            // the user's storage (the same), mounted, 1 GB free: the data page weighs both phones' room
            ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // 262144 total, free and available blocks. At Robolectric's 4096 bytes a block, that
            // is 1 GiB.
            ShadowStatFs.registerStats("/", 262144, 262144, 262144);
            // The storage shadows are set before the app's own start-up runs, so that start-up
            // already sees them.
            super.onCreate();
            // what reaches the app's crash handler is noted first
            Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                crashes.add(thread.getName() + ": " + e);
                crashHandler.uncaughtException(thread, e);
            });
        }
    }

    /** The exceptions no code of the phone caught, by thread. */
    public static final List<String> crashes = new CopyOnWriteArrayList<>();

    /** Those, and the exceptions that reached the transfer's filters (which log them as "exceptionCaught"). */
    public static List<String> exceptions() {
        List<String> found = new ArrayList<>(crashes);
        // Only this process's log is searched, so each phone reports its own exceptions.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("exceptionCaught")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** Runs the phone's main looper at the pace of the clock until [condition] holds ([seconds] at most). */
    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The looper's clock moves 50 ms for every 50 ms of real time, so posted work and the
            // socket threads keep the same pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Running out of time fails here rather than returning quietly.
        assertTrue("condition reached in time", condition.getAsBoolean());
    }

    /** Waits for a line the test sends on stdin ([seconds] at most), the phone's looper running. */
    public static void awaitLine(int seconds) throws Exception {
        waitFor(() -> {
            try {
                return System.in.available() > 0;
            } catch (IOException e) {
                // A broken stdin ends the wait, so the phone is not left spinning until the time
                // runs out.
                return true;
            }
        }, seconds);
        // Takes one byte, the '\n' that one tell() writes, so each tell releases exactly one
        // awaitLine.
        System.in.read();
    }

    /** Sends [phone] a line. */
    private static void tell(Process phone) throws IOException {
        phone.getOutputStream().write('\n');
        phone.getOutputStream().flush();
    }

    /** The page [activity]'s navigation shows. */
    public static Fragment currentPage(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_container);
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Without a primary navigation fragment, the first child is taken. That throws if the host
        // has no children yet.
        return page != null ? page : host.getChildFragmentManager().getFragments().get(0);
    }

    /** The phone's text messages, set up by installContactsPlugin. */
    public static FakeSmsProvider messages;

    /** The phone's media store, set up by installContactsPlugin: the photos a phone is given. */
    public static FakeProvider photos;

    /** A photo of 64 KB, the same on each run. */
    public static byte[] photoBytes() {
        // 64 * 1024 = 65536 bytes. The fixed seed 11 makes both phones build the same bytes, so
        // the restored photo can be compared.
        byte[] bytes = new byte[64 * 1024];
        new Random(11).nextBytes(bytes);
        return bytes;
    }

    /** Another app's provider: it lists its files as images (a media store) and keeps what it is given. */
    public static class FakeProvider extends ContentProvider {
        public final List<File> files = new ArrayList<>();
        public final List<ContentValues> inserted = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection, arguments and order are ignored: every file is listed, always as an
            // image.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_size", "media_type"});
            for (File file : files) {
                cursor.addRow(new Object[]{file.getAbsolutePath(), file.length(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the values only and returns no Uri.
            inserted.add(values);
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's contacts (with [names] and numbers), its text messages (none) and its contacts, SMS
     * and MMS plugins, bound as the engine binds them: the phone's only plugins.
     */
    public static FakeContactsProvider installContactsPlugin(Application app, String... names) throws Exception {
        // what the user grants on the main screen
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS);
        // the host starts the app's start-up provider (WorkManager), as Android starts the manifest's providers
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // Replaces BRPluginSource's static config cache with these four configs, so the engine
        // sees only these plugins.
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        cache.set(null, new BRPluginConfig[]{
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/1/contacts.config")),
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/2/sms.config")),
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/4/mms.config")),
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/560/file.config"))});
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < names.length; i++) {
            // Numbers run 5550100, 5550101, and so on. The second contact's number, 5550101, is
            // the sender of the text message the new phone reports.
            contacts.addContact(names[i], "555010" + i);
        }
        messages = Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        // The same provider also answers under "mms-sms".
        ShadowContentResolver.registerProviderInternal("mms-sms", messages);
        List<String> bound = new ArrayList<>();
        photos = Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
        for (Class<? extends Service> serviceClass : List.of(ContactsBRService.class, SmsBRPluginService.class,
                MmsBRPluginService.class, FilePluginService.class)) {
            ComponentName service = new ComponentName(app, serviceClass);
            // A bind to this component returns the binder of a service already created here, as
            // the engine would bind it.
            IBinder binder = Robolectric.buildService(serviceClass).create().get().onBind(null);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(service), service, binder);
            bound.add(serviceClass.getName());
        }
        // Any other service answering "com.oplus.br.service" is removed, so the four bound above
        // are the only plugins.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent("com.oplus.br.service"), 0)) {
            if (!bound.contains(info.serviceInfo.name)) {
                shadowOf(app.getPackageManager()).removeService(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            }
        }
        return contacts;
    }

    @After
    public void tearDown() throws Exception {
        // The phones are killed first, because the new phone runs inside the namespace deleted
        // next.
        for (Process phone : phones) {
            phone.destroyForcibly().waitFor();
        }
        // Exit codes are not checked, so teardown still runs when setup failed partway.
        new ProcessBuilder("ip", "netns", "del", ns).start().waitFor();
        // Deleting one end of a veth pair deletes its peer too.
        new ProcessBuilder("ip", "link", "del", veth + "a").start().waitFor();
    }

    @Test
    public void oldPhoneSendsItsContactsMessagesAndPhotoToTheNewPhone() throws Exception {
        run("ip", "netns", "add", ns);
        run("ip", "link", "add", veth + "a", "type", "veth", "peer", "name", veth + "b");
        // Only the "b" end moves into the namespace; "a" stays on this machine for the old phone.
        run("ip", "link", "set", veth + "b", "netns", ns);
        run("ip", "addr", "add", OLD_PHONE_IP + "/24", "dev", veth + "a");
        run("ip", "link", "set", veth + "a", "up");
        run("ip", "netns", "exec", ns, "ip", "addr", "add", NEW_PHONE_IP + "/24", "dev", veth + "b");
        run("ip", "netns", "exec", ns, "ip", "link", "set", veth + "b", "up");
        // The namespace's loopback starts down and is brought up here.
        run("ip", "netns", "exec", ns, "ip", "link", "set", "lo", "up");

        oldPhoneDir = tmp.newFolder("oldphone");
        // The new phone is told which interface is its own.
        Process newPhone = startPhone(ns, NewPhoneServerProcess.class, "-Diface=" + veth + "b");
        // what the old phone's camera reads off the new phone's QR page
        String qr = next("NewPhoneServerProcess", "NEWPHONE QR ").substring("NEWPHONE QR ".length());
        Process oldPhone = startPhone(null, OldPhoneProcess.class, "-Dnewphone=" + NEW_PHONE_IP, "-Dqr=" + qr);
        // the old phone's Wi-Fi associates with the hotspot: the new phone's device sees the client before it
        // leases the old phone its address
        next("OldPhoneProcess", "OLDPHONE JOINING");
        // The order copies a device: the old phone associates, the new phone sees the client, and
        // only then does the old phone go on.
        tell(newPhone);
        next("NewPhoneServerProcess", "NEWPHONE CLIENT");
        tell(oldPhone);

        // the new phone's complete page, with the old phone's two contacts, its text message and its photo restored
        assertEquals("NEWPHONE COMPLETE contacts 2, sms 5550101 Tea at five? Bring the notes. 1765000000000 1, photo true",
                next("NewPhoneServerProcess", "NEWPHONE COMPLETE"));
        // the old phone's version reaches the Feedback app
        assertEquals("NEWPHONE FEEDBACK robolectric", next("NewPhoneServerProcess", "NEWPHONE FEEDBACK"));
        // the old phone's send progress page: its contacts, messages and photos groups, each done, and its result
        assertEquals("OLDPHONE PAGE 1 [] done, 816 [2 4] done, 32 [] done; result shown true", next("OldPhoneProcess", "OLDPHONE PAGE"));
        assertEquals("OLDPHONE RESULT true", next("OldPhoneProcess", "OLDPHONE RESULT"));
        assertEquals("OLDPHONE EXCEPTIONS []", next("OldPhoneProcess", "OLDPHONE EXCEPTIONS"));
        assertEquals("OK (1 test)", next("OldPhoneProcess", "OK"));
        // The old phone's exit code is its JUnit result: 0 only if its test passed.
        assertEquals(0, oldPhone.waitFor());
        // the old phone done: the new phone tells its exceptions, and ends
        tell(newPhone);
        assertEquals("NEWPHONE EXCEPTIONS []", next("NewPhoneServerProcess", "NEWPHONE EXCEPTIONS"));
    }
}
