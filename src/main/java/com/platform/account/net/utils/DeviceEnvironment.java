/*
 * Works out device flags once and stores them in public static fields for other code to read. init
 * must run first: until then every flag is false, sdkLevel is 0 and getBrandName takes its last
 * branch. init takes the OS version from OSVersionCompat and the brand and sub-brand data from
 * DeviceInfoUtil. It then uses sdkLevel to pick one of three region checks, and ORs that result
 * with the overseas property to set isCustomRom.
 */
package com.platform.account.net.utils;

import android.content.Context;

import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.platform.usercenter.common.util.SystemPropertyUtils;

public class DeviceEnvironment {

    /**
     * init sets this to true before doing any work, so its body runs at most once. If a later step
     * throws, the remaining fields keep their defaults.
     */
    public static boolean initialized = false;
    public static boolean isOplusBrand;
    public static boolean isCustomRom;
    public static String regionCode = "";
    public static boolean isSubBrandDevice;
    /**
     * This holds the OSVersionCompat version, not Build.VERSION.SDK_INT. The thresholds 18 and 9
     * in init are compared against this value.
     */
    public static int sdkLevel;

    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            sdkLevel = OSVersionCompat.getInstance().getOsVersion();
            isOplusBrand = DeviceInfoUtil.isOplusBrand();
            isSubBrandDevice = DeviceInfoUtil.isOplusDevice(context);
            regionCode = DeviceInfoUtil.getSubBrandOrDefault();
            // The overseas property is read for every tier. In the sdkLevel above 18 tier it
            // counts only through the final OR.
            boolean overseas = isOverseasRegion();

            boolean legacyRegionMatch = false;
            boolean hasRegionCode = false;

            // There are three tiers. Above 18, only regionCode is checked. From 10 to 18, a
            // package manager feature is checked. At 9 or below, a market property is read. For
            // example, sdkLevel 20 with a regionCode unequal to the compared literal sets
            // hasRegionCode.
            if (sdkLevel > 18) {
                boolean isRegionValid = !""
                        .equalsIgnoreCase(regionCode);
                if (isRegionValid) {
                    hasRegionCode = true;
                }
            } else {
                if (sdkLevel > 9) {
                    boolean hasFeature = context.getPackageManager()
                            .hasSystemFeature(MediaQueueProcessor.getRegionFeature());
                    if (hasFeature || overseas) {
                        legacyRegionMatch = true;
                    }
                } else {
                    String marketDevice = SystemPropertyUtils.getSystemProperty(
                            MediaQueueProcessor.getMarketRegionKey(), ""
                    );
                    boolean isMarketDevice = !""
                            .equalsIgnoreCase(marketDevice);
                    // The test is negated here: a property equal to the literal sets the match.
                    // This is the opposite sense from the regionCode test in the top tier.
                    if (!isMarketDevice || overseas) {
                        legacyRegionMatch = true;
                    }
                }
            }

            // For example, at sdkLevel 15 with the feature absent and the region not overseas, all
            // three values are false, so isCustomRom is false.
            isCustomRom = overseas || legacyRegionMatch || hasRegionCode;
        }
    }

    public static boolean isOverseasRegion() {
        // The property is read with an empty default and compared ignoring case, so "overseas"
        // also matches, and an unset property gives false.
        return "OverSeas"
                .equalsIgnoreCase(SystemPropertyUtils.getSystemProperty(
                        "persist.sys.oem.region",
                        ""));
    }

    public static String getBrandName() {
        String brandName = "";

        // The order decides ties: isOplusBrand wins over isSubBrandDevice. Both flags come from
        // init.
        if (isOplusBrand) {
            brandName = DeviceConstants.getRegionValue();
        } else if (isSubBrandDevice) {
            brandName = DeviceConstants.getVersionValue();
        } else {
            brandName = DeviceConstants.getBrandNameValue();
        }

        return brandName;
    }
}
