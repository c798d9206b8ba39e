package com.oplus.melsaren.activity.history;

import static com.oplus.melsaren.activity.setting.SettingScreensTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.DataItem;
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem;
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.activity.newphone.MelsaRenReportActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.clone.notice.CloneRecord;
import app.transfer.model.CompleteDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A finished transfer writes its record (CloneHistoryManager.saveReceiveHistory / saveSendHistory, as the
 * transfer screens call them); the main screen's menu leads to the history list, the list to the record's
 * detail and the detail to the report.
 */
@RunWith(RobolectricTestRunner.class)
public class CloneHistoryTest {
    /**
     * Every activity started through start() is destroyed after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void emptyHistory() {
        // Reset before each test so the first saved record gets id 1.
        CloneHistoryManager.resetRecordStore();
    }

    @org.junit.After
    public void destroyActivities() {
        for (ActivityController<?> c : started) {
            c.destroy();
        }
    }

    @Test
    public void finishedTransferShowsInTheListAndItsDetail() {
        CloneHistoryManager.saveReceiveHistory(transfer(2048L), groups("1", "Contacts", 2048L), false, null);
        // Saving completes asynchronously. Wait until the record can be read back.
        waitFor(() -> !CloneHistoryManager.getReceivedRecords().isEmpty());
        int cloneId = CloneHistoryManager.getReceivedRecords().get(0).getCloneId();

        Activity main = start(MelsaRenMainActivity.class, new Intent());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Returns true only if the menu handled the history item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.history, 0));
        Activity list = start(CloneHistoryListActivity.class, next(main, CloneHistoryListActivity.class));

        RecyclerView rows = list.findViewById(R.id.history_recycler_view);
        // Two children: the receive section title and the one record row.
        waitFor(() -> rows.isShown() && rows.getChildCount() == 2);
        View root = list.getWindow().getDecorView();
        assertNotNull(findText(root, list.getString(R.string.phone_clone_history_receive_title)));
        View row = findText(root, list.getString(R.string.phone_clone_history_receive_no_peer_device));
        assertNotNull(row);
        // The matched text view is not itself clickable, so the click goes to its nearest
        // clickable ancestor.
        clickableParent(row).performClick();

        Intent detailIntent = next(list, CloneHistoryDetailActivity.class);
        // The detail screen gets the record's id, not the record itself.
        assertEquals(cloneId, detailIntent.getIntExtra("extra_clone_record", 0));
        Activity detail = start(CloneHistoryDetailActivity.class, detailIntent);
        View detailRoot = detail.getWindow().getDecorView();
        TextView success = detail.findViewById(R.id.complete_success_item_number);
        waitFor(() -> success != null && success.isShown());
        // Count 1 comes from setSuccessItemCount(1) in transfer().
        assertEquals(detail.getResources().getQuantityString(R.plurals.phone_clone_complete_item_count, 1, 1),
                success.getText().toString());
        // Only checks that a 2 appears, from the 2048-byte size, whatever unit the size is shown
        // in.
        assertTrue(((TextView) detail.findViewById(R.id.phone_clone_complete_summary_subtitle)).getText()
                .toString().contains("2"));
        assertNotNull(findText(detailRoot, detail.getString(R.string.phone_clone_history_start_time)));

        detail.findViewById(R.id.complete_success_item).performClick();
        Intent report = next(detail, MelsaRenReportActivity.class);
        assertEquals(cloneId, report.getIntExtra("extra_clone_id", 0));
        // Opening the report from the success item must mark it as started from success.
        assertTrue(report.getBooleanExtra("start_from_success", false));
    }

    @Test
    public void recordsKeepTheirIdsAndDeletingOneDropsItsDetail() {
        CloneHistoryManager.saveReceiveHistory(transfer(10L), groups("1", "Contacts", 10L), false, null);
        waitFor(() -> CloneHistoryManager.getCachedRecords().size() == 1);
        CloneHistoryManager.saveSendHistory(transfer(20L), groups("2", "Messages", 20L), false, null);
        waitFor(() -> CloneHistoryManager.getCachedRecords().size() == 2);

        List<CloneRecord> all = CloneHistoryManager.getCachedRecords();
        // Newest first: the send record, saved second, has id 2 and comes first.
        assertEquals(2, all.get(0).getCloneId());
        assertEquals(1, all.get(1).getCloneId());
        // Only the send record counts as sent.
        assertEquals(Collections.singletonList(all.get(0)), CloneHistoryManager.getSentRecords());
        assertNotNull(CloneHistoryManager.getCloneRecordDetail(1));

        CloneHistoryManager.deleteRecord(1);
        assertNull(CloneHistoryManager.getCloneRecordById(1));
        assertNull(CloneHistoryManager.getCloneRecordDetail(1));
        assertTrue(CloneHistoryManager.getReceivedRecords().isEmpty());

        CloneHistoryManager.saveReceiveHistory(transfer(30L), groups("1", "Contacts", 30L), false, null);
        waitFor(() -> CloneHistoryManager.getCachedRecords().size() == 2);
        // Ids are not reused. With id 1 deleted and id 2 still kept, the next record gets 3.
        assertEquals(3, CloneHistoryManager.getReceivedRecords().get(0).getCloneId());
        assertFalse(CloneHistoryManager.getCloneRecordDetail(3).getGroupList().isEmpty());
    }

    private static CompleteDataItem transfer(long size) {
        CompleteDataItem done = new CompleteDataItem();
        done.setSuccessItemCount(1);
        done.setCompleteSize(size);
        done.setMelsaRenEndTime(System.currentTimeMillis());
        // The transfer is dated as having started one minute before it ended.
        done.setMelsaRenStartTime(done.getMelsaRenEndTime() - 60_000L);
        return done;
    }

    /** One finished (state 2) report group, as the progress screens hand it over. */
    private static List<IProgressGroupItem> groups(String id, String title, long size) {
        DataItem item = new DataItem(id, 2, title, null, "", "", 0, 0, 0, size, 0L, 0L, 0L, "", "", null, 2,
                false, false, false, false, false, true);
        List<IProgressGroupItem> groups = new ArrayList<>();
        // One group with no child items.
        groups.add(new ProgressGroupItem(item, new ArrayList<>(), false, false, 1, 0));
        return groups;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // Lets the screen's posted work run before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Each call removes one intent from the queue, so it returns the next started activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the main looper (the screens load on background threads and post back) until done holds. */
    private static void waitFor(BooleanSupplier done) {
        // At most 100 rounds, each advancing 100 ms of looper time and sleeping 20 ms of real
        // time, about 2 s of wall time in all.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Advancing the looper moves only simulated time. The real sleep lets the
                // background threads progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static View clickableParent(View view) {
        // Assumes some ancestor is clickable and climbs until one is found.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
