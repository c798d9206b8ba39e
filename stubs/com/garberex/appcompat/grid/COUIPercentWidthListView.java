// Stand-in for the vendor widget library's percent-width list view (a plain ListView).
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class COUIPercentWidthListView extends ListView {
    public COUIPercentWidthListView(Context context) {
        super(context);
    }

    public COUIPercentWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPercentWidthListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
