/*
 * An image view that reads the framework background and src attributes itself and applies them as
 * drawables. Image resource ids set later are loaded through the shared AppCompat drawable
 * manager, which is fetched once in the constructor.
 */
package color.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TintTypedArray;

public class TintImageView extends AppCompatImageView {

    private static final int[] TINT_ATTRS = {
            android.R.attr.background, android.R.attr.src
    };

    private final AppCompatDrawableManager mTintManager;

    public TintImageView(Context context) {
        this(context, null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Indices 0 and 1 below follow the order of TINT_ATTRS, so background must stay first and
        // src second for the lookups to match.
        TintTypedArray tintArray = TintTypedArray.obtainStyledAttributes(getContext(), attrs, TINT_ATTRS, defStyle, 0);
        if (tintArray.length() > 0) {
            if (tintArray.hasValue(0)) {
                setBackgroundDrawable(tintArray.getDrawable(0));
            }
            if (tintArray.hasValue(1)) {
                setImageDrawable(tintArray.getDrawable(1));
            }
        }
        tintArray.recycle();

        mTintManager = AppCompatDrawableManager.get();
    }

    @Override
    public void setImageResource(int resourceId) {
        // The drawable comes from the manager stored at the end of the constructor, not from the
        // default resource path of the parent view.
        setImageDrawable(mTintManager.getDrawable(getContext(), resourceId));
    }

}
