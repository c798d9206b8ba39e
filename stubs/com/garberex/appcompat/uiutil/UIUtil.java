// Stand-in for the vendor widget library's screen size helper.
package com.garberex.appcompat.uiutil;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class UIUtil {
    private UIUtil() {
    }

    /** Width in pixels of the whole display, decorations included. */
    public static int getScreenWidthRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    /** Density-independent pixels to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
