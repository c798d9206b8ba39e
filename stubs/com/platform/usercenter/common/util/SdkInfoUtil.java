// Stand-in for the account SDK's version info.
package com.platform.usercenter.common.util;

public class SdkInfoUtil {
    public static int getSdkVersion() {
        return 1;
    }
}
