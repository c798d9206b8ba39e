package com.oplus.melsaren.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;

import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.oplus.backuprestore.common.R;

/**
 * A {@link android.widget.Button} that provides specific text size suggestions
 * for different levels of button sizes.
 */
@SuppressLint("AppCompatCustomView")
public class SuitableTextSizeButton extends Button {
    /*
     * Button size level 1
     */
    public static final int SIZE_LEVEL_1 = 1;

    /*
     * Button size level 2
     */
    public static final int SIZE_LEVEL_2 = 2;

    /*
     * Button size level 3
     */
    public static final int SIZE_LEVEL_3 = 3;

    /*
     * Button size level 4
     */
    public static final int SIZE_LEVEL_4 = 4;

    /*
     * Button size level 5
     */
    public static final int SIZE_LEVEL_5 = 5;

    /*
     * Button size level 6
     */
    public static final int SIZE_LEVEL_6 = 6;

    public SuitableTextSizeButton(Context context) {
        this(context, null);
    }

    public SuitableTextSizeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitableTextSizeButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SuitableTextSizeButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SuitableTextSize, defStyle, 0);
        // Without the attribute, level 5 is used. Level 6 and anything outside 1 to 5 become 0.
        sizeLevel = mapSizeLevel(array.getInt(R.styleable.SuitableTextSize_textSizeLevel, SIZE_LEVEL_5));
        array.recycle();
        // adjust self font size
        setTextSize(getTextSize());
    }

    /*
     * Maps the input size level to the button size level index.
     * @param level size
     * @return {@link #SIZE_LEVEL_1} to {@link #SIZE_LEVEL_5}, or 0 for any other level
     */
    public final int mapSizeLevel(int level) {
        // Only 1 to 5 pass through. SIZE_LEVEL_6 and any other value give 0.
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

    /**
     * The size is taken in pixels, as returned by getTextSize, not in sp as
     * TextView.setTextSize(float) expects.
     */
    @Override
    public void setTextSize(float size) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float fontScale = metrics.scaledDensity;
        float displayDensity = metrics.density;
        // This is the user font scale. For example, scaledDensity 3.3 over density 3.0 gives 1.1.
        // A zero density divides by 1 instead.
        float target = fontScale / (Float.compare(displayDensity, 0.0F) == 0
                ? 1.0F : displayDensity);
        // The suggested size is truncated to whole pixels and applied in px, so it is not scaled
        // again.
        int newSize = (int) COUIChangeTextUtil.getSuitableFontSize(size, target,
                sizeLevel);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);

    }

    /**
     * Read by setTextSize. It holds the mapped attribute level once the constructor has run.
     */
    public int sizeLevel;

}
