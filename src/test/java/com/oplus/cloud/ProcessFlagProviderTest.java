package com.oplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.foundation.utils.CloudBackupUtil;

import app.pc.transfer.ProcessTaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud app asks content://com.coloros.cloud.processflagprovider/processflag which transfer tasks
 * run; a queued task's type shows in the flag, and a paused cloud backup adds bit 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessFlagProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * FLAG_FOUR shows as 4 in the flag.
     */
    private final ProcessTaskManager.ProcessTask task = new ProcessTaskManager.ProcessTask(
            ProcessTaskManager.ProcessTask.FLAG_FOUR) {
        @Override
        public void execute() {
        }
    };

    /**
     * The task manager and the paused state are shared across tests. They are reset here so that
     * the next query starts at 0.
     */
    @After
    public void clear() {
        ProcessTaskManager.getInstance().removeProcessTask(app, task);
        CloudBackupUtil.INSTANCE.setPaused(false);
    }

    private int flag(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            // An empty cursor fails here instead of being read.
            assertTrue(c.moveToFirst());
            // getColumnIndexOrThrow throws if the column "process" is missing.
            return c.getInt(c.getColumnIndexOrThrow("process"));
        }
    }

    @Test
    public void queryReturnsTheQueuedTaskFlagAndTellsObservers() {
        Uri uri = Uri.parse("content://com.coloros.cloud.processflagprovider/processflag");
        assertEquals(ProcessFlagProvider.CONTENT_URI, uri);
        // The cloud app is another app: the provider must be exported to it.
        assertTrue(app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).exported);
        assertEquals(0, flag(uri));
        boolean[] told = {false};
        // With a null handler, onChange runs on the thread that notifies. That is why told[0] can
        // be checked straight after addProcessTask without idling.
        app.getContentResolver().registerContentObserver(uri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told[0] = true;
            }
        });
        ProcessTaskManager.getInstance().addProcessTask(app, task);
        assertTrue(told[0]);
        assertEquals(4, flag(uri));
        CloudBackupUtil.INSTANCE.setPaused(true);
        // The paused backup adds bit 0 to the task's 4, giving 5.
        assertEquals(5, flag(uri));
    }

    @Test
    public void anotherPathGetsNoCursor() {
        assertNull(app.getContentResolver().query(
                Uri.parse("content://com.coloros.cloud.processflagprovider/other"), null, null, null, null));
    }
}
