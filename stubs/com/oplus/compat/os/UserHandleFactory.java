// Stand-in for the device OS compat library's UserHandle helper: forwards to the framework's UserHandle.
package com.oplus.compat.os;

import android.os.UserHandle;

public final class UserHandleFactory {
    public static final int USER_CURRENT = UserHandle.USER_CURRENT;
    public static final UserHandle CURRENT = UserHandle.CURRENT;

    private UserHandleFactory() {
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static int getUserIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }

    public static UserHandle createUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
