// Stand-in for the vendor account SDK's trace switch value: it comes with the account app's SDK config, which this device never gets, so none is set.
package com.platform.usercenter.common.util;

public class ApkInstallerDefaults {
    public static String getValue() {
        return null;
    }
}
