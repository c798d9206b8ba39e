// Stand-in for the vendor widget library's status-bar tap listener (the OS reports taps on the status bar); a stock phone never reports one.
package com.garberex.appcompat.statusbar;

import android.app.Activity;

public class COUIStatusBarResponseUtil {
    public interface StatusBarClickListener {
        void onStatusBarClicked();
    }

    private final Activity mActivity;
    private StatusBarClickListener mListener;

    public COUIStatusBarResponseUtil(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarClickListener(StatusBarClickListener listener) {
        mListener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
