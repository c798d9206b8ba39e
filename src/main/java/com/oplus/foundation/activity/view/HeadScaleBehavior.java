/*
 * Acts as a CoordinatorLayout behavior on an AppBarLayout and tracks how far the scrolling content
 * has moved under it. On the first vertical nested-scroll start where the content is no taller
 * than the space the bar leaves free, it records the bar's measured height and the scroll target,
 * then registers a scroll listener on that target. Each scroll event then measures the screen
 * position of the target's first visible child and stores the covered distance in mCurrentOffset.
 * The behavior never claims the nested scroll itself.
 */
package com.oplus.foundation.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;

/**
 * Tracks how far the scrolling content has moved under the AppBarLayout.
 */
public class HeadScaleBehavior extends CoordinatorLayout.Behavior<AppBarLayout> implements
        AbsListView.OnScrollListener {

    // 不可见的边缘距离
    private int mCurrentOffset;
    // 总体高度
    private int mMaxHeight = 0;
    // 计算当前滚动布局实际占用的高度
    private View mChild;
    // 滑动的内容布局
    private View mScrollView;
    private AppBarLayout mAppBarLayout;

    public HeadScaleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadScaleBehavior() {
        super();
    }

    /**
     * Precondition: onStartNestedScroll must already have stored mScrollView. Otherwise mChild
     * stays null when its screen location is read.
     */
    public static void refreshListScroll(HeadScaleBehavior behavior) {
        behavior.onListScroll();
    }

    private void onListScroll() {
        int scrollOffset = 0;
        mChild = null;
        // For a list this picks the first visible row, so the offset follows the content rather
        // than the list container.
        if (mScrollView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) mScrollView;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        mChild = viewGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }
        // If the target is not a ViewGroup or has no visible child, the target's own position is
        // used.
        if (mChild == null) {
            mChild = mScrollView;
        }
        int[] location = new int[2];
        mChild.getLocationOnScreen(location);
        // location[1] is the absolute on-screen y. A negative y counts as fully covered
        // (mMaxHeight). A y from 0 to mMaxHeight gives mMaxHeight - y, for example 200 - 150 = 50.
        // A larger y leaves the offset at 0.
        if (location[1] < 0) {
            scrollOffset = mMaxHeight;
        } else if (location[1] <= mMaxHeight) {
            scrollOffset = mMaxHeight - location[1];
        }
        // An unchanged offset returns early, so repeated scroll callbacks at the same position do
        // no further work.
        if (mCurrentOffset == scrollOffset) {
            return;
        }
        mCurrentOffset = scrollOffset;
        int offset = Math.abs(scrollOffset);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // This callback is reached only when the listener was registered through the AbsListView
        // path used below API 23.
        onListScroll();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only vertical nested scrolls are considered.
        if ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            // This holds when the coordinator height minus the content's height is no more than
            // the bar's height.
            if ((coordinatorLayout.getHeight() - directTargetChild.getHeight())
                    <= child.getHeight()) {
                // Setup runs only while mMaxHeight is still 0. Listeners are attached once, but a
                // bar measured at 0 height lets a later nested scroll retry.
                if (mMaxHeight <= 0) {
                    mMaxHeight = child.getMeasuredHeight();
                    mAppBarLayout = child;
                    mScrollView = target;
                    // 给 listview 添加滚动监听器
                    if (SdkVersionUtils.isAndroid6OrLater()) {
                        target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(View v, int scrollX, int scrollY,
                                    int oldScrollX, int oldScrollY) {
                                refreshListScroll(HeadScaleBehavior.this);
                            }
                        });
                    } else if (target instanceof AbsListView) {
                        AbsListView absListView = (AbsListView) target;
                        absListView.setOnScrollListener(this);
                    }
                }
            }
        }
        // Returning false means the behavior does not take part in the nested scroll. It uses this
        // callback only to capture the target.
        return false;
    }
}
