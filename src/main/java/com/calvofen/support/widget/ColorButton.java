/*
 * Draws a button with a rounded-rect fill that darkens, and a view that shrinks, while pressed.
 * One ValueAnimator drives both a brightness factor and a scale. Touch events start a press or
 * release animation. The animator's update listener stores the current scale and brightness in
 * fields, applies the scale and invalidates, and onDraw reads the stored brightness to work out
 * the fill color. The fill bounds are set in onLayout, and all of this runs only when anim-color
 * mode is on, whether from the animColorEnable attribute or from setAnimColorEnable.
 */
package com.calvofen.support.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.f;
import androidx.core.graphics.d;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.ColorChangeTextUtil;
import com.calvofen.support.util.ColorContextUtil;
import com.calvofen.support.util.ColorDarkModeUtil;
import com.calvofen.support.util.ColorRoundRectUtil;

/**
 * A class to perform color button.
 */
public class ColorButton extends f {

    private static String TAG = "ColorButton";

    private static final int NORMAL_ANIMATOR_DURATION = 340;
    private static final int PRESS_ANIMATOR_DURATION = 200;
    private static final float DEFAULT_RADIUS = 7;
    private static final float DEFAULT_BRIGHTNESS_MAX_VALUE = 0.8f;
    // The smallest scale the button reaches while pressed.
    private static final float DEFAULT_SCALE_MIN_VALUE = 0.92f;
    // Fraction of the press animation that must have played before a release may cancel it.
    private static final float DEFAULT_SCALE_MIN_PERCENT = 0.4f;
    private static final float DEFAULT_SCALE_THRESHOLD = 0.99f;
    private static final int MAX_COLOR_VALUE = 255;
    /**
     * These names tie each PropertyValuesHolder to the getAnimatedValue lookups in the update
     * listener, so both sides must use the same strings.
     */
    private static final String HOLDER_SCALE = "scaleHolder";
    private static final String HOLDER_BRIGHTNESS = "brightnessHolder";
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator mScaleAnimator;
    private boolean mAnimColorEnable;
    private float mRadius = DEFAULT_RADIUS * 3;
    private int mDrawableColor, mDisabledColor;
    /**
     * The animator writes these on every frame, and a release starts from them, so an interrupted
     * press reverses from where it stopped.
     */
    private float mMaxBrightness, mCurrentBrightness = 1, mCurrentScale = 1;
    private Rect mTmpRect = new Rect();
    private float[] mColorHsl = new float[3];
    /**
     * Set when a release comes too early in the press animation; the press animator then keeps
     * running, and its update listener starts the release itself.
     */
    private boolean mIsNeedToDelayCancelScaleAnim;
    private Interpolator mScaleAnimationInterpolator;

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ColorDarkModeUtil.setForceDarkAllow(this, false);

        // The attributes below are read only in anim-color mode; otherwise brightness and colors
        // stay 0 and the interpolator stays null until setAnimColorEnable(true).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorButton, defStyleAttr, 0);

        this.mAnimColorEnable = typedArray.getBoolean(R.styleable.ColorButton_animColorEnable, false);
        if (this.mAnimColorEnable) {
            this.mMaxBrightness = typedArray.getFloat(R.styleable.ColorButton_brightness, DEFAULT_BRIGHTNESS_MAX_VALUE);
            this.mRadius = typedArray.getDimension(R.styleable.ColorButton_drawableRadius, DEFAULT_RADIUS);
            int defaultColor = context.getResources().getColor(R.color_2.color_btn_drawable_color_disabled);
            this.mDisabledColor = typedArray.getColor(R.styleable.ColorButton_disabledColor, defaultColor);
            defaultColor = ColorContextUtil.getAttrColor(context, R.attr.colorTintControlNormal, 0);
            this.mDrawableColor = typedArray.getColor(R.styleable.ColorButton_drawableColor, defaultColor);
            startAnimColorMode();
        }
        typedArray.recycle();
        ColorChangeTextUtil.adaptFontSize(this, 4);
    }

    private void startAnimColorMode() {
        // Removing the background leaves the path drawn in onDraw as the only fill.
        setBackgroundDrawable(null);
        this.mScaleAnimationInterpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Left and top stay 0, so the rect spans the whole view in its own coordinates.
        this.mTmpRect.right = getWidth();
        this.mTmpRect.bottom = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.mAnimColorEnable) {
            int save = canvas.save();
            // Translating by the scroll offset keeps the fill on the view bounds even when the
            // text content is scrolled.
            canvas.translate(getScrollX(), getScrollY());
            this.mFillPaint.setColor(getAnimatorColor(this.mDrawableColor));
            // Fill the rounded rect background behind the text.
            canvas.drawPath(ColorRoundRectUtil.getInstance().getPath(this.mTmpRect, this.mRadius), this.mFillPaint);
            canvas.restoreToCount(save);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled buttons, and buttons not in anim-color mode, get no animation; every path still
        // passes the event to super, so click handling is unchanged.
        if (!isEnabled() || !this.mAnimColorEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                executeScaleAnimator(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                executeScaleAnimator(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * When the release is deferred, no new animator is built, because the running press animator
     * will start the release once it is far enough along.
     */
    private void executeScaleAnimator(final boolean isPressed) {
        this.mIsNeedToDelayCancelScaleAnim = false;
        cancelAnimator(isPressed);
        if (this.mIsNeedToDelayCancelScaleAnim) {
            return;
        }
        // A press always starts from scale 1 and brightness 1 and moves to 0.92 and mMaxBrightness
        // over 200 ms; a release moves from the current values back to 1 over 340 ms.
        this.mScaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(HOLDER_BRIGHTNESS, (isPressed ? 1 : this.mCurrentBrightness), (isPressed ? this.mMaxBrightness : 1)),
                PropertyValuesHolder.ofFloat(HOLDER_SCALE, (isPressed ? 1 : this.mCurrentScale), (isPressed ? DEFAULT_SCALE_MIN_VALUE : 1))
        );
        this.mScaleAnimator.setInterpolator(this.mScaleAnimationInterpolator);
        this.mScaleAnimator.setDuration(isPressed ? PRESS_ANIMATOR_DURATION : NORMAL_ANIMATOR_DURATION);
        this.mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mCurrentScale = (Float) animator.getAnimatedValue(HOLDER_SCALE);
                // With a 200 ms press, a deferred release waits until play time passes 80 ms; then
                // this frame cancels the press and starts the release from the scale just stored.
                // Brightness is not updated on this frame, so the release starts from the previous
                // frame's brightness.
                if (mIsNeedToDelayCancelScaleAnim && isPressed && ((float) animator.getCurrentPlayTime()) > ((float) animator.getDuration()) * DEFAULT_SCALE_MIN_PERCENT) {
                    animator.cancel();
                    // In this call the flag is reset, and the cancelled animator is no longer
                    // running, so cancelAnimator leaves the flag false and a release animator gets
                    // built.
                    executeScaleAnimator(false);
                    return;
                }
                mCurrentBrightness = (Float) animator.getAnimatedValue(HOLDER_BRIGHTNESS);
                setScale(mCurrentScale);
            }
        });
        this.mScaleAnimator.start();
    }

    private void setScale(float scale) {
        // Keeps the applied scale between 0.92 and 1 whatever value the animator yields.
        scale = Math.max(DEFAULT_SCALE_MIN_VALUE, Math.min(1, scale));
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }

    private void cancelAnimator(boolean isPressed) {
        if (this.mScaleAnimator != null && this.mScaleAnimator.isRunning()) {
            // Only a release can be deferred. A release 50 ms into a 200 ms press is under the 80
            // ms mark, so the press keeps running; a release at 120 ms, or any new press, cancels
            // the running animator at once.
            this.mIsNeedToDelayCancelScaleAnim = !isPressed && ((float) this.mScaleAnimator.getCurrentPlayTime()) < ((float) this.mScaleAnimator.getDuration()) * DEFAULT_SCALE_MIN_PERCENT;
            if (!this.mIsNeedToDelayCancelScaleAnim) {
                this.mScaleAnimator.cancel();
            }
        }
    }

    private int getAnimatorColor(int colorCurrent) {
        if (!isEnabled()) {
            // A disabled button ignores the brightness animation and uses the flat disabled color.
            return this.mDisabledColor;
        }
        d.a(colorCurrent, this.mColorHsl);
        float[] hsl = this.mColorHsl;
        // Only the third entry of the array is scaled. For example, a factor of 0.8 turns 0.5 into
        // 0.4, while at a factor of 1 that entry is unchanged.
        hsl[2] = hsl[2] * this.mCurrentBrightness;
        int hslColor = d.a(this.mColorHsl);
        int red = Math.min(MAX_COLOR_VALUE, Color.red(hslColor));
        int green = Math.min(MAX_COLOR_VALUE, Color.green(hslColor));
        int blue = Math.min(MAX_COLOR_VALUE, Color.blue(hslColor));
        // The input color's alpha is kept; only red, green and blue come from the scaled result.
        return Color.argb(Color.alpha(colorCurrent), red, green, blue);
    }

    /**
     * Set validity to start color gradient.
     *
     * @param enable The validity to start color gradient.
     */
    public void setAnimColorEnable(boolean enable) {
        // When enabled after construction without the attribute, the attribute defaults are
        // applied and the background and interpolator are set up here.
        this.mAnimColorEnable = enable;
        // Testing the interpolator rather than the flag applies these defaults only once, so
        // values from attributes or from an earlier enable are not overwritten.
        if (enable && this.mScaleAnimationInterpolator == null) {
            this.mMaxBrightness = DEFAULT_BRIGHTNESS_MAX_VALUE;
            this.mDisabledColor = getContext().getResources().getColor(R.color_2.color_btn_drawable_color_disabled);
            this.mDrawableColor = ColorContextUtil.getAttrColor(getContext(), R.attr.colorTintControlNormal, 0);
            startAnimColorMode();
        }
    }
}
