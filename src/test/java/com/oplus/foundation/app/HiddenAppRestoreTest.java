package com.oplus.foundation.app;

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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.BackupFragmentTest;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.backuprestore.activity.restore.viewmodel.RestorePrepareDataViewModel;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.utils.PrivacyDataContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Restore of an app the old phone had hidden: once installed, the app is hidden again through the OS's safe provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRestoreTest.SystemInstaller.class)
public class HiddenAppRestoreTest {
    /** The OS's side: records the apps it is asked to hide. */
    public static class SafeProvider extends ContentProvider {
        /**
         * These fields are static because Robolectric creates the instance. They are volatile
         * because they are written on the plugin's thread and read on the test thread.
         */
        static volatile String method;
        static volatile Bundle extras;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // extras is set before method. The test polls on method, so once method is seen,
            // extras is already written.
            SafeProvider.extras = extras;
            SafeProvider.method = method;
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void restoredHiddenAppIsHiddenAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SafeProvider.class, "com.oplus.provider.SafeProvider");
        installApp(app);
        // The PackageInfo is kept before the app is removed; it is then reused as the archive info
        // of the saved apk.
        PackageInfo installed = app.getPackageManager().getPackageInfo(PKG, 0);
        File root = backUp();
        File saved = findFile(root, PKG + ".apk");
        File folder = findFile(root, "backup_config_new.db").getParentFile();
        // The app is removed from the phone, so the restore has to install it again.
        shadowOf(app.getPackageManager()).removePackage(PKG);
        installed.applicationInfo.sourceDir = saved.getPath();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(saved.getPath(), installed);
        // The installer shadow from @Config gets the same PackageInfo the archive reports.
        AppRestoreTest.SystemInstaller.app = installed;
        // The old phone reported the app as hidden (a privacy app waiting for its data). It sends that list only when
        // both phones support privacy data (MelsaRenSendProcessor.startMelsaRen); the new phone takes it as
        // PrepareRestoreDataFilter does. This is the new phone, paired with one of its own version and features.
        VersionUtils.setPhoneTypeNew();
        VersionUtils.setPairedVersion(VersionUtils.getLocalVersion());
        FeatureConfig.setFeatureConfig(FeatureConfig.getFeatureConfig());
        // After the reset, PKG is the only pending package.
        PrivacyDataContainer.reset();
        PrivacyDataContainer.getPendingPackages().add(PKG);

        Intent open = new Intent().putExtra(BackupGraphHost.START, R.id.restoreFragment)
                .putExtra("filename", folder.getAbsolutePath());
        ActivityController<BackupGraphHost> controller = Robolectric.buildActivity(BackupGraphHost.class, open).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        RestorePrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(RestorePrepareDataViewModel.class);
        waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getStartBtnEnable());
        BackupFragmentTest.awaitEngine();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(R.id.btn_restore).performClick();

        // The install runs on the plugin's thread: give it real time as the clock moves on.
        for (int i = 0; i < 900 && SafeProvider.method == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("put_hidden_apps", SafeProvider.method);
        ArrayList<String> hidden = SafeProvider.extras.getStringArrayList("param_hidden_apps_for_system_user");
        // Only PKG was pending, so exactly one app is hidden.
        assertEquals(1, hidden.size());
        assertEquals(PKG, hidden.get(0));
        // Only the main user's list goes out: no per-clone map on this OS version.
        assertNull(SafeProvider.extras.getString("param_hidden_multi_clone_apps"));
        String done = app.getString(R.string.restore_success);
        waitFor(() -> shows(controller.get().getWindow().getDecorView(), done));
        // The container is static, so it is cleared to keep PKG from reaching other tests.
        PrivacyDataContainer.getPendingPackages().clear();
        controller.destroy();
    }
}
