package com.ixlalor.plugins.CallLog;

import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.backUp;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.installContactsPluginWith;
import static com.oplus.backuprestore.activity.backup.BackupFragmentTest.waitFor;
import static com.oplus.backuprestore.activity.restore.RestoreFragmentTest.restore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.activity.backup.BackupGraphHost;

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
 * The phone's call log goes into a backup started from the backup screen (CallRecord folder) and
 * comes back from it after it was removed.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogBackupRestoreTest {
    /**
     * A fixed call time in milliseconds. The second call is one minute later, so sorting by date
     * gives a known order.
     */
    private static final long DATE = 1_765_000_000_000L;
    private static final String[] COLUMNS = {"number", "date", "duration", "type", "name"};

    @Test
    public void callsAreBackedUpAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeCallLogProvider calls = installCallLogPlugin(app);
        calls.addCall("5550101", DATE, 62, CallLog.Calls.INCOMING_TYPE);
        calls.addCall("5550199", DATE + 60_000, 0, CallLog.Calls.MISSED_TYPE);

        // The backup folder is two levels above the file backUp returns; it holds one folder per
        // plugin.
        File folder = backUp().getParentFile().getParentFile();
        assertTrue(new File(folder, "CallRecord/callrecord_backup.xml").isFile());
        // The log is emptied so the restore, not rows left behind, has to bring back both calls.
        calls.clear();

        ActivityController<BackupGraphHost> controller = restore(folder);
        // The restore runs in the background; poll until both calls are back before reading them.
        waitFor(() -> count(app) == 2);
        // Sorted by date, so the incoming call comes first and the missed call second.
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, COLUMNS, null, null, "date")) {
            c.moveToFirst();
            assertEquals("5550101", c.getString(0));
            assertEquals(DATE, c.getLong(1));
            assertEquals(62, c.getInt(2));
            assertEquals(CallLog.Calls.INCOMING_TYPE, c.getInt(3));
            // The name of the contact the number belonged to at the backup.
            assertEquals("Ada Lovelace", c.getString(4));
            c.moveToNext();
            assertEquals("5550199", c.getString(0));
            assertEquals(CallLog.Calls.MISSED_TYPE, c.getInt(3));
            // No contact name is stored for the second number.
            assertNull(c.getString(4));
        }
        controller.destroy();
    }

    @Test
    public void aDamagedBackupRestoresTheCallsBeforeTheDamageAndNoneTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the provider is needed here, because the restore plugin is driven directly rather
        // than from the backup screen.
        FakeCallLogProvider calls = Robolectric.setupContentProvider(FakeCallLogProvider.class, CallLog.AUTHORITY);
        calls.addCall("5550101", DATE, 62, CallLog.Calls.INCOMING_TYPE);
        // A hand-made backup in the CallRecord layout the restore plugin reads below its restore
        // root.
        File root = new File(app.getFilesDir(), "restore");
        File xml = new File(root, "CallRecord/callrecord_backup.xml");
        assertTrue(xml.getParentFile().mkdirs());
        // Cut off in the third call.
        Files.write(xml.toPath(), ("<?xml version='1.0' encoding='UTF-8' standalone='no' ?><callrecord>"
                + "<CALL_RECORDS _id=\"1\" number=\"5550101\" duration=\"62\" type=\"1\" date=\"" + DATE
                + "\" numbertype=\"2\" /><CALL_RECORDS _id=\"2\" number=\"5550199\" duration=\"0\" type=\"3\" date=\""
                + (DATE + 60_000) + "\" numbertype=\"0\" /><CALL_RECORDS _id=\"3\" num").getBytes(StandardCharsets.UTF_8));
        BREngineConfig config = new BREngineConfig();
        config.setRestoreRootPath(root.getPath());

        CallLogRestorePlugin plugin = new CallLogRestorePlugin();
        plugin.onCreate(app, progress -> { }, config);
        // Only the two complete records are counted; the truncated third is not.
        assertEquals(2, ProgressHelper.getMaxCount(plugin.onPrepare(new Bundle()), -1));
        plugin.onRestore(new Bundle());
        Bundle result = plugin.onDestroy(new Bundle());

        // The damaged file still ends in success, with both whole records counted as done.
        assertEquals(ProgressHelper.BR_RESULT_SUCCESS, ProgressHelper.getBRResult(result, -1));
        assertEquals(2, ProgressHelper.getCompleteCount(result, -1));
        // The call already on the phone is not added again.
        assertEquals(2, count(app));
    }

    /** The contacts/SMS/MMS phone of BackupFragmentTest, with the call log plugin and READ/WRITE_CALL_LOG too. */
    private static FakeCallLogProvider installCallLogPlugin(Application app) throws Exception {
        installContactsPluginWith(app, CallLogBRPluginService.class, "br_plugins/272/calllog.config");
        // The plugin reads and writes the call log, so both permissions are granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        // Registered under CallLog.AUTHORITY, so CallLog.Calls.CONTENT_URI resolves to this fake.
        return Robolectric.setupContentProvider(FakeCallLogProvider.class, CallLog.AUTHORITY);
    }

    /**
     * Number of rows in the call log; a null projection selects all columns.
     */
    private static int count(Application app) {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
