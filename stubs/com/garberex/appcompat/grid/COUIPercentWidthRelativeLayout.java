// Stand-in for the vendor widget library's percent-width relative layout (a plain RelativeLayout).
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPercentWidthRelativeLayout extends android.widget.RelativeLayout {
    public COUIPercentWidthRelativeLayout(Context context) {
        super(context);
    }

    public COUIPercentWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPercentWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
