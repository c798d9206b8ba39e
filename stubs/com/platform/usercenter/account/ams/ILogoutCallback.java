// Stand-in for the vendor account SDK's logout callback interface.
package com.platform.usercenter.account.ams;

public interface ILogoutCallback {
    void onLogout();
}
