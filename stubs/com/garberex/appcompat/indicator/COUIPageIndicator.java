// Stand-in for the vendor widget library's page indicator dots: the library's own indicator
// shipped in the tree (COUIPageIndicatorKit) under the name the layouts use.
package com.garberex.appcompat.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.banner.COUIPageIndicatorKit;

public class COUIPageIndicator extends COUIPageIndicatorKit {
    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
