package com.oplus.foundation.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.BackupFragmentTest;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.backuprestore.activity.backup.viewmodel.BackupPrepareDataViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.clone.stats.PathConstants;

/**
 * Apps through the plugin engine: an app installed on the phone is listed on the backup screen and
 * a backup started there copies its APK into the backup's App folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBackupRestoreTest {
    static final String PKG = "com.example.pocketnotes";
    private Application app;
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        apk = installApp(app);
    }

    /** The apps plugin as the phone's only plugin service, and an app the user installed; returns its APK. */
    static File installApp(Application app) throws Exception {
        // This swaps the private static plugin config cache, so the plugin source sees only the
        // application plugin's config.
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        cache.set(null, new BRPluginConfig[]{
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/16/application.config"))});
        // The apps plugin is the phone's only plugin service.
        ComponentName plugin = new ComponentName(app, ApplicationBRPluginService.class);
        // bindService to the plugin's component now returns the service's binder inside this
        // process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(plugin), plugin,
                Robolectric.buildService(ApplicationBRPluginService.class).create().get().onBind(null));
        // Every other service answering "com.oplus.br.service" is removed, so the apps plugin is
        // the only one found.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent("com.oplus.br.service"), 0)) {
            ComponentName other = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            if (!other.equals(plugin)) shadowOf(app.getPackageManager()).removeService(other);
        }
        // An app the user installed: its APK on the phone.
        File apk = new File(app.getFilesDir(), "pocketnotes-base.apk");
        // A real APK file (this app's own, as the test device has it), which the installer parses.
        Files.copy(new File(app.getApplicationInfo().publicSourceDir).toPath(), apk.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = PKG;
        appInfo.sourceDir = apk.getPath();
        appInfo.publicSourceDir = apk.getPath();
        appInfo.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = 3;
        info.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PKG, PKG + ".MainActivity");
        // This gives the package a MAIN/LAUNCHER activity, as an app installed by the user has.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return apk;
    }

    @Test
    public void backupCopiesTheInstalledAppIntoTheAppFolder() throws Exception {
        File root = backUp();
        File saved = findFile(root, PKG + ".apk");
        assertEquals("App", saved.getParentFile().getName());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
        // The backup's list of apps, which the restore screen reads: App/<backup folder>.conf.
        File data = findFile(root, "backup_config_new.db").getParentFile();
        File conf = new File(saved.getParentFile(), data.getName() + ".conf");
        // The file holds one package per line, each ending in a newline:
        // "com.example.pocketnotes\n".
        assertEquals(PKG + "\n", new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
    }

    static boolean shows(View view, String text) {
        // contentEquals compares characters, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static ActivityController<BackupGraphHost> openBackupScreen() {
        // Both the internal root and the data directory report 900,000 of 1,000,000 blocks
        // available, so there is room for the backup.
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1_000_000, 900_000, 900_000);
        ActivityController<BackupGraphHost> controller = Robolectric.buildActivity(BackupGraphHost.class).setup();
        Fragment fragment = fragment(controller);
        BackupPrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(BackupPrepareDataViewModel.class);
        // The LiveData is null until the screen has loaded. The backup is only startable once the
        // start button is enabled.
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getStartBtnEnable());
        return controller;
    }

    private static Fragment fragment(ActivityController<BackupGraphHost> controller) {
        return host(controller).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static NavHostFragment host(ActivityController<BackupGraphHost> controller) {
        return (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
    }

    /** Presses the backup button; returns the folder the backups go to. */
    static File start(ActivityController<BackupGraphHost> controller) {
        BackupFragmentTest.awaitEngine();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment(controller).requireView().findViewById(R.id.btn_backup).performClick();
        // Reaching the progress destination shows that the backup actually started.
        waitFor(() -> host(controller).getNavController().getCurrentDestination().getId() == R.id.backupProgressFragment);
        return new File(PathConstants.INSTANCE.getInternalBackupDir());
    }

    /** Backs up everything the backup screen lists; returns the folder the backups go to. */
    static File backUp() {
        ActivityController<BackupGraphHost> controller = openBackupScreen();
        File root = start(controller);
        // The backup counts as done once backup_config_new.db exists and no tempFile.tmp is left.
        waitFor(() -> findFile(root, "backup_config_new.db") != null);
        waitFor(() -> findFile(root, "tempFile.tmp") == null);
        BackupFragmentTest.awaitEngine();
        controller.destroy();
        return root;
    }

    static File findFile(File dir, String name) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or non-directory path. That is treated as "not
        // found".
        if (files == null) return null;
        for (File f : files) {
            // The first match wins in depth-first order, so the same name in another subfolder is
            // not seen.
            File found = f.isDirectory() ? findFile(f, name) : f.getName().equals(name) ? f : null;
            if (found != null) return found;
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) {
        // This allows up to 1200 passes of 100 ms simulated and 25 ms real each: 120 s simulated
        // and at least 30 s real.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt fails the wait outright.
                throw new AssertionError(e);
            }
        }
        assertTrue("condition reached in time", condition.getAsBoolean());
    }
}
