// Stand-in for the device OS's UserHandle wrapper: forwards to the framework's UserHandle.
package com.oplus.wrapper.os;

public class UserHandle {
    public static final int USER_CURRENT = android.os.UserHandle.USER_CURRENT;
    public static final android.os.UserHandle CURRENT = android.os.UserHandle.CURRENT;

    private final android.os.UserHandle mUserHandle;

    public UserHandle(android.os.UserHandle userHandle) {
        mUserHandle = userHandle;
    }

    public UserHandle(int userId) {
        mUserHandle = android.os.UserHandle.of(userId);
    }

    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }

    public int getIdentifier() {
        return mUserHandle.getIdentifier();
    }

    public android.os.UserHandle getUserHandle() {
        return mUserHandle;
    }
}
