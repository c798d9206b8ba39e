package com.oplus.melsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oplus.backuprestore.R;
import com.oplus.foundation.BackupRestoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program starts: the launcher leads to MelsaRenMainActivity, which on first start asks for the
 * privacy statement before it offers the transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherLeadsToTheMainScreenAndItsStatement() {
        assertEquals(BackupRestoreApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity boot = Robolectric.buildActivity(MelsaRenBootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MelsaRenMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog statement = ShadowDialog.getLatestDialog();
        assertNotNull(statement);
        assertTrue(statement.isShowing());
        assertShown(statement.findViewById(R.id.txt_title), main.getString(R.string.app_name));
        View confirm = statement.findViewById(R.id.btn_confirm);
        assertTrue(confirm.isShown());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(statement.isShowing());
    }

    private static void assertShown(TextView text, String expected) {
        assertNotNull(text);
        assertTrue(text.isShown());
        assertFalse(expected.isEmpty());
        assertEquals(expected, text.getText().toString());
    }
}
