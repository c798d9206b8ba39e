package com.oplus.melsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oplus.backuprestore.R;
import com.oplus.foundation.BackupRestoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program starts: the launcher leads to MelsaRenMainActivity, which offers the old phone's type;
 * opened as its own entry it offers the choice of new phone / old phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherLeadsToTheNewOrOldPhoneChoice() {
        assertEquals(BackupRestoreApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity boot = Robolectric.buildActivity(MelsaRenBootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), next.getComponent().getClassName());

        // Started by the trampoline without "isEnterFromLauncher", the main screen takes the start as
        // one from another entry and opens on the old phone's type (this brand / Android / iPhone).
        ActivityController<MelsaRenMainActivity> fromLauncher = Robolectric.buildActivity(MelsaRenMainActivity.class, next).setup();
        Activity main = fromLauncher.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.select_android).isShown());
        assertTrue(main.findViewById(R.id.select_iphone).isShown());
        assertFalse(main.findViewById(R.id.tv_new_phone).isShown());

        fromLauncher.destroy();

        // Opened as its own entry, it offers the choice of new phone / old phone.
        ActivityController<MelsaRenMainActivity> ownEntry = Robolectric.buildActivity(MelsaRenMainActivity.class).setup();
        Activity own = ownEntry.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(own.findViewById(R.id.tv_new_phone), own.getString(R.string.phone_clone_new_phone));
        assertShown(own.findViewById(R.id.tv_old_phone), own.getString(R.string.phone_clone_old_phone));
        ownEntry.destroy();
    }

    private static void assertShown(TextView text, String expected) {
        assertNotNull(text);
        assertTrue(text.isShown());
        assertFalse(expected.isEmpty());
        assertEquals(expected, text.getText().toString());
    }
}
