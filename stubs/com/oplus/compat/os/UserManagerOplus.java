// Stand-in for the device OS compat library's UserManager helper: the framework's record of the user, or null when there is none.
package com.oplus.compat.os;

import android.content.Context;
import android.os.UserManager;

public final class UserManagerOplus {
    private UserManagerOplus() {
    }

    public static OsUserInfo getUserInfo(Context context, int userId, int flags) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        android.content.pm.UserInfo info = userManager == null ? null : userManager.getUserInfo(userId);
        return info == null ? null : new OsUserInfo(info);
    }
}
