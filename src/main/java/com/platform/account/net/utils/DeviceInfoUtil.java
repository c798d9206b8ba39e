/*
 * Reads device facts from Build fields, system properties, Settings, the telephony service,
 * resources and reflection, and returns them as strings or booleans. Property keys and some
 * feature names come from MediaQueueProcessor. Most readers catch exceptions, log them to
 * CloudNetLog under LOG_TAG and return a fallback, either an empty string, DEFAULT_VALUE or false.
 * getLanguageTag is the exception: it throws when NetGlobals has no context.
 * DeviceEnvironment.init calls isOplusBrand, isOplusDevice and getSubBrandOrDefault, while
 * getLanguageTag reads DeviceEnvironment.isCustomRom, so init should run before getLanguageTag.
 * The only mutable state is cachedDeviceName.
 */
package com.platform.account.net.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.platform.usercenter.common.util.SystemPropertyUtils;
import com.platform.usercenter.common.util.XorCodec;

import app.cloud.log.CloudNetLog;
import com.platform.account.net.NetGlobals;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

public class DeviceInfoUtil {
    public static final String LOG_TAG = "UCDeviceInfoUtil";

    public static final String LANGUAGE_RESOURCE_NAME = "language_values_exam";
    public static final String RESOURCE_TYPE_STRING = "string";
    /**
     * getManufacturerBrand and sanitizeValue return this for missing input instead of an empty
     * string.
     */
    public static final String DEFAULT_VALUE = "0";
    public static final String CPU_INFO_PATH = "/proc/cpuinfo";
    public static final String PROP_KEY_B = "";
    public static final String PROP_KEY_C = "";
    public static final String PROP_KEY_K = "";
    public static final String OPLUS_PACKAGE = "oplus";
    public static final String NULL_CONTEXT_MESSAGE = "context is null.";

    /**
     * getDeviceName fills this only after a successful reflective call. While it is null or empty,
     * every call tries the reflection again.
     */
    public static String cachedDeviceName;

    public static boolean hasSystemFeatureFlag(Context context) {
        if (context == null) {
            return false;
        }
        // A null context returns false before the package manager is touched.
        return context.getPackageManager().hasSystemFeature(XorCodec.xorBytes("", 8));
    }

    public static String getPropertyOrEmpty() {
        String value = SystemPropertyUtils.getSystemProperty(MediaQueueProcessor.getFallbackRegionKey(), "");
        if ("".equalsIgnoreCase(value)) {
            value = "";
        }
        return value;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static long getBuildTime() {
        return Build.TIME;
    }

    // Reads the ROM version property, choosing the key by OS version code
    public static String getRomVersionName() {
        String value = "";
        // The key depends on the OS version: 22 and above read the newer key, so version 21, for
        // example, reads the legacy key.
        if (OSVersionCompat.getInstance().getOsVersion() >= 22) {
            value = SystemPropertyUtils.getSystemProperty(MediaQueueProcessor.getRomVersionKey(), "");
        } else {
            value = SystemPropertyUtils.getSystemProperty(MediaQueueProcessor.getLegacyRomVersionKey(), "");
        }
        if ("".equalsIgnoreCase(value)) {
            value = "";
        }
        return value;
    }

    // Resolves the device name via reflection and caches it
    public static String getDeviceName(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceName)) {
            return cachedDeviceName;
        }

        try {
            // Calls a static getDeviceName(Context) on a class named by MediaQueueProcessor. Any
            // failure is logged and "" is returned, and the cache is left as it was.
            String deviceName = (String) ReflectHelper.on(MediaQueueProcessor.getDeviceNameClass())
                    .call("getDeviceName", context)
                    .get();
            // The value is passed through StringUtil.truncate with limit 100 before it is stored
            // in the cache.
            cachedDeviceName = StringUtil.truncate(deviceName, 100);
            return cachedDeviceName;
        } catch (Exception e) {
            CloudNetLog.error(LOG_TAG, e.toString());
            return "";
        }
    }

    public static String getFoldingMode(Context context) {
        String mode = null;

        try {
            // A null context makes this throw inside the try. Settings.Global.getString returns
            // null for an absent setting. The null check below turns both cases into "".
            mode = Settings.Global.getString(context.getContentResolver(),
                    "oplus_system_folding_mode");
        } catch (Exception e) {
            CloudNetLog.error(LOG_TAG, e.toString());
        }

        if (mode == null) {
            mode = "";
        }

        return mode;
    }

    // Cuts the input to 15 characters and URL-encodes it
    public static String encodeDeviceString(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        // The cut happens before encoding, so the result can be longer than 15 characters. For
        // example, 15 CJK characters each become a 9-character escape such as %E4%B8%AD, giving
        // 135 characters.
        String value = input.length() > 15 ? input.substring(0, 15) : input;

        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            CloudNetLog.error(LOG_TAG, e.toString());
            return "";
        }

        return value;
    }

    // Builds language identifier from resources or locale settings
    public static String getLanguageTag() {
        // This starting value stays when RomFeatures.isLanguageResourceSupported is false or the
        // resource lookup throws.
        String languageTag = DeviceEnvironment.isCustomRom ? "" : "";

        if (RomFeatures.isLanguageResourceSupported()) {
            if (OSVersionCompat.getInstance().getOsVersion() >= 24) {
                if (NetGlobals.getContext() == null) {
                    // This throw sits outside the try, so unlike the other failures it reaches the
                    // caller.
                    throw new NullPointerException(NULL_CONTEXT_MESSAGE);
                }
                try {
                    Resources resources = NetGlobals.getContext().getResources();
                    int resourceId = resources.getIdentifier(
                            LANGUAGE_RESOURCE_NAME,
                            RESOURCE_TYPE_STRING,
                            OPLUS_PACKAGE);
                    if (resourceId != -1) {
                        languageTag = NetGlobals.getContext().getResources().getString(resourceId);
                    }
                } catch (Exception e) {
                    CloudNetLog.error(LOG_TAG, e.toString());
                }
            } else {
                // Below version 24 the tag is rebuilt as language-country, dropping other subtags.
                // For example, "zh-Hans-CN" gives "zh-CN", and a locale with no country such as
                // "en" gives "en-".
                String currentTag = Locale.getDefault().toLanguageTag();
                if ("".equalsIgnoreCase(currentTag)) {
                    languageTag = "";
                } else {
                    Locale locale = Locale.forLanguageTag(currentTag);
                    languageTag = locale.getLanguage() + "-" + locale.getCountry();
                }
            }
        }

        CloudNetLog.error(LOG_TAG, "languageTag:" + languageTag);
        return languageTag;
    }

    // Retrieves device manufacturer information
    public static String getManufacturerBrand() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return DEFAULT_VALUE;
            }

            String buildBrand = Build.BRAND;
            // The lowercased brand is compared case-sensitively. On a match, the brand is returned
            // in its original case, ahead of the manufacturer. A null Build.BRAND throws here,
            // which is caught and gives DEFAULT_VALUE.
            if (buildBrand.toLowerCase().equals(DeviceConstants.getBrandSubValue())) {
                return buildBrand;
            }

            // "unknown" in any case, for example "UNKNOWN", maps to DEFAULT_VALUE.
            if (manufacturer.equalsIgnoreCase("unknown")) {
                return DEFAULT_VALUE;
            }

            return manufacturer;
        } catch (Exception e) {
            CloudNetLog.error(LOG_TAG, e.toString());
        }
        return DEFAULT_VALUE;
    }

    // Reads the market name property, falling back to a second key
    public static String getMarketName() {
        String market = null;

        // The primary key is read only when RomFeatures.isOplusFeatureSupported is true. If it is
        // not read, or is empty, the fallback key is used. The result is passed through
        // StringUtil.truncate with limit 100.
        if (RomFeatures.isOplusFeatureSupported()) {
            market = SystemPropertyUtils.getSystemProperty(MediaQueueProcessor.getMarketNameKey(), "");
        }

        if (TextUtils.isEmpty(market)) {
            market = SystemPropertyUtils.getSystemProperty(MediaQueueProcessor.getFallbackMarketNameKey(), "");
        }

        return StringUtil.truncate(market, 100);
    }

    // Retrieves device model
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    // Fetches telephone operator name
    public static String getOperatorName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator name goes through encodeDeviceString, so it is cut to 15 characters and
            // URL-encoded. A null context or a missing service throws inside the try and gives "".
            if (!TextUtils.isEmpty(telephonyManager.getNetworkOperatorName())) {
                return encodeDeviceString(telephonyManager.getNetworkOperatorName());
            }
        } catch (Exception e) {
            CloudNetLog.error(LOG_TAG, e.toString());
        }
        return "";
    }

    // Retrieves OS release version
    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    // Retrieves SDK version code
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    // Reads the sub-brand property, falling back to getPropertyOrEmpty when unset
    public static String getSubBrandOrDefault() {
        String result = "";
        String subBrand = SystemPropertyUtils.getSystemProperty(MediaQueueProcessor.getSubBrandKey(), "");

        // An unset property falls back to getPropertyOrEmpty. A value equal to the compared
        // literal is dropped, leaving result at its initial value. Any other value is returned as
        // it is.
        if (TextUtils.isEmpty(subBrand)) {
            result = getPropertyOrEmpty();
        } else if (!"".equalsIgnoreCase(subBrand)) {
            result = subBrand;
        }

        return result;
    }

    public static String getVersionInfo() {
        return SystemPropertyUtils.getSystemProperty(MediaQueueProcessor.getVersionKey(), "");
    }

    public static String getSerialNumber() {
        return SystemPropertyUtils.getSystemProperty(MediaQueueProcessor.getSerialNumberKey(), "");
    }

    // Removes newlines and URL-encodes values containing control or non-ASCII characters
    public static String sanitizeValue(String raw) {
        // Null maps to DEFAULT_VALUE, while an empty string passes through the loop unchanged and
        // is returned as "".
        if (raw == null) {
            return DEFAULT_VALUE;
        }

        String cleaned = raw.replace("\n", "");
        int length = cleaned.length();

        for (int i = 0; i < length; i++) {
            char current = cleaned.charAt(i);
            // The first character in 0 to 31 or 127 and above makes the whole newline-stripped
            // string URL-encoded. For example, "a\r\nb" becomes "a\rb" and then "a%0Db", and "a
            // b\t" becomes "a+b%09". If encoding throws, the loop goes on and the unencoded string
            // is returned.
            if (current <= 31 || current >= 127) {
                try {
                    return URLEncoder.encode(cleaned, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    CloudNetLog.error(LOG_TAG, e.toString());
                }
            }
        }

        return cleaned;
    }

    // Identifies NFC capabilities via system feature
    public static boolean hasNfcFeature(Context context) {
        // The RomFeatures check comes first and short-circuits, so the package manager is not
        // queried when it is false.
        return RomFeatures.isNfcSupported()
                && context.getPackageManager().hasSystemFeature("android.hardware.nfc");
    }

    // Checks for large-screen, tablet or foldable device
    public static boolean isTabletDevice(Context context) {
        if (!RomFeatures.isOplusFeatureSupported()) {
            return false;
        }

        // Any one of three checks is enough: the package manager large-screen feature, or the
        // tablet or fold feature read through OplusFeatureConfigManager.
        return context.getPackageManager()
                .hasSystemFeature("oplus.feature.largescreen")
                || hasOplusFeature("oplus.hardware.type.tablet")
                || hasOplusFeature("oplus.hardware.type.fold");
    }

    // Compares the brand value with the build brand or the sub-brand property
    public static boolean isOplusBrand() {
        String oplusBrand = DeviceConstants.getBrandValue();
        // Build.BRAND is checked first. Then ro.product.brand.sub is checked, and when that
        // property is unset its default, getBrandSubValue, is compared instead.
        return oplusBrand.equalsIgnoreCase(Build.BRAND)
                || oplusBrand.equalsIgnoreCase(
                SystemPropertyUtils.getSystemProperty("ro.product.brand.sub",
                        DeviceConstants.getBrandSubValue()));
    }

    // Checks for the sub-brand system feature or a matching build brand
    public static boolean isOplusDevice(Context context) {
        String versionValue = DeviceConstants.getVersionValue();

        // The result is true if the sub-brand feature exists. Otherwise Build.BRAND must equal
        // getVersionValue or "Kepler", ignoring case.
        if (!context.getPackageManager().hasSystemFeature(MediaQueueProcessor.getSubBrandFeature())) {
            String buildBrand = Build.BRAND;
            if (!versionValue.equalsIgnoreCase(buildBrand)
                    && !"Kepler".equalsIgnoreCase(buildBrand)) {
                return false;
            }
        }

        return true;
    }

    // Queries OplusFeatureConfigManager via reflection for a feature
    public static boolean hasOplusFeature(String featureId) {
        try {
            // The class is looked up by name at run time. Where it is absent, the
            // ClassNotFoundException is caught and false is returned.
            Class<?> clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstance = clazz.getMethod("getInstance");
            getInstance.setAccessible(true);
            // getInstance is static, so reflection ignores the clazz receiver passed here.
            Object instance = getInstance.invoke(clazz);

            Method hasFeature = clazz.getMethod(
                    "hasFeature",
                    String.class
            );
            hasFeature.setAccessible(true);
            // A null Boolean from hasFeature would throw on unboxing. That exception is caught
            // like the others and gives false.
            return (Boolean) hasFeature.invoke(clazz.cast(instance), featureId);
        } catch (Exception e) {
            CloudNetLog.error(LOG_TAG, e.toString());
        }
        return false;
    }
}
