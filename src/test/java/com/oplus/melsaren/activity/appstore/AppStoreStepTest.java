package com.oplus.melsaren.activity.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.widget.TextView;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.backuprestore.R;
import com.oplus.foundation.utils.BigSizeDataHolder;
import com.oplus.melsaren.activity.newphone.MarketDistAppPermissionActivity;
import com.oplus.melsaren.activity.newphone.MelsaRenAppStoreActivity;
import com.oplus.melsaren.activity.newphone.fragment.AppUpdateIOSFragment;
import com.oplus.melsaren.activity.newphone.fragment.NecessaryAppFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app store step after a transfer, opened as ReceiveDataProgressFragment.onContinueAppUpdateClicked
 * opens it. The market here distributes and downloads nothing, so the step has nothing to offer and
 * hands back to the complete page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreStepTest {

    /**
     * The controller is a field so that tearDown destroys it even when an assertion fails.
     */
    private ActivityController<MelsaRenAppStoreActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // The holder is a singleton; clearing it keeps uninstalled apps from carrying over to the
        // next test.
        BigSizeDataHolder.INSTANCE.clearAll();
    }

    /** From an iOS phone (verify_from 2) with apps left uninstalled: no download, on to the complete page. */
    @Test
    public void iosAppsWithoutMarketDownloadGoToCompletePage() {
        BigSizeDataHolder.INSTANCE.updateUninstalledApps(
                Collections.singletonList(Arrays.asList("Maps", "com.example.maps")));
        ShadowActivity result = start(2);
        assertStartPage(AppUpdateIOSFragment.class);
        // The result code is the 100 that start() passes in as should_go_to_complete_page.
        assertEquals(100, result.getResultCode());
        assertTrue(result.getResultIntent().getBooleanExtra("should_go_to_complete_page", false));
        // The default is true, so this only passes when the extra is present and false.
        assertFalse(result.getResultIntent().getBooleanExtra("app_update_entry", true));
    }

    /** From an Android phone (verify_from 1) the necessary-app page has nothing from the market either. */
    @Test
    public void necessaryAppsWithoutMarketDistributionGoToCompletePage() {
        ShadowActivity result = start(1);
        assertStartPage(NecessaryAppFragment.class);
        assertEquals(100, result.getResultCode());
        assertTrue(result.getResultIntent().getBooleanExtra("should_go_to_complete_page", false));
        // The default is true, so this only passes when the extra is present and false.
        assertFalse(result.getResultIntent().getBooleanExtra("necessary_app_entry", true));
    }

    /**
     * A market app's permissions, as NecessaryAppFragment's permission link opens the list: the
     * sensitive group first, its rows numbered; a name the system does not know is left out.
     */
    @Test
    public void permissionListShowsKnownPermissionsByGroup() {
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        camera.packageName = "android";
        camera.nonLocalizedLabel = "Camera";
        camera.nonLocalizedDescription = "Take pictures and videos";
        // Only CAMERA is known to the package manager; example.permission.UNKNOWN is not.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDistAppPermissionActivity.class)
                .putExtra("extra_sensitive_permission", "android.permission.CAMERA,example.permission.UNKNOWN")
                .putExtra("extra_normal_permission", "");
        ActivityController<MarketDistAppPermissionActivity> perm =
                Robolectric.buildActivity(MarketDistAppPermissionActivity.class, intent).setup();
        RecyclerView list = perm.get().findViewById(R.id.dist_app_recycler_view);
        long end = System.currentTimeMillis() + 10000;
        // The main looper is idled up to 10 s of real time until two rows are laid out.
        while (list.getChildCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The two rows are the sensitive-group header and the one known permission; the unknown
        // name adds no row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(perm.get().getString(R.string.market_dist_app_perm_sensitive),
                ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("1. Camera", ((TextView) list.getChildAt(1).findViewById(R.id.perm_group)).getText().toString());
        assertEquals("Take pictures and videos",
                ((TextView) list.getChildAt(1).findViewById(R.id.perm_desc)).getText().toString());
        // This controller is not the field, so tearDown does not destroy it; it is destroyed here.
        perm.pause().stop().destroy();
    }

    /** verify_from picks the graph's first page before the step decides to leave. */
    private void assertStartPage(Class<? extends Fragment> page) {
        Fragment host = controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        List<Fragment> pages = host.getChildFragmentManager().getFragments();
        // Exactly one page must be in the nav host, the one verify_from picked.
        assertEquals(1, pages.size());
        assertEquals(page, pages.get(0).getClass());
    }

    private ShadowActivity start(int verifyFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelsaRenAppStoreActivity.class)
                .putExtra("should_go_to_complete_page", 100)
                .putExtra("verify_from", verifyFrom);
        // As on a device, an activity that finishes in onCreate is not started.
        controller = Robolectric.buildActivity(MelsaRenAppStoreActivity.class, intent).create();
        // Work posted during onCreate runs here, before the test checks that the activity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        MelsaRenAppStoreActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }
}
