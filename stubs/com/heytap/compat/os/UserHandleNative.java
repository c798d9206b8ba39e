// Stand-in for the older device OS compat library's UserHandle calls: forwards to the framework.
package com.heytap.compat.os;

import android.os.UserHandle;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class UserHandleNative {
    public static final int USER_CURRENT = UserHandle.USER_CURRENT;
    public static final UserHandle CURRENT = UserHandle.CURRENT;

    private UserHandleNative() {
    }

    public static int myUserId() throws UnSupportedApiVersionException {
        return UserHandle.myUserId();
    }
}
