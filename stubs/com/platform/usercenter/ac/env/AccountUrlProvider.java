// Stand-in for the account SDK's server environment provider: release servers, no debug environment.
package com.platform.usercenter.ac.env;

public class AccountUrlProvider {
    public static boolean isDebug() {
        return false;
    }
}
