package com.oplus.backuprestore.activity.restore;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.installContactsPlugin;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;

import com.oplus.backuprestore.activity.backup.FakeContactsProvider;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.utils.ReceiveBreakRestoreUtils;

import app.clone.stats.PathConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An interrupted restore: the main screen, opened to retry it, offers to go on (dialog 2033); going
 * on opens ContinueRestoreProgressActivity on the stored folder and types, which restores them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueRestoreTest {
    @Test
    public void retryFromTheMainScreenContinuesTheRestore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeContactsProvider contacts = installContactsPlugin(app);
        // With no contacts to start, the count of 2 awaited below can only come from the restore.
        contacts.clear();
        // A transfer that was cut off while restoring: its folder holds the contacts, not yet restored.
        File folder = new File(PathConstants.INSTANCE.getInternalCloneRootDir(), "Data/2026-12-12-101010");
        File contact = new File(folder, "Contact");
        assertTrue(contact.mkdirs());
        // Two vCard 2.1 entries with CRLF line ends. They are the two contacts the test waits for.
        Files.write(new File(contact, "contact.vcf").toPath(), ("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ada Lovelace\r\n"
                + "TEL;CELL:5550101\r\nEND:VCARD\r\nBEGIN:VCARD\r\nVERSION:2.1\r\nFN:Alan Turing\r\n"
                + "TEL;CELL:5550102\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));
        // What the restore had stored when it was cut off: its folder, the types not yet done.
        ReceiveBreakRestoreUtils.setRestorePath(app, folder.getAbsolutePath());
        // Records "1" as a type still to restore, with its data in the Contact folder.
        ReceiveBreakRestoreUtils.addRestorePluginType(app, "1", new File(folder, "Contact").getAbsolutePath());
        ReceiveBreakRestoreUtils.setSendComplete(app, true);

        // The access the main screen asks for is granted.
        ShadowSettings.setCanDrawOverlays(true);
        // Gives the shadowed Environment an external storage directory.
        ShadowEnvironment.addExternalDir("emulated");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // retry_restore is the extra that has the main screen look for the stored restore. setup()
        // runs the activity through create, start and resume.
        ActivityController<MelsaRenMainActivity> main = Robolectric.buildActivity(MelsaRenMainActivity.class,
                new Intent(app, MelsaRenMainActivity.class).putExtra("retry_restore", true)).setup();
        // The offer appears asynchronously. Once any dialog shows, the latest one is taken as the
        // offer.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities without launching them, so the progress screen is
        // built from this intent by hand.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ContinueRestoreProgressActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ContinueRestoreProgressActivity> progress =
                Robolectric.buildActivity(ContinueRestoreProgressActivity.class, next).setup();
        // Two contacts mean both vCards from the stored folder were restored.
        waitFor(() -> contacts.count() == 2);
        progress.destroy();
        main.destroy();
    }
}
