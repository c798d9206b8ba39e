// Stand-in for the account network library's property and feature keys (encoded in the library; empty here, as the tree keeps its encoded strings).
package com.platform.account.net.utils;

public class MediaQueueProcessor {
    public static String getDeviceNameClass() {
        return "";
    }

    public static String getFallbackMarketNameKey() {
        return "";
    }

    public static String getFallbackRegionKey() {
        return "";
    }

    public static String getLegacyRomVersionKey() {
        return "";
    }

    public static String getMarketNameKey() {
        return "";
    }

    public static String getRomVersionKey() {
        return "";
    }

    public static String getSerialNumberKey() {
        return "";
    }

    public static String getSubBrandFeature() {
        return "";
    }

    public static String getSubBrandKey() {
        return "";
    }

    public static String getVersionKey() {
        return "";
    }

    public static String getMarketRegionKey() {
        return "";
    }

    public static String getRegionFeature() {
        return "";
    }
}
