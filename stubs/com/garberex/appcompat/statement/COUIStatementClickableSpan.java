// Stand-in for the vendor widget library's link span used in user statements (theme-coloured, no underline).
package com.garberex.appcompat.statement;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import androidx.annotation.NonNull;

public abstract class COUIStatementClickableSpan extends ClickableSpan {
    private final int mLinkColor;

    public COUIStatementClickableSpan(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mLinkColor = a.getColor(0, 0xFF2F6EEB);
        a.recycle();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(mLinkColor);
        ds.setUnderlineText(false);
    }
}
