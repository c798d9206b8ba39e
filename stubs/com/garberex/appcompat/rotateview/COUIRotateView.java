// Stand-in for the vendor widget library's expand/collapse arrow (an ImageView turned 180 degrees when expanded).
package com.garberex.appcompat.rotateview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class COUIRotateView extends AppCompatImageView {
    private static final long DURATION = 200L;
    private boolean mExpanded;

    public COUIRotateView(Context context) {
        super(context);
    }

    public COUIRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /** Sets the state at once, without animation. */
    public void setExpanded(boolean expanded) {
        animate().cancel();
        mExpanded = expanded;
        setRotation(expanded ? 180f : 0f);
    }

    /** Sets the state, turning the arrow over time when animate is true. */
    public void setExpanded(boolean expanded, boolean animate) {
        if (!animate) {
            setExpanded(expanded);
        } else if (expanded) {
            startExpandAnimation();
        } else {
            startCollapseAnimation();
        }
    }

    public void startExpandAnimation() {
        mExpanded = true;
        animate().rotation(180f).setDuration(DURATION).start();
    }

    public void startCollapseAnimation() {
        mExpanded = false;
        animate().rotation(0f).setDuration(DURATION).start();
    }
}
