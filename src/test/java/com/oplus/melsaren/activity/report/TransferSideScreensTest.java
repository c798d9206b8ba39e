package com.oplus.melsaren.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.ClickUtils;
import com.oplus.melsaren.MelsaRenIncompatibleTipsActivity;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.MelsaRenRetryActivity;
import com.oplus.melsaren.activity.oldphone.MelsaRenWaitLockSetActivity;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The screens the transfer path opens beside its main pages: the incompatible-version tips, the
 * retry page after a failed connection, and the wait for the new phone's lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferSideScreensTest {

    /** As BaseMainFragment.onQRSuccess opens it for a new phone whose version cannot pair. */
    @Test
    public void incompatibleVersionTipsOfferARetryScan() {
        // The title, summary and QR code view are checked with key_is_as_new_device set to false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelsaRenIncompatibleTipsActivity.class)
                .putExtra("key_is_as_new_device", false);
        Activity tips = Robolectric.buildActivity(MelsaRenIncompatibleTipsActivity.class, intent).setup().get();
        assertText(tips, R.id.incompatible_title, tips.getString(R.string.phone_clone_connect_failed_title));
        assertText(tips, R.id.incompatible_summary, tips.getString(R.string.new_device_version_not_support_fusion_tips));
        assertEquals(View.VISIBLE, tips.findViewById(R.id.qrcode).getVisibility());

        // Retry goes back to the main screen with direct_intent_create_capture set. The tips page
        // finishes so that going back does not return to it.
        tips.findViewById(R.id.retry_btn).performClick();
        Intent next = shadowOf(tips).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("direct_intent_create_capture", false));
        assertTrue(tips.isFinishing());
    }

    /** As MelsaRenPrepareDataFragment.startRetryActivity opens it when the verify code failed. */
    @Test
    public void retryPageShowsTheReasonAndScansAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // The reason arrives as ready-made strings, not resource ids, and the page must show them
        // as given.
        Intent intent = new Intent(app, MelsaRenRetryActivity.class)
                .putExtra("main_title", app.getString(R.string.verify_code_fail))
                .putExtra("button_text", app.getString(R.string.verify_code_retry_btn));
        Activity retry = Robolectric.buildActivity(MelsaRenRetryActivity.class, intent).setup().get();
        assertText(retry, R.id.connecting_title, app.getString(R.string.verify_code_fail));
        assertText(retry, R.id.btn_connect, app.getString(R.string.verify_code_retry_btn));

        // This sends the same rescan intent as the tips page, but here the retry page is not
        // required to finish.
        retry.findViewById(R.id.btn_connect).performClick();
        Intent next = shadowOf(retry).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("direct_intent_create_capture", false));
    }

    /** A failed connection gives no reason: the page falls back to its own wording. */
    @Test
    public void retryPageWithoutAReasonUsesItsDefaults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelsaRenRetryActivity.class);
        Activity retry = Robolectric.buildActivity(MelsaRenRetryActivity.class, intent).setup().get();
        assertText(retry, R.id.connecting_title, retry.getString(R.string.phone_clone_connect_failed_title));
        assertText(retry, R.id.btn_connect, retry.getString(R.string.phone_clone_retry_btn));
        // INVISIBLE rather than GONE: the tips text keeps its space in the layout.
        assertEquals(View.INVISIBLE, retry.findViewById(R.id.connecting_tips).getVisibility());
    }

    /** The old phone waits until the new phone reports its lock screen set (command 1087). */
    @Test
    public void waitForLockScreenEndsWithTheNewPhonesAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MelsaRenWaitLockSetActivity.class).putExtra("start_without_codebook", true);
        Activity wait = Robolectric.buildActivity(MelsaRenWaitLockSetActivity.class, intent).setup().get();
        assertText(wait, R.id.wait_lock_set_title, app.getString(R.string.notify_complete_new_device_set_lock_title));

        // The answer enters through the same filter chain as messages from the other phone. The
        // page therefore gets it only if it joined that chain during setup.
        PluginProcessorCache.getProcessor(app, 0).getFilterChain()
                .dispatchMessage(new CommandMessage(1087, "true", false), app);
        // The answer's handling must run on the main looper before the result can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wait.isFinishing());
        // An answer gives RESULT_OK. A cancel gives RESULT_FIRST_USER, so the caller can tell them
        // apart.
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
    }

    @Test
    public void cancellingTheWaitTellsTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelsaRenWaitLockSetActivity.class);
        Activity wait = Robolectric.buildActivity(MelsaRenWaitLockSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears the shared last-click time so an earlier click in the same process cannot get
        // this one ignored as too quick.
        ClickUtils.resetClickTime();
        wait.findViewById(R.id.cancel_wait_lock_set_button).performClick();
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(wait).getResultCode());
    }

    /**
     * Compares the plain string, so any styling on the text is ignored.
     */
    private static void assertText(Activity activity, int id, String expected) {
        TextView view = activity.findViewById(id);
        assertEquals(expected, view.getText().toString());
    }
}
