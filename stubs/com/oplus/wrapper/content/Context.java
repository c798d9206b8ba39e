// Stand-in for the device OS's Context wrapper: forwards to the framework's Context.
package com.oplus.wrapper.content;

import android.content.Intent;
import android.os.UserHandle;
import java.io.File;

public class Context {
    private final android.content.Context mContext;

    public Context(android.content.Context context) {
        mContext = context;
    }

    public File getSharedPreferencesPath(String name) {
        return mContext.getSharedPreferencesPath(name);
    }

    public void startActivityAsUser(Intent intent, UserHandle user) {
        mContext.startActivityAsUser(intent, user);
    }
}
