// Stand-in for the device OS's UserManager wrapper: forwards to the framework's UserManager.
package com.oplus.wrapper.os;

import com.oplus.wrapper.content.pm.UserInfo;

public class UserManager {
    private final android.os.UserManager mUserManager;

    public UserManager(android.os.UserManager userManager) {
        mUserManager = userManager;
    }

    /** The user, or null when there is no such user. */
    public UserInfo getUserInfo(int userId) {
        android.content.pm.UserInfo info = mUserManager.getUserInfo(userId);
        return info == null ? null : new UserInfo(info);
    }
}
