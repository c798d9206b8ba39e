/*
 * Draws a horizontal track split into mNumber equal sections, with a round thumb that settles on
 * one of the mNumber + 1 section boundaries and can be moved by a click, a drag or setThumbIndex.
 * Touch input flows from onTouchEvent into trackTouchEvent while dragging and into
 * invalidateProgress on release. Both hand a start point, an end point and an initial value to
 * startMoveAnimation, whose single ValueAnimator updates mThumbX, derives the index and reports
 * changes through checkThumbPosChange. All horizontal math uses track coordinates from 0 to
 * getSeekBarWidth(), mirrored in RTL layouts. Separate animators grow the thumb and track on press
 * and shrink them on release, and an inner helper exposes the bar as one virtual accessibility
 * node.
 */
package com.calvofen.support.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;

import androidx.core.g.a.d;
import androidx.core.g.v;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.ColorContextUtil;
import com.calvofen.support.util.ColorDarkModeUtil;
import com.calvofen.support.util.ColorStateListUtil;
import com.oppo.util.ColorOSHapticFeedbackUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ColorSectionSeekBar extends View {

    private final String TAG = getClass().getSimpleName();

    /**
     * Width in dp used by onMeasure when the parent does not impose an exact width.
     */
    private static final int DEFAULT_BACKGROUND_WIDTH = 252;

    /**
     * Share of movement driven by the animated value; the other 0.6 follows the finger offset,
     * both in the move animator and in the in-section follow of trackTouchEvent.
     */
    private static final float MOVE_RATIO = 0.4f;

    /**
     * Sentinel for mThumbX; onDraw treats it as "position unknown" and recomputes the thumb from
     * mThumbPos before drawing.
     */
    private static final int MOVE_ANIMATING = -1;

    private boolean mIsNeedDrawMark;

    private ColorStateList mTickMarkColor;

    /**
     * Number of sections, so valid indices run from 0 to mNumber inclusive; setNumber keeps it at
     * least 1, which keeps the divisions by mNumber defined.
     */
    private int mNumber = 3;

    /**
     * Radii actually drawn each frame; the press and release animators move them between the rest
     * values and their enlarged peaks.
     */
    private float mCurThumbOutRadius;
    private float mCurThumbInRadius;
    private float mCurBackgroundRadius;

    private Paint mPaint;

    private int mTouchSlop = 0;

    private int mCurThumbShadowRadius;

    /**
     * Current index of the thumb; only checkThumbPosChange, setThumbIndex and setNumber (through
     * checkThumbPosChange) change it.
     */
    private int mThumbPos = 0;
    /**
     * Set by onStartTrackingTouch and cleared by onStopTrackingTouch, so it is also briefly true
     * while a click is being handled.
     */
    private boolean mIsDragging = false;

    private RectF mBackgroundRect = new RectF();

    private OnSectionSeekBarChangeListener mOnStateChangeListener;

    /**
     * Anchor of the current drag: the index and track x that the finger distance is measured from;
     * re-anchored when the drag reverses direction.
     */
    private int mTouchDownPos = -1;
    private float mTouchDownThumbX = 0;
    /**
     * Thumb centre in track coordinates, 0 to getSeekBarWidth(); starts at the sentinel so the
     * first draw places it from mThumbPos.
     */
    private float mThumbX = -1;
    private float mLastX;
    private float mTouchDownX;
    private AnimatorSet mTouchAnimator = new AnimatorSet();
    private ValueAnimator mTouchReleaseAnimator;
    private ValueAnimator mMoveAnimator;
    /**
     * Marks a pending onStopTrackingTouch callback; whichever check sees it set first (the click
     * path, startMoveAnimation's early returns or the animator's end or cancel listener) delivers
     * the callback and clears it.
     */
    private boolean mOnStopTrackingMask = false;
    /**
     * Set when a release arrives while the move animator is still running, so the end listener
     * settles the thumb again at mLastX.
     */
    private boolean mIsFastMoving = false;

    /**
     * Sign of the last horizontal move, 1 or -1 once a drag starts; a move of the opposite sign
     * counts as a reversal.
     */
    private int mActionMoveDirection;
    /**
     * Finger offset fed into the move animator's formula: the raw distance during tracking, or a
     * whole number of sections on release.
     */
    private float mCurrentOffset;
    private float mMoveAnimationStartThumbX;
    private float mMoveAnimationEndThumbX;
    /**
     * Last value emitted by the move animator, reused as the starting value when tracking starts a
     * new animation so the thumb continues from its animated state.
     */
    private float mMoveAnimationValue;
    private float mOverstep;
    private ColorStateList mThumbColor;
    private int mThumbInRadius;
    private int mThumbScaleInRadius;
    private int mThumbScaleOutRadius;
    private ColorStateList mProgressColor;
    private int mThumbOutRadius;
    private ColorStateList mBackgroundColor;
    private int mBackgroundRadius;
    private int mBackgroundHighlightColor;
    private int mThumbShadowRadius;
    private int mThumbShadowColor;

    private PatternExploreByTouchHelper mExploreByTouchHelper;

    public ColorSectionSeekBar(Context context) {
        this(context, null);
    }

    public ColorSectionSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorSectionSeekBarStyle);
    }

    /**
     * Reads every size and colour from the styled attributes, falling back to dp defaults, then
     * builds the paint, the accessibility helper and the press animators.
     */
    public ColorSectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ColorDarkModeUtil.setForceDarkAllow(this, false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSectionSeekBar, defStyleAttr, 0);
        this.mThumbColor = a.getColorStateList(R.styleable.ColorSectionSeekBar_colorSectionSeekBarThumbColor);
        // The dp defaults are converted with the display density and truncated, e.g. 4dp at
        // density 3 gives a 12px inner radius.
        this.mThumbInRadius = a.getDimensionPixelSize(R.styleable.ColorSectionSeekBar_colorSectionSeekBarThumbRadius, (int) dpToPx(4f));
        this.mThumbScaleInRadius = a.getDimensionPixelSize(R.styleable.ColorSectionSeekBar_colorSectionSeekBarThumbScaleRadius, (int) dpToPx(3.67f));
        this.mThumbScaleOutRadius = a.getDimensionPixelSize(R.styleable.ColorSectionSeekBar_colorSectionSeekBarProgressScaleRadius, (int) dpToPx(2f));

        // From API 23 the progress colour comes from the attribute; earlier versions build a
        // two-state list from a theme colour and a disabled colour resource.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            this.mProgressColor = a.getColorStateList(R.styleable.ColorSectionSeekBar_colorSectionSeekBarProgressColor);
        }else {
            mProgressColor = ColorStateListUtil.createColorStateList(ColorContextUtil.getAttrColor(context, R.attr.colorTintControlNormal, Color.TRANSPARENT), getResources().getColor(R.color_2.color_seekbar_progress_color_disabled));
        }

        this.mThumbOutRadius = a.getDimensionPixelSize(R.styleable.ColorSectionSeekBar_colorSectionSeekBarProgressRadius,  (int) dpToPx(1f));
        this.mBackgroundColor = a.getColorStateList(R.styleable.ColorSectionSeekBar_colorSectionSeekBarBackgroundColor);
        this.mBackgroundRadius = a.getDimensionPixelSize(R.styleable.ColorSectionSeekBar_colorSectionSeekBarBackgroundRadius,  (int) dpToPx(1f));
        this.mBackgroundHighlightColor = a.getColor(R.styleable.ColorSectionSeekBar_colorSectionSeekBarBackgroundHighlightColor, context.getResources().getColor(R.color_2.color_seekbar_background_highlight_color));
        this.mThumbShadowRadius = a.getDimensionPixelOffset(R.styleable.ColorSectionSeekBar_colorSectionSeekBarThumbShadowRadius, (int) dpToPx(14f));
        this.mThumbShadowColor = a.getColor(R.styleable.ColorSectionSeekBar_colorSectionSeekBarThumbShadowColor, context.getResources().getColor(R.color_2.color_seekbar_thumb_shadow_color));
        this.mIsNeedDrawMark = a.getBoolean(R.styleable.ColorSectionSeekBar_colorSectionMarkEnable, false);
        mTickMarkColor = a.getColorStateList(R.styleable.ColorSectionSeekBar_colorSectionSeekBarTickMarkColor);
        a.recycle();

        // Drawn radii start at their rest values and the shadow is hidden until a drag starts.
        mCurThumbOutRadius = mThumbOutRadius;
        mCurThumbInRadius = mThumbInRadius;
        mCurBackgroundRadius = mBackgroundRadius;
        mCurThumbShadowRadius = 0;
        // Distance a finger must travel from ACTION_DOWN before onTouchEvent treats the gesture as
        // a drag rather than a click.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // One Paint is shared by every shape; onDraw sets its colour before each draw call.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mExploreByTouchHelper = new PatternExploreByTouchHelper(this);
        v.a(this, mExploreByTouchHelper);
        if (Build.VERSION.SDK_INT >= 16) {
            v.b(this, 1);
        }
        mExploreByTouchHelper.invalidateRoot();
        // Must run after the radius fields are read, because the press animators capture
        // mBackgroundRadius and mThumbShadowRadius as fixed start and end values when they are
        // built.
        initAnimator();
    }

    private void initAnimator() {

        Interpolator decorelerate_default = androidx.core.g.b.b.a(0.3f, 0f, 0.1f, 1f);

        mTouchAnimator.setInterpolator(decorelerate_default);
        // First 115ms of the press: the track radius doubles while the thumb radii grow toward
        // 1.417x (inner) and 1.722x (outer).
        ValueAnimator radiusInAnimator = ValueAnimator.ofFloat(mBackgroundRadius, mBackgroundRadius * 2);
        radiusInAnimator.setDuration(115);
        radiusInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurBackgroundRadius = (float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                // Example: with mThumbInRadius 12px, a fraction of 0.5 gives 12 + (17.0 - 12) *
                // 0.5 = 14.5px, and the peak is 17.0px.
                mCurThumbInRadius = mThumbInRadius + (mThumbInRadius * 1.417f - mThumbInRadius) * fraction;

                mCurThumbOutRadius = mThumbOutRadius + (mThumbOutRadius * 1.722f - mThumbOutRadius) * fraction;

                invalidate();
            }
        });

        // Starts when the growth ends and lasts 87ms; its listener ignores the animated value and
        // uses only the fraction to bring the thumb radii down from the peaks to the scale radii.
        ValueAnimator radiusOutAnimator = ValueAnimator.ofFloat(mBackgroundRadius * 2, mBackgroundRadius);
        radiusOutAnimator.setStartDelay(115);
        radiusOutAnimator.setDuration(87);
        radiusOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float bias = animation.getAnimatedFraction();
                // At bias 0 this equals the peak 1.417 * mThumbInRadius, at bias 1 it equals
                // mThumbScaleInRadius, so the thumb stays slightly enlarged while the drag lasts.
                mCurThumbInRadius = mThumbScaleInRadius + (mThumbInRadius * 1.417f - mThumbScaleInRadius) * (1 - bias);

                mCurThumbOutRadius = mThumbScaleOutRadius + (mThumbOutRadius * 1.722f - mThumbScaleOutRadius) * (1 - bias);

                invalidate();
            }
        });
        // Runs for 202ms, the sum of the two radius phases, fading the shadow circle in from
        // radius 0.
        ValueAnimator mThumbShadowRadiusAnim = ValueAnimator.ofInt(0, mThumbShadowRadius);
        mThumbShadowRadiusAnim.setDuration(202);
        mThumbShadowRadiusAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // No invalidate here; the shadow is redrawn by the radius animators running at the
                // same time.
                mCurThumbShadowRadius = (int) animation.getAnimatedValue();
            }
        });
        // All three start together; the start delay on radiusOutAnimator is what makes the radius
        // phases run one after the other.
        mTouchAnimator.play(radiusInAnimator).with(radiusOutAnimator).with(mThumbShadowRadiusAnim);
    }

    /**
     * Left padding only, regardless of layout direction; RTL is handled by mirroring track
     * coordinates instead.
     */
    private int getStart() {
        return getPaddingLeft();
    }

    private int getEnd() {
        return getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int expectWidth = widthSize;
        int expectHeight = heightSize;
        // Any mode other than EXACTLY falls back to the default width, e.g. 252dp at density 3
        // gives 756px.
        if (widthMode != MeasureSpec.EXACTLY) {
            expectWidth = dpToPx(DEFAULT_BACKGROUND_WIDTH);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            // Tall enough for the full shadow circle: twice the shadow radius plus vertical
            // padding, e.g. 42px radius gives 84px plus padding.
            expectHeight = mThumbShadowRadius << 1;
            expectHeight += getPaddingBottom() + getPaddingTop();
        }
        setMeasuredDimension(expectWidth, expectHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The sentinel is set before the first layout and after a configuration change, so the
        // thumb is placed from its index once the width is known.
        if (mThumbX == MOVE_ANIMATING) {
            calculateThumbPositionByIndex();
            mOverstep = mThumbX;
            mMoveAnimationEndThumbX = mOverstep;
        }

        // Centre of the content area between the top and bottom padding.
        int verticalCenter = getPaddingTop() + ((getHeight() - getPaddingBottom() - getPaddingTop()) >> 1);
        // The track extends mBackgroundRadius beyond the thumb range on each side, so the centres
        // of its rounded ends coincide with the thumb centres at indices 0 and mNumber.
        int paddingHorizontal = mThumbShadowRadius - mBackgroundRadius;
        int start = getStart() + paddingHorizontal;
        int end = getWidth() - getEnd() - paddingHorizontal;
        // Uses the animated radius, so the track thickens while pressed and its corners stay fully
        // round.
        mBackgroundRect.set(start, verticalCenter - mCurBackgroundRadius, end, verticalCenter + mCurBackgroundRadius);
        mPaint.setColor(SeekBarHelper.getDefaultColor(this, mBackgroundColor));
        canvas.drawRoundRect(mBackgroundRect, mCurBackgroundRadius, mCurBackgroundRadius, mPaint);
        if (mIsNeedDrawMark) {
            mPaint.setColor(SeekBarHelper.getDefaultColor(this, mTickMarkColor));
            // Draws mNumber + 1 dots spaced evenly over the drawn track width, starting at its
            // left edge.
            float perUnit = (mBackgroundRect.width()) / mNumber;
            for (int i = 0; i <= mNumber; i++) {
                canvas.drawCircle(start + i * perUnit, verticalCenter, getResources().getDimensionPixelSize(R.dimen.color_section_seekbar_tick_mark_radius), mPaint);
            }
        }
        // Screen x of track coordinate 0; every thumb circle is drawn at this plus mThumbX.
        int progress = getStart() + mThumbShadowRadius;
        mPaint.setColor(mThumbShadowColor);
        // Order matters: shadow first, then the progress-coloured outer circle, then the
        // thumb-coloured inner circle on top, all concentric.
        canvas.drawCircle(progress + mThumbX, verticalCenter, mCurThumbShadowRadius, mPaint);
        mPaint.setColor(SeekBarHelper.getColor(this, mProgressColor, SeekBarHelper.DEFAULT_PROGRESS_COLOR));
        canvas.drawCircle(progress + mThumbX, verticalCenter, mCurThumbOutRadius, mPaint);
        mPaint.setColor(SeekBarHelper.getColor(this, mThumbColor, Color.WHITE));
        canvas.drawCircle(progress + mThumbX, verticalCenter, mCurThumbInRadius, mPaint);

    }

    /**
     * 同步seekbar和thumb的绘制位置，计算顺序如下：<br/>
     * <ol>
     * <li>
     * 计算每个小格的宽度</li>
     * <li>判断主动触摸动作(点击或拖动)，如果是点击则直接计算当前点击距离最近的小格thumb位置，否则走第3步</li>
     * <li>计算总位移mCurrentOffset和距离更新后thumb位置应该移位子的距离</li>
     * <li>启动属性动画平滑移过这些位移</li>
     * </ol>
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled bar consumes nothing, so the parent receives the whole gesture.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A stop callback still pending from an earlier click is delivered before a new
                // gesture starts.
                if (mOnStopTrackingMask) {
                    mOnStopTrackingMask = false;
                    onStopTrackingTouch();
                }
                // Clamped into track coordinates, so presses on the padding or shadow area map to
                // an end of the track.
                mTouchDownX = getTouchXOfDrawArea(event);
                mLastX = mTouchDownX;
                break;
            case MotionEvent.ACTION_MOVE:

                float touchX = getTouchXOfDrawArea(event);

                // While dragging, a reversal re-anchors the drag at the current section and
                // cancels any running move animation, so distances are measured afresh from where
                // the thumb now rests.
                if (mIsDragging) {
                    int direction = 0;
                    if (touchX - mLastX > 0f) {
                        direction = 1;
                    } else if ((touchX - mLastX) < 0f) {
                        direction = -1;
                    }
                    if (direction == -mActionMoveDirection) {//发生了方向反转，work around
                        mActionMoveDirection = direction;
                        if (mTouchDownPos != mThumbPos) {
                            mTouchDownPos = mThumbPos;
                            mTouchDownThumbX = getThumbXByIndex(mTouchDownPos);
                            mMoveAnimationValue = 0;
                        }
                        if (mMoveAnimator != null) {
                            mMoveAnimator.cancel();
                        }
                    }
                    trackTouchEvent(touchX);

                } else {
                    // Before a drag starts, moves outside the bar are not consumed.
                    if (!SeekBarHelper.touchInSeekBar(event, this)) {
                        return false;
                    }
                    // Crossing the touch slop turns the gesture into a drag: press state, start
                    // callback, press animation, then the thumb snaps to the index nearest the
                    // down point before following the finger.
                    if (Math.abs(touchX - mTouchDownX) > mTouchSlop) {
                        startDrag();
                        touchAnim();
                        mTouchDownPos = getThumbPosByX(mTouchDownX);
                        checkThumbPosChange(mTouchDownPos);
                        mTouchDownThumbX = getThumbXByIndex(mTouchDownPos);
                        mMoveAnimationValue = 0;
                        mThumbX = mTouchDownThumbX;
                        invalidate();
                        trackTouchEvent(touchX);
                        // The first direction counts a zero delta as -1, so later reversal checks
                        // always compare against a sign.
                        mActionMoveDirection = touchX - mTouchDownX > 0f ? 1 : -1;
                    }
                }
                mLastX = touchX;
                break;
            case MotionEvent.ACTION_UP:
                // Release settles the thumb whether the gesture was a drag or a click;
                // ACTION_CANCEL only settles an active drag, using the last known x.
                startTrackingTouchEndAnimation(getTouchXOfDrawArea(event), event);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    startTrackingTouchEndAnimation(mLastX, event);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Ends a gesture: a drag settles with a 100ms eased animation, a click inside the bar jumps
     * with duration 0 and reports start and stop to the listener; the press animation is reversed
     * in both cases.
     */
    private void startTrackingTouchEndAnimation(float touchX, MotionEvent event) {
        if (mIsDragging) {
            invalidateProgress(touchX, true);
            setPressed(false);
        } else {
            //click
            if (SeekBarHelper.touchInSeekBar(event, this)) {
                onStartTrackingTouch();
                mIsDragging = false;
                mOnStopTrackingMask = true;
                invalidateProgress(touchX, false);
                // Still set only if startMoveAnimation and the animator listeners have not
                // delivered the stop yet, so the click's stop callback fires here at the latest.
                if (mOnStopTrackingMask) {
                    mOnStopTrackingMask = false;
                    onStopTrackingTouch();
                }
            }
        }
        releaseAnim();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // The non-short-circuit OR makes sure both the view and the accessibility helper receive
        // every hover event.
        return super.dispatchHoverEvent(event) | mExploreByTouchHelper.dispatchHoverEvent(event);
    }

    private void performFeedback() {
        // Haptic tick sent through the haptic-feedback utility each time the index changes.
        ColorOSHapticFeedbackUtils.performHapticFeedback(ColorSectionSeekBar.this, 302, 0);
    }

    /**
     * Settles the thumb a whole number of sections away from the current index's position and
     * animates there; canEase chooses 100ms instead of an instant jump.
     */
    private void invalidateProgress(float touchX, boolean canEase) {
        float touchPosDstOffsetDownThumbX = getThumbXByIndex(mThumbPos);
        float distance = subtract(touchX, touchPosDstOffsetDownThumbX);
        float sectionSeekBarWidth = getSectionWidth();
        // A drag truncates toward the anchor, a click rounds. Example: sections of 90.67px, anchor
        // 90.67 and touch at 260 give 169.33 / 90.67 = 1.87, so 1 step for a drag and 2 for a
        // click.
        int steps = mIsDragging ? (int) (distance / sectionSeekBarWidth) : Math.round(distance / sectionSeekBarWidth);
        // A release during a running move is remembered, so the end listener settles again on
        // mLastX once that move finishes.
        if (mMoveAnimator != null && mMoveAnimator.isRunning()) {
            mIsFastMoving = true;
        }
        // Skips restarting when the running animation already ends at the same target.
        if (!((mMoveAnimator != null && mMoveAnimator.isRunning()) && mMoveAnimationEndThumbX == (steps * sectionSeekBarWidth) + touchPosDstOffsetDownThumbX)) {
            mCurrentOffset = steps * sectionSeekBarWidth;
            mOverstep = touchPosDstOffsetDownThumbX;
            mMoveAnimationEndThumbX = mOverstep;
            // The thumb's current distance from the anchor becomes the animator's starting value,
            // so the animation runs from the thumb's present offset rather than from zero.
            float ratio = mThumbX - touchPosDstOffsetDownThumbX;
            mOnStopTrackingMask = true;
            startMoveAnimation(touchPosDstOffsetDownThumbX, touchPosDstOffsetDownThumbX + mCurrentOffset, ratio, canEase ? 100 : 0);
        }
    }

    /**
     * Subtracts the shortest decimal strings of the two floats with BigDecimal and converts back,
     * so the difference is taken from those printed digits instead of the raw binary values.
     */
    private static float subtract(float v1, float v2) {
        return (new BigDecimal(Float.toString(v1))).subtract(new BigDecimal(Float.toString(v2))).floatValue();
    }

    private void startDrag() {
        setPressed(true);
        onStartTrackingTouch();
        // Asks the parent not to intercept the rest of the gesture, e.g. so a scrolling container
        // does not take over a horizontal drag.
        attemptClaimDrag();
    }

    private float getTouchXOfDrawArea(MotionEvent event) {
        // Example: left padding 0, shadow radius 42 and a touch at x = 30 give -12, clamped to 0.
        return Math.min(Math.max(0, event.getX() - getPaddingLeft() - mThumbShadowRadius), getSeekBarWidth());
    }

    /**
     * Follows the finger while dragging: once the finger crosses into another section the thumb
     * animates there, otherwise it trails the finger at 60% of the distance past the anchor.
     */
    private void trackTouchEvent(float touchX) {
        float distance = subtract(touchX, mTouchDownThumbX);
        float sectionSeekBarWidth = getSectionWidth();
        // BigDecimal division keeps the dividend's scale with HALF_DOWN, then the cast drops the
        // fraction. Example: 100.5 / 90.666664 = 1.108, kept as 1.1, gives 1 step; 60.0 gives 0.7
        // and 0 steps.
        int steps = (int) ((new BigDecimal(Float.toString(distance))).divide(new BigDecimal(Float.toString(sectionSeekBarWidth)), RoundingMode.HALF_DOWN)).floatValue();
        float gap = steps * sectionSeekBarWidth;
        // In RTL a rightward finger move lowers the index, so the step count is negated.
        int positionEnd = mTouchDownPos + (isLayoutRtl() ? -steps : steps);
        mCurrentOffset = distance;
        // Example with sections of 90.67px: a distance of 60 leaves the index unchanged and places
        // the thumb 0 + 60 * 0.6 = 36px from the anchor; 100 crosses one section and animates
        // toward anchor + 90.67.
        if (Math.abs(positionEnd - mThumbPos) > 0) {
            startMoveAnimation(mTouchDownThumbX, mTouchDownThumbX + gap, mMoveAnimationValue, 100);
        } else {
            //未跨过分段时，thumb按比例跟随手指
            mThumbX = mTouchDownThumbX + gap + (mCurrentOffset - gap) * (1 - MOVE_RATIO);
            invalidate();
        }

    }

    /**
     * Animates mThumbX from touchPosDstOffsetDownThumbX toward final_mThumbX; initialValue is the
     * offset the animated value starts from, and the end value is final_mThumbX -
     * touchPosDstOffsetDownThumbX.
     */
    private void startMoveAnimation(final float touchPosDstOffsetDownThumbX, float final_mThumbX,
                                    float initialValue, int duration) {
        // Nothing to animate: the thumb is already there, but a pending stop callback is still
        // delivered.
        if(mThumbX == final_mThumbX) {
            if(mOnStopTrackingMask) {
                onStopTrackingTouch();
                mOnStopTrackingMask = false;
            }
            return;
        }
        if (mMoveAnimator != null && mMoveAnimator.isRunning() && mMoveAnimationEndThumbX == final_mThumbX) {
            if (mOnStopTrackingMask) {
                onStopTrackingTouch();
                mOnStopTrackingMask = false;
            }
            return;
        }
        mMoveAnimationEndThumbX = final_mThumbX;
        mMoveAnimationStartThumbX = touchPosDstOffsetDownThumbX;
        // The animator and its listeners are created once; they read the start, end and offset
        // fields on every frame, so those fields must be set before each start.
        if (mMoveAnimator == null) {
            mMoveAnimator = new ValueAnimator();
            if (Build.VERSION.SDK_INT > 21) {
                mMoveAnimator.setInterpolator(androidx.core.g.b.b.a(0, 0, 0.25f, 1.0f));
            }
            mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mMoveAnimationValue = (float) animation.getAnimatedValue();
                    // Blends the animated value (40%) with the finger offset (60%). Example: start
                    // 90.67, value 90.67, offset 100 gives 90.67 + 36.27 + 60 = 186.94.
                    mThumbX = mMoveAnimationStartThumbX + (mMoveAnimationValue * MOVE_RATIO + mCurrentOffset * (1 - MOVE_RATIO));
                    mOverstep = mThumbX;
                    invalidate();
                    int position = mThumbPos;
                    // Moving forward floors and moving backward ceils, so the index changes as
                    // soon as the thumb reaches a boundary. Example with sections of 90.67: at x =
                    // 150 forward gives 1, backward gives 2.
                    if (mMoveAnimationEndThumbX - mMoveAnimationStartThumbX > 0f) {
                        position = (int) (mThumbX / getSectionWidth());
                    } else if ((mMoveAnimationEndThumbX - mMoveAnimationStartThumbX) < 0f) {
                        position = (int) Math.ceil(((int) mThumbX) / getSectionWidth());
                    }
                    // In RTL the track-x index is mirrored, e.g. index 1 of 3 becomes 2.
                    position = isLayoutRtl() && (mMoveAnimationEndThumbX - mMoveAnimationStartThumbX  != 0) ? (mNumber - position) : position;
                    checkThumbPosChange(position);
                }
            });
            mMoveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // An animation ending or being cancelled delivers any pending stop callback.
                    if (mOnStopTrackingMask) {
                        onStopTrackingTouch();
                        mOnStopTrackingMask = false;
                    }
                    // Replays the release that arrived mid-animation, now measured from the index
                    // reached.
                    if (mIsFastMoving) {
                        mIsFastMoving = false;
                        invalidateProgress(mLastX,true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mOnStopTrackingMask) {
                        onStopTrackingTouch();
                        mOnStopTrackingMask = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Cancel runs the cancel listener, which may deliver a pending stop before the new
        // animation starts.
        mMoveAnimator.cancel();
        if (!mMoveAnimator.isRunning()) {
            mMoveAnimator.setDuration(duration);
            mMoveAnimator.setFloatValues(initialValue, final_mThumbX - touchPosDstOffsetDownThumbX);
            mMoveAnimator.start();
        }
    }

    private void attemptClaimDrag() {

        if (getParent() instanceof ViewGroup) {

            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);

        }
    }

    /**
     * Truncates to whole pixels; the float overload below keeps the fraction.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float getLimitThumbX(float x) {
        return Math.max(0, Math.min(x, getSeekBarWidth()));
    }

    private int getThumbPosByX(float x) {
        int sectionSeekBarWidth = getSeekBarWidth();
        if (isLayoutRtl()) {
            x = sectionSeekBarWidth - x;
        }
        // Example: width 272, 3 sections and x = 150 give round(1.65) = 2; the result is clamped
        // to 0..mNumber.
        return Math.max(0, Math.min(Math.round(x * mNumber / sectionSeekBarWidth), mNumber));
    }

    private float getThumbXByIndex(int index) {
        int seekBarWidth = getSeekBarWidth();
        // Example: width 272 and index 2 of 3 give 181.33, or 90.67 when mirrored for RTL.
        float x = (float) (seekBarWidth * index) / mNumber;
        x = getLimitThumbX(x);
        if (isLayoutRtl()) {
            x = seekBarWidth - x;
        }
        return x;
    }

    /**
     * Package-private hooks shared by the touch path and the animator listeners; they keep
     * mIsDragging in step with the listener callbacks.
     */
    void onStartTrackingTouch() {
        mIsDragging = true;
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * Restarts the press animation from the beginning if a previous one is still running.
     */
    private void touchAnim() {
        if (mTouchAnimator.isRunning()) {
            mTouchAnimator.cancel();
        }
        mTouchAnimator.start();
    }

    /**
     * Reverses the press effect in 120ms from whatever radii are currently drawn, so an
     * interrupted press animation shrinks back without a jump.
     */
    private void releaseAnim() {
        mTouchAnimator.cancel();

        if (mTouchReleaseAnimator == null) {
            mTouchReleaseAnimator = new ValueAnimator();
            mTouchReleaseAnimator.setDuration(120);
            if (Build.VERSION.SDK_INT > 21) {
                mTouchReleaseAnimator.setInterpolator(androidx.core.g.b.b.a(0, 0, 0.2f, 1.0f));
            }
            mTouchReleaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurThumbOutRadius = (float) animation.getAnimatedValue("radiusOut");
                    mCurThumbInRadius = (float) animation.getAnimatedValue("radiusIn");
                    mCurThumbShadowRadius = (int) animation.getAnimatedValue("thumbShadowRadius");
                    mCurBackgroundRadius = (float) animation.getAnimatedValue("backgroundRadius");
                    invalidate();
                    // On the last frame the index is snapped to the nearest boundary of the final
                    // thumb position.
                    if (animation.getAnimatedFraction() == 1.0f) {
                        int currentPosition = getThumbPosByX(mThumbX);
                        checkThumbPosChange(currentPosition);
                    }
                }
            });
        }

        PropertyValuesHolder radiusInHolder = PropertyValuesHolder.ofFloat("radiusIn", mCurThumbInRadius, mThumbInRadius);
        PropertyValuesHolder radiusOutHolder = PropertyValuesHolder.ofFloat("radiusOut", mCurThumbOutRadius, mThumbOutRadius);

        PropertyValuesHolder mThumbShadowRadiusHolder = PropertyValuesHolder.ofInt("thumbShadowRadius", mCurThumbShadowRadius, 0);
        PropertyValuesHolder radiusOuterCircleHolder = PropertyValuesHolder.ofFloat("backgroundRadius", mCurBackgroundRadius, mBackgroundRadius);
        mTouchReleaseAnimator.setValues(radiusInHolder, radiusOutHolder, mThumbShadowRadiusHolder, radiusOuterCircleHolder);

        mTouchReleaseAnimator.start();
    }

    private void calculateThumbPositionByIndex() {
        int sectionSeekBarWidth = getSeekBarWidth();
        // All-integer arithmetic, so the result is truncated, e.g. 2 * 272 / 3 = 181 rather than
        // 181.33.
        mThumbX = mThumbPos * sectionSeekBarWidth / mNumber;
        if (isLayoutRtl()) {
            mThumbX = sectionSeekBarWidth - mThumbX;
        }
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStopTrackingTouch(this);
        }
    }


    /**
     * Usable track length: view width minus both paddings and a shadow radius at each end, e.g.
     * 300 - 0 - 0 - 2 * 14 = 272.
     */
    private int getSeekBarWidth() {
        return getWidth() - getStart() - getEnd() - (mThumbShadowRadius << 1);
    }

    private float getSectionWidth() {
        int sectionSeekBarWidth = getSeekBarWidth();
        return (float) sectionSeekBarWidth / mNumber;
    }

    public int getThumbIndex() {
        return mThumbPos;
    }

    public void setThumbIndex(int index) {
        // Out-of-range indices are ignored; a valid one is set without a listener callback or
        // haptic feedback.
        if (index < 0 || index > mNumber) {
            return;
        }
        mThumbPos = index;
        // Before layout the width is 0 and the track cannot be measured; the sentinel in mThumbX
        // lets onDraw place the thumb later.
        if (getWidth() != 0) {
            calculateThumbPositionByIndex();
            mOverstep = mThumbX;
            mMoveAnimationEndThumbX = mOverstep;
            invalidate();
        }
    }

    /**
     * 设置是否绘制节点标示，默认不绘制
     * @param isNeedDraw 是否绘制
     */
    public void setMarkEnable(boolean isNeedDraw) {
        mIsNeedDrawMark = isNeedDraw;
        invalidate();
    }

    /**
     * 设置节点的数量
     * @param number  小于1时按1处理
     */
    public void setNumber(int number) {
        number = number < 1 ? 1 : number;
        mNumber = number;
        // An index beyond the new count moves to the last index and notifies the listener.
        if (mThumbPos > mNumber) {
            checkThumbPosChange(mNumber);
        }
        if (getWidth() != 0) {
            calculateThumbPositionByIndex();
            invalidate();
        }
    }

    public void setOnSectionSeekBarChangeListener(OnSectionSeekBarChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    @Override
    public boolean isLayoutRtl() {
        // Layout direction is only read above API 16; older versions are always treated as
        // left-to-right.
        if (Build.VERSION.SDK_INT > 16) {
            return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        }
        return false;
    }

    /**
     * 设置进度颜色，可传入带有pressed态的ColorStateList
     */
    public void setProgressColor(ColorStateList stateList) {
        mProgressColor = stateList;
        invalidate();
    }

    /**
     * Listener callback and haptic feedback happen only when the index actually changes, so
     * repeated frames at the same index stay silent.
     */
    private void checkThumbPosChange(int newPos) {
        if (mThumbPos != newPos) {
            mThumbPos = newPos;
            if (mOnStateChangeListener != null) {
                mOnStateChangeListener.onPositionChanged(this, newPos);
            }
            performFeedback();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets to the sentinel so the next draw recomputes the thumb from its index for the new
        // width.
        mThumbX = -1;
    }

    /**
     * position is the new index from 0 to mNumber; the start and stop calls bracket both drags and
     * clicks.
     */
    public interface OnSectionSeekBarChangeListener {
        void onPositionChanged(ColorSectionSeekBar seekBar, int position);

        void onStartTrackingTouch(ColorSectionSeekBar seekBar);

        void onStopTrackingTouch(ColorSectionSeekBar seekBar);
    }


    /**
     * Presents the whole bar as a single virtual view with id 0, reporting the index and offering
     * scroll actions depending on where the thumb is.
     */
    private final class PatternExploreByTouchHelper extends androidx.e.b.a_2 {
        private Rect mTempRect = new Rect();

        public PatternExploreByTouchHelper(View forView) {
            super(forView);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, d info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if(isEnabled()){
                // Compares the track-coordinate thumb x with edge limits derived from padding,
                // shadow and track radius to decide which scroll directions to offer.
                if (mThumbX > getStart() + mThumbShadowRadius - mBackgroundRadius){
                    info.a(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                }
                if(mThumbX < getWidth() - getEnd() - (mThumbShadowRadius - mBackgroundRadius)){
                    info.a(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                }
            }
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // Any point inside the view maps to virtual view 0, anything else to -1.
            if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                return 0;
            }
            return -1;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> list) {
            for (int i = 0; i < 1; i++) {
                list.add(i);
            }
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            // getClass() here runs on the helper instance, so the added text is the helper's
            // simple class name.
            CharSequence contentDescription = getClass().getSimpleName();
            event.getText().add(contentDescription);
            // Reports the section count and the current index with the event.
            event.setItemCount(mNumber);
            event.setCurrentItemIndex(mThumbPos);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, d info) {
            // Passes the index as a decimal string, the class name and the whole-view rectangle to
            // the node.
            info.e("" + mThumbPos);
            info.b(ColorSectionSeekBar.class.getName());
            Rect boundsInScreen = getBoundsForVirtualView(virtualViewId);
            info.b(boundsInScreen);
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Every action only sends a selection event and returns false; the index does not
            // change.
            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED);
            return false;
        }

        private Rect getBoundsForVirtualView(int virtualViewId) {
            // Reuses one Rect to avoid allocating on each query; callers must not keep it across
            // calls.
            Rect forTempRect = mTempRect;
            forTempRect.left = 0;
            forTempRect.top = 0;
            forTempRect.right = getWidth();
            forTempRect.bottom = getHeight();
            return forTempRect;
        }
    }

}
