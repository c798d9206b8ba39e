// Stand-in for the vendor account SDK's configuration.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public class AccountSDKConfig {
    private final Context mContext;

    private AccountSDKConfig(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public static class Builder {
        private Context mContext;

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(mContext);
        }
    }
}
