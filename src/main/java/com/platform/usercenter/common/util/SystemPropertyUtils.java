/*
 * Reads an Android system property by calling android.os.SystemProperties.get(String, String)
 * through reflection. The Method is cached in a volatile field after a double-checked lookup. Any
 * failure is logged and defValue is returned.
 */
package com.platform.usercenter.common.util;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    public static final String TAG = "AcSystemPropertyUtils";
    public static volatile Method getMethod = null;

    public static String getSystemProperty(String propName, String defValue) {
        String propertyValue = defValue;
        try {
            // If the lookup throws, getMethod stays null and the next call tries again.
            if (getMethod == null) {
                synchronized (SystemPropertyUtils.class) {
                    if (getMethod == null) {
                        Class<?> c = Class.forName("android.os.SystemProperties");
                        getMethod = c.getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }

            // The receiver is null because get is static.
            propertyValue = (String) getMethod.invoke(null, propName, defValue);
        } catch (Throwable e) {
            AcLogUtil.e(TAG, e.toString());
        }
        return propertyValue;
    }
}
