// Stand-in for the vendor account SDK's start-up configuration (the default request timeout, in milliseconds).
package com.platform.usercenter.account.ams;

public class AcAccountConfig {
    public static final long DEFAULT_REQ_TIMEOUT = 30000L;
}
