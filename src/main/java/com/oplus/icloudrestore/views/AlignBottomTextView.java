/*
 * A text view that shifts its drawn text downward so the visible bottom of the glyphs sits on the
 * font's descent line. It also has helpers that show the locale's percent sign or an integer
 * written in locale digits.
 */
package com.oplus.icloudrestore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.NumberFormat;
import java.util.Locale;

public class AlignBottomTextView extends AppCompatTextView {

    public Rect textBounds = new Rect();

    public Paint.FontMetricsInt fontMetrics;

    public AlignBottomTextView(Context context) {
        super(context);
    }

    public AlignBottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignBottomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showPercentSymbol() {
        NumberFormat numberFormat = NumberFormat.getPercentInstance(Locale.getDefault());
        // Zero is formatted as a percent in the default locale, and only the last character of
        // that string is kept as the symbol.
        String percentInstanceValue = numberFormat.format(0);
        int symbolIndex = percentInstanceValue.length() - 1;
        String symbol = percentInstanceValue.substring(symbolIndex);
        setText(symbol);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == fontMetrics) {
            fontMetrics = new Paint.FontMetricsInt();
        }

        Paint paint = getPaint();
        CharSequence text = getText();
        if ((null != paint) && (null != text)) {
            String textStr = text.toString();
            paint.getFontMetricsInt(fontMetrics);
            paint.getTextBounds(textStr, 0, textStr.length(), textBounds);
        }
        // textBounds.bottom is measured from the baseline, so this shift moves the glyph bottom to
        // where the descent line was. With a descent of 8 and digits ending on the baseline
        // (bottom 0), the text moves down 8 pixels.
        canvas.translate(0, fontMetrics.descent - textBounds.bottom);
        super.onDraw(canvas);
    }

    public void setLocalNumberText(String text) {
        String numberString = text;
        try {
            // Only strings that parse as an int are reformatted, which gives locale-specific
            // digits; anything else, such as "1.5", is shown unchanged.
            int number = Integer.parseInt(text);
            numberString = String.format(Locale.getDefault(), "%d", number);
        } catch (NumberFormatException ignore) {
        }

        setText(numberString);
    }
}
