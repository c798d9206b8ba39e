/*
 * A text span that replaces the typeface whenever spanned text is measured or drawn, and can dim
 * it. Both overrides call applyTypeface. It fakes any bold or italic that the paint's old style
 * had but the new typeface lacks, then sets the typeface and, when dim is true, the alpha.
 */
package com.oplus.backuprestore.common.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * 自定义TypefaceSpan
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    public static final int DISABLED_ALPHA = 0x4D;
    public final Typeface typeface;
    public final boolean dim;

    public CustomTypefaceSpan(String family, Typeface type, boolean isDimmed) {
        super(family);
        typeface = type;
        dim = isDimmed;
    }

    public final void applyTypeface(Paint paint, Typeface tf) {
        if (tf == null) {
            return;
        }
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // These are the style bits the old typeface had that tf lacks. For example, old
        // BOLD_ITALIC (3) with tf BOLD (1) gives 2, so only italic is faked, by skewing.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
        // alpha 约 30%
        if (dim) {
            paint.setAlpha(DISABLED_ALPHA);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
