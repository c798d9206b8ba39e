package com.ixlalor.plugins.opnote;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.backUp;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.installContactsPluginWith;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static com.oplus.backuprestore.activity.restore.RestoreFragmentTest.restore;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The notes of the note app (another app, reached through its provider) go into a backup started
 * from the backup screen (Note folder) and come back from it after they were removed.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBackupRestoreTest {
    /**
     * A few fixed bytes, so the restored picture can be compared byte for byte with what was
     * written before the backup.
     */
    private static final byte[] PICTURE = {1, 2, 3};

    @Test
    public void notesAreBackedUpAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeNoteProvider notes = installNotePlugin(app);
        // Both texts hold XML special characters (& and <>), so the round trip through
        // OnePlusNote.xml also shows they are escaped and read back unchanged.
        notes.notes.add("Buy milk & eggs");
        notes.notes.add("Call <Ada>");
        Files.write(new File(notes.filesDir, "pic1.png").toPath(), PICTURE);

        // The backup folder is two levels above the file backUp() returns; it holds the Note
        // folder checked next.
        File folder = backUp().getParentFile().getParentFile();
        assertTrue(new File(folder, "Note/OnePlusNote.xml").isFile());
        // The note app's temp folder is gone once the backup holds the notes.
        assertFalse(new File(NoteAppCompat.getBACKUP_TMP_DIR()).exists());
        // Notes and picture are removed here, so only the restore can bring them back.
        notes.notes.clear();
        FileUtils.deleteFileOrFolder(new File(notes.filesDir, "pic1.png"));

        ActivityController<BackupGraphHost> controller = restore(folder);
        // The restore runs on its own, so the test waits for both notes to arrive before checking
        // them.
        waitFor(() -> notes.notes.size() == 2);
        // The notes come back in the order they were added.
        assertEquals(Arrays.asList("Buy milk & eggs", "Call <Ada>"), notes.notes);
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(notes.filesDir, "pic1.png").toPath()));
        controller.destroy();
    }

    @Test
    public void withoutTheNoteAppARestoreFailsAndImportsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider answers but no package of the note app is installed, so the plugin sees the
        // notes but not the app.
        FakeNoteProvider notes = Robolectric.setupContentProvider(FakeNoteProvider.class, NoteAppCompat.PROVIDER_AUTHORITY);
        File root = new File(app.getFilesDir(), "restore");
        File xml = new File(root, "Note/OnePlusNote.xml");
        assertTrue(xml.getParentFile().mkdirs());
        Files.write(xml.toPath(), "<notes><note>Buy milk</note></notes>".getBytes(StandardCharsets.UTF_8));
        BREngineConfig config = new BREngineConfig();
        config.setRestoreRootPath(root.getPath());

        OPNoteRestorePlugin plugin = new OPNoteRestorePlugin();
        plugin.onCreate(app, progress -> { }, config);
        // With the app missing, onPrepare reports zero items to restore.
        assertEquals(0, ProgressHelper.getMaxCount(plugin.onPrepare(new Bundle()), -1));
        plugin.onRestore(new Bundle());

        // -1 is the fallback when the bundle holds no result, so a missing result fails the assert
        // as well.
        assertEquals(ProgressHelper.BR_RESULT_FAILED, ProgressHelper.getBRResult(plugin.onDestroy(new Bundle()), -1));
        assertTrue(notes.notes.isEmpty());
    }

    /** The contacts/SMS/MMS phone of BackupFragmentTest, with the note app and the notes plugin too. */
    private static FakeNoteProvider installNotePlugin(Application app) throws Exception {
        // The note plugin joins the phone of BackupFragmentTest.
        installContactsPluginWith(app, OPNoteBRPluginService.class, "br_plugins/818005/note.config");
        // A package under the note app's name, so the plugin finds the app installed; the backup
        // is taken only with it present.
        PackageInfo noteApp = new PackageInfo();
        noteApp.packageName = NoteAppCompat.PACKAGE_NAME;
        noteApp.versionCode = 700;
        noteApp.applicationInfo = new ApplicationInfo();
        noteApp.applicationInfo.packageName = NoteAppCompat.PACKAGE_NAME;
        noteApp.applicationInfo.uid = 10150;
        shadowOf(app.getPackageManager()).installPackage(noteApp);
        return Robolectric.setupContentProvider(FakeNoteProvider.class, NoteAppCompat.PROVIDER_AUTHORITY);
    }
}
