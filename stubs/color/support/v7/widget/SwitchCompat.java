// Stand-in for the older vendor widget library's switch (a plain AppCompat SwitchCompat).
package color.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchCompat extends androidx.appcompat.widget.SwitchCompat {
    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
