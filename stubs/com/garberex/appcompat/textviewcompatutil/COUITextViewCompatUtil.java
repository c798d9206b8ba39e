// Stand-in for the vendor widget library's text view helper (press ripple on clickable text).
package com.garberex.appcompat.textviewcompatutil;

import android.content.res.TypedArray;
import android.view.View;

public final class COUITextViewCompatUtil {
    private COUITextViewCompatUtil() {
    }

    public static void setPressRippleDrawable(View view) {
        setPressRippleDrawable(view, true);
    }

    /** Gives the view the theme's borderless press ripple as its background. */
    public static void setPressRippleDrawable(View view, boolean bounded) {
        if (view == null) return;
        int attr = bounded ? android.R.attr.selectableItemBackground : android.R.attr.selectableItemBackgroundBorderless;
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{attr});
        try {
            view.setBackground(a.getDrawable(0));
        } finally {
            a.recycle();
        }
    }
}
