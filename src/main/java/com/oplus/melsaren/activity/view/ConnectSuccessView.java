/*
 * Custom view that animates a vertical column: a large filled circle, then fifteen small circles
 * revealed one per frame at 20 ms intervals in a color sequence, and finally a downward V stroke
 * below them. Sizes come from dimension resources, and the column is centered vertically using
 * half the leftover height. onDraw drives the animation: in STATE_INIT each call draws the circles
 * revealed so far, increments animatedCount and posts another redraw until all fifteen show. It
 * then draws the V and switches to STATE_DONE, after which drawCompleted repaints the finished
 * picture whenever the view is redrawn.
 */
package com.oplus.melsaren.activity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.oplus.backuprestore.R;

public class ConnectSuccessView extends View {

    public static final int circleCount = 15;

    public Context context;
    public float circleRadius;
    public float centerX;
    public float centerY;
    public float circleGap;
    public float smallCircleRadius;
    public float strokeWidth;
    public int startColor;
    public int state;
    public int[] colors;

    public Paint paint;

    public static final int STATE_INIT = 0;
    public static final int STATE_DONE = 1;

    public float totalHeight;
    public int animatedCount = 0;
    public static final long invalidateDelayMillis = 20;
    public float verticalOffset;

    public ConnectSuccessView(Context context) {
        this(context, null);
    }

    public ConnectSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        state = STATE_INIT;
        Resources resources = context.getResources();
        circleRadius = resources.getDimension(R.dimen.connect_success_radius);
        centerX = resources.getDimension(R.dimen.connect_success_circle_x);
        centerY = resources.getDimension(R.dimen.connect_success_circle_y);
        circleGap = resources.getDimension(R.dimen.connect_success_space);
        strokeWidth = resources.getDimension(R.dimen.connect_success_paint_width);
        smallCircleRadius = resources.getDimension(R.dimen.connect_success_radius_small);
        // Column height is the top offset, the big radius, sixteen steps of gap plus small
        // diameter (fifteen circles plus room for the V tip) and half the stroke below the tip;
        // e.g. centerY 50, radius 20, gap 4, small radius 3 and stroke 2 give 50+20+160+1=231.
        totalHeight = centerY + circleRadius + (circleGap + smallCircleRadius * 2) * 16 + strokeWidth / 2;

        int color1 = ContextCompat.getColor(context, R.color.connect_success_color_start);
        int color2 = ContextCompat.getColor(context, R.color.connect_success_circle_color_1);
        int color3 = ContextCompat.getColor(context, R.color.connect_success_circle_color_2);
        int color4 = ContextCompat.getColor(context, R.color.connect_success_circle_color_3);
        int color5 = ContextCompat.getColor(context, R.color.connect_success_circle_color_4);
        int color6 = ContextCompat.getColor(context, R.color.connect_success_circle_color_5);
        int color7 = ContextCompat.getColor(context, R.color.connect_success_circle_color_6);
        int color8 = ContextCompat.getColor(context, R.color.connect_success_circle_color_7);
        int color9 = ContextCompat.getColor(context, R.color.connect_success_circle_color_8);
        int color10 = ContextCompat.getColor(context, R.color.connect_success_circle_color_9);
        int color11 = ContextCompat.getColor(context, R.color.connect_success_circle_color_10);
        int color12 = ContextCompat.getColor(context, R.color.connect_success_circle_color_11);
        int color13 = ContextCompat.getColor(context, R.color.connect_success_circle_color_12);
        int color14 = ContextCompat.getColor(context, R.color.connect_success_circle_color_13);
        int color15 = ContextCompat.getColor(context, R.color.connect_success_color_end);

        startColor = color1;
        // Fifteen entries, one per small circle, with the first color repeated so circles 0 and 1
        // match.
        colors = new int[]{color2, color2, color3, color4, color5, color6, color7, color8, color9, color10, color11, color12, color13, color14, color15};

        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw; e.g. a measured height of 431 with totalHeight 231 gives an
        // offset of 100, and a view shorter than totalHeight gives a negative offset.
        verticalOffset = (getMeasuredHeight() - totalHeight) / 2;
        if (state == STATE_DONE) {
            canvas.save();
            // Shifting the canvas lets drawCompleted use unshifted coordinates, and save and
            // restore keep the shift from affecting later drawing.
            canvas.translate(0, verticalOffset);
            drawCompleted(canvas);
            canvas.restore();
        } else {
            paint.setColor(startColor);
            canvas.drawCircle(centerX, verticalOffset + centerY, circleRadius, paint);
            for (int i = 0; i < animatedCount; i++) {
                if (i < colors.length) {
                    paint.setColor(colors[i]);
                }
                // Each small circle sits one step of gap plus diameter below the previous one;
                // with the numbers above, i=0 is at 50+20+4+3=77 and i=1 at 87, before the offset.
                float drawCenterY = centerY + circleRadius + circleGap + smallCircleRadius + (circleGap + smallCircleRadius * 2) * i;
                canvas.drawCircle(centerX, verticalOffset + drawCenterY, smallCircleRadius, paint);
            }
            animatedCount += 1;
            // animatedCount counts frames: the frame that draws all fifteen circles raises it to
            // 16, so the V appears on that frame and no further redraw is posted.
            if (animatedCount <= circleCount) {
                postInvalidateDelayed(invalidateDelayMillis);
            } else {
                // The STROKE style set here stays on the paint, which is why drawCompleted resets
                // it to FILL.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                Path path = new Path();
                // The V tip lies one step below the bottom of the last circle, and each arm rises
                // and spreads by two gaps; with the numbers above, the last circle ends at 220,
                // the tip is at 230 and the arms end at 222.
                float startY = centerY + circleRadius + (circleGap + smallCircleRadius * 2) * 16;
                path.moveTo(centerX - circleGap * 2, verticalOffset + startY - circleGap * 2);
                path.lineTo(centerX, verticalOffset + startY);
                path.lineTo(centerX + circleGap * 2, verticalOffset + startY - circleGap * 2);
                canvas.drawPath(path, paint);
                state = STATE_DONE;
            }
        }
    }

    public final void drawCompleted(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        paint.setColor(startColor);
        canvas.drawCircle(centerX, centerY, circleRadius, paint);
        for (int i = 0; i < circleCount; i++) {
            if (i < colors.length) {
                paint.setColor(colors[i]);
            }
            float drawCenterY = centerY + circleRadius + circleGap + smallCircleRadius + (circleGap + smallCircleRadius * 2) * i;
            canvas.drawCircle(centerX, drawCenterY, smallCircleRadius, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        Path path = new Path();
        float startY = centerY + circleRadius + (circleGap + smallCircleRadius * 2) * 16;
        path.moveTo(centerX - circleGap * 2, startY - circleGap * 2);
        path.lineTo(centerX, startY);
        path.lineTo(centerX + circleGap * 2, startY - circleGap * 2);
        canvas.drawPath(path, paint);
    }
}
