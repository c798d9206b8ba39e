// Stand-in for the older vendor widget library's switch: a plain AppCompat SwitchCompat.
package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class ColorSwitch extends SwitchCompat {
    public ColorSwitch(Context context) {
        super(context);
    }

    public ColorSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** SwitchCompat tracks its own laid-out state (it animates only once laid out), so nothing is kept here. */
    public void setLaidOut() {
    }
}
