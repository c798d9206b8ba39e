// Stand-in for the vendor account SDK's page-state extension: whether the app is in the foreground and may show the account page.
package com.heytap.usercenter.accountsdk;

public interface ServiceInfo2 {
    boolean isForeground();

    boolean isShowAcPage();
}
