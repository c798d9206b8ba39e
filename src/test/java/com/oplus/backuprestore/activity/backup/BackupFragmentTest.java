package com.oplus.backuprestore.activity.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixlalor.plugins.contacts.ContactsBRService;
import com.ixlalor.plugins.mms.MmsBRPluginService;
import com.ixlalor.plugins.mms.SmsBRPluginService;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backup.sdk.v2.host.process.BREngine;
import app.clone.stats.PathConstants;
import crypto.CryptoFileUtils;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.BackupListTest;
import com.oplus.backuprestore.activity.backup.viewmodel.BackupPrepareDataViewModel;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.activity.adapter.bean.IItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Back up from the backup screen: the plugin engine finds the contacts plugin service, previews
 * the contacts on the device and lists them; starting the backup writes them into a backup folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupFragmentTest {
    private Application app;
    private FakeContactsProvider contacts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        contacts = installContactsPlugin(app);
    }

    /** The phone's text messages, set up by installContactsPlugin. */
    public static FakeSmsProvider messages;

    /** A phone with two contacts and the contacts, SMS and MMS plugin services, bound as the engine binds them. */
    public static FakeContactsProvider installContactsPlugin(Application app) throws Exception {
        // The app has started: its start-up work empties the folders a backup and a restore use.
        awaitAppStartUp();
        // Without these grants the contacts plugin cannot read the fake provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Robolectric lists an asset folder with its nested paths ("1/contacts.config" for
        // "br_plugins") where a phone lists "1"; the engine's own parser reads the same asset into
        // the cache the engine fills on a phone.
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        // Each call replaces the whole array, so installContactsPluginWith has to call this first
        // and append to the result.
        cache.set(null, new BRPluginConfig[]{
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/1/contacts.config")),
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/2/sms.config")),
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/4/mms.config"))});
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.addContact("Ada Lovelace", "5550101");
        contacts.addContact("Alan Turing", "5550102");
        // The text messages of the phone (none unless a test adds them).
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        messages = Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        // One provider instance answers both the "sms" and the "mms-sms" authorities, so messages
        // added to it show up under either.
        ShadowContentResolver.registerProviderInternal("mms-sms", messages);
        // The engine binds each plugin service by its component, as a phone binds a declared service.
        bind(app, ContactsBRService.class, Robolectric.buildService(ContactsBRService.class).create().get().onBind(null));
        bind(app, SmsBRPluginService.class, Robolectric.buildService(SmsBRPluginService.class).create().get().onBind(null));
        bind(app, MmsBRPluginService.class, Robolectric.buildService(MmsBRPluginService.class).create().get().onBind(null));
        // These are the phone's only plugins: no other plugin service of the manifest is found.
        List<String> bound = List.of(ContactsBRService.class.getName(), SmsBRPluginService.class.getName(),
                MmsBRPluginService.class.getName());
        // Every service answering the plugin action except the three above is removed, so the
        // engine discovers exactly these plugins.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent("com.oplus.br.service"), 0)) {
            if (!bound.contains(info.serviceInfo.name)) {
                shadowOf(app.getPackageManager()).removeService(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            }
        }
        return contacts;
    }

    /** Waits for the thread BackupRestoreApplication.onCreate starts (it empties the live photo folder and the crypto temp folder), this test's and any earlier one's. */
    public static void awaitAppStartUp() {
        // Inner and anonymous classes of BackupRestoreApplication carry a "$" in their names; a
        // frame of their run method marks the start-up thread.
        awaitThreadsRunning(f -> f.getClassName().startsWith(BackupRestoreApplication.class.getName() + "$")
                && f.getMethodName().equals("run"));
    }

    /** Waits, as a user reading the screen does, for the engine's threads to end the task that just told the screen it ended. */
    public static void awaitEngine() {
        // startsWith also matches BREngine's nested classes.
        awaitThreadsRunning(f -> f.getClassName().startsWith(BREngine.class.getName()));
    }

    /** Joins every other thread whose stack holds a matching frame. */
    private static void awaitThreadsRunning(Predicate<StackTraceElement> frame) {
        // A snapshot taken at this call: threads started afterwards are not waited for.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // Joining the current thread would just sit out the full 30 s, since it is always
            // alive.
            if (thread.getKey() != Thread.currentThread() && Arrays.stream(thread.getValue()).anyMatch(frame)) {
                try {
                    // After 30 s join returns even if the thread still runs; nothing fails here.
                    thread.getKey().join(30_000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** installContactsPlugin's phone with one more plugin service, declared, configured and bound as the engine finds it. */
    public static void installContactsPluginWith(Application app, Class<? extends Service> plugin, String configAsset)
            throws Exception {
        ComponentName service = new ComponentName(app, plugin);
        // Read before installContactsPlugin, which removes every plugin-action service it does not
        // list, possibly this one.
        ServiceInfo info = app.getPackageManager().getServiceInfo(service, PackageManager.GET_META_DATA);
        installContactsPlugin(app);
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        // Re-declares the service under the plugin action so the engine's query finds it again.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.oplus.br.service"));
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        // Arrays.asList is fixed-size, so it is copied before adding.
        List<BRPluginConfig> configs = new ArrayList<>(Arrays.asList((BRPluginConfig[]) cache.get(null)));
        configs.add(BRPluginConfigParser.parse(app.getAssets().open(configAsset)));
        cache.set(null, configs.toArray(new BRPluginConfig[0]));
        bind(app, plugin, Robolectric.buildService(plugin).create().get().onBind(null));
    }

    private static void bind(Application app, Class<?> serviceClass, IBinder binder) {
        ComponentName service = new ComponentName(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(service), service, binder);
    }

    @Test
    public void backupScreenListsTheContactsOfThePhone() {
        ActivityController<BackupUIActivity> controller = Robolectric.buildActivity(BackupUIActivity.class).setup();
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentByTag(BackupUIActivity.BACKUP_FRAGMENT_TAG);
        assertNotNull(fragment);
        BackupPrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(BackupPrepareDataViewModel.class);
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getLoadFinish());
        List<IItem> items = viewModel.getItemsLiveData().getValue();
        assertNotNull(items);
        IItem contactGroup = null;
        for (IItem item : items) {
            // The last item with id "1" wins.
            if ("1".equals(item.getId())) contactGroup = item;
        }
        assertNotNull("contacts group listed: " + items, contactGroup);
        assertTrue(viewModel.getSelectedTotalSize() > 0);
        controller.destroy();
    }

    @Test
    public void backupWritesTheContactsIntoAFolderTheListShows() throws Exception {
        File vcf = backUp();
        String vcards = new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8);
        // A backup kept on the phone holds the contacts encrypted (RestoreFragmentTest reads them back).
        assertTrue(new File(vcf.getParentFile(), CryptoFileUtils.CRYPTO_FLAG_NAME).exists());
        // The contacts are encrypted, so a plain name never appears in the file.
        assertFalse(vcards.contains("Ada Lovelace"));
        // The backup list shows the new backup folder.
        File folder = vcf.getParentFile().getParentFile();
        ListView list = BackupListTest.openList().binding.prepareRestoreLv;
        try {
            // Exactly one row relies on the start-up work having emptied the backup folders first.
            BackupListTest.waitFor(() -> BackupListTest.rows(list) == 1);
            assertEquals(folder, BackupListTest.item(list, 0).file);
        } finally {
            new BackupListTest().closeList();
        }
    }

    /** Backs up everything from the backup screen; returns the contacts file of the backup folder. */
    public static File backUp() {
        // Room for the backup on internal storage.
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1_000_000, 900_000, 900_000);
        ActivityController<BackupGraphHost> controller = Robolectric.buildActivity(BackupGraphHost.class).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        BackupPrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(BackupPrepareDataViewModel.class);
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getStartBtnEnable());

        // The user looks at the list before pressing the button (quicker taps count as a double tap).
        awaitEngine();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(R.id.btn_backup).performClick();
        waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.backupProgressFragment);
        // The backup ends with its record of what it holds, written once every plugin succeeded.
        File root = new File(PathConstants.INSTANCE.getInternalBackupDir());
        // The database appears only after every plugin succeeded.
        waitFor(() -> findFile(root, "backup_config_new.db") != null);
        // A failed backup deletes its folder; a finished one drops its "unfinished" marker.
        waitFor(() -> findFile(root, "tempFile.tmp") == null);
        // The engine may still be finishing after the marker goes; later steps would race it.
        awaitEngine();
        File vcf = findFile(root, "contact.vcf");
        assertNotNull(vcf);
        // The database sits in the backup folder, two levels above contact.vcf.
        assertEquals(vcf.getParentFile().getParentFile(), findFile(root, "backup_config_new.db").getParentFile());
        controller.destroy();
        return vcf;
    }

    public static File findFile(File dir, String name) {
        // listFiles returns null for a missing directory or a plain file, so an absent backup root
        // yields null.
        File[] files = dir.listFiles();
        if (files == null) return null;
        // Depth-first, in listing order, which is unspecified; if several files share the name,
        // any one of them may come back.
        for (File f : files) {
            if (f.isDirectory()) {
                File found = findFile(f, name);
                if (found != null) return found;
            } else if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition) {
        // At most 1200 rounds, each moving the main looper 100 ms and sleeping 25 ms. That caps
        // the wait at about 30 s of real time and 120 s of looper time.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a condition met on the last round still passes.
        assertTrue("condition reached in time", condition.getAsBoolean());
    }
}
