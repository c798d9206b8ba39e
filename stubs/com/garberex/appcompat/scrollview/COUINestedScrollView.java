// Stand-in for the vendor widget library's nested scroll view (a plain NestedScrollView).
package com.garberex.appcompat.scrollview;

import android.content.Context;
import android.util.AttributeSet;

public class COUINestedScrollView extends androidx.core.widget.NestedScrollView {
    public COUINestedScrollView(Context context) {
        super(context);
    }

    public COUINestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUINestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
