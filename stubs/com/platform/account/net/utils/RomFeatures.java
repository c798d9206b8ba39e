// Stand-in for the account network library's ROM feature checks: each holds when the vendor ROM's feature manager exists.
package com.platform.account.net.utils;

public class RomFeatures {
    private static boolean vendorRom() {
        try {
            Class.forName("com.oplus.content.OplusFeatureConfigManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isOplusFeatureSupported() {
        return vendorRom();
    }

    public static boolean isNfcSupported() {
        return vendorRom();
    }

    public static boolean isLanguageResourceSupported() {
        return vendorRom();
    }
}
