package com.oplus.backuprestore.activity.restore;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.foundation.utils.DialogUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A backup folder whose record cannot be read offers nothing to restore.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreUnreadableFolderTest {
    @Test
    public void unreadableBackupFolderOffersNothingToRestore() throws Exception {
        // Named like a backup folder, but under the cache directory.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Data/2026-01-01-000000");
        assertTrue(folder.mkdirs());
        // The record file exists but holds plain text, so opening it as a database fails.
        Files.write(new File(folder, "backup_config_new.db").toPath(), "not a database".getBytes(StandardCharsets.UTF_8));

        Intent open = new Intent().putExtra(BackupGraphHost.START, R.id.restoreFragment)
                .putExtra("filename", folder.getAbsolutePath());
        ActivityController<BackupGraphHost> controller = Robolectric.buildActivity(BackupGraphHost.class, open).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Dialog 2016 is what the screen shows for this folder.
        waitFor(() -> DialogUtils2.isDialogShowing(fragment, 2016));
        // No navigation happens: the screen stays on the restore destination.
        assertEquals(R.id.restoreFragment, host.getNavController().getCurrentDestination().getId());
        controller.destroy();
    }
}
