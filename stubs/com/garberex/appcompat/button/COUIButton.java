// Stand-in for the vendor widget library's button (a plain AppCompatButton).
package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

public class COUIButton extends androidx.appcompat.widget.AppCompatButton {
    public COUIButton(Context context) {
        super(context);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Re-reads the look after a theme or configuration change. */
    public void refresh() {
        refreshDrawableState();
        invalidate();
    }
}
