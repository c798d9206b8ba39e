// Stand-in for the vendor widget library's card view (a plain AndroidX CardView).
package com.garberex.appcompat.cardview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.cardview.widget.CardView;

public class COUICardView extends CardView {
    public COUICardView(Context context) {
        super(context);
    }

    public COUICardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
