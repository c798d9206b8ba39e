// Stand-in for the vendor widget library's font adaptation helper.
package com.garberex.appcompat.textutil;

import android.graphics.Typeface;
import android.widget.TextView;

public final class COUIChangeTextUtil {
    public static final int G1 = 1;
    public static final int G2 = 2;
    public static final int G3 = 3;
    public static final int G4 = 4;
    public static final int G5 = 5;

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
}
