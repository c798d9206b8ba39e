/*
 * Reads an int by reflection, using a class name and a no-argument method name chosen by
 * SystemPropertyKeys from SDK_INT. Any lookup, invocation or cast failure is swallowed and yields
 * 0.
 */
package com.platform.usercenter.common.util;

public class ApiLevelUtils {
    public static final String METHOD_NAME = "";
    public static final int MIN_API_LEVEL = 24;

    public static int getApiLevel() {
        int flag = 0;
        try {
            Class cls = Class.forName(SystemPropertyKeys.getSdk30PropertyA());
            flag = (Integer) cls.getDeclaredMethod(SystemPropertyKeys.getSdk30PropertyB(), null).invoke(cls, null);
        } catch (Exception e) {
        }
        return flag;
    }
}
