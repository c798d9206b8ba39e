// Stand-in for the vendor widget library's page indicator dots (a plain LinearLayout).
package com.garberex.appcompat.indicator;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPageIndicator extends android.widget.LinearLayout {
    public COUIPageIndicator(Context context) {
        super(context);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
