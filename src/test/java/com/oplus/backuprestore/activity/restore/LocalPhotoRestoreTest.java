package com.oplus.backuprestore.activity.restore;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static com.oplus.backuprestore.activity.restore.RestoreFragmentTest.restore;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import app.chain.DefaultFilter;
import app.chain.RestNotificationHelper;
import app.clone.stats.PathConstants;
import app.ui.filter.RestoreUiFilter;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.backuprestore.compat.db.BackupDbCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.plugins.file.MediaFilePluginService;

import data.DataInfo;
import data.VersionInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A backup folder that holds pictures (its Image folder, listed in its database): the restore
 * screen restores them through the media file plugin (818020) to their place on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPhotoRestoreTest {
    /**
     * The restored file must hold exactly these bytes.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};

    @Test
    public void restoreOfAFolderWithAPhotoPutsThePhotoBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The plugin config cache is replaced with the media file config alone, so only that
        // plugin is offered.
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        cache.set(null, new BRPluginConfig[]{BRPluginConfigParser.parse(app.getAssets().open("br_plugins/818020/media_file.config"))});
        ComponentName plugin = new ComponentName(app, MediaFilePluginService.class);
        // Removes every other service answering com.oplus.br.service, leaving the media file
        // plugin the only one found.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent("com.oplus.br.service"), 0)) {
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            if (!plugin.equals(name)) {
                shadowOf(app.getPackageManager()).removeService(name);
            }
        }
        // Binding to the plugin yields the binder of a created service instance, since Robolectric
        // does not create bound services by itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(plugin), plugin,
                Robolectric.buildService(MediaFilePluginService.class).create().get().onBind(null));
        // Both the internal root and the data directory report 1,000,000 blocks with 900,000 free
        // and available, so space checks see room.
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1_000_000, 900_000, 900_000);

        // Image/DCIM/Camera mirrors the path under external storage where the photo must come
        // back.
        File folder = new File(PathConstants.INSTANCE.getInternalBackupDir(), "Data/2026-12-12-120000");
        File kept = new File(folder, "Image/DCIM/Camera/IMG_0001.jpg");
        assertTrue(kept.getParentFile().mkdirs());
        Files.write(kept.toPath(), PHOTO);
        ((BackupRestoreApplication) app).setDataPath(folder.getAbsolutePath());
        // The record lists a single DataInfo, for this app's package, alongside the folder's
        // version info.
        assertTrue(BackupDbCompat.getInstance().saveToDataBaseCompatNew(new VersionInfo(-1, "phone", "V1", "15", 35, 1),
                List.of(new DataInfo(-1, 32, 1, null, null, null, app.getPackageName()))));

        ActivityController<BackupGraphHost> controller = restore(folder);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
        // The photo must come back to the same relative path under external storage, with
        // identical bytes.
        waitFor(photo::exists);
        assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
        // The media plugin's end is the end of the pictures: the restore counts as successful.
        RestoreUiFilter filter = (RestoreUiFilter) RestNotificationHelper.registerFilter(2, new DefaultFilter());
        // The media plugin's id must first reach the success map, and then every entry must be
        // successful.
        waitFor(() -> filter.getSuccessMap().containsKey(MediaFilePluginService.PLUGIN_UNIQUE_ID));
        waitFor(filter::isAllSuccessful);
        controller.destroy();
    }
}
