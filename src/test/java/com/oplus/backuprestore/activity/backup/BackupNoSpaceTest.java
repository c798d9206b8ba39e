package com.oplus.backuprestore.activity.backup;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.findFile;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.installContactsPlugin;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.clone.stats.PathConstants;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.viewmodel.BackupPrepareDataViewModel;
import com.oplus.foundation.utils.DialogUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/**
 * A backup onto full storage does not start: the no-space dialog offers the file manager instead.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupNoSpaceTest {
    @Test
    public void fullStorageStopsTheBackupWithTheNoSpaceDialog() throws Exception {
        installContactsPlugin(RuntimeEnvironment.getApplication());
        // Zero free and zero available blocks on the internal root, so the space check fails.
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 0, 0);
        ActivityController<BackupGraphHost> controller = Robolectric.buildActivity(BackupGraphHost.class).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        BackupPrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(BackupPrepareDataViewModel.class);
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getStartBtnEnable());

        // Without this second, the click would count as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(R.id.btn_backup).performClick();
        // Runs the work the click posted, which shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogUtils2.isDialogShowing(fragment, 2002));
        // The app did not navigate, so the progress page never opened.
        assertEquals(R.id.backupFragment, host.getNavController().getCurrentDestination().getId());
        // No plugin wrote anything, since the backup never began.
        assertNull(findFile(new File(PathConstants.INSTANCE.getInternalBackupDir()), "contact.vcf"));
        controller.destroy();
    }
}
