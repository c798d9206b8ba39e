package com.oplus.backuprestore.activity.backup;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.findFile;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.clone.stats.PathConstants;
import com.ixlalor.plugins.contacts.ContactsBRService;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.viewmodel.BackupPrepareDataViewModel;
import com.oplus.backuprestore.activity.fragment.BackupProgressFragment;
import com.oplus.backuprestore.common.dialog.DialogManager;
import com.oplus.foundation.activity.viewmodel.MainUIData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stopping a running backup on its progress page: the page's filters are told of the cancel, the
 * plugins are cancelled, the half-written folder goes and the page shows a cancelled backup.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupCancelTest {
    /** Contacts whose data, read by the backup off the main thread, waits while the gate is shut. */
    public static class GatedContacts extends FakeContactsProvider {
        /**
         * Written on the test thread and read on the backup thread, hence volatile; while it is
         * null every query passes straight through.
         */
        static volatile CountDownLatch gate;
        /**
         * Counted down once and never reset: after the first held query it stays at zero for the
         * rest of the class's life.
         */
        static final CountDownLatch reached = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            CountDownLatch shut = gate;
            // Only contacts data queries off the main looper are held. A held query on the main
            // looper would stall the looper that waitFor idles from the test thread.
            if (shut != null && uri.getPath().startsWith("/data") && Looper.myLooper() != Looper.getMainLooper()) {
                reached.countDown();
                try {
                    // If nobody opens the gate, await gives up after 30 s and the query goes on,
                    // so the test slows down rather than hangs.
                    shut.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void stoppingARunningBackupEndsItCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupFragmentTest.installContactsPlugin(app);
        // This replaces the plain provider that installContactsPlugin set up for the same
        // authority. The two contacts it added live in that other instance, so they are added
        // again below.
        GatedContacts contacts = Robolectric.setupContentProvider(GatedContacts.class, ContactsContract.AUTHORITY);
        // The contacts plugin service as the engine binds it, noting the cancel it is sent.
        CountDownLatch told = new CountDownLatch(1);
        Messenger plugin = new Messenger(Robolectric.buildService(ContactsBRService.class).create().get().onBind(null));
        Handler spy = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // A copy is sent because the looper recycles msg once handleMessage returns,
                    // while the plugin may still be reading it.
                    plugin.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
                // Counted only after forwarding, so when told reaches zero the plugin already
                // holds the cancel.
                if (msg.what == BRPluginService.MSG_CANCEL) told.countDown();
            }
        };
        ComponentName service = new ComponentName(app, ContactsBRService.class);
        // Set after installContactsPlugin's binding of the same component, so the engine's bind
        // gets the spy instead of the plugin's own binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service,
                new Messenger(spy).getBinder());
        contacts.addContact("Ada Lovelace", "5550101");
        contacts.addContact("Alan Turing", "5550102");
        // 900_000 of 1_000_000 blocks free on both paths, so the space check before the backup
        // passes.
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1_000_000, 900_000, 900_000);
        ActivityController<BackupGraphHost> controller = Robolectric.buildActivity(BackupGraphHost.class).setup();
        // Made before the try so the finally block can always open it.
        CountDownLatch gate = new CountDownLatch(1);
        try {
            NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                    .findFragmentById(R.id.backup_restore_fragment_container);
            Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
            BackupPrepareDataViewModel viewModel = new ViewModelProvider(fragment).get(BackupPrepareDataViewModel.class);
            waitFor(() -> viewModel.getMainUiLiveData().getValue() != null && viewModel.getMainUiLiveData().getValue().getStartBtnEnable());

            // The backup starts and stays in the middle of the contacts.
            GatedContacts.gate = gate;
            BackupFragmentTest.awaitEngine();
            // Without a second on the clock, the click would count as a double tap.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            fragment.requireView().findViewById(R.id.btn_backup).performClick();
            waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.backupProgressFragment);
            // A held query proves the backup thread is inside the contacts data, so the cancel
            // below lands mid-backup.
            waitFor(() -> GatedContacts.reached.getCount() == 0);
            BackupProgressFragment progress = (BackupProgressFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
            assertTrue(progress.getProgressViewModel().isRunning());
            // One sign after the number (the sign before it is a transparent spacer), not "%%0%%".
            String percent = progress.getBinding().largeTextGroup.headGroupBigText.getText().toString();
            // "%0%" or "%42%" match; "%%0%%" and a bare "0" do not.
            assertTrue(percent, percent.matches("%\\d+%"));

            // The page's stop button, then "stop backup" in its confirm dialog.
            progress.getBinding().btnProgress.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(DialogManager.Companion.isShowing(progress, 2008));
            // android.R.id.button3 is the dialog's neutral button.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
            // The gate stays shut until the plugin has the cancel, so the held query returns to a
            // plugin that is already cancelled.
            waitFor(() -> told.getCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            gate.countDown();

            waitFor(() -> {
                MainUIData result = progress.getProgressViewModel().getResultLiveData().getValue();
                return result != null && result.isResultPending();
            });
            MainUIData result = progress.getProgressViewModel().getResultLiveData().getValue();
            assertTrue("the result is a cancel", result.isCancelOrDisconnected());
            assertFalse(result.isSuccess());
            assertFalse(DialogManager.Companion.isShowing(progress, 2064));
            assertEquals(app.getString(R.string.backup_fail),
                    progress.getBinding().largeTextGroup.headGroupMainTitle.getText().toString());
            // Nothing of the stopped backup is kept.
            File root = new File(PathConstants.INSTANCE.getInternalBackupDir());
            // The folder is deleted off the main thread after the result is posted, so this waits
            // rather than checks once.
            waitFor(() -> findFile(root, "contact.vcf") == null);
            assertNull(findFile(root, "backup_config_new.db"));
        } finally {
            // A second countDown on a latch already at zero does nothing, so this is harmless
            // after the one above.
            gate.countDown();
            // Cleared so that no later query in this JVM is held.
            GatedContacts.gate = null;
            controller.destroy();
        }
    }
}
