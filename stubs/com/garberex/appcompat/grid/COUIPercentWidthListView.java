// Stand-in for the vendor widget library's percent-width list view (a plain ListView).
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

    /** Told of each row a drag passes over in multi-choice mode (the stand-in has no drag gesture). */
    public interface ScrollMultiChoiceListener {
        void onItemTouch(int position, View view);
    }

    private ScrollMultiChoiceListener mScrollMultiChoiceListener;

    public void setScrollMultiChoiceListener(ScrollMultiChoiceListener listener) {
        mScrollMultiChoiceListener = listener;
    }

    /** Redraws the rows, e.g. after a theme change. */
    public void refresh() {
        invalidateViews();
    }
}
