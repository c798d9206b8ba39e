package com.oplus.melsaren.activity.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.viewmodel.PercentTitle;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.rest.RestScreenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rest screen the transfer progress opens (AbstractMelsaRenProgressFragment.createRestActivityIntent)
 * follows RestScreenManager and closes when the transfer is over.
 */
@RunWith(RobolectricTestRunner.class)
public class RestScreenTest {

    /**
     * RestScreenManager is a process-wide singleton. Without this reset, the listener and a
     * finished state would carry into the next test and could close its screen at once.
     */
    @After
    public void tearDown() {
        RestScreenManager.getInstance().unregisterRestStatusListener();
        RestScreenManager.getInstance().updateRestState(false);
    }

    @Test
    public void restScreenShowsTheTransferStateAndClosesAtItsEnd() {
        // BACKUP_PROGRESS_TYPE sets the transmitting title shown before any status arrives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelsaRenRestActivity.class)
                .putExtra("progress_type", MelsaRenRestActivity.BACKUP_PROGRESS_TYPE);
        Activity rest = Robolectric.buildActivity(MelsaRenRestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView mainTitle = rest.findViewById(R.id.rest_main_title);
        assertEquals(rest.getString(R.string.phone_clone_backup_data_transmitting), mainTitle.getText().toString());

        RestScreenManager manager = RestScreenManager.getInstance();
        // The title is given as a resource id with no text, and the percent as text only.
        manager.updateStatusWithFlag("main_title", new PercentTitle(null, R.string.phone_clone_restore_data_receiving), 0);
        manager.updateStatusWithFlag("percent", new PercentTitle("42"), 0);
        // A false state keeps the screen open and shows the new status. Only a true state closes
        // it.
        manager.updateRestState(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rest.getString(R.string.phone_clone_restore_data_receiving), mainTitle.getText().toString());
        TextView percent = rest.findViewById(R.id.head_progress_num);
        assertEquals(View.VISIBLE, percent.getVisibility());
        // Checked with contains, so any formatting around "42" is allowed.
        assertTrue(percent.getText().toString().contains("42"));
        assertFalse(rest.isFinishing());

        manager.updateRestState(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rest.isFinishing());
    }

    /** A folded device gets the small rest page; its first launch plays the animation. */
    @Test
    public void foldRestPageShowsItsTipsAndClosesAtTheEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitFoldRestActivity.class)
                .putExtra("code_first_launch_rest", true);
        PortraitFoldRestActivity rest = Robolectric.buildActivity(PortraitFoldRestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first-launch flag is used up once the animation is shown, so it reads false
        // afterwards.
        assertEquals(View.VISIBLE, rest.binding.smallFoldAnimView.getVisibility());
        assertFalse(rest.getFirstLaunch());

        RestScreenManager.getInstance().updateRestState(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rest.isFinishing());
    }

    /** Tapped from the notification after the app was closed: bring back the main screen, not the rest page. */
    @Test
    public void notificationTapWithoutTheAppOpensTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandScapeFoldRestActivity.class)
                .putExtra("start_from_notification", true);
        // Only create() runs. The page must finish and start the main screen during creation.
        Activity rest = Robolectric.buildActivity(LandScapeFoldRestActivity.class, intent).create().get();
        assertTrue(rest.isFinishing());
        Intent next = shadowOf(rest).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
