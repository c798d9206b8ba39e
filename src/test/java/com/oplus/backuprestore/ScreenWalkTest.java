/*
 * Drives the app through its screens in a Robolectric run by sending touch events to view centres,
 * building each activity a tap starts from the queued intent, and answering start dialogs and
 * permission requests on the way. Each visited window goes through look and check: these print
 * every visible view's bounds, record a fault for any zero-size or off-screen control or text
 * outside a scrolling container, and write a PNG under target/walk. Faults collect in one shared
 * list, and a single assertion at the end reports them all, so one bad screen does not stop the
 * walk. Steps must stay in order, because every action idles the main looper and started intents
 * are taken from the shadow queue one at a time.
 */
package com.oplus.backuprestore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oplus.backuprestore.activity.BackupListTest;
import com.oplus.backuprestore.activity.BackupRestoreMainActivity;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity;
import com.oplus.melsaren.activity.oldphone.MelsaRenCaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Walks the screens from the program's starts by touch on a 360 x 740 dp phone, drawn with native
 * graphics: prints each shown view's place and size, saves a picture of each screen (target/walk/),
 * and fails on a control or text that is 0 px or off the screen, or a tap that reaches nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    /**
     * Filled by walk across every screen; an instance field so faults from all screens are
     * reported together at the end rather than failing at the first one.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void screensFromTheStartAreUsableByTouch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setSoftApConfiguration(new SoftApConfiguration.Builder().build());
        // Same launcher intent the home screen would send; it is reused for the second start
        // below.
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MelsaRenMainActivity.class, icon).setup().get();
        idle();
        look(main, "main");
        // The main activity shows a dialog on start, and its positive button (button1) is tapped
        // to get past it; drop then discards any non-app screen the tap started.
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        drop(main);
        look(main, "main-choice");

        // new phone: the permissions, then the support dialog
        tap(main.findViewById(R.id.id_ll_new_phone_card));
        allow(main);
        drop(main);
        look(main, "new-phone-dialog");
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        // follow asserts that the queued intent names the receive activity before building it.
        Activity receive = follow(main, MelsaRenReceiveUIActivity.class.getName());
        look(receive, "new-phone-qr");

        // old phone, from the icon again: the scanner for the new phone's QR code (the system asks for the permissions, answered "allow")
        Activity again = Robolectric.buildActivity(MelsaRenMainActivity.class, icon).setup().get();
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        drop(again);
        tap(again.findViewById(R.id.id_ll_old_phone_card));
        allow(again);
        look(follow(again, MelsaRenCaptureActivity.class.getName()), "old-phone-scan");

        // the menu: history and settings
        look(menu(again, R.string.phone_clone_history), "history");
        look(menu(again, R.string.menu_settings), "settings");

        // the backup entry, then its local backup list with one backup in it (storage access granted)
        BackupListTest.backupFolder(BackupListTest.freshDataDir(), "2026-12-05-090000");
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.addExternalDir("emulated");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Activity entry = Robolectric.buildActivity(BootActivity.class, new Intent("oplus.intent.action.BACKUP_MAIN")).setup().get();
        idle();
        look(entry, "backup-entry");
        // The local-backup row is found by its visible text, the first shown TextView whose text
        // matches.
        tap(find(entry.getWindow().getDecorView(), v -> v instanceof TextView
                && entry.getString(R.string.pref_backup_local).contentEquals(((TextView) v).getText())));
        Activity list = follow(entry, BackupRestoreMainActivity.class.getName());
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        // The list fills after the screen starts; waitFor repeats the check until rows exist, so
        // the picture is not of an empty list.
        BackupListTest.waitFor(() -> ((ViewGroup) list.findViewById(R.id.prepare_restore_lv)).getChildCount() > 0);
        look(list, "backup-list");

        // The message lists every fault, one per line.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void idle() {
        // Advances the paused main looper by 500 ms, running posted and delayed work due in that
        // span; every action calls this so the next lookup sees settled views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Answers "allow" to the permissions the last tap asked for, if it asked. */
    private static void allow(Activity main) {
        // Only the most recent request is read; if the tap asked for nothing this is null and
        // nothing is answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every permission is
            // reported as granted.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            idle();
        }
    }

    /** Drops the activities a step started that are no screens of the program (system settings, permission screen). */
    private static void drop(Activity from) {
        // An intent's string form carries its component as package/class, so the loop removes
        // queued intents for other packages until the next one is the app's own or the queue is
        // empty. With the queue holding [system settings, app screen], settings is dropped and the
        // app screen stays for follow.
        while (shadowOf(from).peekNextStartedActivity() != null
                && !shadowOf(from).peekNextStartedActivity().toString().contains(from.getPackageName() + "/")) {
            shadowOf(from).getNextStartedActivity();
        }
    }

    /** Starts the activity the last tap started, as the system does. */
    private static Activity follow(Activity from, String expected) throws Exception {
        // Taking the intent removes it from the queue; expected null, as menu passes, accepts any
        // class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("the tap reached nothing: " + next, next != null && next.getComponent() != null
                && (expected == null || expected.equals(next.getComponent().getClassName())));
        // Built with the very intent that was started, so its extras reach the new activity; setup
        // runs it through to resumed and visible.
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idle();
        return a;
    }

    /** Opens the toolbar's overflow and taps the item's row in the popup. */
    private Activity menu(Activity main, int title) throws Exception {
        // The overflow button is found by its content description, which is matched as English
        // text.
        View more = find(main.getWindow().getDecorView(), v -> "More options".contentEquals(String.valueOf(v.getContentDescription())));
        tap(more);
        List<View> windows = windows();
        // The popup is the newest window added, so it is last in the window list.
        View popup = windows.get(windows.size() - 1);
        check(popup, "menu");
        View row = find(popup, v -> v instanceof TextView && main.getString(title).contentEquals(((TextView) v).getText()));
        // Climbs from the matching text to the row that is a direct child of the list, so the tap
        // lands on the row's centre; the text must sit inside an AbsListView.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        tap(row);
        return follow(main, null);
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // Reads the root views of all added windows through reflection on WindowManagerGlobal's
        // mViews, in the order they were added; the copy keeps later window changes from altering
        // the returned list.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(global));
    }

    private static View find(View v, java.util.function.Predicate<View> test) {
        // Depth-first, first match wins; isShown is false when any ancestor is hidden, so only
        // shown views can match, and null comes back if none does.
        if (v.isShown() && test.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Checks, prints and draws the activity's window and a dialog shown on top of it. */
    private void look(Activity activity, String name) throws Exception {
        check(activity.getWindow().getDecorView(), name);
        // The latest dialog may belong to an earlier screen, so it is checked only while still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            check(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private void check(View root, String name) throws Exception {
        System.out.println("Screen " + name + " " + root.getWidth() + "x" + root.getHeight());
        DisplayMetrics display = root.getResources().getDisplayMetrics();
        // The screen rectangle comes from the display: 360 dp by 740 dp at xhdpi (2.0) gives 720 x
        // 1480 px.
        walk(root, "", name, new Rect(0, 0, display.widthPixels, display.heightPixels));
        // At least 1 px on each side, since a bitmap cannot be created with a zero width or
        // height.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/walk");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Prints each shown view; a control or text outside a scrolling list must have a size and lie on the screen. */
    private void walk(View v, String indent, String screenName, Rect screen) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        Rect place = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        String id = "";
        // Ids of 0 or below carry no name; a generated id with no resource entry throws, and its
        // hex value is printed instead.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        // A clickable but childless group with no background draws nothing, so it is not counted
        // as a control.
        boolean control = v.isClickable() && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0 && v.getBackground() == null);
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + place.toShortString()
                + (control ? " [control]" : "") + (text.isEmpty() ? "" : " \"" + text + "\""));
        // Views inside scrolling parents may be scrolled out of view, so only others are checked.
        // A button at (600,1400)-(800,1500) on the 720 x 1480 screen ends past x 720 and is
        // reported off the screen, since contains requires the whole rectangle.
        if ((control || !text.isEmpty()) && !inScroller(v)) {
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(screenName + ": " + v.getClass().getSimpleName() + id + " \"" + text + "\" is 0 px " + place.toShortString());
            } else if (!screen.contains(place)) {
                faults.add(screenName + ": " + v.getClass().getSimpleName() + id + " \"" + text + "\" is off the screen " + place.toShortString());
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            walk(((ViewGroup) v).getChildAt(i), indent + "  ", screenName, screen);
        }
    }

    private static boolean inScroller(View v) {
        // Climbs until the parent is no longer a View, which ends at the window's root.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof AbsListView
                    || p instanceof RecyclerView || p instanceof HorizontalScrollView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap at the centre of the view, sent to its window as the screen would. */
    private static void tap(View target) {
        assertNotNull("nothing to tap", target);
        int[] at = new int[2];
        // Window coordinates, because the events are dispatched to the root view. A 200 x 100 view
        // at (40,300) is tapped at (140,350).
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up follows down 50 ms later at the same point, so the view sees a plain click.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // Events are returned to the pool only after both dispatches are done with them.
        down.recycle();
        up.recycle();
        idle();
    }
}
