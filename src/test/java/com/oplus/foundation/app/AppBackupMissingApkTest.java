package com.oplus.foundation.app;

import static com.oplus.foundation.app.AppBackupRestoreTest.PKG;
import static com.oplus.foundation.app.AppBackupRestoreTest.findFile;
import static com.oplus.foundation.app.AppBackupRestoreTest.installApp;
import static com.oplus.foundation.app.AppBackupRestoreTest.openBackupScreen;
import static com.oplus.foundation.app.AppBackupRestoreTest.shows;
import static com.oplus.foundation.app.AppBackupRestoreTest.start;
import static com.oplus.foundation.app.AppBackupRestoreTest.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The apps plugin checks each APK it copies: an app whose APK is gone fails the backup. */
@RunWith(RobolectricTestRunner.class)
public class AppBackupMissingApkTest {
    @Test
    public void appWhoseApkIsGoneFailsTheBackup() throws Exception {
        // The APK went away after the app was listed (an update moved it): the plugin reports the app
        // as not backed up, the backup fails and keeps nothing.
        Application app = RuntimeEnvironment.getApplication();
        File apk = installApp(app);
        ActivityController<BackupGraphHost> controller = openBackupScreen();
        // The APK is deleted after the screen has listed the app and before the backup starts.
        assertTrue(apk.delete());
        File root = start(controller);
        String failed = app.getString(R.string.backup_fail);
        // This waits for the failure text to appear anywhere in the window.
        waitFor(() -> shows(controller.get().getWindow().getDecorView(), failed));
        assertNull(findFile(root, PKG + ".apk"));
        // No backup_config_new.db means nothing of the failed backup is kept.
        assertNull(findFile(root, "backup_config_new.db"));
        controller.destroy();
    }

}
