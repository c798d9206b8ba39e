/*
 * Tests the restore of an app from a backup under Robolectric, using helpers from
 * AppBackupRestoreTest and RestoreFragmentTest. The first test installs the app and backs it up.
 * It then removes the app, makes the package manager read the saved APK as that app, and runs the
 * restore until the success text shows. The SystemInstaller shadow replaces a session's commit: it
 * marks the shared PackageInfo installed, installs it in the shadow package manager and sends a
 * success status, so the test's static app field must be set before any commit. The second test
 * checks that cleaning up a leftover disable record does not uninstall the app.
 */
package com.oplus.foundation.app;

import static com.oplus.backuprestore.activity.restore.RestoreFragmentTest.restore;
import static com.oplus.foundation.app.AppBackupRestoreTest.PKG;
import static com.oplus.foundation.app.AppBackupRestoreTest.backUp;
import static com.oplus.foundation.app.AppBackupRestoreTest.findFile;
import static com.oplus.foundation.app.AppBackupRestoreTest.installApp;
import static com.oplus.foundation.app.AppBackupRestoreTest.shows;
import static com.oplus.foundation.app.AppBackupRestoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;


import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.melsaren.utils.AppDisableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.File;

/** Restore of a backup folder that holds an app: the app's APK goes to the package installer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRestoreTest.SystemInstaller.class)
public class AppRestoreTest {
    /** The system's side of an install: a committed session installs the app and reports success. */
    @Implements(PackageInstaller.Session.class)
    public static class SystemInstaller extends ShadowPackageInstaller.ShadowSession {
        /**
         * Shared by every session and set by the test before the restore runs; commit reads its
         * applicationInfo, so it must be set first.
         */
        static PackageInfo app;

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            // Marks the package as installed before it is added back to the package manager.
            app.applicationInfo.flags |= ApplicationInfo.FLAG_INSTALLED;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
            try {
                // Sends STATUS_SUCCESS with result code 0 to the installer's receiver; a delivery
                // failure is rethrown as AssertionError so the test fails instead of hanging in
                // waitFor.
                statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0,
                        new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null, null);
            } catch (IntentSender.SendIntentException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void restoreInstallsTheBackedUpApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        // The PackageInfo is read while the app is still installed, so the same object can
        // describe the saved APK and be installed again by commit.
        PackageInfo installed = app.getPackageManager().getPackageInfo(PKG, 0);
        File root = backUp();
        File saved = findFile(root, PKG + ".apk");
        // The restore is given the folder that holds backup_config_new.db.
        File folder = findFile(root, "backup_config_new.db").getParentFile();
        // The app is removed from the phone; the package manager reads the saved APK as that app.
        shadowOf(app.getPackageManager()).removePackage(PKG);
        // Points the app's source at the saved APK, so the info returned for that archive path
        // names the backed-up file.
        installed.applicationInfo.sourceDir = saved.getPath();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(saved.getPath(), installed);
        SystemInstaller.app = installed;

        ActivityController<BackupGraphHost> controller = restore(folder);

        // The restore hands the APK to the package installer (the system installs it: SystemInstaller).
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // The package only comes back through SystemInstaller.commit, so this waits for the
        // restore to commit an install session.
        waitFor(() -> app.getPackageManager().getInstalledPackages(0).stream().anyMatch(p -> PKG.equals(p.packageName)));
        // Takes the first session; get(0) throws if the restore created none.
        PackageInstaller.SessionInfo session = installer.getAllSessions().get(0);
        assertEquals(PKG, session.getAppPackageName());
        String done = app.getString(R.string.restore_success);
        // Done only when the success string is shown anywhere in the activity's window.
        waitFor(() -> shows(controller.get().getWindow().getDecorView(), done));
        controller.destroy();
    }

    /** A restore's disable record left for an app that is enabled by default: the start's cleanup keeps the app. */
    @Test
    public void leftDisableRecordKeepsAnAppInItsDefaultState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        // The disable record is added for an app installed in its normal state.
        AppDisableManager.INSTANCE.addDisablePkgRecord(PKG);

        AppDisableManager.INSTANCE.uninstallDisablePackagesIfNecessary();

        // null means no uninstall was requested for the package, so the app is kept.
        assertNull(shadowOf(app.getPackageManager().getPackageInstaller()).getLastUninstalledStatusReceiver(PKG));
    }
}
