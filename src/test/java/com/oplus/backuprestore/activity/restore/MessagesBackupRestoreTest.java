package com.oplus.backuprestore.activity.restore;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.backUp;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.installContactsPlugin;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static com.oplus.backuprestore.activity.restore.RestoreFragmentTest.restore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.provider.Telephony;

import com.oplus.backuprestore.activity.backup.BackupFragmentTest;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;
import com.oplus.backuprestore.activity.backup.FakeSmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Text messages on the phone go into the backup with the contacts (SMS plugin, Sms/sms.vmsg; the
 * MMS plugin finds none) and come back from it after they were removed.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesBackupRestoreTest {
    @Test
    public void messagesAreBackedUpAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installContactsPlugin(app);
        // Shared with the backup test's setup, so the message added here is on the phone the
        // backup reads.
        FakeSmsProvider sms = BackupFragmentTest.messages;
        sms.addSms("5550101", "Tea at five? Bring the notes.", 1_765_000_000_000L);

        // backUp() returns a file two levels below the backup folder.
        File folder = backUp().getParentFile().getParentFile();
        assertTrue(new File(folder, "Sms/sms.vmsg").isFile());
        // With the message gone, the one found after the restore can only be the restored copy.
        sms.clear();

        ActivityController<BackupGraphHost> controller = restore(folder);
        // Exactly one: a restore that stored the message twice fails here.
        waitFor(() -> count(app) == 1);
        try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{"address", "body", "date", "type"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("5550101", c.getString(0));
            assertEquals("Tea at five? Bring the notes.", c.getString(1));
            assertEquals(1_765_000_000_000L, c.getLong(2));
            // Type 1 is the inbox, so the message comes back as received.
            assertEquals(1, c.getInt(3));
        }
        controller.destroy();
    }

    private static int count(Application app) {
        try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
