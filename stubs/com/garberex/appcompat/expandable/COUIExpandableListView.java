// Stand-in for the vendor widget library's expandable list view (a plain ExpandableListView).
package com.garberex.appcompat.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class COUIExpandableListView extends ExpandableListView {
    public COUIExpandableListView(Context context) {
        super(context);
    }

    public COUIExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
