package com.ixlalor.plugins.sysconfig;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.backUp;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.installContactsPluginWith;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static com.oplus.backuprestore.activity.restore.RestoreFragmentTest.restore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's display, gesture and time settings and its ringtone go into a backup started from
 * the backup screen (OPSystemConfig folder) and come back from it after they were changed.
 */
@RunWith(RobolectricTestRunner.class)
public class SysConfigBackupRestoreTest {

    @Test
    public void settingsAndRingtoneAreBackedUpAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeMediaProvider media = installSysConfigPlugin(app);
        ContentResolver resolver = app.getContentResolver();
        // The values are spread over the System, Global and Secure tables, so each table's backup
        // is covered.
        Settings.System.putInt(resolver, "status_bar_battery_style", 2);
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
        Settings.System.putString(resolver, "oem_acc_blackscreen_gesture_o", "com.example.camera");
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 0);
        Settings.Secure.putString(resolver, "icon_blacklist", "volume,alarm");
        // The first tone added to the fake store gets id 1; the ringtone setting holds its content
        // uri, not a file path.
        Uri bell = media.add(tone(app, "bell.ogg"));
        Settings.System.putString(resolver, Settings.System.RINGTONE, bell.toString());

        File folder = backUp().getParentFile().getParentFile();
        File config = new File(folder, "OPSystemConfig");
        // The settings, the tone list and the tone file itself are all copied into the backup.
        assertTrue(new File(config, "oneplus_settings").isFile());
        assertTrue(new File(config, "oneplus_rings").isFile());
        assertTrue(new File(config, "bell.ogg").isFile());
        // Every value is changed to a different one, so each assert after the restore shows it
        // came from the backup.
        Settings.System.putInt(resolver, "status_bar_battery_style", 0);
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "12");
        Settings.System.putString(resolver, "oem_acc_blackscreen_gesture_o", "com.example.notes");
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 1);
        Settings.Secure.putString(resolver, "icon_blacklist", "");
        // The chime gets id 2, so a ringtone still pointing at it fails the final assert.
        Settings.System.putString(resolver, Settings.System.RINGTONE, media.add(tone(app, "chime.ogg")).toString());

        ActivityController<BackupGraphHost> controller = restore(folder);
        // The battery style is waited for as the sign the settings were written; the other values
        // are checked once it has.
        waitFor(() -> Settings.System.getInt(resolver, "status_bar_battery_style", -1) == 2);
        assertEquals("24", Settings.System.getString(resolver, Settings.System.TIME_12_24));
        assertEquals("com.example.camera", Settings.System.getString(resolver, "oem_acc_blackscreen_gesture_o"));
        assertEquals(0, Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME, -1));
        assertEquals("volume,alarm", Settings.Secure.getString(resolver, "icon_blacklist"));
        // The ringtone comes back as bell's existing uri: the backed-up path is matched to the
        // media entry by _data, since the fake store never takes inserts.
        assertEquals(bell.toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
        controller.destroy();
    }

    @Test
    public void aToneNoLongerOnThePhoneIsLeftAsItIsAndTheOthersComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeMediaProvider media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        Uri bell = media.add(tone(app, "bell.ogg"));
        ContentResolver resolver = app.getContentResolver();
        // Id 99 has no entry in the fake store.
        Settings.System.putString(resolver, Settings.System.NOTIFICATION_SOUND, "content://media/external/audio/media/99");
        // A backup holding the tone list only (no settings file): the notification tone's file is gone.
        File root = new File(app.getFilesDir(), "restore/OPSystemConfig");
        assertTrue(root.mkdirs());
        Files.write(new File(root, "oneplus_rings").toPath(), ("ringtone##ONEPLUS@@" + tone(app, "bell.ogg")
                + "##ONEPLUS@@notification_sound##ONEPLUS@@/sdcard/Notifications/gone.ogg##ONEPLUS@@\n")
                .getBytes(StandardCharsets.UTF_8));

        OPSysConfigRestorePlugin plugin = new OPSysConfigRestorePlugin();
        // The config gives no restore root; the folder comes from the "path" key of the restore
        // bundle.
        plugin.onCreate(app, progress -> { }, new BREngineConfig());
        Bundle bundle = new Bundle();
        bundle.putString("path", root.getPath());
        plugin.onRestore(bundle);

        // The ringtone whose file exists is set; the missing notification tone leaves its setting
        // untouched, and the result is still success.
        assertEquals(bell.toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertEquals("content://media/external/audio/media/99", Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
        assertEquals(ProgressHelper.BR_RESULT_SUCCESS, ProgressHelper.getBRResult(plugin.onDestroy(new Bundle()), -1));
    }

    /** A sound file on the phone. */
    private static String tone(Application app, String name) throws Exception {
        // Each file holds its own name, so two tones never have the same content.
        File file = new File(app.getFilesDir(), "Ringtones/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /** The contacts/SMS/MMS phone of BackupFragmentTest, with the system config plugin too. */
    private static FakeMediaProvider installSysConfigPlugin(Application app) throws Exception {
        installContactsPluginWith(app, OPSysConfigBRPluginService.class, "br_plugins/818010/sysconfig.config");
        return Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The phone's media store, audio files only: an entry by its uri, or the entry of a file (_data = ?). */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Ids start at 1 and count up; entries are never removed, so size + 1 is always a fresh
         * id.
         */
        private final Map<Long, String> files = new HashMap<>();

        Uri add(String path) {
            long id = files.size() + 1;
            files.put(id, path);
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // MatrixCursor keeps only the asked-for columns; values added for columns not in the
            // projection are dropped.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map.Entry<Long, String> file : files.entrySet()) {
                // Without selection arguments the uri's last segment is the id; with them the
                // first argument is a file path, matched only on an /external/ uri. The selection
                // text itself is ignored.
                boolean match = selectionArgs == null ? uri.getLastPathSegment().equals(String.valueOf(file.getKey()))
                        : uri.getPath().startsWith("/external/") && file.getValue().equals(selectionArgs[0]);
                if (match) {
                    cursor.newRow().add(MediaStore.MediaColumns._ID, file.getKey()).add(MediaStore.MediaColumns.DATA, file.getValue());
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are refused, so the plugin can only point settings at tones already in the
            // store.
            return null;
        }

        @Override
        public String getType(Uri uri) {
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
