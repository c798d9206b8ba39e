// Stand-in for the vendor widget library's app bar with a bottom divider (a plain Material AppBarLayout).
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUIDividerAppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public COUIDividerAppBarLayout(Context context) {
        super(context);
    }

    public COUIDividerAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIDividerAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Redraws the bottom divider, for example after a theme or color change. */
    public void refreshDivider() {
        invalidate();
    }
}
