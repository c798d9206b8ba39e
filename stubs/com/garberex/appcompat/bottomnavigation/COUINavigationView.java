// Stand-in for the vendor widget library's bottom navigation bar (a plain Material BottomNavigationView).
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

public class COUINavigationView extends com.google.android.material.bottomnavigation.BottomNavigationView {
    public COUINavigationView(Context context) {
        super(context);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
