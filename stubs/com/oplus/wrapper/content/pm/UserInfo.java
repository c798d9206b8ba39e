// Stand-in for the device OS's UserInfo wrapper: reads the framework's UserInfo.
package com.oplus.wrapper.content.pm;

import android.os.UserHandle;

public class UserInfo {
    private final android.content.pm.UserInfo mUserInfo;

    public UserInfo(android.content.pm.UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public int getId() {
        return mUserInfo.id;
    }

    public UserHandle getUserHandle() {
        return mUserInfo.getUserHandle();
    }
}
