// Stand-in for the vendor widget library's percent-width linear layout (a plain LinearLayout).
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPercentWidthLinearLayout extends android.widget.LinearLayout {
    public COUIPercentWidthLinearLayout(Context context) {
        super(context);
    }

    public COUIPercentWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPercentWidthLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
