// Stand-in for the vendor widget library's panel layout with a drag handle on top.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class COUIDraggableVerticalLinearLayout extends LinearLayout {
    private final View mDragView;

    public COUIDraggableVerticalLinearLayout(Context context) {
        this(context, null);
    }

    public COUIDraggableVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDragView = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        LayoutParams lp = new LayoutParams((int) (32 * density), (int) (4 * density));
        lp.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        lp.topMargin = (int) (8 * density);
        lp.bottomMargin = (int) (8 * density);
        mDragView.setBackgroundColor(0x33000000);
        addView(mDragView, lp);
    }

    public View getDragView() {
        return mDragView;
    }
}
