package com.oplus.melsaren.activity.report;

import static com.oplus.melsaren.activity.report.TransferReportTest.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.activity.newphone.NotSupportAppListActivity;
import com.oplus.melsaren.activity.newphone.PrivacyAppRestoreFailListActivity;
import com.oplus.melsaren.activity.newphone.WalletDataShiftingResultActivity;
import com.oplus.melsaren.activity.newphone.adapter.PrivacyAppFailInfo;
import com.oplus.melsaren.activity.newphone.adapter.bean.NotSupportAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists the complete screen opens after a transfer: apps that were not moved, privacy apps
 * that failed to restore, and the wallet's card result.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferResultListsTest {

    /** As MelsaRenCompleteAdapter's "not transferred" card starts it. */
    @Test
    public void notTransferredAppsAreListedUnderTheirTitle() {
        // Both apps share one type, so the assertions expect one section title followed by the two
        // names: three rows in all.
        ArrayList<NotSupportAppInfo> list = new ArrayList<>();
        list.add(new NotSupportAppInfo("com.example.bank", "Bank", NotSupportAppInfo.TYPE_TWO));
        list.add(new NotSupportAppInfo("com.example.game", "Game", NotSupportAppInfo.TYPE_TWO));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotSupportAppListActivity.class);
        // The extra key is the literal simple class name of the activity.
        intent.putParcelableArrayListExtra("NotSupportAppListActivity", list);
        Activity activity = Robolectric.buildActivity(NotSupportAppListActivity.class, intent).setup().get();

        List<String> rows = rowTexts(activity);
        assertEquals(3, rows.size());
        assertEquals(activity.getString(R.string.not_transfer_app_reason_to_appstore), rows.get(0));
        assertEquals("Bank", rows.get(1));
        assertEquals("Game", rows.get(2));
    }

    @Test
    public void noListInTheIntentShowsNoRows() {
        // There is no list extra at all. The page must still open with no rows rather than finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotSupportAppListActivity.class);
        Activity activity = Robolectric.buildActivity(NotSupportAppListActivity.class, intent).setup().get();
        assertTrue(rowTexts(activity).isEmpty());
        assertFalse(activity.isFinishing());
    }

    /** Lower fail codes come first, whatever order the intent gives. */
    @Test
    public void privacyRestoreFailuresAreOrderedByFailCode() {
        ArrayList<PrivacyAppFailInfo> list = new ArrayList<>();
        // Added in descending fail code (TYPE_2, then TYPE_1), so the expected order only holds if
        // the page sorts.
        list.add(new PrivacyAppFailInfo("com.example.notes", "Notes", PrivacyAppFailInfo.TYPE_2));
        list.add(new PrivacyAppFailInfo("com.example.album", "Album", PrivacyAppFailInfo.TYPE_1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyAppRestoreFailListActivity.class);
        intent.putParcelableArrayListExtra(PrivacyAppRestoreFailListActivity.EXTRA_FAIL_APP_LIST, list);
        Activity activity = Robolectric.buildActivity(PrivacyAppRestoreFailListActivity.class, intent).setup().get();

        List<String> rows = rowTexts(activity);
        assertEquals(2, rows.size());
        assertEquals("Album", rows.get(0));
        assertEquals("Notes", rows.get(1));
    }

    /** With no wallet app to answer, the page gives up after ten seconds and says so. */
    @Test
    public void walletResultShowsTheFailureViewWhenTheWalletNeverAnswers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletDataShiftingResultActivity.class);
        Activity activity = Robolectric.buildActivity(WalletDataShiftingResultActivity.class, intent).setup().get();
        View fail = activity.findViewById(R.id.wallet_result_load_fail);
        View loading = activity.findViewById(R.id.loading_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Looper time is simulated, so nothing waits in real time. At 9 s the page is still
        // loading. Another 2 s (11 s in all) passes the ten-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, fail.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scroll_view).getVisibility());
    }

    /**
     * Unlike TransferReportTest.rows there is only one layout pass with no polling. The adapter
     * must be filled once the main looper is idle.
     */
    private static List<String> rowTexts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.app_list_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }
}
