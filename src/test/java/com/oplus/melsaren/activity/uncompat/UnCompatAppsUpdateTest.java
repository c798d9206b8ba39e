package com.oplus.melsaren.activity.uncompat;

import static com.oplus.melsaren.activity.report.TransferReportTest.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.ClickUtils;
import com.oplus.melsaren.activity.oldphone.UnCompatAppsUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Old phone: before scanning, the main screen opens the list of apps the new phone cannot take
 * (BaseMainFragment.onAllCheckPass) with the package names the check found.
 */
@RunWith(RobolectricTestRunner.class)
public class UnCompatAppsUpdateTest {

    /**
     * The check fills the screen only from the package names passed in, so the one installed entry
     * is the only label the list can show.
     */
    @Test
    public void incompatibleAppsAreListedAndCheckedForUpdates() throws Exception {
        // Opens the screen with the installed "com.example.old32" and the uninstalled
        // "com.example.gone".
        Activity activity = open();
        // Waits until the list has loaded, about five seconds at most, then returns whatever text
        // was on screen.
        List<String> texts = waitForText(activity, "Old Game");
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.find_uncompat_app_title)));
        // A package that is no longer installed is not listed.
        assertEquals(texts.toString(), 1, count(texts, "Old Game"));

        // The market offers no newer build here, so the check ends with "no update" and Next goes on.
        click(activity.findViewById(R.id.bottom_button));
        // The label of the finished check is waited for, not assumed, because the market query
        // settles after at least one more main-looper pass.
        texts = waitForText(activity, activity.getString(R.string.uncompat_app_checked_no_update_title));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.uncompat_app_checked_no_update_title)));
        // The second tap runs the same click guard reset as the first; without it, a tap this soon
        // after the first would be dropped as a double tap.
        click(activity.findViewById(R.id.bottom_button));
        // finish() and setResult() run from posted work, so the main looper is drained before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Without Wi-Fi the check first offers the Wi-Fi settings; skipping goes on to the scan. */
    @Test
    public void checkingWithoutWifiOffersToSkip() throws Exception {
        // Robolectric starts with a default active network, so it has to be cleared to make the
        // check find no Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        Activity activity = open();
        waitForText(activity, "Old Game");

        click(activity.findViewById(R.id.bottom_button));
        shadowOf(Looper.getMainLooper()).idle();
        // With no network, the Next tap shows the Wi-Fi dialog instead of starting the market
        // check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The negative button is the skip; skipping still ends with RESULT_OK, the same as a check
        // that found no update.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** As BaseMainFragment.onAllCheckPass starts it. */
    private static Activity open() {
        install("com.example.old32", "Old Game");
        ArrayList<String> uncompat = new ArrayList<>();
        uncompat.add("com.example.old32");
        uncompat.add("com.example.gone");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnCompatAppsUpdateActivity.class);
        // The extra keys must match the names the activity reads. The hidden-app list is present
        // but empty, so nothing is filtered out on that account.
        intent.putStringArrayListExtra("extra_uncompat_list", uncompat);
        intent.putStringArrayListExtra("extra_hide_apps_list", new ArrayList<>());
        return Robolectric.buildActivity(UnCompatAppsUpdateActivity.class, intent).setup().get();
    }

    /** Taps as a user does, not faster than the page's double-tap guard allows. */
    private static void click(View view) {
        ClickUtils.resetClickTime();
        // Moves the looper clock one second on, so the page's guard sees this as a new tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> waitForText(Activity activity, String wanted) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // Robolectric does not lay out on its own. Every view is marked dirty and the root is
            // measured at a fixed 1080x2400, so list rows that appeared since the last pass get
            // bound and their text can be read.
            forceLayout(root);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2400);
            // Only the latest pass counts, so a label that has since disappeared does not linger
            // in the list.
            texts.clear();
            collect(root, texts);
            if (texts.contains(wanted)) {
                break;
            }
            // The market check runs off the main thread, so real time has to pass between polls as
            // well as looper time.
            Thread.sleep(50);
        }
        return texts;
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forceLayout(group.getChildAt(i));
            }
        }
    }

    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }
}
