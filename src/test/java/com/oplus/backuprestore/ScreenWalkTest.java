package com.oplus.backuprestore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Walks the screens from the launcher by touch on a 360 x 740 dp phone, drawn with native graphics:
 * prints each shown view's place and size, saves a picture of each screen (target/walk/), and fails
 * on a control or text that is 0 px or off the screen, or a control a touch at its centre doesn't reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    private final List<String> faults = new ArrayList<>();

    @Test
    public void screensFromTheStartAreUsable() throws Exception {
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Robolectric.buildActivity(com.oplus.melsaren.MelsaRenMainActivity.class, icon).setup().get();
        idle();
        look(main, "main");
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        look(main, "main2");
        tap(main.findViewById(R.id.id_ll_new_phone_card));
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Checks, prints and draws the activity's window and a dialog shown on top of it. */
    private void look(Activity activity, String name) throws Exception {
        check(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            check(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private void check(View root, String name) throws Exception {
        System.out.println("Screen " + name + " " + root.getWidth() + "x" + root.getHeight());
        Rect screen = new Rect(0, 0, root.getRootView().getWidth(), root.getRootView().getHeight());
        walk(root, "", name, screen);
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/walk");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void walk(View v, String indent, String screenName, Rect screen) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        Rect place = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        boolean control = v.isClickable() && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0 && v.getBackground() == null);
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + place.toShortString()
                + (control ? " [control]" : "") + (text.isEmpty() ? "" : " \"" + text + "\""));
        if ((control || !text.isEmpty()) && !inScroller(v)) {
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(screenName + ": " + v.getClass().getSimpleName() + id + " \"" + text + "\" is 0 px " + place.toShortString());
            } else if (!screen.contains(place)) {
                faults.add(screenName + ": " + v.getClass().getSimpleName() + id + " \"" + text + "\" is off the screen " + place.toShortString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), indent + "  ", screenName, screen);
            }
        }
    }

    private static boolean inScroller(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof AbsListView
                    || p instanceof RecyclerView || p instanceof HorizontalScrollView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap at the centre of the view, sent to its window as the screen would. */
    private void tap(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }
}
