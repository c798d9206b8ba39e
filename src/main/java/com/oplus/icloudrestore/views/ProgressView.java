/*
 * Draws a horizontal progress bar whose filled part grows from the leading edge, clipped to a
 * rounded rectangle the size of the view. animateProgressTo animates from the stored fraction to a
 * larger target. Each animation frame goes through setProgressPercent, which clamps the value and
 * requests a redraw, and onDraw turns that fraction into a filled rectangle. Layout direction is
 * read once from the default locale when the view is created.
 */
package com.oplus.icloudrestore.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.icloudrestore.R;

import java.util.Locale;

import com.oplus.backuprestore.common.utils.BackupLogger;

public class ProgressView extends View {
    /**
     * The filled fraction of the bar, kept between 0 and 1 by setProgressPercent.
     */
    public float progressPercent = 0f;

    public RectF backgroundRect;

    public int cornerRadius;

    /**
     * This comes from the default locale at construction time, not from the view's own layout
     * direction.
     */
    public boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LAYOUT_DIRECTION_RTL;

    public Paint progressPaint;

    public ValueAnimator progressAnimator;

    public Rect progressRect;

    public Path clipPath;

    public int horizontalMargin;
    public int bottomMargin;

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressView(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        BackupLogger.debug("ProgressView", "mIsRTL:" + isRtl);
        horizontalMargin =
                getResources().getDimensionPixelSize(R.dimen.content_data_margin_start_end);
        bottomMargin =
                getResources().getDimensionPixelSize(R.dimen.progress_view_margin_bottom);
        progressPaint = new Paint();
        progressPaint.setColor(
                context.getResources().getColor(R.color.progress_drawable_color));
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.progress_drawable_corner_size);
        backgroundRect = new RectF();
        progressRect = new Rect();
        clipPath = new Path();
    }

    public void animateProgressTo(float percent) {
        BackupLogger.debug("ProgressView", "updateProgressPercent: "
                + progressPercent + " --->" + percent);
        // Targets below the current fraction are ignored, so the bar never animates backward; an
        // equal target still starts an animator.
        if (progressPercent > percent) {
            return;
        }
        // The animation starts from the current fraction, runs 500 ms and passes each animated
        // Float to setProgressPercent.
        progressAnimator = ValueAnimator.ofFloat(progressPercent, percent);
        progressAnimator.setDuration(500L);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float aFloat = (Float) valueAnimator.getAnimatedValue();
                if (null != aFloat) {
                    setProgressPercent(aFloat);
                }
            }
        });
        progressAnimator.start();
    }

    public void setProgressPercent(float percent) {
        // Out-of-range input is clamped, so -0.2 becomes 0 and 1.3 becomes 1.
        if (percent < 0.0f) {
            percent = 0.0f;
        } else if (percent > 1.0f) {
            percent = 1.0f;
        }
        progressPercent = percent;
        invalidate();
    }

    public float getCurrentPercent() {
        return progressPercent;
    }

    @Override
    public void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, horizontalMargin, 0,
                horizontalMargin, bottomMargin);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int viewWidth = getMeasuredWidth();
        // The fill width is truncated to whole pixels: 0.25 of a 400-pixel view gives 100.
        int progressLen = (int) (progressPercent * viewWidth);
        if (!isRtl) {
            progressRect.set(0, 0, progressLen, getHeight());
        } else {
            // In right-to-left layouts the same width is measured from the right edge, so that
            // example fills 300 to 400.
            progressRect.set(viewWidth - progressLen,
                    0, viewWidth, getHeight());
        }

        backgroundRect.left = 0;
        backgroundRect.right = viewWidth;
        backgroundRect.top = 0;
        backgroundRect.bottom = getHeight();

        clipPath.reset();
        clipPath.addRoundRect(
                backgroundRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping to the rounded outline rounds the fill's corners where it reaches the view
        // edges; only the fill is drawn, with no background.
        canvas.clipPath(clipPath);

        canvas.drawRect(progressRect, progressPaint);
    }
}
