/*
 * Draws a circular progress ring: a full background circle plus a clockwise arc whose sweep is
 * currentProgress out of 100, starting at an angle set by the startMode attribute. animateTo
 * drives currentProgress upward from 0 through a ValueAnimator. It calls setCurrent to redraw and
 * tells an optional listener about each new integer value. onMeasure keeps the view square so the
 * rectangle built in onDraw gives a circle. Colors and stroke width come from styled attributes,
 * and setProgressColor can change the progress color later.
 */
package com.oplus.melsaren.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.ClickUtils;

public class CircleProgressView extends View {
    public static final float MAX_PROGRESS = 100f;
    public static final float FULL_ANGLE = 360;
    public static final float QUARTER_ANGLE = 90;

    //进度开始角度，默认为正左方
    public static final float START_ANGLE_OFFSET = -180;
    public static final String DEFAULT_COLOR = "#FFFFFFFF";
    /**
     * Read from attribute index 0 with a default of 2; each step adds 90 degrees to the start
     * angle, as computed at the end of initAttributes.
     */
    public int startMode;
    public float startAngle;

    public Paint progressPaint;
    public Paint dotPaint;
    public Paint bgPaint;

    /**
     * Shared by both stroked paints and also used to inset the arc rectangle in onDraw.
     */
    public float strokeWidth;   //画笔宽度
    public int progressColor;  //进度颜色

    /**
     * Expected to lie in 0..100; setCurrent does no clamping, so a larger value sweeps past a full
     * turn.
     */
    public int currentProgress = 0;
    public ValueAnimator progressAnimator;
    public OnAnimProgressListener progressListener;

    public RectF arcRect = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        // Attributes are read by raw index: 0 is the start mode, 1 the color and 2 the stroke
        // width. The defaults are mode 2, a width from ClickUtils.dpToPx for 2.0, and opaque
        // white.
        startMode = a.getInt(0, 2);
        strokeWidth = a.getDimension(2, ClickUtils.dpToPx(context, 2.0F));
        progressColor = a.getColor(1, Color.parseColor(DEFAULT_COLOR));
        a.recycle();

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(context.getResources().getColor(R.color.circle_progress_bg));
        bgPaint.setStrokeCap(Paint.Cap.ROUND);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(progressColor);

        // Canvas angles run clockwise from the 3 o'clock position. Mode 1 gives -180 (left), the
        // default mode 2 gives -90 (top), mode 3 gives 0 (right) and mode 4 gives 90 (bottom).
        startAngle = START_ANGLE_OFFSET + (startMode - 1) * QUARTER_ANGLE;
    }

    public void animateTo(int progress, int duration) {
        // Each call builds a fresh animator that always starts from 0, not from the progress
        // already shown.
        progressAnimator = ValueAnimator.ofInt(0, progress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animV = animation.getAnimatedValue();
                if (animV == null) {
                    return;
                }
                int v = (Integer) animV;

                // The animator can yield the same integer on consecutive frames; this check
                // redraws and notifies only when the value changes.
                if (currentProgress != v) {
                    currentProgress = v;
                    setCurrent(v);
                    if (progressListener != null) {
                        progressListener.onProgress(v);
                    }
                }
            }
        });
        progressAnimator.start();
    }

    public void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Because the listener is cleared, a later animateTo reports nothing until
        // setOnAnimProgressListener is called again.
        progressListener = null;
    }

    public int getCurrent() {
        return currentProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Strokes are centered on the path, so insetting by half the stroke width keeps the whole
        // ring inside the view bounds.
        arcRect.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        canvas.drawArc(arcRect, 0, FULL_ANGLE, false, bgPaint);

        // Example: progress 25 gives 25 * 360 / 100 = 90 degrees, a quarter ring measured from
        // startAngle.
        float arc = currentProgress * FULL_ANGLE / MAX_PROGRESS;
        canvas.drawArc(arcRect, startAngle, arc, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec modes are ignored and the smaller offered size is used for both sides, so a 200
        // by 150 offer measures as 150 by 150.
        width = Math.min(width, height);
        height = width;
        setMeasuredDimension(width, height);

    }

    public void setCurrent(int current) {
        this.currentProgress = current;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        // Skips the paint update and redraw when the color is unchanged.
        if (progressColor != this.progressColor) {
            this.progressColor = progressColor;
            progressPaint.setColor(progressColor);
            dotPaint.setColor(this.progressColor);
            invalidate();
        }
    }

    public void setOnAnimProgressListener(OnAnimProgressListener listener) {
        this.progressListener = listener;
    }

    public interface OnAnimProgressListener {
        void onProgress(int progress);
    }
}
