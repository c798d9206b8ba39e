/*
 * Tracks a pager's scroll direction and the pair of pages a swipe moves between. It turns each
 * scroll position into a fade weight that rises from 0 to 1, holds, then falls back to 0 across
 * the transition. onPageDrag and onPageSelected set fromPage and toPage, and computeWeight uses
 * them to normalize position plus offset over that span. onPageScrolled reports the weight to the
 * page listener and fires a fade event at the peak or when the weight drops. State and selection
 * changes go to both the listener and the optional callback.
 */
package com.oplus.melsaren.widget;

import scan.ScanTarget;

public class PageScrollHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_FOLLOWING = 3;


    public static final float FADE_IN_RATIO = 0.3f;
    public static final float FADE_PEAK_RATIO = 0.7f;
    public static final float FADE_OUT_RATIO = 0.3f;

    /**
     * Direction of the previous drag, saved by updateDirection before isForward is overwritten.
     */
    public boolean wasForward = true;
    public boolean isForward = true;
    /**
     * Set by markSettling and cleared once the pager reports scroll state 0; it lets
     * onPageSelected send the settling update even when no drag is in progress.
     */
    public boolean awaitingSettle = false;

    /**
     * Starts below any weight computeWeight can return for offsets in 0..1, so the first
     * onPageScrolled records its weight.
     */
    public float lastWeight = -1;
    public int fromPage = -1;
    public int toPage = -1;

    public int scrollState;

    public OplusViewPager.OnPageScrollListener listener = null;
    public OplusViewPager viewPager;

    public ScanTarget callback = null;

    public PageScrollHelper(OplusViewPager viewPager) {
        scrollState = STATE_IDLE;
        this.viewPager = viewPager;
    }

    public void setCallback(ScanTarget callback) {
        this.callback = callback;
    }

    /**
     * 滑页时图片的合成透明度
     *
     * @param position 当前滑到的item位置
     * @param offset   当前滑页offset
     * @return 返回合成透明度
     */
    public final float computeWeight(int position, float offset) {
        float rawOffset = offset;
        float weight = 0.0F;

        if (toPage != fromPage) {
            int lower = Math.min(toPage, fromPage);
            int upper = Math.max(toPage, fromPage);
            float denom = (float) (upper - lower);
            // Example: fromPage 2 and toPage 3 with position 2 and offset 0.5 give (2.5 - 2) / 1 =
            // 0.5.
            rawOffset = (position + offset - (float) lower) / denom;
        }

        // Offset 0.15 gives 0.15 / 0.3 = 0.5 on the way up, anything in (0.3, 0.7) gives 1, and
        // 0.85 gives (1 - 0.85) / 0.3 = 0.5 on the way down; 0 or below gives 0.
        if (rawOffset > 0.0F && rawOffset <= FADE_IN_RATIO) {
            weight = rawOffset / FADE_IN_RATIO;
        } else if (rawOffset > FADE_IN_RATIO && rawOffset < FADE_PEAK_RATIO) {
            weight = 1.0F;
        } else if (rawOffset >= FADE_PEAK_RATIO) {
            weight = (1.0F - rawOffset) / FADE_OUT_RATIO;
        }

        return weight;
    }

    public final void dispatchPageFade() {
        if (listener != null) {
            listener.onPageFade();
        }
    }

    public final void dispatchUpdate(int type) {
        if (callback != null) {
            callback.onUpdate(type);
        }
    }

    public final void dispatchPageScrolled(int position, float offset) {
        if (listener != null) {
            listener.onPageScrolled(position, offset);
        }
    }

    public void setListener(OplusViewPager.OnPageScrollListener listener) {
        this.listener = listener;
    }

    public void markSettling() {
        awaitingSettle = true;
    }

    public void updateDirection(boolean scrollForward) {
        wasForward = isForward;
        isForward = scrollForward;
    }

    public void onPageDrag(float scrollOffset) {
        OplusViewPager.ItemInfo activePage = viewPager.infoForCurrentScrollPosition();
        if (activePage == null) {
            return;
        }

        int currentIndex = activePage.position;
        boolean forward;
        if (viewPager.isLayoutRtl()) {
            // In right-to-left layouts a negative scroll offset means moving forward.
            forward = (scrollOffset < 0);
        } else {
            forward = (scrollOffset > 0);
        }
        updateDirection(forward);

        if (isForward) {
            fromPage = currentIndex;
            // Clamped to the last adapter index, so a forward drag on the final page targets that
            // same page.
            toPage = Math.min(currentIndex + 1, viewPager.getAdapter().getCount() - 1);
        } else {
            // Backward drags set both ends to the current page, so computeWeight uses the raw
            // offset unchanged.
            fromPage = currentIndex;
            toPage = currentIndex;
        }
    }

    public void onPageScrollStateChanged(int newState) {
        // Tests the pager's own scroll state rather than newState.
        if (viewPager.getScrollState() == 0) {
            awaitingSettle = false;
            dispatchUpdate(STATE_DRAGGING);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(newState);
        }
    }


    public void onPageSelected(int newPosition) {
        fromPage = viewPager.getCurrentItem();
        toPage = newPosition;
        if (viewPager.getDragState() || awaitingSettle) {
            dispatchUpdate(STATE_SETTLING);
        }
        if (listener != null) {
            listener.onPageSelected(newPosition);
        }
    }

    public void onPageScrolled(int position, float offset) {
        float newWeight = computeWeight(position, offset);
        if (lastWeight != newWeight) {
            // Fires a fade when the weight reaches its plateau or begins to fall. Since lastWeight
            // starts at -1, the first call fires only if the weight is exactly 1.
            if (newWeight == 1.0F || newWeight < lastWeight) {
                dispatchPageFade();
            }
            lastWeight = newWeight;
        }
        // The position is always passed as -1, with the weight in place of the offset.
        dispatchPageScrolled(-1, newWeight);
    }

}
