// Stand-in for the vendor widget library's linear layout manager (a plain LinearLayoutManager).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class COUILinearLayoutManager extends LinearLayoutManager {
    public COUILinearLayoutManager(Context context) {
        super(context);
    }

    public COUILinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public COUILinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
