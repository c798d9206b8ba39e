// Stand-in for the device OS's extra-user (system clone user) manager; a stock phone has no such users.
package com.oplus.multiuser;

import com.oplus.wrapper.content.pm.UserInfo;

public class OplusMultiUserManager {
    private static final OplusMultiUserManager INSTANCE = new OplusMultiUserManager();

    public static OplusMultiUserManager getInstance() {
        return INSTANCE;
    }

    public boolean isMultiSystemUserId(int userId) {
        return false;
    }

    /** The vendor user record for the id; none here. */
    public UserInfo getUserInfo(int userId) {
        return null;
    }
}
