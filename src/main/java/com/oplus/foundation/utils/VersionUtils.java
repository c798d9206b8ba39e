/*
 * Keeps process-wide state for a clone session between this device and a paired one: a lazily
 * built local Version, the peer's Version, this device's role (old or new phone) and cached peer
 * brand names. initVersion or getLocalVersion has to run first, because it stores the application
 * context that version building, brand lookup and the package-name default all read.
 * buildLocalVersion fills the local Version from build info, package info and a capability
 * bitmask. initFeatureConfigs then removes or versions each optional feature, and the result is
 * copied into the local Version. Many of the remaining methods compare fields of the two Versions,
 * such as shared osFlag bits, transfer versions, brands and OS versions.
 */
package com.oplus.foundation.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.clone.stats.DcsEventUtil;
import app.clone.stats.StorageSizeUtils;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.feature.PeldaLor;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.os.UserHandleCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.backuprestore.compat.wallet.WalletCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.melsaren.appexchange.ApkExchangeRusConfig;
import com.oplus.melsaren.feature.AodFeature;
import com.oplus.melsaren.feature.ApkUpdateFeature;
import com.oplus.melsaren.feature.ExtremeSpeed;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.feature.IOSNoteFeature;
import com.oplus.melsaren.feature.LivePhotoFeature;
import com.oplus.melsaren.feature.BrineToAppFeature;
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig;
import com.oplus.melsaren.romupdate.RomUpdateListManager;

import app.placeholder.BrineToAppConfig;
import backup.config2.LivePhotoConfig;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@SuppressWarnings("ALL")
public class VersionUtils {


    public static final String TAG = "VersionUtils";

    public static final int PHONE_TYPE_OLD = 0;

    public static final int PHONE_TYPE_NEW = 1;


    /**
     * This device's Version. It is built once by initVersion and reused; later initVersion calls
     * only refresh its screen-lock state and feature config.
     */
    public static Version localVersion;

    /**
     * Set only through setPairedVersion. While it is null, getPairedVersion hands out a fresh
     * blank Version instead.
     */
    public static Version pairedVersion;

    /**
     * The application context, set by getLocalVersion and initVersion. buildLocalVersion,
     * setPairedPackageName, getPackageName and getBrandName read it without a null check.
     */
    public static Context mContext;
    
    public static String pairedPackageName;
    
    /**
     * Caches for getBrandName and getEncodedBrandName. setPairedVersion clears both so they are
     * derived again from the new peer.
     */
    public static String realBrandName;
    
    public static String base64BrandName;
    
    /**
     * -1 matches neither constant, so isPhoneTypeOld and isPhoneTypeNew both return false until
     * one of the setters runs.
     */
    public static int phoneType = -1;
    
    public static final String ANDROID_M_VERSION = "5.1.1";

    public static final String OS_IOS = "ios";

    public static final String BRAND_OTHER = "OTHER";

    public static final String TYPE_THIRD_PARTY = "third";

    public static final String REGION_DOMESTIC = "domestic";

    /** Text notes can be inserted into the note app from Android 11 (R) on. */
    public static boolean isNoteInsertOsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** PackageManager.ComponentInfoFlags exists from Android 13 (T) on. */
    public static boolean isComponentInfoFlagsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** Html.fromHtml takes flags from Android 7 (N) on. */
    public static boolean isHtmlFlagsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }



    /**
     * The comparison always runs from the old phone's Version against the new phone's: on the new
     * phone the paired Version is the receiver, and on the old phone the local one is. If no role
     * is set, isDowngrade stays false and the method returns true.
     */
    public static boolean isNotDowngradeClone() {
        boolean isDowngrade = false;
        if (isPhoneTypeNew()) {//NewPhone
            isDowngrade = getPairedVersion().isCurrVersionHigherThanPaired(getLocalVersion());
        } else if (isPhoneTypeOld()) {//OldPhone
            isDowngrade = getLocalVersion().isCurrVersionHigherThanPaired(getPairedVersion());
        } else {//error
            BackupLogger.w(TAG, "isNotDowngradeClone, phoneType is not set");
        }
        BackupLogger.w(TAG, "isNotDowngradeClone " + !isDowngrade);
        return !isDowngrade;
    }


    

    // true when either version is missing or both are on the same side of OS version 11
    public static boolean isCrossMajorVersion(Version localVersion, Version pairedVersion) {
        // For example, OS versions 12 and 13 give true, 11 and 10 give true, and 11 and 12 give
        // false.
        return localVersion ==  null || pairedVersion == null
                || (localVersion.getOsVersionInt() > 11 || pairedVersion.getOsVersionInt() <= 11)
                && (localVersion.getOsVersionInt() <= 11 || pairedVersion.getOsVersionInt() > 11);
    }
    
    
    public static boolean isPhoneTypeOld() {

        return phoneType == PHONE_TYPE_OLD;
    }
    
    public static boolean isPhoneTypeNew() {
        return phoneType == PHONE_TYPE_NEW;
    }

    public static boolean isPairedIos() {
        Version pairedVersion = getPairedVersion();
        // The Android version string must be non-empty and start with "ios" in any letter case.
        // For example "iOS 16" gives true, while "a13" from getAndroidReleaseName gives false.
        if (pairedVersion != null && !TextUtils.isEmpty(pairedVersion.toVersionString())
                && !TextUtils.isEmpty(pairedVersion.getAndroidVersion())) {
            String androidVersion = pairedVersion.getAndroidVersion();
            return androidVersion.toLowerCase().startsWith(OS_IOS);
        }
        return false;
    }

    public static boolean isPairedOnePlus() {
        // Lowercases with Locale.US, so the match does not depend on the device's default locale.
        return "oneplus".equals(getPairedVersion().getBrandString().toLowerCase(Locale.US));
    }

    public static boolean isPairedOppoFamily() {
        String brand = getPairedVersion().getBrandString();
        // Matches any letter case, so "OPPO" and "Oppo" both count.
        return "oppo".equalsIgnoreCase(brand)
                || "oneplus".equalsIgnoreCase(brand)
                || "realme".equalsIgnoreCase(brand);
    }

    public static boolean isPairedSupportFusion() {
        final int pairedTransferVersion = getPairedVersion().getTransferVersion();
        BackupLogger.d(TAG, "isPairedSupportFusion pairedTransferVersion = " + pairedTransferVersion);
        // 1012 is the same transfer version that buildLocalVersion stamps on the local Version, so
        // a peer running this code passes.
        return pairedTransferVersion >= 1012;
    }

    public static boolean isPairedNonWhitelistedBrand() {
        // The raw brand, not lowercased, is Base64-encoded without padding or line breaks and
        // compared exactly against five fixed encodings. It returns true only when none of them
        // match.
        final String pairedBrand = Base64.encodeToString(
                getPairedVersion().getBrandString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP);
        return !pairedBrand.equals("b25lcGx1cw")
                && !pairedBrand.equals("b3Bwbw")
                && !pairedBrand.equals("dml2bw")
                && !pairedBrand.equals("aG9ub3I")
                && !pairedBrand.equals("eGlhb21p");
    }

    /**
     * check phone both support Bit400
     * 
     * @param localVersion localVersion
     * @param pairedVersion pairedVersion
     * @return both support Bit400 return ture,other return false
     */
    public static boolean isBothSupportBit400(Version localVersion, Version pairedVersion) {
        // Each side counts only if its Version is non-null and has the bit set. For example,
        // osFlag 0x4400 & 0x400 = 0x400, so it passes.
        final boolean localSupportFlagBit040 = null != localVersion
                && (localVersion.getOsFlag() & 0x400) == 0x400;
        final boolean sourceSupportFlagBit040 = null != pairedVersion
                && (pairedVersion.getOsFlag() & 0x400) == 0x400;
        // Same as localSupport && sourceSupport: it is true only when both sides have the bit.
        return !localSupportFlagBit040 || !sourceSupportFlagBit040 ? false : true;
    }
    /**
     * check phone both support Bit40
     *
     * @param localVersion localVersion
     * @param pairedVersion pairedVersion
     * @return both support Bit40 return ture,other return false
     */
    public static boolean isBothSupportBit40(Version localVersion, Version pairedVersion) {
        final boolean localSupportFlagBit040 = null != localVersion
                && (localVersion.getOsFlag() & 0x40) == 0x40;
        final boolean sourceSupportFlagBit040 = null != pairedVersion
                && (pairedVersion.getOsFlag() & 0x40) == 0x40;
        return !localSupportFlagBit040 || !sourceSupportFlagBit040 ? false : true;
    }

    /**
     * Reads the stored Versions rather than taking arguments. getLocalVersion may build the local
     * one first, and an unset peer is a blank Version.
     */
    public static boolean isBothSupportBit2000() {
        final Version localVersion = getLocalVersion();
        final Version pairedVersion = getPairedVersion();
        final boolean localSupportFlagBit2000 = null != localVersion
                && (localVersion.getOsFlag() & 0x2000) == 0x2000;
        final boolean sourceSupportFlagBit2000 = null != pairedVersion
                && (pairedVersion.getOsFlag() & 0x2000) == 0x2000;
        return !localSupportFlagBit2000 || !sourceSupportFlagBit2000 ? false : true;
    }

    public static boolean isBothSupportBit200() {
        final Version localVersion = getLocalVersion();
        final Version pairedVersion = getPairedVersion();
        final boolean localSupportFlagBit200 = null != localVersion
                && (localVersion.getOsFlag() & 0x200) == 0x200;
        final boolean sourceSupportFlagBit200 = null != pairedVersion
                && (pairedVersion.getOsFlag() & 0x200) == 0x200;
        return !localSupportFlagBit200 || !sourceSupportFlagBit200 ? false : true;
    }

    public static boolean isBothSupportBit20() {
        final Version localVersion = getLocalVersion();
        final Version pairedVersion = getPairedVersion();
        final boolean localSupportFlagBit20 = null != localVersion
                && (localVersion.getOsFlag() & 0x20) == 0x20;
        final boolean sourceSupportFlagBit20 = null != pairedVersion
                && (pairedVersion.getOsFlag() & 0x20) == 0x20;
        return !localSupportFlagBit20 || !sourceSupportFlagBit20 ? false : true;
    }

    public static boolean isBothSupportBit10(Version localVersion, Version pairedVersion) {
        final boolean localSupportFlagBit010 = null != localVersion
                && (localVersion.getOsFlag() & 0x10) == 0x10;
        final boolean sourceSupportFlagBit010 = null != pairedVersion
                && (pairedVersion.getOsFlag() & 0x10) == 0x10;
        return !localSupportFlagBit010 || !sourceSupportFlagBit010 ? false : true;
    }


    /**
     * The local Version built by buildLocalVersion always includes 0x4000 (from 0xe400), so in
     * that case the result depends on the peer's flag.
     */
    public static boolean isBothSupportBit4000() {
        final Version localVersion = getLocalVersion();
        final Version pairedVersion = getPairedVersion();
        final boolean localSupportFlagBit4000 = null != localVersion
                && (localVersion.getOsFlag() & 0x4000) == 0x4000;
        final boolean sourceSupportFlagBit4000 = null != pairedVersion
                && (pairedVersion.getOsFlag() & 0x4000) == 0x4000;
        return !localSupportFlagBit4000 || !sourceSupportFlagBit4000 ? false : true;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * 0x100 is 256; the check only needs the single Version to be non-null and to have that bit
     * set.
     */
    public static boolean hasFlag256(Version version) {
        final boolean localSupportFlagBit4000 = version != null
                && (version.getOsFlag() & 0x100) == 0x100;
        return localSupportFlagBit4000;
    }

    /**
     * Wallet mode 1 mirrors PHONE_TYPE_NEW, and setPhoneTypeOld passes 0 to mirror PHONE_TYPE_OLD.
     * The mode is set only where the wallet SDK is supported.
     */
    public static void setPhoneTypeNew() {
        phoneType = PHONE_TYPE_NEW;
        if (RomUpdateListManager.isSupportWalletSdk()) {
            WalletCompat.getInstance().setWalletMode(1);
        }
    }

    public static void setPhoneTypeOld() {
        phoneType = PHONE_TYPE_OLD;
        if (RomUpdateListManager.isSupportWalletSdk()) {
            WalletCompat.getInstance().setWalletMode(0);
        }
    }
    
    /**
     * A null or empty name falls back to a string resource, which needs mContext to have been set
     * by initVersion or getLocalVersion.
     */
    public static void setPairedPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            pairedPackageName = mContext.getString(R.string.default_paired_pkg_name);
        } else {
            pairedPackageName = packageName;
        }
    }

    /**
     * The brand caches are cleared because both are derived from the paired Version. Passing null
     * skips refreshDeviceName, so the statistics random id keeps its old value.
     */
    public static void setPairedVersion(Version pairedVersion) {
        VersionUtils.pairedVersion = pairedVersion;
        realBrandName = null;
        base64BrandName = null;
        if (pairedVersion != null) {
            // update dcs deviceid
            refreshDeviceName();
        }
    }
    
    /**
     * If mContext is still null the level is dropped silently. Otherwise the local Version is
     * built first if needed, so the level always has a target.
     */
    public static void updateBatteryLevel(int batteryLevel) {
        Context context = mContext;
        if (context != null) {
            if (VersionUtils.localVersion != null) {
                VersionUtils.localVersion.setBatteryLevel(batteryLevel);
            } else {
                initVersion(context);
                VersionUtils.localVersion.setBatteryLevel(batteryLevel);
            }
        }
    }

    /**
     * The old phone takes the paired Version's id and the new phone takes its own, so both ends
     * report the new phone's random id. With no role set, an empty string is passed.
     */
    public static void refreshDeviceName() {
        // dcs deviceid
        String randomId = "";
        if (VersionUtils.isPhoneTypeOld()) {
            Version pairedVersion = getPairedVersion();
            if (pairedVersion != null) {
                randomId = pairedVersion.getRandomID();
            }
        }else if (isPhoneTypeNew()) {
            Version localVersion = getLocalVersion();
            if (localVersion != null) {
                randomId = localVersion.getRandomID();
            }
        }

        DcsEventUtil.setRandomId(randomId);
    }

    /**
     * Each optional feature either gets its version value from its config or is removed from
     * FeatureConfig. initVersion later copies whatever remains into the local Version.
     */
    public static void initFeatureConfigs() {
        String aodValue = MelsaRenFeatureConfig.getAODConfig(BackupRestoreApplication.getAppContext()).getAodCurrentVersion();
        if (MelsaRenFeatureConfig.getAODConfig(BackupRestoreApplication.getAppContext()).getSupportAod()) {
            AodFeature.INSTANCE.setValue(aodValue);
        } else {
            FeatureConfig.removeFeature(AodFeature.INSTANCE);
        }
        BrineToAppConfig config = MelsaRenFeatureConfig.getBrineToAppConfig(BackupRestoreApplication.getAppContext());
        if (config.isEnabled()) {
            BrineToAppFeature.INSTANCE.setValue(config.getBrineToAppVersion());
        } else {
            FeatureConfig.removeFeature(BrineToAppFeature.INSTANCE);
        }
        LivePhotoConfig livePhotoConfig = MelsaRenFeatureConfig.getLivePhotoConfig();
        // Live photo is removed when it is disabled or when this OS version is below the config's
        // starting version. For example, if the start is 13, OS version 12 removes it.
        if (!livePhotoConfig.getEnabled()
                || OSVersionCompat.getInstance().getOsVersion() < livePhotoConfig.getSupportOsVersionStart()) {
            FeatureConfig.removeFeature(LivePhotoFeature.INSTANCE);
        } else {
            LivePhotoFeature.INSTANCE.setValue(String.valueOf(livePhotoConfig.getVersion()));
        }
        ApkExchangeRusConfig config1 = MelsaRenFeatureConfig.getApkExchangeConfig();
        if (!config1.getFeatureEnable()) {
            FeatureConfig.removeFeature(ApkUpdateFeature.INSTANCE);
        } else {
            ApkUpdateFeature.INSTANCE.setValue(String.valueOf(config1.getFeatureVersion()));
        }
        if (!MelsaRenFeatureConfig.getExtremeSpeedFeatureConfig().getEnable()) {
            FeatureConfig.removeFeature(ExtremeSpeed.INSTANCE);
        } else {
            ExtremeSpeed.INSTANCE.setValue(String.valueOf(MelsaRenFeatureConfig.getExtremeSpeedFeatureConfig().getVersion()));
        }
        // IOSNoteFeature is only ever removed here, on OS versions below R; it is never given a
        // value.
        if (OSVersionCompat.getInstance().getOsVersion() < Build.VERSION_CODES.R) {
            FeatureConfig.removeFeature(IOSNoteFeature.INSTANCE);
        }

    }

    /**
     * Reads the fields directly, so nothing is built lazily. Returns 1 whenever either Version is
     * missing.
     */
    public static int compareVersions() {
        if (localVersion == null || pairedVersion == null) {
            return 1;
        }
        return localVersion.compareTransferVersion(pairedVersion);
    }

    @NonNull
    public synchronized static Version buildLocalVersion() {
        Version v = new Version();
        v.setModel(Build.MODEL);
        v.setAndroidVersion(getAndroidReleaseName());

        v.setAndroidSdk(Build.VERSION.SDK_INT);
        v.setOsVersionString(getOsVersionName());
        // A fixed transfer version that isPairedSupportFusion compares peers against.
        v.setTransferVersion(1012);
        v.setOsVersionInt(OSVersionCompat.getInstance().getOsVersion());

        
        // If the package lookup fails, the version falls back to "0.0.1" with code 0 instead of
        // throwing.
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            v.setAppVersionName(packageInfo.versionName);
            v.setAppVersionCode(packageInfo.versionCode);
        } catch (Exception ignore) {
            v.setAppVersionName("0.0.1");
            v.setAppVersionCode(0);
        }

        v.setHasScreenLock(isKeyguardSecure(mContext));
        v.setAvailableSize(StorageSizeUtils.getExternalAvailableSize());
        v.setOverseaVersion(DeviceUtilCompat.getInstance().isOverseaVersion());
        v.setMultiAppMaxOpenNumberLimited(DeviceUtilCompat.getInstance().isMultiAppMaxOpenNumberLimited());

        // Starts from the new Version's own flag and ORs in bits. Bit 0x1 is always set; 0x2 and
        // 0x4 depend on PeldaLor support.
        int osFlag = v.getOsFlag();
        osFlag |= 0x1;
        if (PeldaLor.getInstance().supportsVerifyCodeCheck()) {
            osFlag |= 0x2;
        }

        if (PeldaLor.getInstance().supportsEncodeDecode()) {
            osFlag |= 0x4;
        }

        // 0xbe0 sets 0x20, 0x40, 0x80, 0x100, 0x200 and 0x800 together, which is why isFlag80Set
        // and hasFlag256 hold for a local Version built here.
        osFlag |= 0xbe0;

        if (RomUpdateListManager.isSupportMTP() && !DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            osFlag |= 0x1000;
        } 

        // 0xe400 sets 0x400, 0x2000, 0x4000 and 0x8000, and 0x1000 is added above only with MTP
        // support on an unencrypted device.
        osFlag |= 0xe400;

        v.setOsFlag(osFlag);

        v.setBrand(Build.BRAND.toLowerCase());
        v.setPackageName(mContext.getPackageName());

        // feature version
        v.setFeatureConfig(FeatureConfig.INSTANCE.getFeatureConfig());
        // device type
        v.setDisplayStatus(getDeviceFoldType());
        // device name
        v.setDeviceName(DeviceUtilCompat.getDeviceName(mContext));
        // ota version
        v.setOtaVersion(DeviceUtilCompat.getInstance().getDeviceBrand());
        v.setClonerSystem(UserHandleCompat.isInSupportedClonerSystem());

        
        return v;
    }

    /**
     * SDK 29 and above gets an "a" prefix: release "13" becomes "a13", while SDK 28 with release
     * "9" stays "9". stripAndroidPrefix removes the prefix again.
     */
    public static String getAndroidReleaseName() {
        return Build.VERSION.SDK_INT > 28 ? "a" + Build.VERSION.RELEASE :
            Build.VERSION.RELEASE;
    }

    /**
     * Encodes the lowercased form of the uppercase brand from getBrandName, caches the result, and
     * keeps it until setPairedVersion clears it.
     */
    public static String getEncodedBrandName() {
        if (base64BrandName != null) {
            return base64BrandName;
        }
        base64BrandName = Base64.encodeToString(getBrandName().toLowerCase().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP);
        return base64BrandName;
    }

    public static String getPackageName() {
        return mContext.getPackageName();
    }
    
    /**
     * The checks run in order and the first match wins: 1 for rooted, 2 for online, 3 for metered,
     * otherwise 0. isFoldType treats 2 and 3 as true.
     */
    public static int getDeviceFoldType() {
        int displayState = 0;
        if (DeviceUtilCompat.getInstance().isDeviceRooted()) {
            displayState = 1;
        } else if (DeviceUtilCompat.getInstance().isDeviceOnline()) {
            displayState = 2;
        } else if (DeviceUtilCompat.getInstance().isDeviceMetered()) {
            displayState = 3;
        }
        return displayState;
    }

    /**
     * Removes only a single leading lowercase "a": "a13" becomes "13", while null and "9" come
     * back unchanged.
     */
    public static String stripAndroidPrefix(String aVersion) {
        if (aVersion != null && aVersion.startsWith("a")) {
            return aVersion.substring(1);
        }
        return aVersion;
    }

    public static String getOsVersionName() {
        return OSVersionCompat.getInstance().getOsVersionName();
    }

    /**
     * Derived from the paired Version and cached until setPairedVersion runs.
     */
    public static String getBrandName() {
        if (realBrandName != null) {
            return realBrandName;
        }

        String brand = getPairedVersion().getBrandString();
        // An empty brand is replaced by a resource string. It is kept only when the peer's model
        // contains that string in any letter case; otherwise the brand becomes "OTHER".
        if (TextUtils.isEmpty(brand)) {
            brand = mContext.getResources().getString(R.string.phone_clone_use_tips_brand_name_iphone);
            String model = getPairedVersion().getModel();
            
            if (TextUtils.isEmpty(model) || !model.toLowerCase().contains(brand.toLowerCase())) {
                brand = BRAND_OTHER;
            }
        }

        // Always cached in uppercase, so getEncodedBrandName lowercases it again before encoding.
        realBrandName = brand.toUpperCase();

        return realBrandName;
    }

    public static String getPairedPackageName() {
        return pairedPackageName;
    }

    @NonNull
    public static Version getPairedVersion() {
        Version version = pairedVersion;
        if (version == null ) {
            BackupLogger.d(TAG, "sPairedVersion == null, not init");
            version = new Version();
        }
        return version;
    }

    @NonNull
    public static Version getLocalVersion() {
        mContext = BackupRestoreApplication.getAppContext();
        if (localVersion == null) {
            localVersion = initVersion(mContext);
        }
        return localVersion;
    }

    @NonNull
    public synchronized static Version initVersion(Context context) {
        BackupLogger.d(TAG, "initVersion");

        mContext = context.getApplicationContext();

        // FeatureConfig is reset before buildLocalVersion and initFeatureConfigs read it, so the
        // features start over on each call before pruning.
        FeatureConfig.init();
        if (localVersion == null) {
            localVersion = buildLocalVersion();
        } else {
            localVersion.setHasScreenLock(isKeyguardSecure(mContext));
        }

        initFeatureConfigs();

        localVersion.setFeatureConfig(FeatureConfig.INSTANCE.getFeatureConfig());

        return localVersion;
    }


    /**
     * Compares as text, character by character and ignoring case. For example, "6.0" gives true,
     * while "5.1.1" itself and an empty string give false.
     */
    public static boolean isAboveAndroidM(String ver) {
        boolean isAboveM = false;
        if (!TextUtils.isEmpty(ver) && ver.compareToIgnoreCase(ANDROID_M_VERSION) > 0) {
            isAboveM = true;
        }
        BackupLogger.d(TAG, "isAboveAndroidM =" + isAboveM + ",androidVer =" + ver);
        return isAboveM;
    }

    public static boolean isFlag80Set(Version version) {
        return version != null && (version.getOsFlag() & 0x80) == 0x80;
    }

    /**
     * Both Versions must be present, not oversea, and have a positive OS version number.
     */
    public static boolean isBothValidVersions(Version local, Version source) {
        return local != null
                && !local.isOverseaVersion()
                && local.getOsVersionInt() > 0
                && source != null
                && !source.isOverseaVersion()
                && source.getOsVersionInt() > 0;
    }

    /**
     * Returns true unless at least one side reports the multi-app open-number limit.
     */
    public static boolean isNotSupportsFlag20() {
        Version localVersion = getLocalVersion();
        Version pairedVersion = getPairedVersion();
        return localVersion == null || pairedVersion == null
                || !localVersion.isMultiAppMaxOpenNumberLimited() && !pairedVersion.isMultiAppMaxOpenNumberLimited();
    }

    /**
     * If the local field is unset it returns true without building it. Otherwise the paired
     * Version is checked against the local one.
     */
    public static boolean isPairedAtLeastLocal() {
        if (localVersion == null) {
            return true;
        }
        return getPairedVersion().isCurrVersionHigherThanPaired(localVersion);
    }

    
    /**
     * The opposite direction from isPairedAtLeastLocal: the local Version is checked against the
     * peer's. Returns true if either field is unset.
     */
    public static boolean isPairedVersionCompatible() {
        if (VersionUtils.localVersion != null && VersionUtils.pairedVersion != null) {
            return VersionUtils.localVersion.isCurrVersionHigherThanPaired(VersionUtils.pairedVersion);
        }
        return true;
    }

    /**
     * Whether the device type passed in is a folding type
     *
     * @param displayStatus Expected Device Type
     * @return whether it is a folding type
     */
    public static boolean isFoldType(int displayStatus) {
        // Only values 2 and 3 from getDeviceFoldType count, so 0 and 1 give false.
        boolean isFoldType = (displayStatus == 2 || displayStatus == 3);
        BackupLogger.d(TAG, "isFoldType : " + displayStatus +", result = " + isFoldType);
        return isFoldType;
    }

    public static boolean isInSameSystem() {
        boolean isLocalSystemClone = getLocalVersion().isClonerSystem();
        // An unset peer is a blank Version, so the result then depends on that blank Version's
        // cloner flag.
        boolean isPairedSystemClone = getPairedVersion().isClonerSystem();
        BackupLogger.d(TAG, "isInSameSystem " + isLocalSystemClone + ", " + isPairedSystemClone);
        return isLocalSystemClone == isPairedSystemClone;
    }

    /**
     * Returns false when the keyguard service is unavailable or the call throws, so a failed
     * lookup reads as no secure lock.
     */
    public static boolean isKeyguardSecure(Context context) {
        boolean result = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                result = keyguardManager.isKeyguardSecure();
            }
        } catch (Exception e) {
            BackupLogger.e(TAG, "isKeyguardSecure " + e);
        }
        return result;
    }

}
