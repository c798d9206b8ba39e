package com.oplus.melsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.foundation.BackupRestoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The program starts: the launcher icon opens MelsaRenMainActivity on the choice of new phone / old
 * phone; the setup wizard's notification goes through MelsaRenBootActivity and opens on the old phone's type.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensTheNewOrOldPhoneChoice() {
        // The manifest's application class is the one the test runs under.
        assertEquals(BackupRestoreApplication.class, RuntimeEnvironment.getApplication().getClass());
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(icon, 0);
        // Exactly one launcher entry, so the icon cannot open a second screen.
        assertEquals(1, found.size());
        assertEquals(MelsaRenMainActivity.class.getName(), found.get(0).activityInfo.name);

        ActivityController<MelsaRenMainActivity> fromIcon = Robolectric.buildActivity(MelsaRenMainActivity.class, icon).setup();
        Activity main = fromIcon.get();
        // This runs posted layout work before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main.findViewById(R.id.tv_new_phone), main.getString(R.string.phone_clone_new_phone));
        assertShown(main.findViewById(R.id.tv_old_phone), main.getString(R.string.phone_clone_old_phone));
        main.finish(); // the user leaves it: no phone-to-phone screen is left open
        fromIcon.destroy();

        // The setup wizard's notification (SelneZoReceiver) starts the trampoline, which forwards no
        // "isEnterFromLauncher": the main screen opens as the wizard's new phone, on the old phone's type.
        Activity boot = Robolectric.buildActivity(MelsaRenBootActivity.class,
                new Intent(ConstantCompat.getInstance().getMelsaRenStartAction())
                        .putExtra("isStartByNotification", true)).setup().get();
        // Robolectric records the forwarded intent without launching it. The main screen is built
        // from it by hand below.
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MelsaRenMainActivity> fromWizard = Robolectric.buildActivity(MelsaRenMainActivity.class, next).setup();
        Activity wizard = fromWizard.get();
        shadowOf(Looper.getMainLooper()).idle();
        // In wizard mode the old phone's type is offered and the new/old choice is hidden.
        assertTrue(wizard.findViewById(R.id.select_android).isShown());
        assertTrue(wizard.findViewById(R.id.select_iphone).isShown());
        assertFalse(wizard.findViewById(R.id.tv_new_phone).isShown());
        fromWizard.destroy();
    }

    private static void assertShown(TextView text, String expected) {
        assertNotNull(text);
        assertTrue(text.isShown());
        // An empty expected string could match an empty view, so it is rejected.
        assertFalse(expected.isEmpty());
        assertEquals(expected, text.getText().toString());
    }
}
