// Stand-in for the older vendor widget library's loading spinner: a plain indeterminate ProgressBar.
package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ColorLoadingView extends ProgressBar {
    public ColorLoadingView(Context context) {
        super(context);
    }

    public ColorLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
