// Stand-in for the vendor widget library's download/install button with progress (state 0 plain text, 1 downloading, 2 paused).
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

public class COUIInstallLoadProgress extends AppCompatButton {
    private int mState;
    private int mProgress;
    private static final int MAX = 100;

    public COUIInstallLoadProgress(Context context) {
        super(context);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextId(int resId) {
        setText(resId);
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }
}
