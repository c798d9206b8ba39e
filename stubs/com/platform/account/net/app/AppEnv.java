// Stand-in for the account network library's server environment.
package com.platform.account.net.app;

public enum AppEnv {
    RELEASE, TEST
}
