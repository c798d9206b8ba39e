package com.oplus.backuprestore;

import static com.oplus.backuprestore.activity.BackupListTest.backupFolder;
import static com.oplus.backuprestore.activity.BackupListTest.freshDataDir;
import static com.oplus.backuprestore.activity.BackupListTest.item;
import static com.oplus.backuprestore.activity.BackupListTest.openList;
import static com.oplus.backuprestore.activity.BackupListTest.rows;
import static com.oplus.backuprestore.activity.BackupListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.oplus.backuprestore.activity.BackupListTest;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * SD card / OTG events: the application's SDCardReceiver tells the open backup list, which says so
 * and scans again.
 */
@RunWith(RobolectricTestRunner.class)
public class SDCardReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeList() {
        // Reuses BackupListTest's teardown, which closes the shared static page and takes its
        // listener off the receiver.
        new BackupListTest().closeList();
    }

    @Test
    public void mountBroadcastRefreshesTheBackupList() throws Exception {
        File data = freshDataDir();
        backupFolder(data, "2026-12-01-101010");
        ListView list = openList().binding.prepareRestoreLv;
        waitFor(() -> rows(list) == 1);

        // Added after the list is open, so it shows only after the mount broadcast's rescan; being
        // newest, it goes to row 0.
        File added = backupFolder(data, "2026-12-10-120000");
        media(Intent.ACTION_MEDIA_MOUNTED);
        assertEquals(app.getString(R.string.sdcard_swap_insert), ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows(list) == 2);
        assertEquals(added, item(list, 0).file);
    }

    @Test
    public void oneRemovalIsToldOnceUntilTheNextMount() throws Exception {
        freshDataDir();
        openList();
        media(Intent.ACTION_MEDIA_MOUNTED);
        // Counted after a mount, so the removal events start from a known state.
        int told = ShadowToast.shownToastCount();
        // Three removal events in a row give one toast only.
        media(Intent.ACTION_MEDIA_UNMOUNTED);
        media(Intent.ACTION_MEDIA_EJECT);
        media(Intent.ACTION_MEDIA_REMOVED);
        assertEquals(told + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.sdcard_swap_remove), ShadowToast.getTextOfLatestToast());
        // A mount is told and resets the removal state, so the next bad removal is told again: two
        // toasts more.
        media(Intent.ACTION_MEDIA_MOUNTED);
        media(Intent.ACTION_MEDIA_BAD_REMOVAL);
        assertEquals(told + 3, ShadowToast.shownToastCount());
    }

    private void media(String action) {
        // Every event carries the same volume path.
        app.sendBroadcast(new Intent(action, Uri.fromFile(new File("/storage/ace-1"))));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
