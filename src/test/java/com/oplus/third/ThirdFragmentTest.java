package com.oplus.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oplus.backuprestore.R;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.os.OplusBuild;
import com.oplus.third.activity.main.fragment.ThirdFragment;
import com.oplus.third.activity.main.fragment.ThirdMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a stock phone (no vendor OS version) the main screen is the other-brand mode: MelsaRenMainActivity
 * takes BaseMainFragment.createFragment()'s ThirdFragment, which shows ThirdMainFragment.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (distinct instrumentedPackages): the OS version is fixed once per process.
@Config(application = ThirdFragmentTest.StockPhoneApplication.class, instrumentedPackages = "com.oplus.third.stockphone",
        shadows = ThirdFragmentTest.NoAllFilesAccess.class)
public class ThirdFragmentTest {
    /** The user has not granted all-files access yet (the host has no external volume to ask). */
    @Implements(Environment.class)
    public static class NoAllFilesAccess extends ShadowEnvironment {
        /**
         * Forces the all-files-access check to say it is missing. This is why the start button
         * must ask for permissions before it does anything.
         */
        @Implementation
        protected static boolean isExternalStorageManager() {
            return false;
        }
    }

    /** The program's Application on a device whose stand-in reports no vendor OS (device.os.version 0). */
    public static class StockPhoneApplication extends BackupRestoreApplication {
        static {
            // Keeps the earlier value so it can be put back. System properties are shared by every
            // sandbox in the JVM, but SDK_VERSION is read once per sandbox.
            String before = System.getProperty("device.os.version");
            System.setProperty("device.os.version", "0");
            int version = OplusBuild.VERSION.SDK_VERSION; // fixed for this sandbox from here on
            // Clears or restores the property, so tests in other sandboxes of this process never
            // see "0".
            if (before == null) {
                System.clearProperty("device.os.version");
            } else {
                System.setProperty("device.os.version", before);
            }
            // If OplusBuild was loaded in this sandbox before this block ran, the property had no
            // effect. This check then fails at application creation, not later in a test.
            assertEquals(0, version);
        }
    }

    @Test
    public void stockPhoneGetsTheOtherBrandMainScreen() {
        ActivityController<MelsaRenMainActivity> controller = Robolectric.buildActivity(MelsaRenMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        MelsaRenMainActivity main = controller.get();
        // Runs the fragment transactions and dialogs that setup() posted, so the checks below see
        // the finished screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Must come before reading the fragments. An open statement dialog would otherwise stand
        // between the start and the main screen.
        acceptStatementIfAsked();
        Fragment shown = main.getSupportFragmentManager().getFragments().get(0);
        // The message names the fragment that was shown when the check fails.
        assertTrue(String.valueOf(shown), shown instanceof ThirdFragment);
        assertTrue(shown.isVisible());
        ThirdMainFragment third = ((ThirdFragment) shown).getMainFragment();
        assertNotNull(third);
        assertTrue(third.isVisible());
        View start = third.requireView().findViewById(R.id.btn_phone_clone_third);
        assertTrue(start.isShown());
        // Drives the activity through its full lifecycle so it is not left running.
        controller.pause().stop().destroy();
    }

    /** The first start asks for the privacy statement (as in LauncherTest). */
    private static void acceptStatementIfAsked() {
        // This can be null, or a dialog from earlier that is already gone. Both cases are covered
        // before clicking.
        Dialog statement = ShadowDialog.getLatestDialog();
        View confirm = statement == null ? null : statement.findViewById(R.id.btn_confirm);
        // Clicks only while the statement is showing, so a start where it was already accepted is
        // left alone.
        if (confirm != null && statement.isShowing()) {
            confirm.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startAsksForMissingPermissionsFirst() {
        ActivityController<MelsaRenMainActivity> controller = Robolectric.buildActivity(MelsaRenMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        MelsaRenMainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        acceptStatementIfAsked();
        ThirdMainFragment third = ((ThirdFragment) main.getSupportFragmentManager().getFragments().get(0)).getMainFragment();
        third.requireView().findViewById(R.id.btn_phone_clone_third).performClick();
        // Lets the click's dialog be shown before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The first thing asked for is the overlay permission, told apart from other dialogs by
        // the alert title.
        assertEquals(main.getString(R.string.runtime_manager_overlay_permission_title),
                ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        controller.pause().stop().destroy();
    }
}
