/*
 * Animates the item views of a bottom floating toolbar menu view when its item list changes.
 * setItemList tags each view as appearing (1), kept (0) or disappearing (-1) and flags a change.
 * The next width change while idle starts a pending phase, in which a linear gap animator
 * stretches or squeezes the spacing up to 0.75 and back. At the peak the state moves to running,
 * and a spring drives progress from 0 to 10000; updateAllAnimatingViews turns progress and gap
 * scale into each view's scale, alpha and x. A new item list during a run reverses that run
 * instead of restarting it, and animator starts and ends are counted on the parent toolbar's
 * animation counter when the parent is a COUIBottomFloatingToolbar.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemViewAnimatorImpl implements IBottomFloatingToolbarItemViewAnimator {

    private static final String TAG = "ItemViewAnimatorImpl";

    /**
     * The gap animator runs this long in each direction, so a full stretch and return takes twice
     * this.
     */
    private static final long DEFAULT_PENDING_ANIMATION_DURATION = 200L;
    /**
     * Progress runs from 0 to this value, and dividing by it gives the 0..1 fraction. handleEnd
     * treats exactly this value, or 0, as a finished forward run or rollback.
     */
    private static final float DEFAULT_ANIMATION_RANGE = 10000.0f;
    private static final float DEFAULT_SPRING_RESPONSE = 0.5f;
    private static final float DEFAULT_SPRING_BOUNCE = 0.4f;
    /**
     * Equals 7500, so the gap scale peaks at 7500 / 10000 = 0.75, the value onAnimationEnd
     * compares against to tell the end of the stretch from the end of the return.
     */
    private static final float GAP_MAXIMUM_EXTRA_SCALE_RANGE = DEFAULT_ANIMATION_RANGE * 0.75f;
    /**
     * Amplifies a negative item value into an inward pull: a value of -0.05 with a 40-pixel gap
     * gives -2, times 5, so -10 on each side.
     */
    private static final float GAP_ANIMATION_MULTIPLIER = 5.0f;

    /**
     * Shared by the stretch run and the return run; its value range is rewritten before each
     * start.
     */
    private final ValueAnimator mGapScaleAnimator = ValueAnimator.ofFloat(0f, GAP_MAXIMUM_EXTRA_SCALE_RANGE);
    private final ArrayList<View> mFinalItemList = new ArrayList<>();

    private COUIBottomFloatingToolbarMenuView mHost;
    private COUISpringAnimation mTransitionAnimation;

    /**
     * Spring-driven value in 0..10000 that updateAllAnimatingViews reads. mTargetProgress holds
     * where the spring was last sent, and cancelTransitionAnim snaps progress to it.
     */
    private float mProgress;
    private float mTargetProgress;
    private Runnable mLayoutAnimation = null;
    private Runnable mAttachAnimation = null;
    /**
     * IDLE means no run, PENDING means the gap animator is stretching, and RUNNING means the gap
     * has peaked and the item transitions are animating.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_PENDING = 1;
    static final int STATE_RUNNING = 2;
    private int mState = STATE_IDLE;
    /**
     * Flipped by each rollback and reset when a pending phase starts. It decides which tagged
     * views end their transition and where animationRollBack sends the spring.
     */
    private boolean mIsReverseRunning = false;
    /**
     * Set by setItemList when there is something to animate, and consumed by the next idle width
     * change.
     */
    private boolean mAnimateChanged = false;

    /**
     * Views in visual order; their states sit in mAnimatingState as 1 for appearing, 0 for kept
     * and -1 for disappearing.
     */
    private ArrayList<View> mAnimatingViews =  new ArrayList<>();
    private HashMap<View, Integer> mAnimatingState = new HashMap<>();
    /**
     * Host child count when the item list was set. It fixes how many gaps the extra spacing in
     * updateAllAnimatingViews is spread over.
     */
    private int mItemCountIdle = 0;
    private float mGapScale = 0.0f;
    private boolean mIsGapEnlarging = false;
    /**
     * Defers clearing mAnimatingViews to the end of the next updateAllAnimatingViews, so that
     * final pass still places the views.
     */
    private boolean mClearAnimatingViews = false;

    /**
     * Edge views whose outer gap is faded by progress. Each appearing/disappearing pair is nulled
     * when the same view sits at that end both before and after.
     */
    private View mDisappearingFirstItem = null;
    private View mAppearingFirstItem = null;
    private View mDisappearingLastItem = null;
    private View mAppearingLastItem = null;

    /**
     * Builds the spring on mProgress and the gap animator; their listeners move the state from
     * pending to running to idle.
     */
    public ItemViewAnimatorImpl(COUIBottomFloatingToolbarMenuView host) {
        mHost = host;
        // Binds the spring to mProgress; writes go through setProgress, so each frame invalidates
        // the host and its parent.
        FloatPropertyCompat<ItemViewAnimatorImpl> progressProperty =
                new FloatPropertyCompat<ItemViewAnimatorImpl>("progress") {
            @Override
            public float getValue(ItemViewAnimatorImpl object) {
                return ItemViewAnimatorImpl.this.mProgress;
            }

            @Override
            public void setValue(ItemViewAnimatorImpl object, float value) {
                ItemViewAnimatorImpl.this.setProgress(value);
            }
        };
        COUISpringForce springForce = new COUISpringForce();
        springForce.setResponse(DEFAULT_SPRING_RESPONSE);
        springForce.setBounce(DEFAULT_SPRING_BOUNCE);
        mTransitionAnimation = new COUISpringAnimation(this, progressProperty);
        mTransitionAnimation.setSpring(springForce);
        // Receives a canceled flag, so it also runs on cancel. It balances the increment made when
        // the spring was started from rest.
        mTransitionAnimation.addEndListener((animation, canceled, value, velocity) -> {
            handleEnd(value);
            setAnimDecrement(true, "TransitionAnimation");
        });
        mGapScaleAnimator.setInterpolator(new LinearInterpolator());
        mGapScaleAnimator.setDuration(DEFAULT_PENDING_ANIMATION_DURATION);
        // Each frame stores value / 10000 as mGapScale, so the run from 0 to 7500 becomes 0 to
        // 0.75.
        mGapScaleAnimator.addUpdateListener(animator -> setGapScale((Float) animator.getAnimatedValue()));
        mGapScaleAnimator.addListener(new Animator.AnimatorListener() {
            private void executeGapScaleAnimBack() {
                mGapScaleAnimator.setFloatValues(GAP_MAXIMUM_EXTRA_SCALE_RANGE, 0f);
                mGapScaleAnimator.start();
            }

            // Shrinks the gap back; on older platforms the restart is posted to the host
            private void gapScaleAnimBack() {
                // The return run is counted before it starts, which balances the decrement its own
                // end will make.
                setAnimIncrement(false, "GapScaleAnimator from gapScaleAnimBack");
                if (Build.VERSION.SDK_INT > 25) {
                    executeGapScaleAnimBack();
                } else {
                    mHost.post(this::executeGapScaleAnimBack);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
                // A ValueAnimator calls onAnimationEnd after a cancel, and with the scale at 0
                // that call takes the zero branch.
                mGapScale = 0.0f;
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // A value of 0.75 means the stretch finished: a pending phase becomes running, the
                // spring starts unless the host asked for a rollback, and the return run begins. A
                // value of 0 means the return or a cancel finished, which ends the cycle only if
                // the spring is not also running.
                if (mGapScale == 0.75f) {
                    if (mState == STATE_PENDING) {
                        mState = STATE_RUNNING;
                        ViewParent parent = mHost.getParent();
                        if (parent instanceof COUIBottomFloatingToolbar) {
                            ((COUIBottomFloatingToolbar) parent).getAnimationCounter().setPendingAnimDecrement();
                        }
                    }
                    if (!mHost.mPendingRollback) {
                        onPendingAnimationFinished();
                    }
                    gapScaleAnimBack();
                } else if (mGapScale == 0.0f) {
                    mHost.mPendingRollback = false;
                    if (!mTransitionAnimation.isRunning()) {
                        mClearAnimatingViews = true;
                        mState = STATE_IDLE;
                    }
                }
                setGapScale((Float) mGapScaleAnimator.getAnimatedValue());
                setAnimDecrement(false, "GapScaleAnimator");
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }
        });
    }

    /**
     * Inserts at index only when the view is not yet listed; for a listed view only its state is
     * replaced and the index is ignored, which lets setItemList pass -1 safely for views it
     * already added.
     */
    private void addAnimatingView(int index, View view, int state) {
        if (!mAnimatingViews.contains(view))
            mAnimatingViews.add(index, view);

        mAnimatingState.put(view, state);
    }

    private void clearAnimatingViews() {
        mAnimatingState.clear();
        mAnimatingViews.clear();
    }

    /**
     * Used when the menu shrinks. mIsGapEnlarging keeps the gap scale positive, so gaps widen
     * during the stretch.
     */
    private void executeDecreasingPendingAnimation() {
        mState = STATE_PENDING;
        mIsReverseRunning = false;
        mIsGapEnlarging = true;
        mGapScaleAnimator.setFloatValues(0f, GAP_MAXIMUM_EXTRA_SCALE_RANGE);
        mGapScaleAnimator.start();
    }

    /**
     * Used when the menu grows or keeps its width. The gap scale is negated, so gaps narrow during
     * the stretch.
     */
    private void executeIncreasingPendingAnimation() {
        mState = STATE_PENDING;
        mIsReverseRunning = false;
        mIsGapEnlarging = false;
        mGapScaleAnimator.setFloatValues(0f, GAP_MAXIMUM_EXTRA_SCALE_RANGE);
        mGapScaleAnimator.start();
    }

    /**
     * Called from the spring's end listener and from cancelTransitionAnim. Only exactly 10000 or 0
     * counts as finished, and views are marked for clearing only when the gap animator is not
     * running as well.
     */
    private void handleEnd(float value) {
        mHost.mDoItemAnimation = false;
        mHost.mDoAnimation = false;
        if (value == DEFAULT_ANIMATION_RANGE || value == 0.0f) {
            if (!mGapScaleAnimator.isRunning()) {
                mClearAnimatingViews = true;
            }
        }
        if (value == DEFAULT_ANIMATION_RANGE) {
            onRunningAnimationFinished();
        } else if (value == 0.0f) {
            onRollBackAnimationFinished();
        }
    }

    /**
     * Acts only in RUNNING. Kept views are shown fully, appearing views follow progress and
     * disappearing views follow 1 - progress, so at 0.3 they get 0.3 and 0.7. Scale and alpha are
     * clamped at 0, but the unclamped value is returned: at progress 1.1 a disappearing view
     * returns -0.1, which updateAllAnimatingViews uses to pull gaps in. Outside RUNNING the passed
     * value comes back unchanged.
     */
    private float handleItemState(View v, float alphaProgress, float progress) {
        if (mState == STATE_RUNNING) {
            Integer itemState = mAnimatingState.get(v);
            if (itemState != null && itemState == 0) {
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
                v.setAlpha(1.0f);
            } else if (itemState != null) {
                alphaProgress = itemState == 1 ? progress : 1.0f - progress;
                float scale = Math.max(0.0f, alphaProgress);
                v.setScaleX(scale);
                v.setScaleY(scale);
                v.setAlpha(scale);
            }
        }
        return alphaProgress;
    }

    private void invalidateParent() {
        if (mHost.getParent() instanceof View) {
            ((View) mHost.getParent()).invalidate();
        }
    }

    private void onPendingAnimationFinished() {
        mProgress = 0.0f;
        if (!mTransitionAnimation.isRunning()) {
            // Counted only when the spring is at rest, because a running spring fires its end
            // listener just once.
            setAnimIncrement(true, "TransitionAnimation from onPendingAnimationFinished");
        }
        mTargetProgress = DEFAULT_ANIMATION_RANGE;
        mTransitionAnimation.setStartValue(mProgress);
        mTransitionAnimation.animateToFinalPosition(DEFAULT_ANIMATION_RANGE);
        // The child list switches to the measured children as the items start moving.
        mHost.mChildList.clear();
        mHost.mChildList.addAll(mHost.mMeasuredChild);
    }

    /**
     * Shares its ending with onRunningAnimationFinished. After an odd number of reversals the
     * appearing views are the ones leaving, otherwise the disappearing ones, and each leaving view
     * ends its transition on the host. The host's right edge then snaps to the menu animator's
     * real bounds, and the current child list becomes the last one.
     */
    private void onRollBackAnimationFinished() {
        mState = STATE_IDLE;
        for (Map.Entry<View, Integer> entry : mAnimatingState.entrySet()) {
            if ((entry.getValue() == 1 && mIsReverseRunning) ||
                    (entry.getValue() == -1 && !mIsReverseRunning)) {
                mHost.endMenuItemViewTransition(entry.getKey());
            }
        }
        if (mHost.getRight() != mHost.mMenuViewAnimatorImpl.getRealBounds().right) {
            mHost.setRight((int) mHost.mMenuViewAnimatorImpl.getRealBounds().right);
        }
        mHost.mLastChild.clear();
        mHost.mLastChild.addAll(mHost.mChildList);
    }

    /**
     * Reached when the spring settles exactly at 10000.
     */
    private void onRunningAnimationFinished() {
        mState = STATE_IDLE;
        for (Map.Entry<View, Integer> entry : mAnimatingState.entrySet()) {
            if ((entry.getValue() == 1 && mIsReverseRunning) ||
                    (entry.getValue() == -1 && !mIsReverseRunning)) {
                mHost.endMenuItemViewTransition(entry.getKey());
            }
        }
        if (mHost.getRight() != mHost.mMenuViewAnimatorImpl.getRealBounds().right) {
            mHost.setRight((int) mHost.mMenuViewAnimatorImpl.getRealBounds().right);
        }
        mHost.mLastChild.clear();
        mHost.mLastChild.addAll(mHost.mChildList);
    }

    /**
     * Walks the views in visual order and, while RUNNING, jumps each to its end scale. Kept host
     * children and appearing views go to 1 and disappearing views to 0; a view tagged 0 that is no
     * longer a host child also gets 0.
     */
    private void resetItemScale() {
        int index = mHost.isRtl() ? mAnimatingViews.size() - 1 : 0;
        int step = mHost.isRtl() ? -1 : 1;
        while (index >= 0 && index < mAnimatingViews.size()) {
            View v = mAnimatingViews.get(index);
            v.setPivotX(v.getWidth() / 2.0f);
            v.setPivotY(v.getHeight() / 2.0f);
            if (mState == STATE_RUNNING) {
                Integer itemState = mAnimatingState.get(v);
                if (mHost.mChildList.contains(v) && itemState != null && itemState == 0) {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                } else if (itemState != null) {
                    float gap = (float) (itemState == 1 ? 1 : 0);
                    v.setScaleX(gap);
                    v.setScaleY(gap);
                }
            }
            index += step;
        }
    }

    /**
     * Returns false when idle or when nothing is tagged, so setItemList starts fresh. While
     * RUNNING it sends the spring back and resets the child list to the measured children. While
     * PENDING it recomputes the edge views from the host's current first and last children. In
     * both cases the reversal flag flips.
     */
    private boolean rollbackCheck(ArrayList<View> items) {
        if (mAnimatingViews.isEmpty() || mState == STATE_IDLE) {
            return false;
        }
        if (mState == STATE_RUNNING) {
            animationRollBack();
            mFinalItemList.clear();
            mFinalItemList.addAll(items);
            mHost.mChildList.clear();
            mHost.mChildList.addAll(mHost.mMeasuredChild);
        } else if (mState == STATE_PENDING) {
            mFinalItemList.clear();
            mFinalItemList.addAll(items);
            mDisappearingFirstItem = mHost.getChildAt(0);
            mDisappearingLastItem = mHost.getChildAt(mHost.getChildCount() - 1);
            // With an empty list, the appearing edge views keep their earlier values.
            if (!items.isEmpty()) {
                mAppearingFirstItem = items.get(0);
                mAppearingLastItem = items.get(items.size() - 1);
            }
            if (mDisappearingFirstItem == mAppearingFirstItem) {
                mDisappearingFirstItem = null;
                mAppearingFirstItem = null;
            }
            if (mDisappearingLastItem == mAppearingLastItem) {
                mDisappearingLastItem = null;
                mAppearingLastItem = null;
            }
        }
        mIsReverseRunning = !mIsReverseRunning;
        return true;
    }

    private void setAnimDecrement(boolean isTransition, String msg) {
        if (mHost.getParent() instanceof COUIBottomFloatingToolbar) {
            COUIBottomFloatingToolbar toolbar = (COUIBottomFloatingToolbar) mHost.getParent();
            toolbar.getAnimationCounter().setAnimDecrement(isTransition, msg);
        }
    }

    private void setAnimIncrement(boolean isTransition, String msg) {
        if (mHost.getParent() instanceof COUIBottomFloatingToolbar) {
            COUIBottomFloatingToolbar toolbar = (COUIBottomFloatingToolbar) mHost.getParent();
            toolbar.getAnimationCounter().setAnimIncrement(isTransition, msg);
        }
    }

    /**
     * Maps the gap animator's 0..7500 to 0..0.75 and redraws the host and its parent.
     */
    private void setGapScale(float gap) {
        mGapScale = gap / DEFAULT_ANIMATION_RANGE;
        mHost.invalidate();
        invalidateParent();
    }

    /**
     * Resets progress, records the idle child count and clears the tagged views, then picks the
     * edge views. For current A,B,C and new A,D, the first pair is nulled because A is on both
     * sides, leaving C as the disappearing last view and D as the appearing last view.
     */
    private void setItemData(ArrayList<View> items) {
        mProgress = 0.0f;
        mItemCountIdle = mHost.getChildCount();
        mFinalItemList.clear();
        mFinalItemList.addAll(items);
        clearAnimatingViews();
        if (mHost.mChildList.isEmpty()) {
            mDisappearingFirstItem = null;
            mDisappearingLastItem = null;
        } else {
            mDisappearingFirstItem = mHost.mChildList.get(0);
            mDisappearingLastItem = mHost.mChildList.get(mHost.mChildList.size() - 1);
        }
        if (!items.isEmpty()) {
            mAppearingFirstItem = items.get(0);
            mAppearingLastItem = items.get(items.size() - 1);
        }
        if (mDisappearingFirstItem == mAppearingFirstItem) {
            mDisappearingFirstItem = null;
            mAppearingFirstItem = null;
        }
        if (mDisappearingLastItem == mAppearingLastItem) {
            mDisappearingLastItem = null;
            mAppearingLastItem = null;
        }
    }

    private void setProgress(float progress) {
        mProgress = progress;
        mHost.invalidate();
        invalidateParent();
    }

    /**
     * After an odd number of reversals the spring heads for 10000 again, otherwise back to 0. The
     * counter is raised only if the spring was at rest.
     */
    @Override
    public void animationRollBack() {
        if(!mTransitionAnimation.isRunning()) {
            setAnimIncrement(true, "TransitionAnimation from animationRollBack");
        }
        if (mIsReverseRunning) {
            mTargetProgress = DEFAULT_ANIMATION_RANGE;
            mTransitionAnimation.animateToFinalPosition(mTargetProgress);
            return;
        }
        mTargetProgress = 0.0f;
        mTransitionAnimation.animateToFinalPosition(mTargetProgress);
    }

    /**
     * Stops only a running gap animator and zeroes the gap, so layout returns to plain spacing.
     */
    public void cancelGapScaleAnim() {
        if (mGapScaleAnimator.isRunning()) {
            mGapScaleAnimator.cancel();
            setGapScale(0.0f);
        }
    }

    /**
     * The gap is stopped first, so handleEnd, reached through cancelTransitionAnim, sees the gap
     * animator idle and can mark the views for clearing.
     */
    public void cancelItemAnim() {
        cancelGapScaleAnim();
        resetItemScale();
        cancelTransitionAnim();
    }

    /**
     * Cancelling leaves progress where it stopped, so it is snapped to mTargetProgress and
     * handleEnd is called directly to finish the forward run or the rollback.
     */
    public void cancelTransitionAnim() {
        if (mTransitionAnimation.isRunning()) {
            mTransitionAnimation.cancel();
            setProgress(mTargetProgress);
            handleEnd(mTargetProgress);
        }
    }

    /**
     * The stored runnable runs at most once, since the field is nulled after the run.
     */
    public void executeAttachAnimRunnable() {
        if (mAttachAnimation != null) {
            mAttachAnimation.run();
            mAttachAnimation = null;
        }
    }

    public void executeLayoutAnimRunnable() {
        if (mLayoutAnimation != null) {
            mLayoutAnimation.run();
            mLayoutAnimation = null;
        }
    }

    @Override
    public List<View> getAnimatingViews() {
        return mAnimatingViews;
    }

    public int getCurState() {
        return mState;
    }

    /**
     * Tags the overflow item 1 when it is not yet a host child and 0 when it already is, and -1
     * whenever it is being hidden. A new view is appended at the end.
     */
    @Override
    public void handleOverflowItem(COUIBottomFloatingToolbarItemView menuItemView, boolean show) {
        int alpha = 1;
        if (!mHost.mChildList.contains(menuItemView)) {
            alpha = 1;
        } else {
            alpha = 0;
        }
        if (!show) {
            alpha = -1;
        }
        addAnimatingView(mAnimatingViews.size(), menuItemView, alpha);
    }

    /**
     * True while either the spring or the gap animator runs.
     */
    @Override
    public boolean isRunningAnimation() {
        if (mTransitionAnimation == null || !mTransitionAnimation.isRunning()) {
            return mGapScaleAnimator != null && mGapScaleAnimator.isRunning();
        }
        return true;
    }

    /**
     * Only an idle host with a flagged change starts the pending phase, after first counting the
     * phase and the gap run on the parent toolbar. A shrinking width widens gaps during the
     * stretch; a growing or equal width narrows them.
     */
    @Override
    public void onMenuViewWidthChanged(int oldWidth, int newWidth) {
        if (mState == STATE_IDLE && mAnimateChanged) {
            mAnimateChanged = false;
            if (mHost.getParent() instanceof COUIBottomFloatingToolbar) {
                COUIBottomFloatingToolbar toolbar = (COUIBottomFloatingToolbar) mHost.getParent();
                toolbar.getAnimationCounter().setPendingAnimIncrement();
            }
            setAnimIncrement(false, "GapScaleAnimator from onMenuViewWidthChanged");
            if (newWidth >= oldWidth) {
                executeIncreasingPendingAnimation();
            } else {
                executeDecreasingPendingAnimation();
            }
        }
    }

    /**
     * While PENDING and reversed, the runnable is stored for later. While PENDING going forward,
     * any stored one is dropped and its posted callback removed. While RUNNING it runs at once,
     * and while IDLE it waits for executeAttachAnimRunnable.
     */
    @Override
    public void setAttachAnimation(Runnable runnable) {
        if (mState == STATE_PENDING) {
            if (mIsReverseRunning) {
                mAttachAnimation = () -> {
                    runnable.run();
                    mAttachAnimation = null;
                };
            } else {
                mHost.removeCallbacks(mAttachAnimation);
                mAttachAnimation = null;
            }
        } else if (mState == STATE_RUNNING) {
            runnable.run();
        } else if (mState == STATE_IDLE) {
            mAttachAnimation = () -> {
                runnable.run();
                mAttachAnimation = null;
            };
        }
    }

    /**
     * Builds the tagged list in three steps: new items first at their positions with state 1, then
     * current children that are also in the new list retagged 0, then removed children inserted
     * after the kept child before them.
     */
    @Override
    public void setItemList(ArrayList<View> items) {
        if (rollbackCheck(items)) {
            return;
        }
        setItemData(items);
        for (int i = 0; i < items.size(); i++) {
            addAnimatingView(i, (View) items.get(i), 1);
        }
        LinkedList<Map.Entry<View, View>> gotList = new LinkedList();
        View curItem = null;
        for (int i = 0; i < mHost.mChildList.size(); i++) {
            View item = mHost.mChildList.get(i);
            if (items.contains(item)) {
                curItem = item;
                addAnimatingView(-1, item, 0);
            } else {
                // Pairs each removed child with the last kept child before it, or with null when
                // none comes before it.
                View finalCurItem = curItem;
                gotList.addLast(new Map.Entry<View, View>() {
                    @Override
                    public View getKey() {
                        return item;
                    }
                    @Override
                    public View getValue() {
                        return finalCurItem;
                    }
                    @Override
                    public View setValue(final View v) {
                        throw new UnsupportedOperationException("This entry is immutable");
                    }
                });
            }
        }
        // Walking backwards keeps runs of removed views in order: for A,X,Y,B with X and Y removed
        // after A, Y is placed after A first and then X, giving A,X,Y. indexOf(null) is -1, so an
        // unanchored view goes to index 0.
        for (int i = gotList.size() - 1; i >= 0; i--) {
            Map.Entry<View, View> pair = gotList.get(i);
            addAnimatingView(mAnimatingViews.indexOf(pair.getValue()) + 1, pair.getKey(), -1);
        }
        // If the overflow item is tagged, it is moved to the end of the visual order.
        if (mAnimatingViews.remove(mHost.mOverflowItem)) {
            mAnimatingViews.add(mHost.mOverflowItem);
        }
        // Appearing views start at scale 0 until the running phase grows them.
        for (Map.Entry<View, Integer> entry : mAnimatingState.entrySet()) {
            if (entry.getValue() == 1) {
                entry.getKey().setScaleX(0.0f);
                entry.getKey().setScaleY(0.0f);
            }
        }
        // A detached host or an empty list leaves the flag unset, so no width change will start a
        // run.
        if (mHost.isAttachedToWindow() && !mAnimatingViews.isEmpty()) {
            mAnimateChanged = true;
        }
    }

    @Override
    public void setLayoutAnimation(Runnable runnable) {
        mLayoutAnimation = runnable;
    }

    @Override
    public void skipAnimation() {
        if (mTransitionAnimation.canSkipToEnd()) {
            mTransitionAnimation.skipToEnd();
        }
        if (mGapScaleAnimator.isRunning()) {
            // A cancel ends the gap run, and the scale is then forced to 0.
            mGapScaleAnimator.cancel();
            setGapScale(0.0f);
        }
    }

    /**
     * Lays the tagged views out in visual order from a running position. Each gap is space * (1 +
     * gapScale), with gapScale signed by direction. The start moves left by half the extra spacing
     * over mItemCountIdle - 1 gaps: with space 20, scale 0.75 and four items, the gap is 35 and
     * the start sits 22.5 left of the padding.
     */
    @Override
    public void updateAllAnimatingViews() {
        float diff;
        boolean isRtl = mHost.isRtl();
        View firstStartItem = isRtl ? mAppearingLastItem : mAppearingFirstItem;
        View firstEndItem = isRtl ? mDisappearingLastItem : mDisappearingFirstItem;
        View lastStartItem = isRtl ? mAppearingFirstItem : mAppearingLastItem;
        View lastEndItem = isRtl ? mDisappearingFirstItem : mDisappearingLastItem;
        float gapScale = (mIsGapEnlarging ? 1 : -1) * mGapScale;
        float width = mHost.mItemViewSpace * (gapScale + 1.0f);
        float right = mHost.getPaddingLeft() - ((gapScale * mHost.mItemViewSpace)
                * (mItemCountIdle - 1)) / 2.0f;
        int firstIndex = isRtl ? mAnimatingViews.size() - 1 : 0;
        int index = firstIndex;
        int step = isRtl ? -1 : 1;
        int rightIndex = isRtl ? 0 : mAnimatingViews.size() - 1;
        while (index >= 0 && index < mAnimatingViews.size()) {
            View item = mAnimatingViews.get(index);
            item.setPivotX(item.getWidth() / 2.0f);
            item.setPivotY(item.getHeight() / 2.0f);
            float itemValue = handleItemState(item, 1.0f, mProgress / DEFAULT_ANIMATION_RANGE);
            // Each side of a view gets half a gap scaled by the view, so a shrinking view also
            // closes its gaps. A negative item value replaces both sides with an inward pull.
            float gapLeft = (item.getScaleX() * width) / 2.0f;
            float gapRight = (item.getScaleX() * width) / 2.0f;
            if (itemValue < 0.0f) {
                diff = itemValue * width;
                gapLeft = GAP_ANIMATION_MULTIPLIER * diff;
                gapRight = GAP_ANIMATION_MULTIPLIER * diff;
            }
            // Edge views fade their outer gap: an appearing first view loses its leading gap as
            // progress reaches 1, while a disappearing first view gains it from 0. The last-edge
            // pair does the same on the trailing side.
            float progress = Math.max(0.0f, Math.min(mProgress / DEFAULT_ANIMATION_RANGE, 1.0f));
            if (item == firstStartItem) {
                gapLeft *= 1.0f - progress;
            } else if (item == firstEndItem) {
                gapLeft *= progress;
            } else if (item == lastStartItem) {
                gapRight *= 1.0f - progress;
            } else if (item == lastEndItem) {
                gapRight *= progress;
            }
            // The first view in visual order gets no leading gap, so the row begins exactly at the
            // start position.
            right += gapLeft;
            if (index == firstIndex) {
                right -= gapLeft;
            }
            // The view scales about its centre, so it is shifted left by half its lost width: a
            // 100-wide view at scale 0.5 sits 25 left of the position, and its visible part spans
            // from the position to 50 past it.
            diff = right - ((item.getMeasuredWidth() * (1.0f - item.getScaleX())) / 2.0f);
            item.setX(diff);
            right += (item.getMeasuredWidth() * item.getScaleX()) + gapRight;
            // When the last visual view is being pulled in, it is shifted by its negative trailing
            // gap.
            if (index == rightIndex && itemValue < 0.0f) {
                item.setX(diff + gapRight);
            }
            index += step;
        }
        // Cleared only after this final placement pass.
        if (mClearAnimatingViews) {
            mAnimatingViews.clear();
            mClearAnimatingViews = false;
        }
    }
}
