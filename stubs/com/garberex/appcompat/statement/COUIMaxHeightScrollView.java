// Stand-in for the vendor widget library's scroll view with a maximum height (a plain NestedScrollView).
package com.garberex.appcompat.statement;

import android.content.Context;
import android.util.AttributeSet;

public class COUIMaxHeightScrollView extends androidx.core.widget.NestedScrollView {
    public COUIMaxHeightScrollView(Context context) {
        super(context);
    }

    public COUIMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
