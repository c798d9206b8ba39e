/*
 * Holds string constants and static accessors that pass a constant or a literal through
 * XorCodec.xorBytes with key 8, or return an empty literal directly. DeviceEnvironment and
 * DeviceInfoUtil call these accessors to get the brand, region and version values they compare
 * against Build fields and system properties. The three isMatchingBrand methods compare one such
 * result with a caller's string, ignoring case. No state is kept: every accessor call runs
 * XorCodec again, so callers that need a value often may want to hold on to it.
 */
package com.platform.account.net.utils;

import com.platform.usercenter.common.util.XorCodec;

/**
 * Device information constants.
 */
public class DeviceConstants {

    public static final int XOR_KEY = 8;

    /**
     * The PROP_ constants are inputs to the getters below, not the values callers compare against.
     * Code should call the getter, which passes the constant through XorCodec.xorBytes with key 8.
     */
    public static final String PROP_BRAND_SUB = "";
    public static final String PROP_MODEL_SUB = "";
    public static final String PROP_BRAND_NAME = "";
    public static final String PROP_REGION = "";
    public static final String PROP_VERSION = "";
    public static final String PROP_FEATURE_A = "";
    public static final String PROP_FEATURE_B = "";
    public static final String PROP_FEATURE_C = "";
    public static final String PROP_FEATURE_D = "";
    public static final String PROP_MARKET_A = "";
    public static final String PROP_MARKET_B = "";
    public static final String PROP_MARKET_C = "";
    public static final String PROP_OS_A = "";
    public static final String PROP_OS_B = "";
    public static final String PROP_OS_C = "";
    public static final String PROP_OS_D = "";
    public static final String PROP_OS_E = "";

    public static String getEmptyValue() {
        return "";
    }

    public static String getBrandSubValue() {
        // DeviceInfoUtil.getManufacturerBrand compares this with the lowercased Build.BRAND,
        // case-sensitively. DeviceInfoUtil.isOplusBrand uses it as the default when the
        // ro.product.brand.sub property is unset.
        return XorCodec.xorBytes(PROP_BRAND_SUB, 8);
    }

    public static String getBrandNameValue() {
        // DeviceEnvironment.getBrandName returns this when neither isOplusBrand nor
        // isSubBrandDevice is set.
        return XorCodec.xorBytes(PROP_BRAND_NAME, 8);
    }

    public static String getBrandValue() {
        // This takes a literal rather than a PROP_ constant. DeviceInfoUtil.isOplusBrand compares
        // the result with Build.BRAND and with the sub-brand property.
        return XorCodec.xorBytes("", 8);
    }

    public static String getRegionValue() {
        // DeviceEnvironment.getBrandName returns this when isOplusBrand is set.
        return XorCodec.xorBytes(PROP_REGION, 8);
    }

    public static String getVersionValue() {
        // Used both by DeviceInfoUtil.isOplusDevice, which compares it with Build.BRAND, and by
        // getBrandName for sub-brand devices. Changing PROP_VERSION therefore affects device
        // detection as well as the reported name.
        return XorCodec.xorBytes(PROP_VERSION, 8);
    }

    public static String getFeatureValueA() {
        return XorCodec.xorBytes(PROP_FEATURE_A, 8);
    }

    public static String getFeatureValueB() {
        return XorCodec.xorBytes(PROP_FEATURE_B, 8);
    }

    public static String getFeatureValueC() {
        return XorCodec.xorBytes(PROP_FEATURE_C, 8);
    }

    // Decodes a value encoded with XOR key 8
    public static String decryptXor8(String encrypted) {
        // getOsValueA to D, J and K go through this method, so they give the same result as the
        // getters that call XorCodec.xorBytes directly with key 8.
        return XorCodec.xorBytes(encrypted, 8);
    }

    public static String getMarketEmpty() {
        return "";
    }

    public static String getMarketEmptyAlt() {
        return "";
    }

    public static String getOsEmpty() {
        return "";
    }

    public static String getOsValueA() {
        return decryptXor8("");
    }

    public static String getOsValueB() {
        return decryptXor8("");
    }

    public static String getOsValueC() {
        return decryptXor8("");
    }

    public static String getOsValueD() {
        return decryptXor8("");
    }

    public static String getOsValueE() {
        return XorCodec.xorBytes("", 8);
    }

    public static String getOsValueF() {
        return XorCodec.xorBytes("", 8);
    }

    public static String getOsValueG() {
        return XorCodec.xorBytes(PROP_OS_A, 8);
    }

    public static String getOsValueH() {
        return XorCodec.xorBytes(PROP_OS_B, 8);
    }

    public static String getOsValueI() {
        return XorCodec.xorBytes(PROP_OS_C, 8);
    }

    public static String getOsValueJ() {
        return decryptXor8(PROP_OS_D);
    }

    public static String getOsValueK() {
        return decryptXor8(PROP_OS_E);
    }

    // Brand check method
    public static boolean isMatchingBrandA(String brand) {
        // The call is made on the result of XorCodec, not on the argument. A null brand therefore
        // gives false, because String.equalsIgnoreCase(null) is false, and it does not throw.
        return XorCodec.xorBytes(PROP_BRAND_NAME, 8).equalsIgnoreCase(brand);
    }

    // Brand check method 2
    public static boolean isMatchingBrandB(String brand) {
        // Same pattern as isMatchingBrandA, but checked against the PROP_VERSION result, which is
        // also the value getVersionValue returns.
        return XorCodec.xorBytes(PROP_VERSION, 8).equalsIgnoreCase(brand);
    }

    // Brand check method 3
    public static boolean isMatchingBrandC(String brand) {
        // Same pattern, checked against the PROP_BRAND_SUB result, which is also the value
        // getBrandSubValue returns.
        return XorCodec.xorBytes(PROP_BRAND_SUB, 8).equalsIgnoreCase(brand);
    }
}
