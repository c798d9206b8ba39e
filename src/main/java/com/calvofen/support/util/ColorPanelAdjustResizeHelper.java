/*
 * Animates a panel layout's bottom padding so a focused input stays visible when the soft keyboard
 * shows, hides or changes height. adjustResize records keyboard heights and offsets, finds the
 * focused view through handleFocusView, then calls doAdjustKeyboardAnim. That method picks the
 * view to pad and a duration, and doPaddingBottomAnim runs a single ValueAnimator held in
 * mPaddingBottomAnim. The fields carry state between calls, so each call is measured against the
 * previous keyboard state and height. releaseData cancels a running animation, and
 * recoveryScrollingParentViewPaddingBottom restores the padding afterwards.
 */
package com.calvofen.support.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.g.t;

import com.calvofen.support.widget.ColorMaxHeightDraggableVerticalLinearLayout;

public class ColorPanelAdjustResizeHelper {
    private static final Interpolator DISMISS_HEIGHT_ANIM_INTERPOLATOR = new PathInterpolator(
            0.0f, 0.0f, 1.0f, 1.0f);
    /**
     * Durations are computed as initial value plus offset times coefficient divided by the
     * layout's max height.
     */
    private static final float DISMISS_HEIGHT_ANIM_DURATION_COEFFICIENT = 50.0f;
    private static final float DISMISS_HEIGHT_ANIM_DURATION_INITIAL_VALUE = 200.0f;

    private static final Interpolator SHOW_HEIGHT_ANIM_INTERPOLATOR = new PathInterpolator(
            0.0f, 0.0f, 0.15f, 1.0f);
    private static final float SHOW_HEIGHT_ANIM_DURATION_COEFFICIENT = 120.0f;
    private static final float SHOW_HEIGHT_ANIM_DURATION_INITIAL_VALUE = 300.0f;

    /**
     * One-shot flag: when set, the next hide call skips its animation, and adjustResize clears it
     * on every pass that gets past its early return.
     */
    private boolean mIsIgnoreHideKeyboardAnim = false;
    private boolean mIsKeyboardShow = false;
    /**
     * Measured layout height at the start of the current adjustment, used to find the gap between
     * the focused view and the keyboard.
     */
    private int mAdjustKeyboardStartHeight = 0;
    private int mAdjustKeyboardHeight = 0;
    /**
     * Signed amount of the current change: the full keyboard height on show or hide, or only the
     * difference when the height changes while shown.
     */
    private int mAdjustKeyboardOffset = 0;
    private int mAdjustKeyboardTargetHeight = 0;
    private boolean mIsAdjustKeyboardHeightChange = false;

    private ValueAnimator mPaddingBottomAnim;

    private View mFocusView = null;
    /**
     * Bottom edge of the focused view, summed from the view's tops up to and including the layout,
     * so it is relative to the layout's parent.
     */
    private int mFocusViewRawY = 0;
    private boolean mIsFocusViewDisplayInVerticalScrolledView = false;
    private View mFocusVerticalScrolledView = null;

    /**
     * Bottom padding of the scrolling parent before it was animated; -1 means none was recorded.
     */
    private int mInitialScrollParentViewPaddingBottom = -1;

    public void adjustResize(ColorMaxHeightDraggableVerticalLinearLayout layout,
            boolean isKeyboardShow, int adjustKeyboardOffset) {
        // Nothing is done when neither the visibility nor the stored keyboard height would change.
        if (layout == null || (mIsKeyboardShow == isKeyboardShow
                && mAdjustKeyboardHeight == adjustKeyboardOffset)) {
            return;
        }
        // A running animation cancelled here is moved to its end padding, so the layout is
        // remeasured before its height is read as the new start height.
        if (releaseData()) {
            layout.measure(MeasureSpec.makeMeasureSpec(layout.getWidth(),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    layout.getMaxHeight(), MeasureSpec.AT_MOST));
        }
        handleFocusView(layout);
        if (isKeyboardShow) {
            // First show, or the same height again: for example, measured height 1000 and offset
            // 800 give start 1000, target 1800 and a +800 padding change.
            if (mAdjustKeyboardHeight == 0
                    || mAdjustKeyboardHeight == adjustKeyboardOffset) {
                mIsAdjustKeyboardHeightChange = false;
                mAdjustKeyboardStartHeight = layout.getMeasuredHeight();
                mAdjustKeyboardHeight = adjustKeyboardOffset;
                mAdjustKeyboardTargetHeight = mAdjustKeyboardStartHeight
                        + mAdjustKeyboardHeight;
                mAdjustKeyboardOffset = mAdjustKeyboardHeight;
                doAdjustKeyboardAnim(layout, true);
            } else {
                // Height changed: shown 800 and now 900 gives offset 100, and start height is the
                // measured height minus 900; if it was hidden, the full 900 is applied.
                mIsAdjustKeyboardHeightChange = true;
                if (mIsKeyboardShow) {
                    mAdjustKeyboardStartHeight = layout.getMeasuredHeight()
                            - adjustKeyboardOffset;
                    mAdjustKeyboardOffset = adjustKeyboardOffset
                            - mAdjustKeyboardHeight;
                } else {
                    mAdjustKeyboardStartHeight = layout.getMeasuredHeight();
                    mAdjustKeyboardOffset = adjustKeyboardOffset;
                }
                mAdjustKeyboardHeight = adjustKeyboardOffset;
                doAdjustKeyboardAnim(layout, true);
            }
        } else if (!mIsIgnoreHideKeyboardAnim) {
            mIsAdjustKeyboardHeightChange = false;
            // On hide, offset equals height, which makes orBit -1 in doAdjustKeyboardAnim, so the
            // padding is reduced.
            mAdjustKeyboardHeight = adjustKeyboardOffset;
            mAdjustKeyboardOffset = mAdjustKeyboardHeight;
            doAdjustKeyboardAnim(layout, false);
        }
        mIsIgnoreHideKeyboardAnim = false;

        // Updated last because doAdjustKeyboardAnim reads mIsKeyboardShow as the state from before
        // this call.
        mIsKeyboardShow = isKeyboardShow;
    }

    private void handleFocusView(ViewGroup layout) {
        if (layout != null) {
            // The focus is looked up again on each call, and the scroll flags are reset so that an
            // earlier focused view leaves no effect.
            mFocusView = layout.findFocus();
            if (mFocusView != null) {
                mFocusViewRawY = 0;
                mIsFocusViewDisplayInVerticalScrolledView = false;
                mFocusVerticalScrolledView = null;

                View child = mFocusView;
                ViewParent parent = child.getParent();

                if (isScrolled(child)) {
                    mIsFocusViewDisplayInVerticalScrolledView = true;
                    mFocusVerticalScrolledView = child;
                }

                mFocusViewRawY = getMeasureHeight(child) + child.getTop();

                // The walk stops at the layout's parent, so the layout's own top is included. An
                // outer scrolling ancestor overwrites an inner one, so the outermost one found is
                // kept.
                while (parent != null && parent != layout.getParent()) {
                    if (isScrolled((View) parent)) {
                        mIsFocusViewDisplayInVerticalScrolledView = true;
                        mFocusVerticalScrolledView = (View) parent;
                    }
                    mFocusViewRawY = mFocusViewRawY + ((View) parent).getTop();

                    child = (View) parent;
                    parent = child.getParent();
                }
            }
        }
    }

    private void doAdjustKeyboardAnim(
            final ColorMaxHeightDraggableVerticalLinearLayout layout,
            Boolean keyboardShow) {
        float initialValue = SHOW_HEIGHT_ANIM_DURATION_INITIAL_VALUE;
        float coefficient = SHOW_HEIGHT_ANIM_DURATION_COEFFICIENT;
        // A zero offset means no padding change, so no animation is started.
        if (layout == null || mAdjustKeyboardOffset == 0) {
            return;
        }
        // Padding shrinks only when hiding the keyboard by its full height
        int orBit = ((mAdjustKeyboardHeight != mAdjustKeyboardOffset)
                || keyboardShow) ? 1 : -1;
        int maxHeight = layout.getMaxHeight();
        // Space between the focused view's bottom and the start height, minus the keyboard if it
        // was already shown; a gap smaller than the keyboard height means the focus would be
        // covered.
        int gapFocusView2KeyboardView = mAdjustKeyboardStartHeight
                - mFocusViewRawY
                - (mIsKeyboardShow ? mAdjustKeyboardHeight : 0);
        // Inside a scrolling view, the padding is applied to that view's parent when it has one,
        // so the scroll content is resized. Example: offset 800 and maxHeight 1600 give 300 + 60 =
        // 360 ms to show and 200 + 25 = 225 ms to hide.
        if (mIsFocusViewDisplayInVerticalScrolledView && maxHeight != 0) {
            if (keyboardShow) {
                initialValue = initialValue
                        + Math.abs((orBit * mAdjustKeyboardOffset)
                                * coefficient / maxHeight);
            } else {
                initialValue = DISMISS_HEIGHT_ANIM_DURATION_INITIAL_VALUE
                        + Math.abs((orBit * mAdjustKeyboardOffset)
                                * DISMISS_HEIGHT_ANIM_DURATION_COEFFICIENT
                                / maxHeight);
            }
            View animView = layout;
            View scrollingParentView = getScrollingParentView();
            if (scrollingParentView != null) {
                mInitialScrollParentViewPaddingBottom = scrollingParentView
                        .getPaddingBottom();
                animView = scrollingParentView;
            } else {
                mInitialScrollParentViewPaddingBottom = -1;
            }
            doPaddingBottomAnim(animView, orBit * mAdjustKeyboardOffset,
                    (long) initialValue);
        } else if (mIsKeyboardShow == keyboardShow
                || gapFocusView2KeyboardView < mAdjustKeyboardHeight) {
            if (maxHeight == 0) {
                if (!keyboardShow) {
                    initialValue = DISMISS_HEIGHT_ANIM_DURATION_INITIAL_VALUE;
                }
            } else if (keyboardShow) {
                initialValue += Math.abs((orBit * mAdjustKeyboardOffset)
                        * coefficient / maxHeight);
            } else {
                initialValue = DISMISS_HEIGHT_ANIM_DURATION_INITIAL_VALUE
                        + Math.abs((orBit * mAdjustKeyboardOffset)
                                * DISMISS_HEIGHT_ANIM_DURATION_COEFFICIENT
                                / maxHeight);
            }
            doPaddingBottomAnim(layout, orBit * mAdjustKeyboardOffset,
                    (long) initialValue);
        }
    }

    private void doPaddingBottomAnim(final View view, int offsetHeight, final long duration) {
        if (offsetHeight == 0 || view == null) {
            return;
        }
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        // Negative values are clamped so the animation never starts or ends below zero padding.
        int paddingBottom = Math.max(0, view.getPaddingBottom());
        final int endValue = Math.max(0, paddingBottom + offsetHeight);
        final int paddingLeftClosure = paddingLeft;
        final int paddingTopClosure = paddingTop;
        final int paddingRightClosure = paddingRight;
        mPaddingBottomAnim = ValueAnimator.ofInt(paddingBottom, endValue);
        mPaddingBottomAnim.setDuration(duration);
        // Growing padding eases out with the show curve; shrinking uses the linear dismiss curve.
        if (paddingBottom < endValue) {
            mPaddingBottomAnim.setInterpolator(SHOW_HEIGHT_ANIM_INTERPOLATOR);
        } else {
            mPaddingBottomAnim.setInterpolator(DISMISS_HEIGHT_ANIM_INTERPOLATOR);
        }
        mPaddingBottomAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end padding is set here even if the view was detached during updates, and
                // also when cancel() ends the animation early.
                view.setPadding(paddingLeftClosure, paddingTopClosure, paddingRightClosure, endValue);
            }
        });
        mPaddingBottomAnim.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Update frames are only applied while the view is attached to a window.
                if (view != null && view.isAttachedToWindow()) {
                    view.setPadding(paddingLeftClosure, paddingTopClosure, paddingRightClosure, (Integer) animation.getAnimatedValue());
                }
            }
        });
        mPaddingBottomAnim.start();
    }

    private int getMeasureHeight(View child) {
        if (child == null || child.getVisibility() == View.GONE) {
            return 0;
        }
        int measuredHeight = child.getMeasuredHeight();
        // A view not yet measured is measured with its current exact width and an unconstrained
        // height, so its natural height is used.
        if (measuredHeight == 0) {
            child.measure(
                    MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = child.getMeasuredHeight();
        }
        return measuredHeight;
    }

    private boolean isScrolled(View view) {
        // ScrollView, AbsListView and t instances count as vertically scrolling containers.
        return view instanceof ScrollView || view instanceof AbsListView || view instanceof t;
    }

    public void setIgnoreHideKeyboardAnim(boolean ignoreHideKeyboardAnim) {
        mIsIgnoreHideKeyboardAnim = ignoreHideKeyboardAnim;
    }

    private View getScrollingParentView() {
        if (mFocusVerticalScrolledView != null) {
            // Returns the parent of the outermost scrolling view found around the focus, or null
            // if none was found.
            return (View) mFocusVerticalScrolledView.getParent();
        }
        return null;
    }

    public void recoveryScrollingParentViewPaddingBottom(ColorMaxHeightDraggableVerticalLinearLayout layout) {
        if (mIsFocusViewDisplayInVerticalScrolledView) {
            View scrollingParentView = getScrollingParentView();
            // The padding is only restored if doAdjustKeyboardAnim recorded a value; -1 means
            // nothing was recorded.
            if (scrollingParentView != null && mInitialScrollParentViewPaddingBottom >= 0) {
                scrollingParentView.setPadding(scrollingParentView.getPaddingLeft(),
                        scrollingParentView.getPaddingTop(), scrollingParentView.getPaddingRight(),
                        mInitialScrollParentViewPaddingBottom);
            }
        } else if (layout != null) {
            // Without a scrolling container, all padding on the layout is reset to zero, not only
            // the bottom padding.
            layout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Returns true only when a running animation was cancelled, which tells adjustResize to
     * remeasure; the reference is dropped in either case.
     */
    public boolean releaseData() {
        boolean result = false;
        if (mPaddingBottomAnim != null) {
            if (mPaddingBottomAnim.isRunning()) {
                mPaddingBottomAnim.cancel();
                result = true;
            }
            mPaddingBottomAnim = null;
        }
        return result;
    }
}
