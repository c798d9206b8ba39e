// Stand-in for the vendor widget library's context helper (theme attribute and colour lookup).
package com.garberex.appcompat.contextutil;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;

public final class COUIContextUtil {
    private COUIContextUtil() {
    }

    /** The colour the context's theme gives the attribute, or 0 when the theme lacks it. */
    public static int getAttrColor(Context context, int attr) {
        return getAttrColor(context, attr, 0);
    }

    public static int getAttrColor(Context context, int attr, int defaultColor) {
        if (context == null) return defaultColor;
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defaultColor);
        } catch (RuntimeException e) {
            return defaultColor;
        } finally {
            a.recycle();
        }
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
