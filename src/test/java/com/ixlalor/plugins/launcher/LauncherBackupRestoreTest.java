/*
 * Robolectric tests of launcher backup and restore, run on real files under the app's directories.
 * The system side is supplied by a fake launcher install, a shadowed APK parser and a dynamic
 * proxy registered as the app-data binder service. setUp installs launcher version 1000 and resets
 * the parser version and the unreadable-file marker; both are static, so resetting them keeps one
 * test from leaking into the next. The first test goes through the whole backup and restore with
 * the fragment tests' UI helpers. The others build a plugin themselves and call its steps in the
 * order BRPluginService would.
 */
package com.ixlalor.plugins.launcher;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.backUp;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.installContactsPluginWith;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static com.oplus.backuprestore.activity.restore.RestoreFragmentTest.restore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.HostWallpaperManager;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.backuprestore.common.utils.TarFileUtils;
import com.oplus.exsystemservice.appdata.IOplusAppDataService;
import com.oplus.exsystemservice.appdata.OPlusFileWrapper;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's launcher (net.oneplus.launcher): its APK and data go into a local backup started from
 * the backup screen (OPLauncher folder) and its data comes back from that backup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LauncherBackupRestoreTest.ApkParser.class, LauncherBackupRestoreTest.Descriptor.class,
        HostWallpaperManager.class})
public class LauncherBackupRestoreTest {
    // Used as the installed package name, as the stem of the backed-up .apk and .tar names, and as
    // the value the clear-app service intents are matched on.
    static final String LAUNCHER = "net.oneplus.launcher";

    /** The system's APK parser: it reads a backed-up launcher APK as the launcher's, at the version given. */
    @Implements(PackageParser.class)
    public static class ApkParser {
        /**
         * Static so tests can set it without a shadow instance; setUp puts it back to 1000, the
         * installed version, and dataOfANewerLauncherIsNotRestored raises it to 2000.
         */
        static int version;
        @RealObject
        private PackageParser real;

        @Implementation
        protected PackageParser.Package parsePackage(File file, int flags, boolean useCaches) throws Exception {
            // Only a file named exactly like the launcher's backed-up APK is faked; every other
            // APK goes to the real parser.
            if (!file.getName().equals(LAUNCHER + ".apk")) {
                // The Direct reflector call runs PackageParser's own parsePackage instead of this
                // shadow, so the fallback does not call itself again.
                return reflector(Parser.class, real).parsePackage(file, flags, useCaches);
            }
            // Only the package name and version code are filled in, so the result is just enough
            // for a version comparison.
            PackageParser.Package pkg = new PackageParser.Package(LAUNCHER);
            pkg.mVersionCode = version;
            return pkg;
        }

        @ForType(PackageParser.class)
        interface Parser {
            @Direct
            PackageParser.Package parsePackage(File file, int flags, boolean useCaches);
        }
    }

    /** This host's descriptor close (Robolectric's own needs java.io opened to it): closes the file. */
    @Implements(ParcelFileDescriptor.class)
    public static class Descriptor extends ShadowParcelFileDescriptor {
        @Implementation
        @Override
        protected void close() throws IOException {
            // A FileInputStream wrapped around the same FileDescriptor closes the underlying OS
            // descriptor when it is closed.
            new FileInputStream(getFileDescriptor()).close();
        }
    }

    private Application app;
    // The launcher's data directory from installLauncher; tests rewrite and re-read
    // databases/launcher.db here to see whether a restore took effect.
    private File data;
    /** A data file the app-data service hands out a descriptor for that fails on read, or null. */
    private static File unreadable;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = installLauncher(app, 1000);
        ApkParser.version = 1000;
        // Cleared before each test, so the proxy fails reads only in the tests that set it.
        unreadable = null;
        // The system's app-data service, which reads and writes other apps' data directories.
        ShadowServiceManager.addBinderService("oplus_app_data_service", IOplusAppDataService.class,
                (IOplusAppDataService) Proxy.newProxyInstance(IOplusAppDataService.class.getClassLoader(),
                        new Class<?>[]{IOplusAppDataService.class}, (proxy, method, args) -> {
                            // The proxy answers by method name alone and ignores overloads: start
                            // answers 0, restore copies and answers 0, any other int method
                            // answers -1 and any other method answers null.
                            switch (method.getName()) {
                                case "start":
                                    return 0;
                                case "getAppDataFileList":
                                    List<OPlusFileWrapper> list = new ArrayList<>();
                                    // Lists only the direct children of the path in args[0]. The
                                    // first wrapper argument is 4 for a directory and 8 for a
                                    // file, following isDirectory.
                                    for (File f : new File((String) args[0]).listFiles()) {
                                        list.add(new OPlusFileWrapper(f.isDirectory() ? 4 : 8, f.getPath(), f.length()));
                                    }
                                    return list;
                                case "openAppDataFile":
                                    ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File((String) args[0]), ParcelFileDescriptor.MODE_READ_ONLY);
                                    // For the marked file, the descriptor's file is closed before
                                    // it is returned, so the plugin's first read through it fails;
                                    // both failure tests depend on this.
                                    if (new File((String) args[0]).equals(unreadable)) {
                                        new FileInputStream(fd.getFileDescriptor()).close();
                                    }
                                    return fd;
                                case "restore":
                                    // Copies the whole directory in args[0] over args[1], so a
                                    // restored launcher.db replaces the one the test rewrote.
                                    FileUtils.copyDirectory(new File((String) args[0]), new File((String) args[1]));
                                    return 0;
                                default:
                                    return method.getReturnType() == int.class ? -1 : null;
                            }
                        }));
    }

    /** The launcher installed at the version given, with its APK and a layout database; returns its data directory. */
    static File installLauncher(Application app, int versionCode) throws Exception {
        File apk = new File(app.getFilesDir(), "launcher-base.apk");
        write(apk, "launcher APK");
        // Two levels above the files directory, beside this app's own data, under the launcher's
        // package name, as another app's data directory would be.
        File data = new File(app.getFilesDir().getParentFile().getParentFile(), LAUNCHER);
        // The restore tests expect this layout text back after a restore.
        write(new File(data, "databases/launcher.db"), "home: clock, camera");
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = LAUNCHER;
        appInfo.sourceDir = apk.getPath();
        appInfo.publicSourceDir = apk.getPath();
        appInfo.dataDir = data.getPath();
        appInfo.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        info.versionCode = versionCode;
        info.applicationInfo = appInfo;
        // Registering the package lets the code under test find the launcher's version, APK path
        // and data directory through the package manager.
        shadowOf(app.getPackageManager()).installPackage(info);
        return data;
    }

    // Creates missing parent folders first, so callers can write straight into new nested paths.
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void launcherIsBackedUpAndItsDataRestored() throws Exception {
        installLauncherPlugin(app);
        File picture = new File(app.getCacheDir(), "home.png");
        write(picture, "home picture");
        // The wallpaper manager shadow hands out this file for the system wallpaper, and the
        // backup is expected to copy it as OPLauncher/wallpaper.
        HostWallpaperManager.FILES.put(WallpaperManager.FLAG_SYSTEM, picture);
        // The file backUp returns lies two levels below the backup folder; that folder holds
        // OPLauncher.
        File folder = backUp().getParentFile().getParentFile();
        File saved = new File(folder, "OPLauncher");
        assertTrue(new File(saved, LAUNCHER + ".apk").isFile());
        assertTrue(new File(saved, LAUNCHER + ".tar").isFile());
        assertEquals("home picture", read(new File(saved, "wallpaper")));
        // Beside the backup folders: OPLauncher/<backup folder>.conf, the launcher and the phone's Android release.
        File conf = new File(folder.getParentFile().getParentFile(), "OPLauncher/" + folder.getName() + ".conf");
        // The conf lines are separated by CRLF; line one is the package and line two the Android
        // release.
        assertEquals(LAUNCHER, read(conf).split("\r\n")[0]);
        assertEquals(Build.VERSION.RELEASE, read(conf).split("\r\n")[1]);

        // Changes the database after the backup, so the assertion after restore can only pass if
        // the backed-up copy was written back.
        write(new File(data, "databases/launcher.db"), "home: empty");
        ActivityController<BackupGraphHost> controller = restore(folder);
        // Waits for the launcher's widget-host-restored broadcast, which the test takes as the end
        // of the restore.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "net.oneplus.launcher.action.APPWIDGET_HOST_RESTORED".equals(i.getAction())));
        assertEquals("home: clock, camera", read(new File(data, "databases/launcher.db")));
        // The launcher is then stopped through the system's clear-app service, which is told this app as the caller.
        waitFor(() -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> LAUNCHER.equals(i.getStringExtra("p_name"))));
        // Every started service intent that names the launcher must carry this app as caller, not
        // just the first one.
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .filter(i -> LAUNCHER.equals(i.getStringExtra("p_name")))
                .allMatch(i -> app.getPackageName().equals(i.getStringExtra("caller_package"))));
        controller.destroy();
    }

    @Test
    public void dataOfANewerLauncherIsNotRestored() throws Exception {
        // A backup of launcher 2000 (no conf: its APK is not installed); this phone has launcher 1000.
        File folder = new File(app.getFilesDir(), "Backup/Data/202612");
        File source = new File(app.getCacheDir(), "old/data");
        write(new File(source, "databases/launcher.db"), "home: newer layout");
        write(new File(folder, "OPLauncher/" + LAUNCHER + ".apk"), "launcher APK");
        // createTarFile reports success as 0; the archive holds the source data directory.
        assertEquals(0, TarFileUtils.createTarFile(source.getPath(), new File(folder, "OPLauncher/" + LAUNCHER + ".tar").getPath(), true));
        // The backed-up APK now parses as version 2000, newer than the installed 1000.
        ApkParser.version = 2000;

        // The plugin is driven without BRPluginService: a no-op progress handler and a config
        // whose restore root is the prepared folder.
        OPLauncherRestorePlugin plugin = new OPLauncherRestorePlugin();
        BREngineConfig config = new BREngineConfig();
        config.setRestoreRootPath(folder.getPath());
        plugin.onCreate(app, progress -> { }, config);
        plugin.onPrepare(new Bundle());
        plugin.onRestore(new Bundle());
        // The installed layout is unchanged, so the newer launcher's data was skipped.
        assertEquals("home: clock, camera", read(new File(data, "databases/launcher.db")));
    }

    @Test
    public void launcherBackupFailsWhenADataFileCannotBeRead() throws Exception {
        unreadable = new File(data, "databases/launcher.db");
        File root = new File(app.getFilesDir(), "Backup/Data/202614");
        OPLauncherBackupPlugin plugin = new OPLauncherBackupPlugin();
        BREngineConfig config = new BREngineConfig();
        config.setBackupRootPath(root.getPath());
        plugin.onCreate(app, progress -> { }, config);
        plugin.onPrepare(new Bundle());
        plugin.onBackup(new Bundle());
        Bundle result = plugin.onDestroy(new Bundle());
        // The result is read from the onDestroy bundle with -1 as the default, so a missing result
        // also fails the assertion.
        assertEquals("backup result (2 = failed)", 2, ProgressHelper.getBRResult(result, -1));
        // A backup that fails must not leave a tar archive behind.
        assertFalse(new File(root, "OPLauncher/" + LAUNCHER + ".tar").exists());
    }

    @Test
    public void thirdPartyLauncherBackupWritesTheLayout() throws Exception {
        File root = new File(app.getFilesDir(), "Backup/Data/202613");
        ThirdLauncherBackupPlugin plugin = new ThirdLauncherBackupPlugin();
        BREngineConfig config = new BREngineConfig();
        config.setBackupRootPath(root.getPath());
        plugin.onCreate(app, progress -> { }, config);
        plugin.onPrepare(new Bundle());
        plugin.onBackup(new Bundle());
        // The third-party plugin copies the layout database into Layout/ under the backup root
        // rather than into a tar.
        assertEquals("home: clock, camera", read(new File(root, "Layout/launcher.db")));
    }

    @Test
    public void thirdPartyLauncherBackupFailsWhenADataFileCannotBeRead() throws Exception {
        unreadable = new File(data, "databases/launcher.db");
        File root = new File(app.getFilesDir(), "Backup/Data/202615");
        ThirdLauncherBackupPlugin plugin = new ThirdLauncherBackupPlugin();
        BREngineConfig config = new BREngineConfig();
        config.setBackupRootPath(root.getPath());
        plugin.onCreate(app, progress -> { }, config);
        plugin.onPrepare(new Bundle());
        plugin.onBackup(new Bundle());
        // As with the launcher's own plugin, an unreadable data file makes onDestroy report 2.
        assertEquals("backup result (2 = failed)", 2, ProgressHelper.getBRResult(plugin.onDestroy(new Bundle()), -1));
    }

    /** The contacts/SMS/MMS phone of BackupFragmentTest, with the launcher plugin too. */
    private static void installLauncherPlugin(Application app) throws Exception {
        // Installs the phone of BackupFragmentTest with this plugin service and the launcher's
        // plugin config asset added.
        installContactsPluginWith(app, OPLauncherBRPluginService.class, "br_plugins/818006/launcher.config");
    }
}
