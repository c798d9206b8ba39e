// Stand-in for the vendor widget library's button bar layout (a plain LinearLayout).
package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

public class COUIButtonLayout extends android.widget.LinearLayout {
    public COUIButtonLayout(Context context) {
        super(context);
    }

    public COUIButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
