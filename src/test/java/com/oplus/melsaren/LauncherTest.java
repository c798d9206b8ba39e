package com.oplus.melsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** The program starts: the launcher leads to MelsaRenMainActivity, which offers new phone / old phone. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheChoiceOfNewAndOldPhone() {
        assertEquals(BackupRestoreApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity boot = Robolectric.buildActivity(MelsaRenBootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MelsaRenMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        assertShown(root.findViewById(R.id.tv_new_phone), main.getString(R.string.phone_clone_new_phone));
        assertShown(root.findViewById(R.id.tv_old_phone), main.getString(R.string.phone_clone_old_phone));
    }

    private static void assertShown(TextView text, String expected) {
        assertNotNull(text);
        assertTrue(text.isShown());
        assertFalse(expected.isEmpty());
        assertEquals(expected, text.getText().toString());
    }
}
