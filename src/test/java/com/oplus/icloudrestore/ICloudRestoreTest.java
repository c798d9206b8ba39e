package com.oplus.icloudrestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The foreground service's iCloud sync notification opens the data sync screen by its action; the
 * screen shows the restore controller's page for the step it was started with.
 */
@RunWith(RobolectricTestRunner.class)
public class ICloudRestoreTest {
    @Test
    public void theSyncNotificationsActionOpensTheDataSyncScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the package limits resolution to this app. Step 2 is the step the screen is
        // started on.
        Intent intent = new Intent("oplus.intent.action.IOS_ICLOUD_RESTORE_DATA_SYNC")
                .setPackage(context.getPackageName()).putExtra("EXTRA_PROCESS_STEP", 2);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(ICloudRestoreDataSyncActivity.class.getName(), info.activityInfo.name);

        ActivityController<ICloudRestoreDataSyncActivity> controller =
                Robolectric.buildActivity(ICloudRestoreDataSyncActivity.class,
                        intent.setClassName(context, info.activityInfo.name)).setup();
        ICloudRestoreDataSyncActivity activity = controller.get();
        // This lets the controller's fragment transaction run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.mIosController);
        // The controller's page sits in the container of the platform fragment manager.
        assertSame(activity.mIosController.getFragment(),
                activity.getFragmentManager().findFragmentById(R.id.container));
        // Step 2 shows the title for choosing an iPhone as the old phone.
        assertEquals(activity.getString(R.string.icloud_select_old_phone_iphone), activity.getToolbarTitle());
        controller.destroy();
    }
}
