package com.oplus.backuprestore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program in Robolectric (see README): launches the launcher activity, or the one named by
 * -Dactivity=..., follows the activities it starts, prints the texts and controls on screen (and of a
 * dialog on top) and saves a picture (-Dpng=..., default target/screen.png) drawn from the view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Intent intent;
        // With no -Dactivity, the app's launcher activity is started.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            // The first launcher match is taken; an app with none fails here with an index error.
            name = found.get(0).activityInfo.name;
        } else {
            // A named activity gets an empty intent, without extras.
            intent = new Intent();
        }
        Activity activity = launch(name, intent);
        // At most five hops, so activities that start each other in a loop still end.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Implicit intents with no component are not followed.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next.getComponent().getClassName(), next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        // BufferedImage needs a size of at least 1, so a root not yet laid out still gives a 1x1
        // picture.
        BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        show(root, "", g);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("Dialog on top:");
            // Black at alpha 96 of 255 dims the screen behind the dialog.
            g.setColor(new Color(0, 0, 0, 96));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            // Centres the dialog; a dialog larger than the screen gets a negative offset and is
            // clipped.
            g.translate((image.getWidth() - top.getWidth()) / 2, (image.getHeight() - top.getHeight()) / 2);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, top.getWidth(), top.getHeight());
            show(top, "  ", g);
        }
        File png = new File(System.getProperty("png", "target/screen.png"));
        ImageIO.write(image, "png", png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static Activity launch(String name, Intent intent) throws ClassNotFoundException {
        System.out.println("Launching " + name);
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Prints each shown view with its id, text and kind, and draws it: background colour, frame, text. */
    private static void show(View v, String indent, Graphics2D g) {
        // Hidden or zero-sized views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        // Window coordinates; for a dialog they are relative to its own window, which matches the
        // translate above.
        v.getLocationInWindow(at);
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Views without an id have -1 and print none.
        if (v.getId() > 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        boolean control = v.isClickable() || v instanceof CompoundButton || v instanceof EditText;
        if (control) {
            line.append(" [control").append(v.isEnabled() ? "" : ", disabled").append(']');
        }
        if (v.getBackground() instanceof ColorDrawable) {
            // True keeps the colour's alpha.
            g.setColor(new Color(((ColorDrawable) v.getBackground()).getColor(), true));
            g.fillRect(at[0], at[1], v.getWidth(), v.getHeight());
        }
        if (control) {
            g.setColor(Color.GRAY);
            // Width and height less one keep the frame inside the view's bounds.
            g.drawRoundRect(at[0], at[1], v.getWidth() - 1, v.getHeight() - 1, 12, 12);
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field shows its hint instead.
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
                g.setColor(new Color(t.getCurrentTextColor(), true));
                g.setFont(g.getFont().deriveFont(t.getTextSize()));
                // The baseline is placed at the middle plus a third of the text size, roughly
                // centring the line.
                g.drawString(text.toString(), at[0] + t.getPaddingLeft(), at[1] + v.getHeight() / 2 + t.getTextSize() / 3);
            }
        }
        if (v.getContentDescription() != null) {
            line.append(" (").append(v.getContentDescription()).append(')');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                show(((ViewGroup) v).getChildAt(i), indent + "  ", g);
            }
        }
    }
}
