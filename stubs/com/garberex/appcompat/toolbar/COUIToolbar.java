// Stand-in for the vendor widget library's toolbar (a plain AppCompat Toolbar).
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUIToolbar extends androidx.appcompat.widget.Toolbar {
    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void tintNavigationIconDrawable(int color) {
        android.graphics.drawable.Drawable icon = getNavigationIcon();
        if (icon != null) {
            icon = androidx.core.graphics.drawable.DrawableCompat.wrap(icon.mutate());
            androidx.core.graphics.drawable.DrawableCompat.setTint(icon, color);
            setNavigationIcon(icon);
        }
    }

    /** Removes every item from the toolbar's menu. */
    public void clearMenu() {
        getMenu().clear();
    }

    /** Centred titles are a vendor look; a plain toolbar keeps its title at the start. */
    public void setIsTitleCenterStyle(boolean isTitleCenterStyle) {
    }
}
