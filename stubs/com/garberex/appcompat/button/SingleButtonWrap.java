// Stand-in for the vendor widget library's single-button width helper (keeps a bottom button at its preferred width).
package com.garberex.appcompat.button;

import android.content.res.Configuration;
import android.widget.Button;

public class SingleButtonWrap {
    private Button mButton;
    private final int mType;

    public SingleButtonWrap(Button button, int type) {
        mButton = button;
        mType = type;
    }

    /** Lets the button lay itself out again for the new configuration. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mButton != null) {
            mButton.requestLayout();
        }
    }

    /** Drops the button reference. */
    public void release() {
        mButton = null;
    }
}
