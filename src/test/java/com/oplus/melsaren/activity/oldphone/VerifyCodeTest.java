/*
 * Runs both phones' verify-code screens in one Robolectric process. The code the old phone shows
 * is read from its eight digit views and passed to the new phone's check activity in its intent.
 * Codes are then typed into the check activity's input with the main looper advanced, and packets
 * are injected into the old phone's FileClient to see how it ends. A wrong code is the right one
 * with only its first character changed. The tests cover three wrong codes ending the check, a
 * backspace that does not count as a retry, and the right code leading to success on both sides.
 */
package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.activity.newphone.MelsaRenVerifyCodeCheckActivity;
import com.oplus.melsaren.file.transfer.FileClient;
import com.oplus.melsaren.file.transfer.PacketCommand;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Verify code between the phones: the old phone shows an 8-digit code (and sends it, command 1045);
 * the new phone, opened with that code, takes the code typed in; a wrong code is refused, the third
 * wrong one ends the check (1047), which the old phone hears as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTest {

    /**
     * Joins the texts of the eight digit views in order; an empty view shortens the result, which
     * the length assertion in the first test would catch.
     */
    private static String shownCode(Activity oldPhone) {
        StringBuilder code = new StringBuilder();
        for (int id : new int[]{R.id.verify_code_number1, R.id.verify_code_number2, R.id.verify_code_number3,
                R.id.verify_code_number4, R.id.verify_code_number5, R.id.verify_code_number6,
                R.id.verify_code_number7, R.id.verify_code_number8}) {
            code.append(((TextView) oldPhone.findViewById(id)).getText());
        }
        return code.toString();
    }

    /**
     * Sets the whole code at once, then advances the main looper 500 ms so delayed checks and box
     * clearing run.
     */
    private static void type(Activity newPhone, String code) {
        ((EditText) newPhone.findViewById(R.id.et_code)).setText(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void wrongCodeIsRefusedAndTheThirdEndsTheCheck() {
        Activity oldPhone = Robolectric.buildActivity(MelsaRenVerifyCodeActivity.class).setup().get();
        String code = shownCode(oldPhone);
        assertEquals(8, code.length());

        // The new phone opens its check page with the code of command 1045 (PrepareRestoreFragment).
        Intent check = new Intent(RuntimeEnvironment.getApplication(), MelsaRenVerifyCodeCheckActivity.class)
                .putExtra(MelsaRenVerifyCodeCheckActivity.EXTRA_VERIFY_CODE, code);
        Activity newPhone = Robolectric.buildActivity(MelsaRenVerifyCodeCheckActivity.class, check).setup().get();
        // Changes only the first character, to 'A' or to 'B' if it already is 'A': a code of
        // 12345678 gives A2345678, which always differs from the shown code.
        String wrong = (code.charAt(0) == 'A' ? "B" : "A") + code.substring(1);
        type(newPhone, wrong);
        // After the first wrong code the failure text shows and the page stays open.
        assertEquals(View.VISIBLE, newPhone.findViewById(R.id.tv_code_check_fail).getVisibility());
        assertFalse(newPhone.isFinishing());
        type(newPhone, wrong);
        assertFalse(newPhone.isFinishing());
        type(newPhone, wrong);
        // The third wrong code finishes the page with RESULT_FAILED in its result intent.
        assertTrue(newPhone.isFinishing());
        assertEquals(MelsaRenVerifyCodeCheckActivity.RESULT_FAILED, shadowOf(newPhone).getResultIntent()
                .getIntExtra(MelsaRenVerifyCodeCheckActivity.EXTRA_VERIFY_CODE_RESULT, -1));

        // The new phone's 1047 reaches the old phone's connection.
        FileClient.getInstance(PluginProcessorCache.getProcessor(oldPhone, 0))
                .receiveOnePacketCommand(new PacketCommand(1047, "fail", 0));
        // Runs the work the packet posted to the main thread before the old phone's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(oldPhone.isFinishing());
        assertEquals(MelsaRenVerifyCodeActivity.RESULT_FAILED, shadowOf(oldPhone).getResultIntent()
                .getIntExtra(MelsaRenVerifyCodeActivity.EXTRA_VERIFY_CODE_RESULT, -1));
    }

    @Test
    public void backspaceAfterAWrongCodeIsNotTakenAsThatCodeAgain() {
        Activity oldPhone = Robolectric.buildActivity(MelsaRenVerifyCodeActivity.class).setup().get();
        String code = shownCode(oldPhone);
        Intent check = new Intent(RuntimeEnvironment.getApplication(), MelsaRenVerifyCodeCheckActivity.class)
                .putExtra(MelsaRenVerifyCodeCheckActivity.EXTRA_VERIFY_CODE, code);
        Activity newPhone = Robolectric.buildActivity(MelsaRenVerifyCodeCheckActivity.class, check).setup().get();
        String wrong = (code.charAt(0) == 'A' ? "B" : "A") + code.substring(1);
        EditText input = newPhone.findViewById(R.id.et_code);
        // Setting the text does not advance the looper, so the backspace below comes before the
        // boxes are cleared.
        input.setText(wrong);
        // The user deletes the last character before the boxes are cleared.
        input.getText().delete(7, 8);
        assertEquals("", ((TextView) newPhone.findViewById(R.id.tv_code8)).getText().toString());
        // Lets the pending clearing run; the backspace must not be taken as a second submission of
        // the wrong code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the second wrong code: the check goes on.
        type(newPhone, wrong);
        assertFalse(newPhone.isFinishing());
    }

    @Test
    public void rightCodeIsTaken() {
        Activity oldPhone = Robolectric.buildActivity(MelsaRenVerifyCodeActivity.class).setup().get();
        String code = shownCode(oldPhone);
        Intent check = new Intent(RuntimeEnvironment.getApplication(), MelsaRenVerifyCodeCheckActivity.class)
                .putExtra(MelsaRenVerifyCodeCheckActivity.EXTRA_VERIFY_CODE, code);
        Activity newPhone = Robolectric.buildActivity(MelsaRenVerifyCodeCheckActivity.class, check).setup().get();
        type(newPhone, code);
        // One more second of looper time lets the delayed finish after a match run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On a match the failure text is GONE and the page finishes.
        assertEquals(View.GONE, newPhone.findViewById(R.id.tv_code_check_fail).getVisibility());
        assertTrue(newPhone.isFinishing());

        FileClient.getInstance(PluginProcessorCache.getProcessor(oldPhone, 0))
                .receiveOnePacketCommand(new PacketCommand(1046, "success", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MelsaRenVerifyCodeActivity.RESULT_SUCCESS, shadowOf(oldPhone).getResultIntent()
                .getIntExtra(MelsaRenVerifyCodeActivity.EXTRA_VERIFY_CODE_RESULT, -1));
    }
}
