// Stand-in for the vendor self-update SDK's agent: no update service on this device, so a check never finds an update.
package com.oplus.sauaar;

import android.content.Context;

public class SauUpdateAgent {
    private final Context mContext;
    private final int mStyleResId;

    private SauUpdateAgent(Builder builder) {
        mContext = builder.mContext;
        mStyleResId = builder.mStyleResId;
    }

    /** Looks for a newer version of this app; none is ever found, so no dialog is shown. */
    public void checkUpdate() {
    }

    public static class Builder {
        private final Context mContext;
        private final int mStyleResId;

        public Builder(Context context, int styleResId) {
            mContext = context;
            mStyleResId = styleResId;
        }

        public SauUpdateAgent build() {
            return new SauUpdateAgent(this);
        }
    }
}
