// Stand-in for the device OS compat library's privileged ActivityManager calls; an ordinary app on a stock phone has none, so each throws and callers fall back.
package com.oplus.compat.app;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class ActivityManagerNative {
    private ActivityManagerNative() {
    }

    public interface RemoveCompletedListener {
        void onRemoveCompleted(String packageName, boolean succeeded);
    }

    public static void clearApplicationUserData(String packageName, boolean keepState, RemoveCompletedListener observer, int userId) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("clearApplicationUserData");
    }

    public static boolean removeTask(int taskId) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("removeTask");
    }
}
