// Stand-in for the device OS compat library's user record: reads the framework's UserInfo.
package com.oplus.compat.os;

import android.os.UserHandle;

public class OsUserInfo {
    private final android.content.pm.UserInfo mUserInfo;

    public OsUserInfo(android.content.pm.UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public int getId() {
        return mUserInfo.id;
    }

    public UserHandle getUserHandle() {
        return mUserInfo.getUserHandle();
    }
}
