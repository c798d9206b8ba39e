/*
 * Draws a connection-success figure: a large dot, a column of fifteen smaller dots below it, and a
 * downward arrow tip at the bottom. On first display onDraw adds one small dot per frame,
 * re-invalidating every 20 ms, then draws the arrow and sets state to 1; from then on each draw
 * paints the whole figure at once through drawFinished. Sizes come from dimension resources and
 * colors from a fixed 15-entry table, and the figure is shifted down by an offset computed from
 * the view's measured height.
 */
package com.coloros.melsaren.activity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.coloros.backuprestore.R;
import com.coloros.foundation.utils.ViewUtils;

public class ConnectSuccessView extends View {
    private Context context;
    private Paint paint;

    /**
     * 0 while dots are still being added, 1 once the arrow has been drawn; nothing in this class
     * sets it back to 0.
     */
    private int state;
    /**
     * One color per small dot by index; index 0 also colors the large dot.
     */
    private int[] colors;
    /**
     * Number of small dots drawn in the current animation frame; grows by one per frame.
     */
    private int drawnCount = 0;

    private float radius;
    private float circleX;
    private float circleY;
    private float space;
    private float paintWidth;
    private float smallRadius;

    private float totalHeight;
    private float offsetY;

    public ConnectSuccessView(Context context) {
        this(context, null);
    }

    public ConnectSuccessView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;

        state = 0;

        // 获取dimen中的值
        Resources resources = context.getResources();
        radius = resources.getDimension(R.dimen.connect_success_radius);
        circleX = resources.getDimension(R.dimen.connect_success_circle_x);
        circleY = resources.getDimension(R.dimen.connect_success_circle_y);
        space = resources.getDimension(R.dimen.connect_success_space);
        paintWidth = resources.getDimension(R.dimen.connect_success_paint_width);
        smallRadius = resources.getDimension(R.dimen.connect_success_radius_small);

        // Height of the figure down to the arrow tip plus half the stroke width, used for vertical
        // placement. With circleY 20, radius 10, space 4, smallRadius 3 and paintWidth 2: 20 + 10
        // + 10 * 16 + 1 = 191.
        totalHeight = circleY + radius + (space + smallRadius * 2) * 16 + paintWidth / 2;

        // 初始化颜色
        int color_start = ViewUtils.getColor(context, R.color.connect_success_color_start);
        int color_circle_1 = ViewUtils.getColor(context, R.color.connect_success_circle_color_1);
        int color_circle_2 = ViewUtils.getColor(context, R.color.connect_success_circle_color_2);
        int color_circle_3 = ViewUtils.getColor(context, R.color.connect_success_circle_color_3);
        int color_circle_4 = ViewUtils.getColor(context, R.color.connect_success_circle_color_4);
        int color_circle_5 = ViewUtils.getColor(context, R.color.connect_success_circle_color_5);
        int color_circle_6 = ViewUtils.getColor(context, R.color.connect_success_circle_color_6);
        int color_circle_7 = ViewUtils.getColor(context, R.color.connect_success_circle_color_7);
        int color_circle_8 = ViewUtils.getColor(context, R.color.connect_success_circle_color_8);
        int color_circle_9 = ViewUtils.getColor(context, R.color.connect_success_circle_color_9);
        int color_end = ViewUtils.getColor(context, R.color.connect_success_color_end);

        colors = new int[]{
                color_start, color_start, color_start,
                color_circle_1, color_circle_2, color_circle_3,
                color_circle_4, color_circle_5, color_circle_6,
                color_circle_7, color_circle_8, color_end,
                color_end, color_circle_9, color_end
        };

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Round caps and joins shape the ends and corner of the arrow stroke.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * The caller has already translated the canvas by offsetY, so coordinates here carry no
     * offset.
     */
    private void drawFinished(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // Style and width are reset because the last animation frame left the paint in stroke mode
        // for the arrow.
        paint.setStrokeWidth(0);

        // 绘制开始的圆点
        paint.setColor(colors[0]);
        canvas.drawCircle(circleX, circleY, radius, paint);

        // 绘制往下掉的圆点
        for (int i = 0;i < 15;i++) {
            if (i < colors.length) {
                paint.setColor(colors[i]);
            }
            // Dot i's center sits one gap below the large dot, plus one pitch of space + 2 *
            // smallRadius per index; with the numbers above, dot 0 is at 37 and dot 14 at 177.
            canvas.drawCircle(circleX, circleY + radius + space + smallRadius + i * (space + 2 * smallRadius), smallRadius, paint);
        }

        // 绘制箭头
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintWidth);
        Path path = new Path();
        // The tip sits sixteen pitches below the large dot's bottom edge, one pitch past the last
        // dot; with the numbers above it is at 190, and the arms end 2 * space higher at 182 and 2
        // * space to either side.
        float end = circleY + radius + (smallRadius * 2 + space) * 16;
        path.moveTo(circleX - 2 * space, end - 2 * space);
        path.lineTo(circleX, end);
        path.lineTo(circleX + 2 * space, end - 2 * space);

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Splits the height left over after totalHeight evenly, e.g. a 291 px view gives 50; it
        // goes negative if the view is shorter than the figure.
        offsetY = (getMeasuredHeight() - totalHeight) / 2;

        if (state == 1) {
            canvas.save();
            canvas.translate(0, offsetY);
            drawFinished(canvas);
            canvas.restore();
            return;
        }

        // 绘制开始的圆点
        paint.setColor(colors[0]);
        // No style is set on this path; a new Paint fills by default, and this branch only runs
        // before any stroke style has been set.
        canvas.drawCircle(circleX, circleY + offsetY, radius, paint);

        // 绘制往下掉的圆点
        for (int i = 0;i < drawnCount;i++) {
            if (i < colors.length) {
                paint.setColor(colors[i]);
            }
            canvas.drawCircle(circleX, circleY + radius + space + smallRadius + i * (space + 2 * smallRadius) + offsetY, smallRadius, paint);
        }

        // Frames draw 0, 1, ..., 15 dots; the frame that raises the count to 16 stops
        // re-invalidating.
        drawnCount += 1;
        if (drawnCount <= 15) {
            postInvalidateDelayed(20);
        } else {
            // 绘制箭头
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(paintWidth);
            Path path = new Path();
            float end = circleY + radius + (smallRadius * 2 + space) * 16;
            path.moveTo(circleX - 2 * space, end - 2 * space + offsetY);
            path.lineTo(circleX, end + offsetY);
            path.lineTo(circleX + 2 * space, end - 2 * space + offsetY);

            canvas.drawPath(path, paint);

            state = 1;
        }

    }
}
