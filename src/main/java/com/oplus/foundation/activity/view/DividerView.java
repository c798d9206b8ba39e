/*
 * Draws one horizontal line whose width follows the vertical scroll offset passed to
 * setRecyclerViewScrolled. The line stays at minWidth through the first range, grows toward the
 * full width through the second, then stays at maxWidth. onMeasure fills minWidth and maxWidth,
 * setRecyclerViewScrolled updates currentWidth, state and linePosition and invalidates, and onDraw
 * renders the line centred horizontally. Both range lengths come from dimension resources.
 */
package com.oplus.foundation.activity.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

/**
 * 分割线
 *
 */
public class DividerView extends View {

    /**
     * Holds one of the STATE_* constants. It starts as STATE_IDLE and is then driven only by
     * setRecyclerViewScrolled.
     */
    public int state;

    public static final int STATE_IDLE = 1;
    public static final int STATE_FADING = 2;
    public static final int STATE_CHANGING = 3;
    public static final int STATE_FULL = 4;

    public Paint paint;
    public int lineHeight;
    // line's alpha change range.
    public int alphaRangeOffset;
    // line's width change range.
    public int widthChangeOffset;
    // min width.
    public int minWidth;
    /**
     * With a ratio of 0, an exact measurement always sets minWidth to 0.
     */
    public static final float MIN_WIDTH_RATIO = 0f;
    // max width
    public int maxWidth;
    /**
     * This is 0 until the first setRecyclerViewScrolled call, so the line drawn before then has no
     * length.
     */
    public int currentWidth;

    public float lineScale;
    /**
     * x is the left end that centres the line, and y is half the stroke height so the stroke
     * starts at the view's top edge.
     */
    public PointF linePosition;

    public DividerView(Context context) {
        this(context, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The colour is read again so that a colour resource that varies by configuration takes
        // effect after the change.
        paint.setColor(getResources().getColor(R.color.divide_color));
        invalidate();
    }

    public DividerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.state = STATE_IDLE;
        Resources resources = context.getResources();
        this.paint = new Paint();
        this.linePosition = new PointF();
        paint.setColor(resources.getColor(R.color.divide_color));
        lineHeight = resources.getDimensionPixelSize(R.dimen.divide_height);
        paint.setStrokeWidth(lineHeight);
        alphaRangeOffset = resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset);
        widthChangeOffset = resources.getDimensionPixelOffset(R.dimen.divider_width_change_offset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(linePosition.x, linePosition.y, linePosition.x + currentWidth, linePosition.y, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an EXACTLY width spec updates the bounds. With any other mode, maxWidth and
        // minWidth keep their earlier values, which are 0 until an exact pass happens.
        if (widthMode == MeasureSpec.EXACTLY) {
            maxWidth = widthSize;
            minWidth = (int) (widthSize * MIN_WIDTH_RATIO);
        }
        // The spec sizes are used as the measured size whatever the spec modes are.
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * consume recyclerview scroll event.
     * @param scroll total vertical scroll offset of the recycler view
     */
    public void setRecyclerViewScrolled(int scroll) {
        // Example with alphaRangeOffset 20, widthChangeOffset 40, width 300 and minWidth 0. Scroll
        // 10 is FADING with width 0. Scroll 40 gives (40-20)/40 = 0.5, so width 150. Scroll 60 or
        // more is FULL with width 300.
        if (scroll < alphaRangeOffset) {
            // in alpha change range.
            state = STATE_FADING;
            currentWidth = minWidth;
        } else if (scroll < alphaRangeOffset + widthChangeOffset) {
            // in width change range.
            state = STATE_CHANGING;
            // This branch is reached only when scroll >= alphaRangeOffset and scroll <
            // alphaRangeOffset + widthChangeOffset, which is possible only if widthChangeOffset >
            // 0. So the division never uses 0. The target is getMeasuredWidth() rather than
            // maxWidth.
            currentWidth = (int) (minWidth + (getMeasuredWidth() - minWidth) * ((float) (scroll - alphaRangeOffset) / (float) widthChangeOffset));
        } else {
            // after width change range.
            currentWidth = maxWidth;
            // Once the view is already FULL, further scrolling past the range skips the
            // repositioning and the redraw.
            if (state == STATE_FULL) {
                return;
            }
            state = STATE_FULL;
        }
        // This centres the line. For maxWidth 300 and currentWidth 150, x = (300-150)*0.5 = 75, so
        // the line spans 75 to 225.
        linePosition.set((maxWidth - currentWidth) * 0.5f, lineHeight * 0.5f);
        invalidate();
    }
}
