// Stand-in for the device OS's indoor/outdoor detector; a stock phone has no such sensor fusion, so it never reports (callers time out).
package com.oplus.os;

import android.content.Context;

public class IndoorOutdoorDetector {
    private final Context mContext;
    private final Object mCallback;

    /** The callback would receive onResult(Boolean): true indoors, false outdoors. */
    public IndoorOutdoorDetector(Context context, Object callback) {
        mContext = context;
        mCallback = callback;
    }

    public void start() {
    }

    public void stop() {
    }
}
