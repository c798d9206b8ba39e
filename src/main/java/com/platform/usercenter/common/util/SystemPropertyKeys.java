/*
 * Holds names stored XOR-encoded and decoded with mask 8 once, when the class initialises. The two
 * SDK-30 getters return those pre-decoded constants on API 30 and above, and below that decode a
 * fallback on every call. getPropertyForApiLevel picks one of three decoded names from levels.
 */
package com.platform.usercenter.common.util;

import android.os.Build;

public class SystemPropertyKeys {
    public static final String SDK30_PROP_A = XorCodec.xorBytes("", 8);
    public static final String SDK30_PROP_B = XorCodec.xorBytes("", 8);
    public static final String API24_PROP = XorStrings.decode("");
    public static final String API30_PROP = XorStrings.decode("");
    public static final String DEFAULT_PROP = XorStrings.decode("");
    public static final String PROP_H = XorStrings.decode("");

    public static final String EMPTY_VALUE_A = "";
    public static final String EMPTY_VALUE_C = "";

    public static String getSdk30PropertyA() {
        return Build.VERSION.SDK_INT >= 30 ? SDK30_PROP_A : XorCodec.decode(EMPTY_VALUE_A);
    }

    public static String getSdk30PropertyB() {
        return Build.VERSION.SDK_INT >= 30 ? SDK30_PROP_B : XorCodec.decode(EMPTY_VALUE_C);
    }

    public static String getPropertyH() {
        return PROP_H;
    }

    /**
     * The reflected level is checked before SDK_INT, so a value of 24 or more wins even on API 30
     * devices. Because ApiLevelUtils returns 0 on failure, a failed lookup falls through to the
     * SDK_INT test.
     */
    public static String getPropertyForApiLevel() {
        if (ApiLevelUtils.getApiLevel() >= 24) {
            return API24_PROP;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            return API30_PROP;
        }
        return DEFAULT_PROP;
    }
}
