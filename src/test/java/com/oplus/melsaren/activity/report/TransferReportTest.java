package com.oplus.melsaren.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.DataItem;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem;
import com.oplus.foundation.utils.BigSizeDataHolder;
import com.oplus.melsaren.activity.newphone.MelsaRenReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The complete page's "view report" (MelsaRenCompleteAdapter.startReportActivity): the groups the
 * receive progress cached under "transfer_data_list" are split into moved and failed.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferReportTest {

    @Test
    public void reportSplitsMovedAndSkippedGroups() throws Exception {
        // The last argument of group() is the item state. The assertions expect the group built
        // with 4 in the moved list and the one built with 10 in the failed list.
        List<IItem> groups = new ArrayList<>();
        groups.add(group("1", "Contacts", 4));
        groups.add(group("8", "Calendar", 10));
        // The report reads the groups from this shared cache under the same key. It must be filled
        // before the activity is built, and each test refills it.
        BigSizeDataHolder.INSTANCE.putCachedObject("transfer_data_list", groups);
        // With start_from_success false the report opens on the failed tab, so the failed list is
        // visible and the moved list is gone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelsaRenReportActivity.class)
                .putExtra("success_item_count", 1)
                .putExtra("failed_item_count", 1)
                .putExtra("start_from_success", false);
        Activity report = Robolectric.buildActivity(MelsaRenReportActivity.class, intent).setup().get();

        String calendar = report.getString(R.string.calendar_module);
        String contacts = report.getString(R.string.contact_module);
        String failed = rows(report, R.id.report_fail_item_list_view, calendar).toString();
        assertTrue(failed, failed.contains(calendar) && !failed.contains(contacts));
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_fail_item_list_view).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.report_success_item_list_view).getVisibility());
        // The moved list is read while it is GONE. rows() measures and lays it out itself, so its
        // children are still bound.
        String moved = rows(report, R.id.report_success_item_list_view, contacts).toString();
        assertTrue(moved, moved.contains(contacts) && !moved.contains(calendar));
    }

    /** Nothing failed: the failed tab shows its empty view, not an empty list. */
    @Test
    public void noFailuresShowTheEmptyView() {
        // An empty cache with zero counts is the only case that shows the empty view.
        BigSizeDataHolder.INSTANCE.putCachedObject("transfer_data_list", new ArrayList<IItem>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelsaRenReportActivity.class)
                .putExtra("success_item_count", 0)
                .putExtra("failed_item_count", 0)
                .putExtra("start_from_success", false);
        Activity report = Robolectric.buildActivity(MelsaRenReportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, report.findViewById(R.id.no_fail_item_layout).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.report_fail_item_list_view).getVisibility());
    }

    /**
     * Builds one group with no children. Every other DataItem field is fixed, so only the id,
     * title and state vary.
     */
    private static ProgressGroupItem group(String id, String title, int state) {
        DataItem item = new DataItem(id, 1, title, null, "", "", 1, 1, 0, 0L, 0L, 0L, 0L, "", "", null,
                state, false, true, true, false, false, true);
        return new ProgressGroupItem(item, new ArrayList<>(), false, false, 1, 0);
    }

    /**
     * Polls up to 100 times, 30 ms apart (about 3 s), until wanted shows up. The sleep gives work
     * outside the main looper time to finish. If wanted never appears, it returns the last rows
     * anyway, so the caller's assertion message shows what was seen.
     */
    private static List<String> rows(Activity activity, int listId, String wanted) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.toString().contains(wanted); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(listId);
            // A fixed 1080 width and a height of at most 2400 let the RecyclerView bind its
            // children without a real window.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // Cleared each round so that only the latest layout counts.
            texts.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                collect(list.getChildAt(c), texts);
            }
            Thread.sleep(30);
        }
        return texts;
    }

    /** Every non-empty text shown in the view and its children, in order. */
    public static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
