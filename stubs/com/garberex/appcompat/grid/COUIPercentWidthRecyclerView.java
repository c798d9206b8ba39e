// Stand-in for the vendor widget library's percent-width recycler view (a plain RecyclerView).
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPercentWidthRecyclerView extends androidx.recyclerview.widget.COUIRecyclerView {
    public COUIPercentWidthRecyclerView(Context context) {
        super(context);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean mIsParentChildHierarchy;

    /** Marks the list as the child pane of a split screen; widths stay as laid out. */
    public void setIsParentChildHierarchy(boolean isParentChildHierarchy) {
        mIsParentChildHierarchy = isParentChildHierarchy;
    }
}
