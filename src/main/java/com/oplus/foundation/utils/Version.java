/*
 * Describes one phone in a transfer pair and carries that description as a single comma-separated
 * string. toVersionString writes the fields in the order fixed by the INDEX_ constants, and parse
 * reads them back by position into the same object. The comparison methods then judge a paired
 * phone's Version against this one, grouping OS versions through getOsMajorVersion and splitting
 * transfer versions through splitVersionCode. The plugin list is kept in two linked forms, a list
 * and a dash-joined string, which setSupportPlugins and parse keep in step. The static getBrand
 * maps the running device's Build.BRAND to the Brand enum.
 */
package com.oplus.foundation.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.OSCompatBase;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.processor.PluginProcessorCache;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsRestoreManager;
import com.oplus.melsaren.utils.MelsaRenMiscUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Version {
    /**
     * Single-bit masks stored in osFlag and tested by hasFlag.
     */
    public static final int FLAG_1 = 1;

    public static final int FLAG_2 = 2;

    public static final int FLAG_4 = 4;

    public static final int FLAG_8 = 8;

    public static final int FLAG_16 = 16;

    public static final int FLAG_32 = 32;

    public static final int FLAG_64 = 64;

    public static final int FLAG_128 = 128;

    public static final int FLAG_256 = 256;

    public static final int FLAG_512 = 512;

    public static final int FLAG_1024 = 1024;

    public static final int FLAG_2048 = 2048;

    public static final int FLAG_4096 = 4096;

    public static final int FLAG_8192 = 8192;

    public static final int FLAG_16384 = 16384;

    /**
     * FLAG_16_BIT has the same value as FLAG_16, and FLAG_32768_BIT is bit 15.
     */
    public static final int FLAG_16_BIT = 1 << 4;

    public static final int FLAG_32768_BIT = 1 << 15;

    public static final int VERSION_LATEST = 1012;

    public static final int VERSION_LEGACY = 1012;

    /**
     * splitVersionCode does not split a transfer version at or below this value, so
     * compareTransferVersion then treats this side as the newer one.
     */
    public static final int VERSION_BASE = 1000;

    public static final int VERSION_CURRENT = 1012;

    public static final String SEPARATOR = ",";

    public static final String INVALID_VALUE = "INVALID";

    public static final String TAG = "Version";

    public static final String DASH_SEPARATOR = "-";

    /**
     * Field positions in the comma-separated string. toVersionString appends in exactly this order
     * and parse switches on the position, so a new field needs a new index after the last one and
     * a matching append at the end. Fields are found only by position, so a value that itself
     * contains a comma shifts every later field by one.
     */
    public static final int INDEX_MODEL = 0;

    public static final int INDEX_ANDROID_VERSION = INDEX_MODEL + 1;

    public static final int INDEX_OS_VERSION = INDEX_ANDROID_VERSION + 1;

    public static final int INDEX_VERSIONCODE = INDEX_OS_VERSION + 1;

    public static final int INDEX_VERSION_NAME = INDEX_VERSIONCODE + 1;

    public static final int INDEX_TRANSFER_VERSION = INDEX_VERSION_NAME + 1;

    public static final int INDEX_BATTERY_LEVEL = INDEX_TRANSFER_VERSION + 1;

    public static final int INDEX_AVAILABLE_SIZE = INDEX_BATTERY_LEVEL + 1;

    public static final int INDEX_IS_OVERSEA = INDEX_AVAILABLE_SIZE + 1;

    public static final int INDEX_IMEI = INDEX_IS_OVERSEA + 1;

    public static final int INDEX_RANDOM_ID = INDEX_IMEI + 1;

    public static final int INDEX_OSVERSION_INT = INDEX_RANDOM_ID + 1;

    public static final int INDEX_OSFLAG = INDEX_OSVERSION_INT + 1;

    public static final int INDEX_SUPPORT_PLUGINS = INDEX_OSFLAG + 1;

    public static final int INDEX_ANDROID_SDK = INDEX_SUPPORT_PLUGINS + 1;

    public static final int INDEX_SCREENLOCK = INDEX_ANDROID_SDK + 1;

    public static final int INDEX_BRAND = INDEX_SCREENLOCK + 1;

    public static final int INDEX_PACKAGE_NAME = INDEX_BRAND + 1;

    public static final int INDEX_FEATURE_CONFIG = INDEX_PACKAGE_NAME + 1;

    public static final int INDEX_DISPLAY_STATUS = INDEX_FEATURE_CONFIG + 1;

    public static final int INDEX_DEVICE_NAME = INDEX_DISPLAY_STATUS + 1;

    public static final int INDEX_OTA_VERSION = INDEX_DEVICE_NAME + 1;

    public static final int INDEX_ENABLE_CLONE = INDEX_OTA_VERSION + 1;

    public static final int INDEX_IS_APP_TWIN_NUM_LIMIT = INDEX_ENABLE_CLONE + 1;

    public static final int ANDROID_CODE_3 = 3;

    public static final int ANDROID_CODE_4 = 4;

    public static final int ANDROID_CODE_17 = 17;

    public static final int RANDOM_BYTES_LENGTH = 6;

    /**
     * Divisor that splits a transfer version into a hundreds part and a remainder, such as 1012
     * into 10 and 12.
     */
    public static final int LIMIT_100 = 100;

    /**
     * 判断version中是否含有对应的标志flag
     *
     * @param v    version
     * @param flag flag
     * @return ture if contians flag
     */
    public static boolean hasFlag(Version v, int flag) {
        if (v == null) {
            return false;
        }
        // Every bit of flag must be set. With osFlag 6, flag 2 gives true but flag 3 gives false,
        // because 6 & 3 = 2. A flag of 0 is true for any non-null version.
        int os = v.getOsFlag();
        return ((os & flag) == flag);
    }

    public static Brand getBrand() {
        // Build.BRAND is encoded in the same way as the values in EncodedBrandKeys and compared
        // with them as text. The first equal key in this chain wins.
        String encryptBrand = MelsaRenMiscUtils.encodeBase64(Build.BRAND, true, false);

        // A null encoding, or one that matches no branch below, leaves OTHER.
        Brand brand = Brand.OTHER;
        if (encryptBrand != null) {
            if (encryptBrand.equals(EncodedBrandKeys.OPLUS_GREEN_KEY)) {
                brand = Brand.OPLUS_GREEN;
            } else if (encryptBrand.equals(EncodedBrandKeys.OPLUS_RED_KEY)) {
                brand = Brand.OPLUS_RED;
            } else if (encryptBrand.equals(EncodedBrandKeys.CHRYSANTHEMUM_DAD_KEY)) {
                brand = Brand.CHRYSANTHEMUM_DAD;
            } else if (encryptBrand.equals(EncodedBrandKeys.CHRYSANTHEMUM_SON_KEY)) {
                brand = Brand.CHRYSANTHEMUM_SON;
            } else if (encryptBrand.equals(EncodedBrandKeys.MI_KEY)) {
                brand = Brand.MI;
            } else if (encryptBrand.equals(EncodedBrandKeys.BLUE_V_KEY)) {
                brand = Brand.BLUE_V;
            } else if (encryptBrand.equals(EncodedBrandKeys.THREE_STAR_KEY)) {
                brand = Brand.THREE_STAR;
            } else if (encryptBrand.equals(EncodedBrandKeys.ST_DEVICE_KEY)) {
                brand = Brand.ST_DEVICE;
            } else if (encryptBrand.equals(EncodedBrandKeys.MEIZU_DEVICE_KEY)) {
                brand = Brand.MEIZU_DEVICE;
            } else if (encryptBrand.equals(EncodedBrandKeys.ZTE_DEVICE_KEY)) {
                brand = Brand.ZTE_DEVICE;
            } else if (encryptBrand.equals(EncodedBrandKeys.CP_DEVICE_KEY)) {
                brand = Brand.CP_DEVICE;
            }
        }
        return brand;
    }

    public String model;

    public int androidSdk;

    public String androidVersion;

    public String osVersionString;

    public int osVersionInt;

    public String appVersionName;

    public long availableSize;

    public int batteryLevel;

    public boolean isOverseaVersion;

    /**
     * Starts empty rather than null, so toVersionString writes an empty field instead of the text
     * null.
     */
    public String imei = "";

    /**
     * INVALID_VALUE marks that no ID has been made yet. generateRandomId acts only while the field
     * holds it, and resetRandomId puts it back.
     */
    public String randomID = INVALID_VALUE;

    public int appVersionCode;

    public int transferVersion;

    public int osFlag;

    /**
     * Plugin unique IDs. setSupportPlugins and parse keep this list in step with the dash-joined
     * mSupportPlugins.
     */
    public ArrayList<String> supportPluginList;

    public boolean hasScreenLock;

    public String brand = "";

    public String packageName;

    /**
     * When set by parse, the same text is also pushed into the shared FeatureConfig.INSTANCE.
     */
    public String featureConfig;

    /**
     * 显示类型
     */
    public int displayStatus;

    public String deviceName = "";

    public String otaVersion = "";

    public boolean isClonerSystem = false;

    public boolean isMultiAppMaxOpenNumberLimited = false;

    /**
     * Starts with the field defaults; parse or the setters fill it in.
     */
    public Version() {
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRandomID() {
        return this.randomID;
    }

    public int getTransferVersion() {
        return transferVersion;
    }

    /**
     * Keeps only model, appVersionCode, transferVersion and randomID, but leaves the empty fields
     * between them. Each value therefore sits at its INDEX_ position (0, 3, 5 and 10), just as in
     * toVersionString.
     */
    public String toSummaryString() {
        return model + SEPARATOR + SEPARATOR + SEPARATOR +
                appVersionCode + SEPARATOR + SEPARATOR +
                transferVersion + SEPARATOR + SEPARATOR + SEPARATOR + SEPARATOR + SEPARATOR + randomID;
    }

    public String toVersionString() {
        StringBuilder sb = new StringBuilder();

        // The OS column depends on the SDK of the phone running this code, not on the stored
        // androidSdk. From Android R on, the text is the fixed prefix V7 followed by osVersionInt.
        String verDisplay;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            verDisplay = osVersionString;
        } else {
            verDisplay = "V7" + osVersionInt;
        }

        // The order must match the INDEX_ constants exactly. A null field is written as the text
        // null. brand is Base64-encoded here, and parse decodes it again.
        sb.append(model).append(SEPARATOR)
                .append(androidVersion).append(SEPARATOR)
                .append(verDisplay).append(SEPARATOR)
                .append(appVersionCode).append(SEPARATOR)
                .append(appVersionName).append(SEPARATOR)
                .append(transferVersion).append(SEPARATOR)
                .append(batteryLevel).append(SEPARATOR)
                .append(availableSize).append(SEPARATOR)
                .append(isOverseaVersion).append(SEPARATOR)
                .append(imei).append(SEPARATOR)
                .append(randomID).append(SEPARATOR)
                .append(osVersionInt).append(SEPARATOR)
                .append(osFlag).append(SEPARATOR)
                .append(mSupportPlugins).append(SEPARATOR)
                .append(androidSdk).append(SEPARATOR)
                .append(hasScreenLock()).append(SEPARATOR)
                .append(MelsaRenMiscUtils.encodeBase64(brand, true, false)).append(SEPARATOR)
                .append(packageName).append(SEPARATOR)
                .append(featureConfig).append(SEPARATOR)
                .append(displayStatus).append(SEPARATOR)
                .append(deviceName).append(SEPARATOR)
                .append(otaVersion).append(SEPARATOR)
                .append(isClonerSystem()).append(SEPARATOR)
                .append(isMultiAppMaxOpenNumberLimited());

        return sb.toString();
    }

    public ArrayList<String> getSupportPluginList() {
        return supportPluginList;
    }

    public boolean hasScreenLock() {
        return hasScreenLock;
    }

    public boolean isClonerSystem() {
        return isClonerSystem;
    }

    /**
     * @param pairedVersion 旧手机或新手机的version
     * @return 当前手机OS版本与旧手机或新手机（判断条件不一样）的OS版本的大小比较结果, [true]: 当前OS版本比旧手机的高
     */
    public final boolean isCurrOSVersionHigherThanPaired(Version pairedVersion) {
        // A null paired version counts as this phone being higher.
        boolean result = true;
        if (pairedVersion != null) {
            int pairedOS = pairedVersion.getOsVersionInt();
            // Only the grouped major versions are compared, so raw values in the same group count
            // as equal. For 13 against 12, both map to 12 and the result is false. For 15 (group
            // 16) against 14 (group 12), the result is true.
            int currMajorVersion = getOsMajorVersion();
            int pairedMajorVersion = pairedVersion.getOsMajorVersion();
            result = (currMajorVersion > pairedMajorVersion);
            BackupLogger.info(TAG, "isCurrOSVersionHigherThanPaired" + result
                    + ", currOSVersion = " + this.osVersionInt + ", pairedOSVersion = " + pairedOS);
        } else {
            BackupLogger.warn(TAG, "isCurrOSVersionHigherThanPaired, pairedVersion is null");
        }
        return result;
    }

    public boolean isCurrVersionHigherThanPaired(Version pairedVersion) {
        // Stays true when the paired version is null, or when either its Android string or its OS
        // string is null.
        boolean result = true;
        if (pairedVersion != null) {
            String pairedAndroidVersion = pairedVersion.getAndroidVersion();
            String pairedOSVersion = pairedVersion.getOsVersionString();
            BackupLogger.debug(TAG, "isCurrVersionHigherThanPaired, pairedAndroidVersion = " + pairedAndroidVersion
                    + ", pairedOsVersion = " + pairedOSVersion);
            if (pairedAndroidVersion != null && pairedOSVersion != null) {
                // This phone is higher if its Android version text is ahead by compareMajorPrefix
                // or, failing that, if its OS major group is higher. This object's own
                // androidVersion must be non-null, because compareMajorPrefix reads its length.
                result = (compareMajorPrefix(getAndroidVersion(), pairedAndroidVersion) > 0)
                        || isCurrOSVersionHigherThanPaired(pairedVersion);
            }
        } else {
            BackupLogger.warn(TAG, "isCurrVersionHigherThanPaired, pairedVersion is null");
        }
        return result;
    }

    public boolean isFeatureSupported(int unSupportVersion) {
        // A peer supports a feature when its transfer version has reached the given one: 1012
        // against 1010 is true, and 1012 against 1013 is false.
        return transferVersion >= unSupportVersion;
    }

    public boolean isMultiAppMaxOpenNumberLimited() {
        return isMultiAppMaxOpenNumberLimited;
    }

    public boolean isOverseaVersion() {
        return isOverseaVersion;
    }

    /**
     * Fills this object in place and returns it. String.split drops trailing empty fields, so
     * those positions are never visited and keep their earlier values. The first number that fails
     * to parse throws and is caught below, which ends the loop: fields before it are set and
     * fields after it keep their old values. A null string fails at split and changes nothing.
     */
    public Version parse(String string) {
        String[] strings;

        try {
            strings = string.split(SEPARATOR);
            int arraySize = strings.length;
            for (int i = 0; i < arraySize; i++) {
                String info = strings[i];
                switch (i) {
                    case INDEX_MODEL:
                        setModel(info);
                        break;
                    case INDEX_ANDROID_VERSION:
                        setAndroidVersion(info);
                        break;
                    case INDEX_OS_VERSION:
                        setOsVersionString(info);
                        break;
                    case INDEX_VERSIONCODE:
                        setAppVersionCode(Integer.parseInt(info));
                        break;
                    case INDEX_VERSION_NAME:
                        setAppVersionName(info);
                        break;
                    case INDEX_TRANSFER_VERSION:
                        setTransferVersion(Integer.parseInt(info));
                        break;
                    case INDEX_BATTERY_LEVEL:
                        setBatteryLevel(Integer.parseInt(info));
                        break;
                    case INDEX_AVAILABLE_SIZE:
                        setAvailableSize(Long.parseLong(info));
                        break;
                    case INDEX_IS_OVERSEA:
                        setOverseaVersion(Boolean.parseBoolean(info));
                        break;
                    case INDEX_IMEI:
                        setImei(info);
                        break;
                    case INDEX_RANDOM_ID:
                        setRandomId(info);
                        break;
                    case INDEX_OSVERSION_INT:
                        setOsVersionInt(Integer.parseInt(info));
                        break;
                    case INDEX_OSFLAG:
                        setOsFlag(Integer.parseInt(info));
                        break;
                    case INDEX_SUPPORT_PLUGINS:
                        // The raw dash-joined text is stored as it is and then split on dashes
                        // into the list. The list object is reused and cleared rather than
                        // replaced.
                        mSupportPlugins = info;
                        BackupLogger.debugObject(TAG, "parse, mSupportPlugins = " + mSupportPlugins);
                        if (mSupportPlugins != null) {
                            String[] tmp = mSupportPlugins.split(DASH_SEPARATOR);
                            if (tmp != null) {
                                if (supportPluginList == null) {
                                    supportPluginList = new ArrayList<>();
                                }
                                supportPluginList.clear();
                                supportPluginList.addAll(Arrays.asList(tmp));
                            }
                        }
                        break;
                    case INDEX_ANDROID_SDK:
                        // This field has its own catch, so a bad SDK value is skipped and the
                        // later fields are still read.
                        try {
                            setAndroidSdk(Integer.parseInt(info));
                        } catch (Exception exception) {
                            // 解析失败时忽略该字段
                        }
                        break;
                    case INDEX_SCREENLOCK:
                        // Boolean.parseBoolean does not throw. Anything other than true, in any
                        // letter case, gives false.
                        boolean status = false;
                        try {
                            status = Boolean.parseBoolean(info);
                        } catch (Exception e) {
                            BackupLogger.error(TAG, "parse , exception:" + e);
                        }

                        setHasScreenLock(status);
                        break;
                    case INDEX_BRAND:
                        setBrand(MelsaRenMiscUtils.decodeBase64(info, false));
                        break;
                    case INDEX_PACKAGE_NAME:
                        setPackageName(info);
                        break;
                    case INDEX_FEATURE_CONFIG:
                        setFeatureConfig(info);
                        // The config text also goes to the shared FeatureConfig.INSTANCE, so
                        // parsing a peer's string changes that global state as well as this
                        // object.
                        FeatureConfig config = FeatureConfig.INSTANCE;
                        config.setFeatureConfig(info);
                        break;
                    case INDEX_DISPLAY_STATUS:
                        setDisplayStatus(Integer.parseInt(info));
                        break;
                    case INDEX_DEVICE_NAME:
                        setDeviceName(info);
                        break;
                    case INDEX_OTA_VERSION:
                        setOtaVersion(info);
                        break;
                    case INDEX_ENABLE_CLONE:
                        setClonerSystem(Boolean.parseBoolean(info));
                        break;
                    case INDEX_IS_APP_TWIN_NUM_LIMIT:
                        setMultiAppMaxOpenNumberLimited(Boolean.parseBoolean(info));
                        break;
                    default:
                        // Positions after the last INDEX_ constant are logged and skipped, so a
                        // longer string still parses its known fields.
                        BackupLogger.warn(TAG, "invalid version string" + info);
                        break;
                }
            }
        } catch (RuntimeException e) {
            BackupLogger.error(TAG, "parse version error, RuntimeException =" + e.getMessage());
        } catch (Exception e) {
            BackupLogger.error(TAG, "version string do not match!!!");
        }
        return this;
    }

    public void setAndroidSdk(int androidSDK) {
        this.androidSdk = androidSDK;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDisplayStatus(int displayStatus) {
        this.displayStatus = displayStatus;
    }

    public void setFeatureConfig(String featureConfig) {
        this.featureConfig = featureConfig;
    }

    public void setOsFlag(int os) {
        this.osFlag = os;
    }

    /**
     * 比较传输协议版本大小
     *
     * @param versionInNewPhone Version
     * @return gt 0 本实例对象更新，其他不是
     */
    public int compareTransferVersion(Version versionInNewPhone) {
        // Stays 0 when the other version is null.
        int compareResult = 0;
        if (versionInNewPhone != null) {
            int transVersionTarget = versionInNewPhone.getTransferVersion();

            int svnVersionSource;
            int svnVersionTarget;

            int[] sourceVer = splitVersionCode(transferVersion);
            int[] targetVer = splitVersionCode(transVersionTarget);

            // Only the hundreds parts are compared. 1012 against 1105 gives 10 - 11 = -1, and 1012
            // against 1099 gives 0 because the remainders are ignored. If either side is 1000 or
            // less and cannot be split, this side counts as newer and the result is 1.
            if (sourceVer != null && targetVer != null) {
                svnVersionSource = sourceVer[0];
                svnVersionTarget = targetVer[0];
                compareResult = svnVersionSource - svnVersionTarget;
            } else {
                compareResult = 1;
            }
        } else {
            BackupLogger.warn(TAG, "versionInNewPhone == null");
        }
        return compareResult;
    }

    public void setHasScreenLock(boolean hasScreenLock) {
        this.hasScreenLock = hasScreenLock;
    }

    /**
     * Restoring INVALID_VALUE lets the next generateRandomId make a fresh ID.
     * VersionUtils.refreshDeviceName is then called, as generateRandomId also does after it sets
     * an ID.
     */
    public void resetRandomId() {
        setRandomId(INVALID_VALUE);
        VersionUtils.refreshDeviceName();
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Compares the leading numbers by their digit count first, so "9" is below "10". When the
     * counts match, only the first three characters are compared, as text and ignoring case. For
     * example, "12.1" against "11" gives "12." against "11", which is above 0. Both arguments must
     * be non-null.
     */
    public final int compareMajorPrefix(String v1, String v2) {
        int digits1 = leadingDigitCount(v1);
        int digits2 = leadingDigitCount(v2);
        // A string with no leading digits skips the count test, so "R" against "10" goes straight
        // to the text comparison.
        if (digits1 > 0 && digits2 > 0 && digits1 != digits2) {
            return digits1 - digits2;
        }
        // Equal counts fall through to text. "10.0.1" against "10.5" compares "10." with "10." and
        // gives 0.
        int prefix = 3;
        String numPrefix = v1.length() >= prefix ? v1.substring(0, prefix) : v1;
        String other = v2.length() >= prefix ? v2.substring(0, prefix) : v2;
        return numPrefix.compareToIgnoreCase(other);
    }

    /**
     * Counts characters from the start up to the first non-digit. Character.isDigit also accepts
     * digits from other Unicode scripts.
     */
    private static int leadingDigitCount(String value) {
        int count = 0;
        while (count < value.length() && Character.isDigit(value.charAt(count))) {
            count++;
        }
        return count;
    }

    public void setClonerSystem(boolean isClonerSystem) {
        this.isClonerSystem = isClonerSystem;
    }

    /**
     * Collects the unique IDs of the plugins from processor 0 that pass every check below, then
     * stores them through setSupportPlugins so that the dash-joined text is rebuilt too. The local
     * list shadows the field, and the field changes only at that final call.
     */
    public void fillSupportPlugins(Context context) {
        List<PluginInfo> pluginInfo = PluginProcessorCache.getProcessor(context, 0).getPlugins();
        ArrayList<String> supportPluginList = new ArrayList<>();
        for (PluginInfo info : pluginInfo) {
            // On a new phone, the entries with IDs 950, 960 and 1320 are kept only if their own
            // RomUpdateListManager support check passes.
            if (VersionUtils.isPhoneTypeNew() && String.valueOf(950).equals(info.getUniqueID())) {
                if (!RomUpdateListManager.isSupportSogouInputMethod()) {
                    BackupLogger.debug(TAG, "fillSupportPlugins skip sogou InputMethod");
                    continue;
                }
            }
            if (VersionUtils.isPhoneTypeNew() && String.valueOf(960).equals(info.getUniqueID())) {
                if (!RomUpdateListManager.isSupportBaiduInputMethod()) {
                    BackupLogger.debug(TAG, "fillSupportPlugins skip sogou InputMethod");
                    continue;
                }
            }
            if (VersionUtils.isPhoneTypeNew() && String.valueOf(1320).equals(info.getUniqueID())) {
                if (!RomUpdateListManager.isSupportIflyInputMethod()) {
                    BackupLogger.debug(TAG, "fillSupportPlugins skip ifly InputMethod");
                    continue;
                }
            }
            // ID 1290 is kept, on either phone type, only when SettingItemsRestoreManager reports
            // the device as supported.
            if (String.valueOf(1290).equals(info.getUniqueID())) {
                if (!SettingItemsRestoreManager.getInstance().isDeviceSupported(false, false)) {
                    BackupLogger.debug(TAG, "fillSupportPlugins skip third setting item config");
                    continue;
                }
            }
            // Every remaining plugin must also be permitted by OSCompatBase for its ID, its
            // version and the phone type.
            if (!(OSCompatBase.getInstance().isPermitted(info.getUniqueID(), info.getVersion(),
                    VersionUtils.isPhoneTypeNew()))) {
                continue;
            }
            supportPluginList.add(info.getUniqueID());
        }
        setSupportPlugins(supportPluginList);
    }

    public void setMultiAppMaxOpenNumberLimited(boolean isMultiAppMaxOpenNumberLimited) {
        this.isMultiAppMaxOpenNumberLimited = isMultiAppMaxOpenNumberLimited;
    }

    /**
     * Makes an ID only while randomID still holds INVALID_VALUE, so repeated calls keep the first
     * ID until resetRandomId is called.
     */
    public void generateRandomId() {
        if (!INVALID_VALUE.equals(randomID)) {
            return;
        }

        SecureRandom mRandom = new SecureRandom();
        final int digit = 6;
        String prefix = "";
        byte[] buffer = new byte[digit];
        StringBuilder sb = new StringBuilder();
        // The six random bytes are written as colon-separated hex pairs, 17 characters in all. The
        // formatter renders a negative byte as its unsigned 8-bit value, so bytes 0x0A and -1
        // become 0a and ff. The text is then hashed by HashUtils.hash.
        mRandom.nextBytes(buffer);

        for (int i = 0; i < digit; ++i) {
            byte b = buffer[i];
            sb.append(prefix);
            sb.append(String.format("%02x", b));
            prefix = ":";
        }
        String randomUID = HashUtils.hash(sb.toString());
        BackupLogger.debug(TAG, "generateRandomID randomID:" + randomUID);
        setRandomId(randomUID);
        VersionUtils.refreshDeviceName();
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getAndroidSdk() {
        return androidSdk;
    }

    public void setOsVersionInt(int osVersionInt) {
        this.osVersionInt = osVersionInt;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setOsVersionString(String osVersionString) {
        this.osVersionString = osVersionString;
    }

    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    public void setOtaVersion(String otaVersion) {
        this.otaVersion = otaVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setOverseaVersion(boolean overseaVersion) {
        isOverseaVersion = overseaVersion;
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setRandomId(String randomId) {
        this.randomID = randomId;
    }

    public String getBrandString() {
        return brand;
    }

    /**
     * Dash-joined form of supportPluginList, which toVersionString writes as a single field.
     */
    public String mSupportPlugins;

    /**
     * Joins the IDs with dashes, so 12 and 34 give 12-34 and an empty list gives an empty string.
     * A null list sets supportPluginList to null but leaves mSupportPlugins at its previous text.
     */
    public void setSupportPlugins(ArrayList<String> plugins) {
        if (plugins != null) {
            BackupLogger.debugObject(TAG, "setSupportPlugins, supportPluginList = " + Arrays.toString(plugins.toArray()));
        }
        this.supportPluginList = plugins;
        if (this.supportPluginList != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = this.supportPluginList.size(); i < size; i++) {
                if (i == 0) {
                    sb.append(this.supportPluginList.get(i));
                } else {
                    sb.append(DASH_SEPARATOR).append(this.supportPluginList.get(i));
                }
            }
            this.mSupportPlugins = sb.toString();
        }
    }

    /**
     * convert to map.
     *
     * @return map
     */
    public Map<String, String> toMap() {
        // Holds a smaller set of fields than toVersionString, tagged with dataVersion 1.
        // String.valueOf turns a null model into the text null.
        Map<String, String> map = new HashMap<>();
        final String dataVersion = "1";
        map.put("dataVersion", dataVersion);
        map.put("model", String.valueOf(model));
        map.put("isOverseaVersion", String.valueOf(isOverseaVersion));
        map.put("oSVersionInt", String.valueOf(osVersionInt));
        map.put("brand", MelsaRenMiscUtils.encodeBase64(brand, true, false));
        map.put("displayType", String.valueOf(displayStatus));
        return map;
    }

    public void setTransferVersion(int transferVersion) {
        this.transferVersion = transferVersion;
    }

    /**
     * 拆分传输版本号
     *
     * @param transVersion 输入版本
     * @return 输出版本
     */
    public final int[] splitVersionCode(int transVersion) {
        // Only values above VERSION_BASE are split, into the quotient and remainder by 100, so
        // 1012 gives {10, 12}. A value of 1000 or less gives null, which callers must check for.
        int[] supportCode = null;
        if (transVersion > Version.VERSION_BASE) {
            supportCode = new int[2];
            supportCode[0] = transVersion / LIMIT_100;
            supportCode[1] = transVersion % LIMIT_100;
        }

        return supportCode;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The two OS keys come from ConstantCompat; the other entries use fixed key names.
        bundle.putString(ConstantCompat.getInstance().getOsVersionStrKey(), this.getOsVersionString());
        bundle.putInt(ConstantCompat.getInstance().getOsVersionIntKey(), this.getOsVersionInt());

        bundle.putString("AndroidVersion", this.getAndroidVersion());
        bundle.putString("IMEI", this.getImei());
        bundle.putString("Model", this.getModel());
        bundle.putInt("AppVersionCode", this.getAppVersionCode());
        bundle.putLong("AvailableSize", this.getAvailableSize());
        bundle.putInt("BatteryLevel", this.getBatteryLevel());
        bundle.putInt("TransferVersion", this.getTransferVersion());
        bundle.putString("RandomID", this.getRandomID());

        return bundle;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public String getFeatureConfig() {
        return featureConfig;
    }

    public int getOsFlag() {
        return osFlag;
    }

    public String getImei() {
        return imei;
    }

    public String getOsVersionDisplay() {
        String verDisplay;

        // Uses the stored androidSdk, so for a peer's Version the choice follows that peer's SDK,
        // whereas toVersionString checks the running phone. R is API level 30.
        if (androidSdk < Build.VERSION_CODES.R) {
            verDisplay = osVersionString;
        } else {
            verDisplay = String.valueOf(osVersionInt);
        }

        return verDisplay;
    }

    public String getModel() {
        return model;
    }

    /**
     * 将os版本归并为主版本
     *
     * @return 返回主版本
     */
    public int getOsMajorVersion() {
        // Maps osVersionInt onto the first value of its group, such as 33 to 30 and 21 to 19.
        int majorVersion;
        switch (osVersionInt) {
            case 9:
            case 10:
            case 11:
                majorVersion = 9;
                break;
            case 12:
            case 13:
            case 14:
                majorVersion = 12;
                break;
            case 15:
            case 16:
            case 17:
                majorVersion = 16;
                break;
            case 18:
                // 18 is the only value that depends on the SDK: below Android R it joins group 16,
                // and otherwise group 19.
                if (androidSdk < Build.VERSION_CODES.R) {
                    majorVersion = 16;
                } else {
                    majorVersion = 19;
                }
                break;
            case 19:
            case 20:
            case 21:
            case 22:
                majorVersion = 19;
                break;
            case 23:
            case 24:
            case 25:
                majorVersion = 23;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
                majorVersion = 26;
                break;
            case 30:
            case 31:
            case 32:
            case 33:
                majorVersion = 30;
                break;
            case 34:
            case 35:
            case 36:
                majorVersion = 34;
                break;
            case 37:
            case 38:
                majorVersion = 37;
                break;
            default:
                // Values outside 9 to 38 are returned unchanged.
                majorVersion = osVersionInt;
                break;
        }
        BackupLogger.debug(TAG, "getOSMajorVersion, osVersionInt = " + osVersionInt
                + ", androidSdk = " + androidSdk + ", result = " + majorVersion);
        return majorVersion;
    }

    public int getOsVersionInt() {
        return osVersionInt;
    }

    public String getOsVersionString() {
        return osVersionString;
    }

    public String getOtaVersion() {
        return otaVersion;
    }

    public enum Brand {
        OPLUS_GREEN,
        OPLUS_RED,
        CHRYSANTHEMUM_DAD,
        CHRYSANTHEMUM_SON,
        MI,
        BLUE_V,
        THREE_STAR,
        OTHER,
        ST_DEVICE,
        MEIZU_DEVICE,
        ZTE_DEVICE,
        CP_DEVICE;

        /**
         * Returns the brands in declaration order, with OTHER in the middle rather than last.
         */
        public static Brand[] allBrands() {
            return new Brand[]{
                    OPLUS_GREEN,
                    OPLUS_RED,
                    CHRYSANTHEMUM_DAD,
                    CHRYSANTHEMUM_SON,
                    MI,
                    BLUE_V,
                    THREE_STAR,
                    OTHER,
                    ST_DEVICE,
                    MEIZU_DEVICE,
                    ZTE_DEVICE,
                    CP_DEVICE};
        }
    }

    /**
     * Holds only compile-time constants, so its fields can be read without an instance even though
     * it is a non-static inner class.
     */
    public final class EncodedBrandKeys {
        /**
         * These are already in encoded form and are compared as text with the encoded Build.BRAND
         * in getBrand.
         */
        public static final String OPLUS_GREEN_KEY = "b3Bwbw";

        public static final String OPLUS_RED_KEY = "b25lcGx1cw";

        public static final String CHRYSANTHEMUM_DAD_KEY = "aHVhd2Vp";

        public static final String CHRYSANTHEMUM_SON_KEY = "aG9ub3I";

        public static final String IPHONE_KEY = "aXBob25l";

        public static final String MI_KEY = "eGlhb21p";

        public static final String BLUE_V_KEY = "dml2bw";

        public static final String THREE_STAR_KEY = "c2Ftc3VuZw";

        public static final String ST_DEVICE_KEY = "c21hcnRpc2Fu";

        public static final String MEIZU_DEVICE_KEY = "bWVpenU";

        public static final String ZTE_DEVICE_KEY = "enRl";

        public static final String CP_DEVICE_KEY = "Y29vbHBhZA";
    }

    public final class AppleNames {
        public static final String IPHONE_LOWER = "iphone";

        public static final String IPHONE_CAPITAL = "iPhone";
    }
}
