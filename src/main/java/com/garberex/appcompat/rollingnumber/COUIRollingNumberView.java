/*
 * Shows a numeric string as a row of columns whose characters roll to new values, and animates the
 * view's own width when the string gets shorter. A COUIRollingNumberHelper holds the columns,
 * their paint and the rolling timing. It calls back into this view to invalidate it, and it
 * supplies the desired size, the column count and the column width. Attributes are read first from
 * a text appearance and then from the view's own attributes, and are copied into the helper once
 * at construction. setText records the old and new widths, hands the text to the helper and
 * requests layout. When rolling stops on a shorter string, a width animator drives onMeasure while
 * onDraw shifts the canvas, and when the animator ends the empty columns are removed.
 */
package com.garberex.appcompat.rollingnumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.animation.COUIEaseInterpolator;
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;
import com.garberex.appcompat.log.COUILog;
import com.support.appcompat.R;

import java.util.Arrays;

/**
 * Class helps to display the number with rolling animation.
 *
 * <p>
 * You can specify the text size, spacing, etc. by the xml:
 *      <com.garberex.appcompat.rollingnumber.COUIRollingNumberView
 *             android:layout_width="wrap_content"
 *             android:layout_height="wrap_content"
 *             android:textSize="40sp"
 *             android:textColor="@color/textColor"
 *             android:textStyle="bold"
 *
 *             app:couiRollingDirection="up"
 *             app:couiRollingAnimDuration="1000"
 *             app:couiRollingAnimDurationSingleDigits="500"
 *             app:couiRollingAnimProgressiveDelay="100"
 *             app:couiRollingTextSpacing="8dp"/>
 *
 * You can modify the text or animation duration, animation interpolator at runtime by method.
 *      COUIRollingNumberView tv = findViewById(R.id.tv_rolling_number);
 *      tv.setText("666888");
 *      tv.setAnimDuration(1500);
 *      tv.setAnimInterpolator(new ...);
 */

public class COUIRollingNumberView extends View {

    private static final String TAG = "COUIRollingNumberView";

    /**
     * Gates the COUILog.d calls in initAttr and setText; it is true when global debug logging is
     * on or this tag is loggable at DEBUG level.
     */
    private static boolean DEBUG = COUILog.LOG_DEBUG
            || COUILog.isLoggable(TAG, Log.DEBUG);

    public static final float DEFAULT_TEST_SIZE_SP = 12f;
    public static final int DEFAULT_TEST_STYLE = Typeface.NORMAL;
    public static final int DEFAULT_TEST_COLOR = Color.BLACK;
    public static final float DEFAULT_TEST_SPACING = 0f;

    //duration of width anim
    public static final int WIDTH_ANIM_DURATION = 300;
    //smallest duration of rolling anim
    public static final int ROLLING_ANIM_MIN_DURATION = 100;
    //default duration of rolling anim
    public static final int ROLLING_ANIM_DEFAULT_DURATION = 1000;
    //default duration of rolling anim (single-digits)
    public static final int ROLLING_ANIM_DEFAULT_DURATION_SINGLE_DIGITS = 500;
    //default progressive anim delay
    public static final int ROLLING_ANIM_DEFAULT_PROGRESSIVE_DELAY = 100;
    //max progressive anim delay
    public static final int ROLLING_ANIM_DEFAULT_PROGRESSIVE_DELAY_MAX = 900;

    public static final TimeInterpolator ROLLING_ANIM_DEFAULT_INTERPOLATOR = new COUIMoveEaseInterpolator();
    public static final TimeInterpolator WIDTH_ANIM_INTERPOLATOR = new COUIEaseInterpolator();

    /**
     * The constructor callback only invalidates this view, so each time the helper fires it the
     * view redraws with the helper's current state.
     */
    private COUIRollingNumberHelper mHelper = new COUIRollingNumberHelper(p -> this.invalidate());

    //text
    @Nullable
    private CharSequence mText;
    /**
     * Zero means no size has been read yet; initAttr falls back to an earlier size only when it is
     * positive, otherwise to 12sp converted to pixels.
     */
    private float mTextSize = 0;
    private float mTextSpacing = 0;
    private int mTextColor = DEFAULT_TEST_COLOR;
    private int mTextStyle = DEFAULT_TEST_STYLE;
    private Typeface mTextTypeface = Typeface.DEFAULT;

    //animator
    private ValueAnimator mWidthAnim;
    /**
     * Passed straight to the helper; 0 is also the value used when the attribute is absent.
     */
    private int mRollingDirection = 0;

    private long mAnimDuration = ROLLING_ANIM_DEFAULT_DURATION;
    private long mAnimDurationSingleDigits = ROLLING_ANIM_DEFAULT_DURATION_SINGLE_DIGITS;
    private long mAnimProgressiveDelay = ROLLING_ANIM_DEFAULT_PROGRESSIVE_DELAY;
    private TimeInterpolator mAnimInterpolator = ROLLING_ANIM_DEFAULT_INTERPOLATOR;

    /**
     * Set true by setText and cleared by the rolling-stop listener installed in initHelper.
     */
    private boolean mIsRolling = false;
    /**
     * Width in pixels of the current text as computed by getTextWidth, spacing included.
     */
    private int mTextWidth = 0;
    /**
     * Width of the text before the last setText; while it exceeds mTextWidth the view is in its
     * shrinking phase, and the width animator's end sets it equal again.
     */
    private int mLastTextWidth = 0;
    /**
     * Current animated width, read by onMeasure only while the width animator is running.
     */
    private int mWidthAnimValue = 0;

    //region animator listener

    private ValueAnimator.AnimatorUpdateListener mWidthUpdateListener = animation -> {
        // The value lies between the old and new widths; requestLayout makes onMeasure pick it up
        // on every frame.
        mWidthAnimValue = (int) animation.getAnimatedValue();
        requestLayout();
    };

    private Animator.AnimatorListener mWidthAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs only for an animator that finishes, because executeWidthAnim detaches all
            // listeners before cancelling a running one.
            super.onAnimationEnd(animation);
            //remove empty column from the helper
            mHelper.removeEmptyColumn();
            // Equal widths stop onDraw from translating and keep the rolling-stop listener from
            // starting another shrink.
            mLastTextWidth = mTextWidth;
        }
    };
    //endregion animator listener

    //region construct
    public COUIRollingNumberView(Context context) {
        this(context, null);
    }

    public COUIRollingNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.COUIRollingNumberViewStyle);
    }

    public COUIRollingNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }
    //endregion construct

    //region private_method
    private boolean isWidthAnimRunning() {
        return mWidthAnim != null && mWidthAnim.isRunning();
    }

    /**
     * Animates the measured width from mLastTextWidth to mTextWidth over 300 ms; a running
     * animator is detached first so its end listener cannot remove columns or sync the widths
     * halfway through.
     */
    private void executeWidthAnim() {
        mWidthAnimValue = 0;
        if (isWidthAnimRunning()) {
            mWidthAnim.removeUpdateListener(mWidthUpdateListener);
            mWidthAnim.removeAllListeners();
            mWidthAnim.cancel();
        }

        mWidthAnim = ValueAnimator.ofInt(mLastTextWidth, mTextWidth);
        mWidthAnim.setDuration(WIDTH_ANIM_DURATION);
        mWidthAnim.setInterpolator(WIDTH_ANIM_INTERPOLATOR);
        mWidthAnim.addUpdateListener(mWidthUpdateListener);
        mWidthAnim.addListener(mWidthAnimListener);
        mWidthAnim.start();
    }

    /**
     * Treats every character as one column of the helper's single column width. Example: a column
     * width of 20.3, a spacing of 8 and "123" give (int)(60.9 + 0.5) = 61 plus (int)(16 + 0.5) =
     * 16, so 77. Null or empty text gives 0.
     */
    private int getTextWidth(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int length = text.length();
        final int spacing = (int) (mTextSpacing * (length - 1) + 0.5f);
        final int textWidth = (int) (mHelper.getSingleColumnWidth() * length + 0.5);

        // Spacing is added only between two or more characters and only when positive, so a
        // negative spacing counts as zero.
        return length > 1 && mTextSpacing > 0 ? textWidth + spacing : textWidth;
    }
    //endregion private_method

    //region init
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        //parse TextAppearance in style
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.COUIRollingNumberView, defStyleAttr, 0);
        // -1 marks "no text appearance"; when one is set it is read against the same styleable so
        // it can supply the same attributes.
        int textAppearanceId = a.getResourceId(R.styleable.COUIRollingNumberView_android_textAppearance, -1);
        if (textAppearanceId != -1) {
            TypedArray array = context.obtainStyledAttributes(textAppearanceId, R.styleable.COUIRollingNumberView);
            initAttr(context, array);
            array.recycle();
        }

        //attr in xml override attr in style
        initAttr(context, a);
        a.recycle();

        // Has to run after the attributes are parsed, because it builds the helper's paint and
        // settings from these fields.
        initHelper();
        setFocusable(true);
    }

    private void initAttr(Context context, @NonNull TypedArray array) {
        final float DEFAULT_SIZE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                DEFAULT_TEST_SIZE_SP,
                context.getResources().getDisplayMetrics());

        // The fallback keeps a size from an earlier initAttr pass, if one was positive, and uses
        // 12sp only otherwise.
        mTextSize = array.getDimension(R.styleable.COUIRollingNumberView_android_textSize, mTextSize > 0 ? mTextSize : DEFAULT_SIZE);
        mTextSpacing = array.getDimension(R.styleable.COUIRollingNumberView_couiRollingTextSpacing, DEFAULT_TEST_SPACING);
        mTextColor = array.getColor(R.styleable.COUIRollingNumberView_android_textColor, mTextColor);
        mTextStyle = array.getInt(R.styleable.COUIRollingNumberView_android_textStyle, mTextStyle);

        mRollingDirection = array.getInteger(R.styleable.COUIRollingNumberView_couiRollingDirection, 0);
        mAnimDuration = array.getInt(R.styleable.COUIRollingNumberView_couiRollingAnimDuration, ROLLING_ANIM_DEFAULT_DURATION);
        mAnimDurationSingleDigits = array.getInt(R.styleable.COUIRollingNumberView_couiRollingAnimDurationSingleDigits, ROLLING_ANIM_DEFAULT_DURATION_SINGLE_DIGITS);
        mAnimProgressiveDelay = array.getInt(R.styleable.COUIRollingNumberView_couiRollingAnimProgressiveDelay, ROLLING_ANIM_DEFAULT_PROGRESSIVE_DELAY);

        COUILog.d(DEBUG, TAG, "initAttr: \n"
                        + " text: size = " + mTextSize
                        + ", color = " + mTextColor + ", style = " + mTextStyle
                        + ", spacing = " + mTextSpacing + "\n"
                        + " anim: direction = " + mRollingDirection + ", duration = " + mAnimDuration
                        + ", durationSingleDigits = " + mAnimDurationSingleDigits
                        + ", progressiveDelay = " + mAnimProgressiveDelay
        );
    }

    private void initHelper() {
        Paint paint = new Paint();

        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize);
        paint.setTypeface(mTextTypeface);
        COUIRollingNumberTextUtil.restPaintStyle(paint, mTextStyle);

        mHelper.setTextPaint(paint);
        mHelper.setTextSpacing(mTextSpacing);
        mHelper.setRollingDirection(mRollingDirection);
        mHelper.setAnimDuration(mAnimDuration);
        mHelper.setAnimDurationSingleDigits(mAnimDurationSingleDigits);
        mHelper.setAnimProgressiveDelay(mAnimProgressiveDelay);
        mHelper.setAnimInterpolator(mAnimInterpolator);
        // Shrinking waits until rolling has stopped, so columns being removed stay in place while
        // they roll. Growth needs no animation because setText has already updated mTextWidth
        // before layout.
        mHelper.setOnRollingStopListener(() -> {
            mIsRolling = false;
            if (mLastTextWidth > mTextWidth) {
                executeWidthAnim();
            }
        });
    }
    //endregion init

    //region override_method
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While shrinking, the helper still draws at the old width, so the canvas shifts left by
        // the amount already removed. Example: a last width of 100 and a measured width of 70
        // shift the drawing 30 px, keeping its right end at the view's right edge.
        if (mLastTextWidth > mTextWidth) {
            // translate the whole canvas, make the older part stay the same
            canvas.translate((mLastTextWidth - getMeasuredWidth()) * -1.0f, 0);
        }

        canvas.save();
        mHelper.draw(canvas);
        canvas.restore();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width && height
        Point size = mHelper.getDesireSize();
        int width = size.x;
        int height = size.y;
        //append the spacing (columnCount - 1) * spacing
        int columnCount = mHelper.getColumnCount();
        // Adds the gaps between columns, rounded. Example: 4 columns with a spacing of 8 add
        // (int)(24 + 0.5) = 24.
        int spacing = columnCount > 1 && mTextSpacing > 0 ? (int) (mTextSpacing * (columnCount - 1) + 0.5) : 0;
        // width (width Anim) / height
        width = isWidthAnimRunning() ? mWidthAnimValue : width + spacing;
        width = width + getPaddingStart() + getPaddingEnd();
        height = height + getPaddingTop() + getPaddingBottom();

        //real size
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }
    //endregion override_method

    //region public_method
    public long getAnimDuration() {
        return mAnimDuration;
    }

    public TimeInterpolator getAnimInterpolator() {
        return mAnimInterpolator;
    }

    public long getAnimProgressiveDelay() {
        return mAnimProgressiveDelay;
    }

    public int getRollingDirection() {
        return mRollingDirection;
    }

    public CharSequence getText() {
        return mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public float getTextSpacing() {
        return mTextSpacing;
    }

    public int getTextStyle() {
        return mTextStyle;
    }

    public Typeface getTextTypeface() {
        return mTextTypeface;
    }

    public void setAnimDuration(long duration) {
        // Stored and forwarded to the helper without requesting layout; the same holds for the
        // other animation setters below.
        mAnimDuration = duration;
        mHelper.setAnimDuration(mAnimDuration);
    }

    public void setAnimInterpolator(TimeInterpolator interpolator) {
        mAnimInterpolator = interpolator;
        mHelper.setAnimInterpolator(mAnimInterpolator);
    }

    public void setAnimProgressiveDelay(long delay) {
        mAnimProgressiveDelay = delay;
        mHelper.setAnimProgressiveDelay(mAnimProgressiveDelay);
    }

    public void setRollingDirection(int direction) {
        mRollingDirection = direction;
        mHelper.setRollingDirection(mRollingDirection);
    }

    /**
     * Null or empty text is shown as "0". Text that fails isValidNumberString is logged and
     * ignored, so the current number stays.
     */
    public void setText(@Nullable CharSequence text) {
        // empty text is shown as "0"
        CharSequence number = text;
        if (TextUtils.isEmpty(text)) {
            number = "0";
        }
        if (!TextUtils.isEmpty(number) && COUIRollingNumberTextUtil.isValidNumberString(number)) {
            if (TextUtils.equals(mText, number)) {
                return;
            }

            //when delete char, anim is different from width anim
            mLastTextWidth = getTextWidth(mText);
            // The helper receives the text before layout, so onMeasure's getDesireSize and
            // getColumnCount already reflect it.
            mHelper.setText(number);// set text to helper for getDesireSize
            //when add char, update before measure and draw
            mTextWidth = getTextWidth(number);

            COUILog.d(DEBUG, TAG, "setText: " + mText + " -> " + text
                            + ", width: " + mLastTextWidth + " -> " + mTextWidth);

            //for equals
            mText = text;

            requestLayout();

            mIsRolling = true;
            // Uses the normalized number, so empty text is announced as "0".
            setContentDescription(number);
        } else {
            COUILog.d(DEBUG, TAG, "setText fail. Text can only contain numbers and special characters("
                    + Arrays.toString(COUIRollingNumberTextUtil.SPECIAL_CHARS) + "). ");
        }
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mHelper.getTextPaint().setColor(mTextColor);
        // Color does not affect size, so only a redraw is requested.
        invalidate();
    }

    public void setTextSize(float size) {
        mTextSize = size;
        mHelper.getTextPaint().setTextSize(mTextSize);
        // Column sizes depend on the text size, so the helper recomputes them before the new
        // layout.
        mHelper.updateColumnSize();
        requestLayout();
        invalidate();
    }

    public void setTextSpacing(float spacing) {
        mTextSpacing = spacing;
        // The field keeps the raw value and the helper gets it clamped at zero. getTextWidth and
        // onMeasure also ignore non-positive spacing, so a negative spacing behaves like zero.
        mHelper.setTextSpacing(Math.max(0, spacing));
        requestLayout();
    }

    public void setTextStyle(int style) {
        mTextStyle = style;
        COUIRollingNumberTextUtil.restPaintStyle(mHelper.getTextPaint(), mTextStyle);
        // Recomputes column sizes for the new style, then only redraws; setTextTypeface below does
        // the same.
        mHelper.updateColumnSize();
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        mTextTypeface = typeface;
        mHelper.getTextPaint().setTypeface(mTextTypeface);
        mHelper.updateColumnSize();
        invalidate();
    }
    //endregion public_method
}
