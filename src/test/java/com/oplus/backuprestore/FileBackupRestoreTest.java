package com.oplus.backuprestore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavGraph;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backuprestore.activity.backup.viewmodel.BackupPrepareDataViewModel;
import com.oplus.backuprestore.activity.restore.viewmodel.RestorePrepareDataViewModel;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.plugin.file.FilePluginService;
import com.oplus.melsaren.plugin.file.IOSFileRestorePlugin;
import com.oplus.plugins.file.MediaFilePluginService;

import app.clone.stats.PathConstants;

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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Photos: a local backup from the backup screen keeps a photo of the phone's DCIM/Pictures in the
 * backup folder (file plugin 560), and a restore of that folder puts it back (media file plugin
 * 818020).
 */
@RunWith(RobolectricTestRunner.class)
public class FileBackupRestoreTest {
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
    /** When the photo was taken (its time of change). */
    private static final long TAKEN = 1_700_000_000_000L;
    private Application app;
    private File photo;

    /** The phone's media store: the rows of the files a test puts on the phone. */
    public static class FakeMediaProvider extends ContentProvider {
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Pictures/IMG_0001.jpg");
        assertTrue(photo.getParentFile().mkdirs() || photo.getParentFile().isDirectory());
        Files.write(photo.toPath(), PHOTO);
        assertTrue(photo.setLastModified(TAKEN));
        FakeMediaProvider media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        media.files.add(photo);
        // Robolectric lists nested asset paths where a phone lists the plugin folders: the engine's
        // parser reads the same assets into the cache the engine fills on a phone.
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        cache.set(null, new BRPluginConfig[]{
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/560/file.config")),
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/560/file_ios.config")),
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/818020/media_file.config"))});
        List<String> bound = List.of(FilePluginService.class.getName(), MediaFilePluginService.class.getName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent("com.oplus.br.service"), 0)) {
            ComponentName service = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            if (bound.contains(info.serviceInfo.name)) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service,
                        Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(android.app.Service.class)).create().get().onBind(null));
            } else {
                shadowOf(app.getPackageManager()).removeService(service);
            }
        }
    }

    @Test
    public void photoIsBackedUpAndRestoredThroughTheScreens() throws Exception {
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1_000_000, 900_000, 900_000);
        ActivityController<GraphHost> controller = Robolectric.buildActivity(GraphHost.class).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        BackupPrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(BackupPrepareDataViewModel.class);
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getStartBtnEnable());
        List<String> ids = new ArrayList<>();
        for (IItem item : viewModel.getItemsLiveData().getValue()) {
            ids.add(item.getId());
        }
        // The media groups are listed (pictures, videos, audio, documents).
        assertTrue(ids.toString(), ids.containsAll(List.of("4", "5", "6", "7")));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(R.id.btn_backup).performClick();
        waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.backupProgressFragment);
        File root = new File(PathConstants.INSTANCE.getInternalBackupDir());
        waitFor(() -> findFile(root, "backup_config_new.db") != null);
        waitFor(() -> findFile(root, "tempFile.tmp") == null);
        File folder = findFile(root, "backup_config_new.db").getParentFile();
        File kept = new File(folder, "Image/DCIM/Pictures/IMG_0001.jpg");
        assertArrayEquals(PHOTO, Files.readAllBytes(kept.toPath()));
        controller.destroy();

        assertTrue(photo.delete());
        ActivityController<GraphHost> restore = restore(folder);
        waitFor(() -> photo.exists());
        assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
        // The restored photo keeps the time it was taken, not the time of the restore.
        assertEquals(TAKEN, photo.lastModified());
        restore.destroy();
    }

    /** A restore paired with an iPhone takes the iPhone's file plugin (version 2); a phone without it refuses the run. */
    @Test
    public void restoreFromAnIPhoneTakesOnlyTheIPhoneFilePlugin() throws Exception {
        Version iPhone = new Version();
        iPhone.setAndroidVersion("iOS 17.2");
        VersionUtils.setPairedVersion(iPhone);
        try {
            FilePluginService service = Robolectric.buildService(FilePluginService.class).create().get();
            assertEquals(IOSFileRestorePlugin.class.getName(), service.onLoad(null, 1).getRestorePluginClass());
            Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
            cache.setAccessible(true);
            cache.set(null, new BRPluginConfig[]{BRPluginConfigParser.parse(app.getAssets().open("br_plugins/560/file.config"))});
            assertNull(service.onLoad(null, 1));
        } finally {
            VersionUtils.setPairedVersion(null);
        }
    }

    /** Opens the restore screen on a backup folder and starts the restore of all it holds. */
    private static ActivityController<GraphHost> restore(File folder) {
        Intent open = new Intent().putExtra(GraphHost.START, R.id.restoreFragment).putExtra("filename", folder.getAbsolutePath());
        ActivityController<GraphHost> controller = Robolectric.buildActivity(GraphHost.class, open).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        RestorePrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(RestorePrepareDataViewModel.class);
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getStartBtnEnable());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(R.id.btn_restore).performClick();
        waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.restoreProgressFragment);
        return controller;
    }

    /** Hosts the backup list's graph on the backup screen, or the screen START names, as the list screen would. */
    public static class GraphHost extends AppCompatActivity {
        static final String START = "start";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.backup_restore_main_layout);
            NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.backup_restore_fragment_container);
            NavGraph graph = host.getNavController().getNavInflater().inflate(R.navigation.backup_restore_navi_graph);
            graph.setStartDestination(getIntent().getIntExtra(START, R.id.backupFragment));
            host.getNavController().setGraph(graph, getIntent().getExtras());
        }
    }

    private static File findFile(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            File found = f.isDirectory() ? findFile(f, name) : f.getName().equals(name) ? f : null;
            if (found != null) return found;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition reached in time", condition.getAsBoolean());
    }
}
