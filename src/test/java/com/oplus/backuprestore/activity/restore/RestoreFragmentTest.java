package com.oplus.backuprestore.activity.restore;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.backUp;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.installContactsPlugin;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.BackupListTest;
import com.oplus.backuprestore.activity.backup.BackupFragmentTest;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.backuprestore.activity.backup.FakeContactsProvider;
import com.oplus.backuprestore.activity.restore.viewmodel.RestorePrepareDataViewModel;
import com.oplus.foundation.activity.adapter.bean.IItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Restore: the contacts of a backup folder come back after they were removed from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreFragmentTest {
    @Test
    public void restoreOfABackupFolderBringsTheContactsBack() throws Exception {
        FakeContactsProvider contacts = installContactsPlugin(RuntimeEnvironment.getApplication());
        // backUp() returns a file two levels inside the backup folder, and the restore screen is
        // opened on that folder.
        File folder = backUp().getParentFile().getParentFile();
        // The phone is emptied, so the count reached after the restore can only come from the
        // backup.
        contacts.clear();
        // If the clear had left contacts behind, the wait below could pass without a restore.
        assertEquals(0, contacts.count());

        ActivityController<BackupGraphHost> controller = restore(folder);
        // Two is the number of contacts the backup holds; the test waits for both to come back.
        waitFor(() -> contacts.count() == 2);
        // The query sorts by display_name, so the first row is the name that sorts first.
        try (Cursor names = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[]{"display_name"}, null, null, "display_name")) {
            names.moveToFirst();
            assertEquals("Ada Lovelace", names.getString(0));
        }
        controller.destroy();
    }

    @Test
    public void restoreScreenListsTheContactsOfAnOlderBackupFolder() throws Exception {
        installContactsPlugin(RuntimeEnvironment.getApplication());
        // the older layout: module folders with their files, no record database and no preview
        File folder = BackupListTest.backupFolder(BackupListTest.freshDataDir(), "2026-11-02-080000");
        Intent open = new Intent().putExtra(BackupGraphHost.START, R.id.restoreFragment)
                .putExtra("filename", folder.getAbsolutePath());
        ActivityController<BackupGraphHost> controller = Robolectric.buildActivity(BackupGraphHost.class, open).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        RestorePrepareDataViewModel viewModel = new ViewModelProvider(host.getChildFragmentManager()
                .getPrimaryNavigationFragment()).get(RestorePrepareDataViewModel.class);
        // A folder with no record database or preview never enables a start button in this test,
        // so the wait is on getLoadFinish.
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getLoadFinish());
        List<IItem> items = viewModel.getItemsLiveData().getValue();
        IItem contactGroup = null;
        // The loop keeps the last item whose id is "1"; if none matches, the assert below prints
        // the whole list.
        for (IItem item : items) {
            if ("1".equals(item.getId())) contactGroup = item;
        }
        assertNotNull("contacts group listed: " + items, contactGroup);
        // The engine's work started by the screen is awaited before the activity is destroyed.
        BackupFragmentTest.awaitEngine();
        controller.destroy();
        // This is called again to leave an emptied data dir behind for the tests that follow.
        BackupListTest.freshDataDir();
    }

    /** Opens the restore screen on a backup folder and starts the restore of all it holds. */
    public static ActivityController<BackupGraphHost> restore(File folder) {
        Intent open = new Intent().putExtra(BackupGraphHost.START, R.id.restoreFragment)
                .putExtra("filename", folder.getAbsolutePath());
        ActivityController<BackupGraphHost> controller = Robolectric.buildActivity(BackupGraphHost.class, open).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        RestorePrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(RestorePrepareDataViewModel.class);
        // A click before the start button is enabled would not start a restore.
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getStartBtnEnable());

        BackupFragmentTest.awaitEngine();
        // The shadow clock is moved on a second, so the click does not land at the same instant
        // the screen was opened.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(R.id.btn_restore).performClick();
        // The method returns once the progress page shows. The restore itself still runs, so
        // callers wait for its effect and must destroy the returned controller.
        waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.restoreProgressFragment);
        return controller;
    }
}
