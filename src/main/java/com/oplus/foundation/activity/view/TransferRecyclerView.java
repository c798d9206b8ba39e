/*
 * Extends a percent-width RecyclerView and keeps a running vertical scroll offset built from
 * onScrolled callbacks. It passes that offset, and the Y over-scroll while the first item is
 * visible, to a DividerView attached with setScrollDividerView. It also records whether a touch is
 * in progress and turns off the top fading edge.
 */
package com.oplus.foundation.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;

/**
 * Transfer Recycler View
 *
 */

public class TransferRecyclerView extends COUIPercentWidthRecyclerView {
    public static final String TAG = "TransferRecyclerView";
    /**
     * This is the sum of every dy seen, for example 10 then 15 gives 25. It resets to 0 on a
     * zero-dy callback while item 0 is the first visible item, such as the onScrolled(0, 0) that
     * RecyclerView dispatches after layout.
     */
    public int scrollOffset = 0;
    /**
     * This is set only when the manager is a LinearLayoutManager or a subclass of it. Otherwise it
     * stays null, the over-scroll is ignored and the offset never resets.
     */
    private LinearLayoutManager layoutManager;
    public DividerView dividerView;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP. No other action changes it.
     */
    public boolean touching;

    public boolean isTouching() {
        return touching;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        // A strength of 0 suppresses the top fading edge.
        return 0;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // The over-scroll is forwarded only while item 0 is the first visible item.
        if (layoutManager == null || layoutManager.findFirstVisibleItemPosition() != 0) {
            return;
        }
        if (dividerView != null) {
            dividerView.setRecyclerViewScrolled(scrollY);
        }
    }

    public TransferRecyclerView(Context context) {
        this(context, null);
    }

    public TransferRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransferRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Without a linear manager this is -1, so the zero-dy reset cannot happen.
                int findFirst = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : -1;
                if (dy == 0 && findFirst == 0) {
                    scrollOffset = 0;
                } else {
                    scrollOffset += dy;
                }
                if (dividerView != null) {
                    dividerView.setRecyclerViewScrolled(scrollOffset);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        }
        // Touch handling is unchanged, because every event still reaches the superclass.
        return super.onTouchEvent(e);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) layout;
        }
    }

    public void setScrollDividerView(DividerView view) {
        this.dividerView = view;
    }
}
