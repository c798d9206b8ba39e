// Stand-in for the vendor widget library's font adaptation helper.
package com.garberex.appcompat.textutil;

import android.graphics.Typeface;
import android.widget.TextView;

public final class COUIChangeTextUtil {
    private COUIChangeTextUtil() {
    }

    /** Medium weight when selected, normal otherwise. */
    public static void adaptBoldAndMediumFont(TextView textView, boolean isBold) {
        if (textView == null) return;
        textView.setTypeface(isBold ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT);
    }

    /** Caps the font scale at the given level (G1..G5); a stock device keeps the size it has. */
    public static void adaptFontSize(TextView textView, int level) {
    }

    /**
     * Size to show for textSize (px, already scaled by fontScale) capped at the given level (G1..G5);
     * a stock device has no level caps, so the size stays as given.
     */
    public static float getSuitableFontSize(float textSize, float fontScale, int level) {
        return textSize;
    }
}
