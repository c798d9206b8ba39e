// Stand-in for the device OS's app-cloning (dual app) manager; a stock phone has no cloned apps and cannot create any.
package com.oplus.multiapp;

import com.oplus.wrapper.content.pm.UserInfo;
import java.util.Collections;
import java.util.List;

public class OplusMultiAppManager {
    private static final OplusMultiAppManager INSTANCE = new OplusMultiAppManager();

    public static OplusMultiAppManager getInstance() {
        return INSTANCE;
    }

    /** Packages that are (or may be) cloned for the given type or user; none here. */
    public List<String> getMultiAppList(int typeOrUserId) {
        return Collections.emptyList();
    }

    public List<String> getMultiAppList(int userId, int type) {
        return Collections.emptyList();
    }

    public String getMultiAppAlias(String packageName, int userId) {
        return null;
    }

    public boolean isMultiAppUserId(int userId) {
        return false;
    }

    public int setMultiAppStatus(String packageName, int state, int userId) {
        throw new UnsupportedOperationException("no app cloning on this device");
    }

    public List<UserInfo> getMultiAppUserInfoList() {
        return Collections.emptyList();
    }

    public int[] getMultiAppUids(String packageName) {
        return new int[0];
    }
}
