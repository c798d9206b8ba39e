/*
 * Text view whose size is recomputed through COUIChangeTextUtil.getSuitableFontSize from the
 * display's font scale and a level read from the textSizeLevel attribute. This is applied once at
 * construction and again on every setTextSize(float) call.
 */
package com.oplus.melsaren.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.oplus.backuprestore.common.R;

/**
 * A {@link android.widget.TextView} that provides specific text size suggestions
 * for this view in different size levels.
 */
@SuppressLint("AppCompatCustomView")
public class SuitableTextSizeTextView extends TextView {
    /*
     * Size level 1
     */
    public static final int SIZE_LEVEL_1 = 1;

    /*
     * Size level 2
     */
    public static final int SIZE_LEVEL_2 = 2;

    /*
     * Size level 3
     */
    public static final int SIZE_LEVEL_3 = 3;

    /*
     * Size level 4
     */
    public static final int SIZE_LEVEL_4 = 4;

    /*
     * Size level 5
     */
    public static final int SIZE_LEVEL_5 = 5;

    /*
     * Size level 6
     */
    public static final int SIZE_LEVEL_6 = 6;

    public SuitableTextSizeTextView(Context context) {
        this(context, null);
    }

    public SuitableTextSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitableTextSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SuitableTextSizeTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SuitableTextSize, defStyle, 0);
        // Defaults to level 5; any value outside 1 to 5 becomes 0 through mapSizeLevel.
        sizeLevel = mapSizeLevel(array.getInt(R.styleable.SuitableTextSize_textSizeLevel, SIZE_LEVEL_5));
        array.recycle();
        // Feeds the current pixel size back through the overridden setTextSize so the level and
        // font scale take effect right away.
        setTextSize(getTextSize());
    }

    /**
     * Returns the level unchanged for 1 to 5 and 0 for anything else, including SIZE_LEVEL_6.
     */
    public final int mapSizeLevel(int level) {
        int result = 0;
        switch(level) {
            case SIZE_LEVEL_1:
                result = SIZE_LEVEL_1;
                break;
            case SIZE_LEVEL_2:
                result = SIZE_LEVEL_2;
                break;
            case SIZE_LEVEL_3:
                result = SIZE_LEVEL_3;
                break;
            case SIZE_LEVEL_4:
                result = SIZE_LEVEL_4;
                break;
            case SIZE_LEVEL_5:
                result = SIZE_LEVEL_5;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void setTextSize(float size) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        float displayDensity = getResources().getDisplayMetrics().density;
        // scaledDensity divided by density is the font scale, e.g. 3.3 / 3.0 = 1.1. A density of
        // exactly 0 is replaced by 1 so the division cannot be by zero.
        float target = fontScale / (Float.compare(displayDensity, 0.0F) == 0
                ? 1.0F : displayDensity);
        int newSize = (int) COUIChangeTextUtil.getSuitableFontSize(size, target,
                sizeLevel);
        // The computed size is truncated toward zero and applied in pixels, not in the
        // scaled-pixel unit that setTextSize(float) uses on a plain TextView.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);

    }

    /**
     * Holds the mapped level, which is 0 when the attribute named an unsupported level.
     */
    public int sizeLevel;

}
