// Stand-in for the account network library's string helper.
package com.platform.account.net.utils;

public class StringUtil {
    public static String truncate(String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength);
    }
}
