/*
 * A text span that swaps in a given Typeface while measuring and drawing. It imitates, with fake
 * bold or a skew, any bold or italic style that the previous typeface had but the new one lacks,
 * and it can optionally dim the text.
 */
package com.oplus.icloudrestore.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    public final Typeface typeface;
    public final boolean dimmed;

    public CustomTypefaceSpan(String family, Typeface typeface, boolean dimmed) {
        super(family);
        this.typeface = typeface;
        this.dimmed = dimmed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    public final void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // These are the style bits present on the old typeface but missing from the new one; with
        // an old BOLD_ITALIC and a new plain face, both bits stay set.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(tf);
        if (dimmed) {
            // 77 out of 255 is about 30% opacity.
            paint.setAlpha(77);
        }
    }
}
