// Stand-in for the vendor widget library's rounded image view (a plain AppCompatImageView).
package com.garberex.appcompat.imageview;

import android.content.Context;
import android.util.AttributeSet;

public class COUIRoundImageView extends androidx.appcompat.widget.AppCompatImageView {
    public COUIRoundImageView(Context context) {
        super(context);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
