// Stand-in for the device OS's UserHandle wrapper: forwards to the framework's UserHandle.
package com.calvofen.inner.os;

import android.os.UserHandle;

public final class UserHandleWrapper {
    public static final UserHandle CURRENT = UserHandle.CURRENT;
    public static final UserHandle OWNER = UserHandle.OWNER;

    private UserHandleWrapper() {
    }

    public static UserHandle createUserHandle(int userId) {
        return UserHandle.of(userId);
    }

    public static int getIdentifier(UserHandle handle) {
        return handle.getIdentifier();
    }

    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }
}
