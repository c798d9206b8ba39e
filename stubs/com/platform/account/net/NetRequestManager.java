// Stand-in for the account network library's request manager (its own copy needs the library's host-config and device core, which exist nowhere): keeps the app config.
package com.platform.account.net;

import android.content.Context;

import com.platform.account.net.app.AppConfig;

public class NetRequestManager {
    private static final NetRequestManager INSTANCE = new NetRequestManager();
    private AppConfig appConfig;

    public static NetRequestManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}
