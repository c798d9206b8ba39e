/*
 * Draws a horizontal seek bar whose thumb follows relative finger drags, snaps to chosen
 * fractional points along the track, and stretches briefly when dragged fast. Touches flow from
 * onTouchEvent into invalidateProgress, which jumps the thumb to the finger, or trackTouchEvent,
 * which adds finger movement to mThumbOffsetX, applies snapping, derives mProgress and notifies
 * the listener. onDraw reads mProgress and the mCur* radii, which the press, release and fast-move
 * animations keep updating. A drag needs an ACTION_DOWN first, because that event creates the
 * velocity tracker that later moves feed. An inner accessibility helper exposes the whole view as
 * one virtual item that carries the current progress.
 */
package com.calvofen.support.widget.seekbar;

import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;

import androidx.core.g.a.d;
import androidx.core.g.v;

import color.support.v7.appcompat.R;

import com.b.a.f;
import com.b.a.g;
import com.b.a.h;
import com.b.a.j;
import com.calvofen.support.util.ColorContextUtil;
import com.calvofen.support.util.ColorDarkModeUtil;
import com.calvofen.support.util.ColorStateListUtil;

import java.util.Arrays;
import java.util.List;

public class ColorAbsorbSeekBar extends View {
    private final String TAG = getClass().getSimpleName();

    /**
     * Half-width of the snap window as a fraction of the track length. On a 272 px track, 0.009
     * gives about 2.45 px on either side of each snap point.
     */
    private static final float DEFAULT_ABSORB_RATIO = 0.009f;

    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    private int mTouchSlop = 0;
    private int mProgress = 0;
    private int mMax = 100;

    private boolean mIsDragging = false;
    private boolean mShouldCalculateThumbX;
    /**
     * Set when trackTouchEvent pins the thumb to a snap point. While it is set, moves are ignored
     * until the finger travels more than mTouchSlop from mLastX.
     */
    private boolean mIsAbsorb; // whether it is been absorbed now

    /**
     * Thumb distance in pixels from the start end of the track, kept between 0 and the track
     * length. In RTL it is measured from the right end, so the same value means the same progress
     * in both directions.
     */
    private float mThumbOffsetX;
    private float mTouchDownX;
    /**
     * X of the last move that actually moved the thumb. trackTouchEvent works on relative deltas
     * from this value, so it must be updated after every tracked move.
     */
    private float mLastX;

    /**
     * One Paint is shared by every shape in onDraw, and its colour is reset before each draw call.
     */
    private Paint mPaint;
    private VelocityTracker mVelocityTracker;
    private PatternExploreByTouchHelper mExploreByTouchHelper;
    private AccessibilityEventSender mAccessibilityEventSender;

    private ValueAnimator mAnimator;
    private int mCurThumbShadowRadius;
    private float mCurThumbInRadius;
    private float mCurThumbOutRadius;
    private float mCurBackgroundRadius;

    private RectF mBackgroundRect = new RectF();

    /**
     * Driven by the fast-move spring's updates. Its sign selects which side of the thumb shapes
     * onDraw stretches, and it is forced to 0 while the view is disabled.
     */
    private float mFastMoveScaleOffsetX;
    private float mAbsorbRatio = DEFAULT_ABSORB_RATIO;
    /**
     * Snap points as fractions of the track, so 0.5 is the middle. When this is null, no snapping
     * happens.
     */
    private float[] mAbsorbValues;

    private final com.b.a.b mSpringSystem = j.c();
    private final f mFastMoveSpring = mSpringSystem.b();
    private g mFastMoveSpringConfig = g.a(500, 30);
    private int mCurBackgroundColor;
    /**
     * Press animation built in initAnimator and restarted by touchAnim whenever a drag starts.
     */
    private AnimatorSet mTouchAnimator = new AnimatorSet();

    // attrs
    private ColorStateList mThumbColor;
    private ColorStateList mProgressColor;
    private ColorStateList mBackgroundColor;
    private int mThumbInRadius;
    private float mThumbScaleInRadius;
    private float mThumbOutRadius;
    private float mThumbScaleOutRadius;
    private float mBackgroundRadius;
    private int mBackgroundHighlightColor;
    private int mThumbShadowRadius;
    private int mThumbShadowColor;

    public ColorAbsorbSeekBar(Context context) {
        this(context, null);
    }

    public ColorAbsorbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorAbsorbSeekBarStyle);
    }

    /**
     * Attributes must be read before initAnimator runs, because the animators capture the radii
     * loaded here as their start and end values. ensureThumb then puts the current drawing radii
     * at rest.
     */
    public ColorAbsorbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ColorDarkModeUtil.setForceDarkAllow(this, false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorAbsorbSeekBar,
                defStyleAttr, 0);
        mThumbColor = a.getColorStateList(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarThumbColor);
        mThumbInRadius = a.getDimensionPixelSize(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarThumbRadius,
                (int) dpToPx(4));

        mThumbScaleInRadius = a.getDimensionPixelSize(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarThumbScaleRadius,
                (int) dpToPx(3.67f));

        mThumbOutRadius = a.getDimensionPixelSize(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarProgressRadius,
                (int) dpToPx(6));

        mThumbScaleOutRadius = a.getDimensionPixelSize(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarProgressScaleRadius,
                (int) dpToPx(7));

        // Below Android M the progress colour is not read from the attribute. Instead it is built
        // from the theme's colorTintControlNormal and a disabled colour resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressColor = a.getColorStateList(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarProgressColor);
        } else {
            mProgressColor = ColorStateListUtil.createColorStateList(
                    ColorContextUtil.getAttrColor(context, R.attr.colorTintControlNormal, 0),
                    getResources().getColor(R.color_2.color_seekbar_progress_color_disabled));
        }

        mBackgroundColor = a.getColorStateList(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarBackgroundColor);
        mBackgroundRadius = a.getDimensionPixelSize(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarBackgroundRadius,
                (int) dpToPx(1));

        mBackgroundHighlightColor = a.getColor(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarBackgroundHighlightColor,
                getResources().getColor(R.color_2.color_seekbar_background_highlight_color));

        mThumbShadowRadius = a.getDimensionPixelOffset(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarThumbShadowRadius,
                (int) dpToPx(14));

        mThumbShadowColor = a.getColor(R.styleable.ColorAbsorbSeekBar_colorAbsorbSeekBarThumbShadowColor,
                getResources().getColor(R.color_2.color_seekbar_thumb_shadow_color));
        a.recycle();

        initView();
        ensureThumb();
        initAnimator();
    }

    /**
     * Sets up two animations: the fast-move spring listener, and the press animation. On press,
     * the track thickness doubles over 115 ms. With the default sizes, the inner thumb grows from
     * 4dp to about 5.67dp and the outer from 6dp to about 10.33dp. A second animator starts at 115
     * ms and settles them over 87 ms to 3.67dp and 7dp. The shadow grows over the full 202 ms.
     */
    private void initAnimator() {
        mFastMoveSpring.a(mFastMoveSpringConfig);
        mFastMoveSpring.a(new h() {
            @Override
            public void onSpringUpdate(f spring) {
                // While the view is disabled, each update resets the offset to 0, so no stretch is
                // drawn.
                if (mFastMoveScaleOffsetX != spring.c()) {
                    if (isEnabled()) {
                        mFastMoveScaleOffsetX = (float) spring.b();
                        invalidate();
                    } else {
                        mFastMoveScaleOffsetX = 0;
                        invalidate();
                    }
                }
            }

            @Override
            public void onSpringAtRest(f spring) {
            }

            @Override
            public void onSpringActivate(f spring) {
            }

            @Override
            public void onSpringEndStateChange(f spring) {
            }
        });

        Interpolator interpolator = androidx.core.g.b.b.a(0.3f, 0.0f, 0.1f, 1.0f);
        mTouchAnimator.setInterpolator(interpolator);

        // 背景高度
        ValueAnimator scaleBackgroundRadiusAnim = ValueAnimator.ofFloat(mBackgroundRadius, mBackgroundRadius * 2);
        scaleBackgroundRadiusAnim.setDuration(115);
        scaleBackgroundRadiusAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurBackgroundRadius = (float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                // Linear blend from the resting radius to 1.417 times it. Halfway through
                // (fraction 0.5), a 4 px inner radius becomes 4.834 px.
                mCurThumbInRadius = mThumbInRadius
                        + (mThumbInRadius * 1.417f - mThumbInRadius) * fraction;
                mCurThumbOutRadius = mThumbOutRadius
                        + (mThumbOutRadius * 1.722f - mThumbOutRadius) * fraction;
                invalidate();
            }
        });

        ValueAnimator scaleBackgroundRadiusAnimRecover = ValueAnimator.ofFloat(mBackgroundRadius * 2, mBackgroundRadius);
        scaleBackgroundRadiusAnimRecover.setStartDelay(115);
        scaleBackgroundRadiusAnimRecover.setDuration(87);
        scaleBackgroundRadiusAnimRecover.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Runs the blend backwards: at fraction 0 it starts at the peak reached by the
                // first animator, and at fraction 1 it ends at the scale radius.
                mCurThumbInRadius = mThumbScaleInRadius + (mThumbInRadius * 1.417f
                        - mThumbScaleInRadius) * (1 - fraction);
                mCurThumbOutRadius = mThumbScaleOutRadius + (mThumbOutRadius * 1.722f
                        - mThumbScaleOutRadius) * (1 - fraction);
                invalidate();
            }
        });

        ValueAnimator shadowAnim = ValueAnimator.ofInt(0, mThumbShadowRadius);
        shadowAnim.setDuration(202);
        shadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurThumbShadowRadius = (int) animation.getAnimatedValue();
            }
        });

        // All three animators start together; the recover animator's start delay makes it run
        // after the first.
        mTouchAnimator.play(scaleBackgroundRadiusAnim).with(scaleBackgroundRadiusAnimRecover).with(shadowAnim);
    }

    /**
     * Resets the drawing radii to their resting sizes with no shadow. Called before initAnimator,
     * so the first frame is drawn at rest.
     */
    private void ensureThumb() {
        mCurThumbOutRadius = mThumbOutRadius;
        mCurThumbInRadius = mThumbInRadius;
        mCurBackgroundRadius = mBackgroundRadius;
        mCurThumbShadowRadius = 0;
    }

    private void initView() {
        this.mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mExploreByTouchHelper = new PatternExploreByTouchHelper(this);
        v.a(this, mExploreByTouchHelper);
        if (Build.VERSION.SDK_INT >= 16) {
            v.b(this, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        // 通知Accessibility服务，该虚拟view树已经发生了改变
        mExploreByTouchHelper.invalidateRoot();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int defaultSize = Math.round(mThumbShadowRadius * 2);
        int finalHeight = mode == MeasureSpec.EXACTLY ? height : defaultSize;
        setMeasuredDimension(width, finalHeight);
    }

    private int getStart() {
        return getPaddingLeft();
    }

    private int getEnd() {
        return getPaddingRight();
    }

    /**
     * Resolves the list against the view's current drawable state. A null list yields
     * defaultColor.
     */
    private int getColor(ColorStateList colorStateList, int defaultColor) {
        if (colorStateList == null) {
            return defaultColor;
        }

        int[] state = getDrawableState();
        return colorStateList.getColorForState(state, defaultColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isLayoutRtl = isLayoutRtl();
        // 初始时轨道
        mPaint.setColor(SeekBarHelper.getDefaultColor(this, mBackgroundColor));
        // The track extends one background radius past the outermost thumb centre, so its rounded
        // ends sit under the thumb at 0 and max.
        float backgroundStartXPosition = getStart() + mThumbShadowRadius - mBackgroundRadius;
        float backgroundEndXPosition = getWidth() - getEnd() - mThumbShadowRadius + mBackgroundRadius;
        float totalLength = getWidth() - getEnd() - mThumbShadowRadius
                * 2 - getStart();

        mBackgroundRect.set(backgroundStartXPosition, (getHeight() >> 1) - mCurBackgroundRadius,
                backgroundEndXPosition, (getHeight() >> 1) + mCurBackgroundRadius);
        canvas.drawRoundRect(mBackgroundRect, mCurBackgroundRadius, mCurBackgroundRadius, mPaint);

        // Rebuilds the pixel offset from progress after setProgress. Later drags add deltas to
        // mThumbOffsetX, so a stale offset would make the thumb jump when the next drag starts.
        if (mShouldCalculateThumbX) {
            // setProgress时不走动画而直接更新Thumb位置
            mThumbOffsetX = (mProgress / (float) mMax) * totalLength;
            mShouldCalculateThumbX = false;
        }

        // 计算滑块位置
        float thumbLeft = (isLayoutRtl ? getStart() + mThumbShadowRadius + totalLength -
                mProgress * totalLength / mMax : getStart() + mThumbShadowRadius +
                mProgress * totalLength / mMax);
        thumbLeft = Math.max(getStart() + mThumbShadowRadius, Math.min(getStart() +
                mThumbShadowRadius + totalLength, thumbLeft));

        // 绘制大圆
        mPaint.setColor(getColor(mProgressColor, SeekBarHelper.DEFAULT_PROGRESS_COLOR));
        float shadowLeft = thumbLeft - mCurThumbShadowRadius;
        float shadowRight = thumbLeft + mCurThumbShadowRadius;
        float inLeft = thumbLeft - mCurThumbInRadius;
        float inRight = thumbLeft + mCurThumbInRadius;
        float outLeft = thumbLeft - mCurThumbOutRadius;
        float outRight = thumbLeft + mCurThumbOutRadius;

        // Stretch length: with a scale inner radius of 11 px and offset 0.5, this gives 22 px. A
        // positive offset extends the left edges further left. A negative offset gives a negative
        // value, which pushes the right edges further right, so the shapes trail opposite the
        // movement.
        float fastMove = 2 * 2 * mThumbScaleInRadius * mFastMoveScaleOffsetX;
        if (mFastMoveScaleOffsetX > 0) {
            shadowLeft -= fastMove;
            inLeft -= fastMove;
            outLeft -= fastMove;
        } else {
            shadowRight -= fastMove;
            inRight -= fastMove;
            outRight -= fastMove;
        }
        // Drawn in order shadow, outer ring, inner dot, so each later shape covers the previous
        // one.
        mPaint.setColor(mThumbShadowColor);
        canvas.drawRoundRect(shadowLeft, (getHeight() >> 1) - mCurThumbShadowRadius,
                shadowRight, (getHeight() >> 1) + mCurThumbShadowRadius,
                mCurThumbShadowRadius, mCurThumbShadowRadius, mPaint);

        mPaint.setColor(SeekBarHelper.getColor(this, mProgressColor, SeekBarHelper.DEFAULT_PROGRESS_COLOR));
        canvas.drawRoundRect(outLeft, (getHeight() >> 1) - mCurThumbOutRadius,
                outRight, (getHeight() >> 1) + mCurThumbOutRadius, mCurThumbOutRadius,
                mCurThumbOutRadius, mPaint);

        // 绘制小圆
        mPaint.setColor(SeekBarHelper.getColor(this, mThumbColor, -1));
        canvas.drawRoundRect(inLeft, (getHeight() >> 1) - mCurThumbInRadius,
                inRight, (getHeight() >> 1) + mCurThumbInRadius, mCurThumbInRadius,
                mCurThumbInRadius, mPaint);
    }

    /**
     * Computes the centre from mThumbOffsetX rather than mProgress, mirrored in RTL and clamped to
     * the track. The result is in view coordinates.
     */
    public float getThumbCenter() {
        float totalLength = getWidth() - getEnd() - mThumbShadowRadius * 2 - getStart();
        boolean isLayoutRtl = isLayoutRtl();
        float thumbCenter = isLayoutRtl ? getStart() + mThumbShadowRadius +
                totalLength - mThumbOffsetX : getStart() + mThumbShadowRadius + mThumbOffsetX;
        thumbCenter = Math.max(getStart() + mThumbShadowRadius, Math.min(getStart() +
                mThumbShadowRadius + totalLength, thumbCenter));
        return thumbCenter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture gets a fresh velocity tracker, which the move handling and
                // trackTouchEvent rely on.
                mIsDragging = false;
                mTouchDownX = event.getX();
                mLastX = event.getX();
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                // Once dragging, movement is relative. While the thumb is snapped, moves within
                // mTouchSlop of mLastX are swallowed so the thumb stays on the snap point.
                if (mIsDragging) {
                    if (!mIsAbsorb) {
                        trackTouchEvent(event);
                        mLastX = event.getX();
                    } else {
                        float moveX = event.getX();
                        if (Math.abs(moveX - mLastX) > mTouchSlop) {
                            mIsAbsorb = false;
                            mLastX = moveX;
                            trackTouchEvent(event);
                        }
                    }
                } else {
                    if (SeekBarHelper.touchInSeekBar(event, this)) {
                        float moveX = event.getX();
                        // A drag begins only after the finger moves more than the touch slop from
                        // the down point. Then the thumb jumps under the finger and the press
                        // animation starts.
                        if (Math.abs(moveX - mTouchDownX) > mTouchSlop) {
                            startDrag(event);
                            invalidateProgress(event);
                            touchAnim();
                            mLastX = moveX;
                        }
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Passes 0 to the fast-move spring so any stretch relaxes after release.
                mFastMoveSpring.b(0);
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // A tap with no drag still seeks. It sends start, jump-to-finger and stop in
                    // that order, so listeners see a complete tracking cycle.
                    if (SeekBarHelper.touchInSeekBar(event, this)) {
                        onStartTrackingTouch();
                        invalidateProgress(event);
                        onStopTrackingTouch();
                    }
                }
                // Runs for every up or cancel, animating any enlarged radii back to rest.
                releaseAnim();
                break;
        }
        return true;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        boolean res = super.dispatchHoverEvent(event);
        // Uses a non-short-circuit OR so the accessibility helper always receives the hover event,
        // even when super already handled it.
        res = res | mExploreByTouchHelper.dispatchHoverEvent(event);
        return res;
    }

    /**
     * Absolute positioning. Example with left 14 and right 286 (delta 272): curX 150 gives offset
     * 136, and progress round(136 × 100 / 272) = 50. In RTL the offset is 272 − 150 + 14 = 136.
     * Positions outside the track clamp to 0 or delta. The listener fires only when the rounded
     * progress changes.
     */
    private void invalidateProgress(MotionEvent event) {
        float curX = event.getX();
        float leftOffset = getStart() + mThumbShadowRadius;
        float rightOffset = getWidth() - getEnd() - mThumbShadowRadius;
        float delta = rightOffset - leftOffset;
        if (isLayoutRtl()) {
            if (curX > rightOffset) {
                mThumbOffsetX = 0;
            } else if (curX < leftOffset) {
                mThumbOffsetX = delta;
            } else {
                mThumbOffsetX = delta - curX + leftOffset;
            }
        } else {
            if (curX < leftOffset) {
                mThumbOffsetX = 0;
            } else if (curX > rightOffset) {
                mThumbOffsetX = delta;
            } else {
                mThumbOffsetX = curX - leftOffset;
            }
        }

        int pastProgress = mProgress;
        mProgress = Math.round(mThumbOffsetX * mMax / delta);
        invalidate();
        int currentProgress = mProgress;
        if (pastProgress != currentProgress && mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, currentProgress, true);
        }
    }

    /**
     * Requests that the parent stop intercepting, so a scrolling container does not take over the
     * horizontal drag.
     */
    private void startDrag(MotionEvent event) {
        setPressed(true);
        onStartTrackingTouch();
        attemptClaimDrag();
    }

    /**
     * Adds finger movement since mLastX to the offset, negated in RTL, and clamps the result to
     * the track. Only the first snap point whose window contains the offset is examined. The loop
     * breaks there whether or not it snaps. The thumb snaps only when approaching the point in the
     * current direction.
     */
    private void trackTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float deltaX = curX - mLastX;

        if (isLayoutRtl()) {
            deltaX = -deltaX;
        }

        float leftOffset = getStart() + mThumbShadowRadius;
        float rightOffset = getWidth() - getEnd() - mThumbShadowRadius;
        float delta = rightOffset - leftOffset;

        mThumbOffsetX += deltaX;
        mThumbOffsetX = Math.min(delta, mThumbOffsetX);
        mThumbOffsetX = Math.max(0, mThumbOffsetX);

        // absorb
        if (mAbsorbValues != null) {
            // Example: ratio 0.009 and delta 272 give a threshold of 2.448. A point at 0.5 sits at
            // 136. In LTR, moving right to 134.5 lies inside the window and below 136, so it snaps
            // to 136. Moving right at 137 is already past the point and does not snap.
            float threshold = mAbsorbRatio * delta;
            boolean isRtl = isLayoutRtl();
            boolean rightDir = curX - mLastX > 0;
            boolean leftDir = (curX - mLastX) < 0;
            for (float absorbValue : mAbsorbValues) {
                float absorbAt = delta * absorbValue;
                if (isRtl) {
                    // In RTL the offset is measured from the right end, so snap positions are
                    // mirrored. The finger direction checks are swapped in the branch below.
                    absorbAt = delta - absorbAt;
                }
                if (mThumbOffsetX < absorbAt - threshold || mThumbOffsetX
                        > absorbAt + threshold) {
                    continue;
                }
                if (isRtl) {
                    if (rightDir && mThumbOffsetX > absorbAt) {
                        mThumbOffsetX = absorbAt;
                        mIsAbsorb = true;
                        break;
                    }
                    if (leftDir && mThumbOffsetX < absorbAt) {
                        mThumbOffsetX = absorbAt;
                        mIsAbsorb = true;
                    }
                    break;
                }
                if (rightDir && mThumbOffsetX < absorbAt) {
                    mThumbOffsetX = absorbAt;
                    mIsAbsorb = true;
                    break;
                }
                if (leftDir && mThumbOffsetX > absorbAt) {
                    mThumbOffsetX = absorbAt;
                    mIsAbsorb = true;
                    break;
                }
                break;
            }
        }

        int originProgress = mProgress;
        // The listener fires only when the rounded value actually changes, so small moves within
        // one step produce no callback.
        mProgress = Math.round(mThumbOffsetX * mMax / delta);
        invalidate();

        int targetProgress = mProgress;
        if (originProgress != targetProgress && mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, targetProgress, true);
        }

        // Velocity is measured per 100 ms and drives the stretch after each tracked move.
        mVelocityTracker.computeCurrentVelocity(100);
        startFastMoveAnimation(mVelocityTracker.getXVelocity());
    }

    /**
     * At 95 px per 100 ms or more it passes 1 to the spring, at −95 or less it passes −1, and
     * otherwise 0. The spring's updates then set mFastMoveScaleOffsetX for onDraw.
     */
    private void startFastMoveAnimation(float mVelocityX) {
        if (mVelocityX >= 95) {
            mFastMoveSpring.b(1);
        } else if (mVelocityX <= -95) {
            mFastMoveSpring.b(-1);
        } else {
            mFastMoveSpring.b(0);
        }
    }

    private void attemptClaimDrag() {

        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
        }
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private int getProgressLimit(int p) {
        if (p < 0) {
            p = 0;
        }
        if (p > mMax) {
            p = mMax;
        }
        return p;
    }

    /**
     * Sets mIsDragging, which switches onTouchEvent to relative tracking and to stop handling on
     * release.
     */
    void onStartTrackingTouch() {
        mIsDragging = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * Cancelling first restarts the press animation from the beginning rather than leaving a
     * half-finished one running.
     */
    private void touchAnim() {
        if (mTouchAnimator.isRunning()) {
            mTouchAnimator.cancel();
        }
        mTouchAnimator.start();
    }

    /**
     * Cancels the press animation first so its updates cannot overwrite the release values. It
     * then animates from whatever the current radii are back to rest over 120 ms. The single
     * ValueAnimator is reused, so old listeners are removed before a new one is added.
     */
    private void releaseAnim() {
        if (mAnimator == null) {
            mAnimator = new ValueAnimator();
        }
        mTouchAnimator.cancel();
        mAnimator.cancel();
        mAnimator.removeAllUpdateListeners();

        PropertyValuesHolder inValuesHolder = PropertyValuesHolder.ofFloat("radiusIn",
                mCurThumbInRadius, mThumbInRadius);

        PropertyValuesHolder outValuesHolder = PropertyValuesHolder.ofFloat("radiusOut",
                mCurThumbOutRadius, mThumbOutRadius);

        PropertyValuesHolder shadowInValuesHolder = PropertyValuesHolder.ofInt("thumbShadowRadius",
                mCurThumbShadowRadius, 0);

        PropertyValuesHolder bgValuesHolder = PropertyValuesHolder.ofFloat("backgroundRadius",
                mCurBackgroundRadius, mBackgroundRadius);
        mAnimator.setValues(inValuesHolder, outValuesHolder, shadowInValuesHolder, bgValuesHolder);
        mAnimator.setDuration(120);

        // The eased curve is applied only above API 21; otherwise the animator keeps its default
        // interpolator.
        if (Build.VERSION.SDK_INT > 21) {
            Interpolator interpolator = androidx.core.g.b.b.a(0.0f, 0.0f, 0.2f, 1.0f);
            mAnimator.setInterpolator(interpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurThumbInRadius = (Float) animation.getAnimatedValue("radiusIn");
                mCurThumbOutRadius = (Float) animation.getAnimatedValue("radiusOut");
                mCurThumbShadowRadius = (int) animation.getAnimatedValue("thumbShadowRadius");
                mCurBackgroundRadius = (Float) animation.getAnimatedValue("backgroundRadius");
                invalidate();
            }
        });
        mAnimator.start();
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAccessibilityEventSender != null) {
            removeCallbacks(mAccessibilityEventSender);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Coalesces announcements. Each call removes the pending runnable and reposts it 100 ms later,
     * so a quick run of calls yields one announcement with the latest progress.
     */
    private void scheduleAccessibilityEventSender() {
        if (mAccessibilityEventSender == null) {
            mAccessibilityEventSender = new AccessibilityEventSender();
        } else {
            removeCallbacks(mAccessibilityEventSender);
        }
        postDelayed(mAccessibilityEventSender, 100L);
    }

    /**
     * Only negative values are rejected; values above max are later clamped for drawing by onDraw.
     * The pixel offset is recomputed on the next draw, and no listener is called.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress must be greater than zero");
        }
        mProgress = progress;
        mShouldCalculateThumbX = true;
        invalidate();
    }

    public int getProgress() {
        return this.mProgress;
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Rejects non-positive max and any max below the current progress, so progress never exceeds
     * max here.
     */
    public void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max cannot be greater than max");
        }
        if (mProgress > max) {
            throw new IllegalArgumentException("progress cannot be greater than max");
        }
        mMax = max;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mOnSeekBarChangeListener = listener;
    }

    /**
     * Changes the snap window width used by the next tracked move; see DEFAULT_ABSORB_RATIO.
     */
    public void setAbsorbRatio(float ratio) {
        mAbsorbRatio = ratio;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not move the snap points. A null
     * argument leaves the previous points unchanged.
     */
    public void setAbsorbValues(float... values) {
        if (values == null) {
            return;
        }
        mAbsorbValues = Arrays.copyOf(values, values.length);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(ColorAbsorbSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(ColorAbsorbSeekBar seekBar);

        void onStopTrackingTouch(ColorAbsorbSeekBar seekBar);
    }

    @Override
    public boolean isLayoutRtl() {
        // Reports RTL only above Jelly Bean, where layout direction exists. On older versions it
        // is always false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Speaks the current progress as plain digits. Posted through
     * scheduleAccessibilityEventSender.
     */
    private class AccessibilityEventSender implements Runnable {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                announceForAccessibility(mProgress + "");
            }
        }
    }

    /**
     * Models the whole seek bar as a single virtual item with id 0, whose bounds always match the
     * view.
     */
    private final class PatternExploreByTouchHelper extends androidx.e.b.a_2 {

        private Rect mTempRect = new Rect();

        public PatternExploreByTouchHelper(View forView) {
            super(forView);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, d info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // When enabled, adds one action if progress is above zero and another if progress is
            // below max, so the ends offer only one direction.
            if (isEnabled()) {
                int progress = getProgress();
                if (progress > 0) {
                    info.a(8192);
                }
                if (progress < getMax()) {
                    info.a(4096);
                }
            }
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // Any point inside the view maps to item 0; points outside map to −1.
            if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            for (int i = 0; i < 1; i++) {
                virtualViewIds.add(i);
            }
        }

        //用于填充Event属性的
        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            // getClass() here belongs to the helper, so the event text is the helper's own simple
            // class name, followed by max as item count and progress as index.
            String description = getClass().getSimpleName();
            event.getText().add(description);
            event.setItemCount(mMax);
            event.setCurrentItemIndex(mProgress);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, d node) {
            // Passes the progress text, this view's class name and the full-view bounds to the
            // node.
            node.e(mProgress + "");
            node.b(ColorAbsorbSeekBar.class.getName());
            node.b(getBoundsForVirtualView(virtualViewId));
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Every action only sends a selection event and reports false, so no action changes
            // progress.
            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED);
            return false;
        }

        /**
         * Returns the shared mTempRect, so each call overwrites the previous result.
         */
        private Rect getBoundsForVirtualView(int virtualViewId) {
            mTempRect.left = 0;
            mTempRect.top = 0;
            mTempRect.right = getWidth();
            mTempRect.bottom = getHeight();
            return mTempRect;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Shrinks the thumb back to rest before the state changes, so no enlarged press state
        // survives disabling.
        releaseAnim();
        super.setEnabled(enabled);
    }

    /**
     * The press animators captured the old radius when they were built, so they are rebuilt to use
     * the new one.
     */
    public void setBackgroundRadius(float radius) {
        mBackgroundRadius = radius;
        initAnimator();
        invalidate();
    }
}
