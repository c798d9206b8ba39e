package com.oplus.backuprestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.navigation.fragment.NavHostFragment;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.main.fragment.BackupRestoreMainFragment;
import com.oplus.backuprestore.databinding.PrepareRestoreItemLayoutBinding;
import com.oplus.foundation.utils.BackupFileScanner;

import app.clone.stats.PathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * The local backup list (BackupRestoreMainActivity -> BackupRestoreMainFragment) shows the backup
 * folders found on storage, newest first, and edit mode deletes the chosen ones.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupListTest {

    /**
     * Static, so the shared helpers and SDCardReceiverTest can open the page and closeList can
     * close it.
     */
    private static ActivityController<BackupRestoreMainActivity> page;

    /** Leaving the page takes its SD card listener off the receiver, which outlives a test. */
    @After
    public void closeList() {
        if (page != null) {
            // Goes through pause and stop before destroy, as leaving the page would.
            page.pause().stop().destroy();
            page = null;
        }
    }

    @Test
    public void listShowsBackupFoldersAndEditModeDeletesOne() throws Exception {
        File data = freshDataDir();
        // The names are times; the later one must be listed first.
        File older = backupFolder(data, "2026-12-01-101010");
        File newer = backupFolder(data, "2026-12-05-090000");
        BackupRestoreMainFragment fragment = openList();
        ListView list = fragment.binding.prepareRestoreLv;
        waitFor(() -> rows(list) == 2);
        assertEquals(newer, item(list, 0).file);
        assertEquals(older, item(list, 1).file);
        View row = list.getChildAt(1);
        // The row title shows the item's display name.
        assertEquals(item(list, 1).displayName, ((PrepareRestoreItemLayoutBinding) DataBindingUtil.getBinding(row)).title.getText().toString());

        // a long press starts edit mode with that row chosen; delete asks, then removes the folder
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.binding.navigationView.isShown());
        assertFalse(fragment.binding.backupButton.isShown());
        fragment.binding.navigationView.getMenu().performIdentifierAction(R.id.navigation_delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The delete confirmation uses the neutral button (button3).
        confirm.findViewById(android.R.id.button3).performClick();
        // Deleting runs in the background, so wait for the folder and the row to go.
        waitFor(() -> !older.exists() && rows(list) == 1);
        assertEquals(newer, item(list, 0).file);
        assertTrue(newer.isDirectory());
        // Edit mode ends once the delete is done.
        assertFalse(fragment.binding.navigationView.isShown());
        assertTrue(fragment.binding.backupButton.isShown());
    }

    @Test
    public void editSelectAllDeletesEveryBackupAndShowsTheEmptyPage() throws Exception {
        File data = freshDataDir();
        File first = backupFolder(data, "2026-10-01-101010");
        File second = backupFolder(data, "2026-10-02-101010");
        BackupRestoreMainFragment fragment = openList();
        ListView list = fragment.binding.prepareRestoreLv;
        waitFor(() -> rows(list) == 2);
        COUIToolbar toolbar = fragment.getToolbar();
        toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.binding.navigationView.isShown());
        toolbar.getMenu().performIdentifierAction(R.id.action_select, 0);
        // With both rows chosen, the title reads the plural for 2 selected.
        assertEquals(fragment.getResources().getQuantityString(R.plurals.item_select, 2, 2), toolbar.getTitle().toString());
        fragment.binding.navigationView.getMenu().performIdentifierAction(R.id.navigation_delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        waitFor(() -> !first.exists() && !second.exists() && rows(list) == 0);
        // One more idle lets the empty page show after the last row goes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.binding.emptyLayout.emptyText.isShown());
        assertEquals(fragment.getString(R.string.prepare_restore_no_data), fragment.binding.emptyLayout.emptyText.getText().toString());
        assertFalse(list.isShown());
    }

    @Test
    public void unfinishedAndEmptyBackupsAreDroppedFromStorage() throws Exception {
        File data = freshDataDir();
        File done = backupFolder(data, "2026-11-02-080000");
        File unfinished = backupFolder(data, "2026-11-03-080000");
        // A tempFile.tmp marks the backup as unfinished; the scan removes that folder from
        // storage.
        assertTrue(new File(unfinished, "tempFile.tmp").createNewFile());
        // A backup whose only folder is empty also counts as empty and is removed.
        File empty = new File(data, "2026-11-04-080000/Contact");
        assertTrue(empty.mkdirs());
        ListView list = openList().binding.prepareRestoreLv;
        waitFor(() -> rows(list) == 1);
        assertEquals(done, item(list, 0).file);
        assertFalse(unfinished.exists());
        // The whole dated folder goes, not just its empty Contact folder.
        assertFalse(empty.getParentFile().exists());
    }

    /** The paths are fixed once per process, so a test clears what an earlier one left there. */
    public static File freshDataDir() {
        // Backups are looked for in Data under the internal backup folder.
        File data = new File(PathConstants.INSTANCE.getInternalBackupDir(), "Data");
        com.oplus.backuprestore.common.utils.FileUtils.deleteFile(data);
        return data;
    }

    public static int rows(ListView list) {
        // The footer is not a backup row.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    public static BackupFileScanner.BackupItem item(ListView list, int position) {
        return (BackupFileScanner.BackupItem) list.getAdapter().getItem(position);
    }

    public static File backupFolder(File parent, String name) throws IOException {
        File dir = new File(parent, name + "/Contact");
        // mkdirs is false when the folder exists already, so a second call with the same name
        // still passes.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "contact.vcf"))) {
            // A minimal vCard, so the folder is not counted as empty.
            out.write("BEGIN:VCARD\nEND:VCARD\n".getBytes());
        }
        // Returns the dated folder, the one a list item points to.
        return dir.getParentFile();
    }

    /** Opens the list as the backup entry does, with the access the page asks for granted and its statement accepted. */
    public static BackupRestoreMainFragment openList() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay, all-files and settings access are granted and an emulated external volume
        // added, so the page opens without asking for them.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.addExternalDir("emulated");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        page = Robolectric.buildActivity(BackupRestoreMainActivity.class, new Intent(app, BackupRestoreMainActivity.class));
        BackupRestoreMainActivity activity = page.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog statement = ShadowDialog.getLatestDialog();
        assertNotNull(statement);
        // Without the statement dialog the assert above fails; button1 accepts it.
        statement.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        // The list fragment is the navigation host's primary fragment.
        return (BackupRestoreMainFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The scan runs on its own thread and the page shows its result after a short delay. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each sleeping 50 ms for the scan thread and moving the main looper
        // 100 ms: about 5 s real time and 10 s of posted delays.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
