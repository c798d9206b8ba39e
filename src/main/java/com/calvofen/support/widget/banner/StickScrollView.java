/*
 * A ScrollView for a sticky layout: once stuck, it hands vertical drags to an inner scrolling
 * child. dispatchTouchEvent tracks the raw Y of each event. While stuck, it rewrites the first
 * upward move into ACTION_DOWN, and does the same for the first downward move once a down above
 * the list has armed it. Each rewrite is announced to the current InnerScrollerChild through
 * onPrepareDispatchSecondDownEvent, and up or cancel closes it with
 * onFinishDispatchSecondDownEvent. Flags set on down make onInterceptTouchEvent leave the down or
 * the moves to the child, and fling velocity is kept so flingUpCurrentChild can pass it on after
 * the finger lifts.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StickScrollView extends ScrollView {
    protected static final boolean DEBUG = false;

    /**
     * Contract for an inner scrollable that this view hands gestures to; the two
     * DispatchSecondDownEvent callbacks bracket a gesture in which a move was rewritten into a
     * down.
     */
    public interface InnerScrollerChild {
        boolean isCurrentChildHasView();

        boolean isCurrentChildAtTop();

        void scrollToTop(boolean smooth);

        void onPrepareDispatchSecondDownEvent(MotionEvent secondDownEvent);

        void onFinishDispatchSecondDownEvent(MotionEvent event);

        void flingUp(int velocityY);
    }

    public interface OnScrollListener{
        void onScrollChanged(StickScrollView scrollView, int scrollY, int oldScrollY);
    }

    /**
     * When true, move rewriting and the intercept suppression in dispatchTouchEvent are active.
     */
    private boolean mIsStick;
    private InnerScrollerChild mCurrentScrollChild;
    private int mLastMotionY;
    /**
     * False means the next upward move while stuck becomes a synthetic down; setStick(true) arms
     * it and the rewrite disarms it.
     */
    private boolean mHasCreateDownEvent = true;
    /**
     * Downward counterpart of mHasCreateDownEvent: armed by a down above the list while stuck,
     * disarmed by the rewrite or by up and cancel.
     */
    private boolean mHasCreateDownEvent2 = true;
    private boolean mForceNotInterceptDown = false;
    private boolean mForceNotInterceptMove = false;
    private boolean mFingerNotOnScreen;
    /**
     * Integer.MIN_VALUE means no fling velocity recorded yet in the current gesture.
     */
    private int mVelocityYStartFling = Integer.MIN_VALUE;

    private OverScroller mScroller;

    private List<InnerScrollerChild> mInnerScrollChildViews = new ArrayList<>();
    private OnScrollListener mScrollListener;

    public StickScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        System.currentTimeMillis();
        try {
            // ScrollView keeps its OverScroller private; read it reflectively to get the fling velocity
            Field scrollerField = ScrollView.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Object object = scrollerField.get(this);
            // If the field is missing or holds something else, mScroller stays null and
            // flingUpCurrentChild falls back to the recorded start velocity.
            if (object instanceof OverScroller)
                mScroller = (OverScroller) object;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Window Y of the list top, compared with raw touch Y; with this base value of 0, a touch at
     * raw Y 0 or more never counts as above the list.
     */
    protected int getListLocationYInWindow(){
        return 0;
    }

    public StickScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public StickScrollView(Context context) {
        this(context, null);
    }

    public void setStick(boolean stick) {
        mIsStick = stick;
        if (stick) {
            mHasCreateDownEvent = false;
        }
    }

    /**
     * Also clears mForceNotInterceptMove, so moves in the gesture already under way can be
     * intercepted again.
     */
    public void setStickAndAllowInterceptMove(boolean stick) {
        setStick(stick);
        mForceNotInterceptMove = false;
    }

    public boolean isStick() {
        return mIsStick;
    }

    /**
     * Each child is registered once; a duplicate is not added again, and null clears the current
     * child without being stored.
     */
    public void setCurrentChildScrollView(InnerScrollerChild scrollView) {
        mCurrentScrollChild = scrollView;
        if (mCurrentScrollChild != null && !mInnerScrollChildViews.contains(mCurrentScrollChild)) {
            mInnerScrollChildViews.add(mCurrentScrollChild);
        }
    }

    public InnerScrollerChild getCurrentInnerScrollerChild() {
        return mCurrentScrollChild;
    }

    /**
     * Resets every registered non-null child except the current one, without animation.
     */
    public void scrollOtherChildrenToTop() {
        for (InnerScrollerChild child : mInnerScrollChildViews) {
            if (child == null) {
                continue;
            }
            if (child != mCurrentScrollChild) {
                child.scrollToTop(false);
            }
        }
    }

    public void setOnScrollListener(OnScrollListener listener){
        mScrollListener = listener;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    public void requestForceNotInterceptMove(){
        mForceNotInterceptMove = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null){
            mScrollListener.onScrollChanged(this, t, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen Y, so the delta between events is not shifted by this view's own scrolling.
        int homeDispatchTouchEvent = (int) ev.getRawY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mIsStick) {
                    if (mCurrentScrollChild != null) {
                        // Negative means the finger moved up; for example, last 800 and now 760
                        // gives -40.
                        int value = homeDispatchTouchEvent - mLastMotionY;
                        if (value < 0) {
                            // Only the first upward move after arming is rewritten; the flag then
                            // lets later moves pass as moves.
                            if (!mHasCreateDownEvent) {
                                // 手指快速上滑, 伪造一个down事件
                                ev.setAction(MotionEvent.ACTION_DOWN);
                                mHasCreateDownEvent = true;
                                if (mCurrentScrollChild != null) {
                                    mCurrentScrollChild.onPrepareDispatchSecondDownEvent(ev);
                                }
                            }
                        }
                        if (value > 0) {
                            // Requires a preceding down above the list, and the finger must now be
                            // below the list top.
                            if (!mHasCreateDownEvent2 && homeDispatchTouchEvent > getListLocationYInWindow()) {
                                // 手指快速下滑, 伪造一个down事件
                                ev.setAction(MotionEvent.ACTION_DOWN);
                                mHasCreateDownEvent2 = true;
                                if (mCurrentScrollChild != null) {
                                    mCurrentScrollChild.onPrepareDispatchSecondDownEvent(ev);
                                }
                            }
                        }
                    }
                }
                // Stored on every move, rewritten or not, so each delta is measured from the
                // previous event.
                mLastMotionY = homeDispatchTouchEvent;
                break;
            case MotionEvent.ACTION_DOWN:
                // A down above the list while stuck, with no upward rewrite pending, arms the
                // downward rewrite.
                if (mIsStick && mHasCreateDownEvent && homeDispatchTouchEvent < getListLocationYInWindow()) {
                    mHasCreateDownEvent2 = false;
                }
                mForceNotInterceptMove = mIsStick; // touch 点击时候不允许 拦截 move事件
                mLastMotionY = homeDispatchTouchEvent;

                // If the inner list is scrolled away from its top and the touch lands inside it,
                // the down is not intercepted, so the child keeps the gesture.
                if (mIsStick && mCurrentScrollChild != null && mCurrentScrollChild.isCurrentChildHasView()) {
                    if (!mCurrentScrollChild.isCurrentChildAtTop() && homeDispatchTouchEvent > getListLocationYInWindow()) {
                        mForceNotInterceptDown = true;
                    }
                }
                // A new gesture starts with no recorded fling and the finger on screen.
                mVelocityYStartFling = Integer.MIN_VALUE;
                mFingerNotOnScreen = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel clear all per-gesture flags; mFingerNotOnScreen lets
                // flingUpCurrentChild act afterwards.
                mForceNotInterceptMove = false;
                mHasCreateDownEvent2 = true;
                mVelocityYStartFling = Integer.MIN_VALUE;
                mFingerNotOnScreen = true;
                mForceNotInterceptDown = false;
                if (mCurrentScrollChild != null){
                    mCurrentScrollChild.onFinishDispatchSecondDownEvent(ev);
                }
                break;
            default:
                break;
        }
        // Exceptions from the framework are printed and the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The force flags take priority over ScrollView's own intercept decision.
        if (mForceNotInterceptDown && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (mForceNotInterceptMove && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        if (mVelocityYStartFling == Integer.MIN_VALUE) {
            mVelocityYStartFling = velocityY;
        }
    }

    /**
     * Does nothing while the finger is down; it prefers the scroller's current velocity over the
     * start velocity, and without a scroller it returns if no fling was recorded.
     */
    public void flingUpCurrentChild() {
        if (!mFingerNotOnScreen) {
            return;
        }
        int velocityY = mVelocityYStartFling;
        OverScroller scroller = mScroller;
        if (scroller != null) {
            velocityY = (int) scroller.getCurrVelocity();
        } else if (mVelocityYStartFling == Integer.MIN_VALUE) {
            log("flingUpCurrentChild mScroller=null velocityY == Integer.MIN_VALUE return");
            return;
        }
        if (mCurrentScrollChild != null) {
            mCurrentScrollChild.flingUp(velocityY);
        }
    }

    private void log(Object text) {
        Log.d("scroll_log_sticker", text + "");
    }

    private void log(Object extra, Object text) {
        Log.d("scroll_log_sticker", extra + "" + text);
    }
}
