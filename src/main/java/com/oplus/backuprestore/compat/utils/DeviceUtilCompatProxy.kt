/*
 * Answers the IDeviceUtilCompat queries by reading system properties, Settings values,
 * package-manager features and Oplus feature flags. Three feature flags and the region mark are
 * looked up once in lazy properties, and several methods just return one of them or an OS check.
 * Lookups that fail on older platforms fall back to false. setDeviceFlag combines several answers
 * and also reaches back through the shared DeviceUtilCompat instance.
 */
package com.oplus.backuprestore.compat.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.os.OplusBuild

class DeviceUtilCompatProxy: IDeviceUtilCompat {
    /**
     * Taken from the application when the proxy is constructed, so SdkCompatColorOSApplication
     * must already hold a context at that point.
     */
    private val appContext: Context = SdkCompatColorOSApplication.getAppContext()
    private val packageManager = appContext.packageManager

    /**
     * Read once, on first use: Android 11 and later read the vendor property, and earlier releases
     * read the older one. Both default to CN when unset.
     */
    private val regionMark: String by lazy {
        if (SdkVersionUtils.isAndroid11OrLater()) {
            SystemPropertiesCompat.getInstance().getString("ro.vendor.oplus.regionmark", "CN")
        } else {
            SystemPropertiesCompat.getInstance().getString("ro.oppo.regionmark", "CN")
        }
    }

    /**
     * check if should remap display
     */
    val isRemapDevice: Boolean by lazy {
        // Starts false, so releases before Android 11 and any failed lookup report no remap
        // feature; the lazy block runs once, so a failure is never retried.
        var isRemapDevice = false
        try {
            if (SdkVersionUtils.isAndroid11OrLater()) {
                isRemapDevice = OplusFeatureConfigManager.getInstance()
                    .hasFeature(FOLD_REMAP_DISPLAY_DISABLED_FEATURE)
            }
        } catch (e: Exception) {
            BackupLogger.errorObject(TAG, "isRemapDevice ${e.message}")
        } catch (e: NoClassDefFoundError) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; it is
            // thrown when the feature-config class is missing at runtime.
            BackupLogger.errorObject(TAG, "NoClassDefFoundError ${e.message}")
        }
        isRemapDevice
    }

    /**
     * check if device is doule folder screen device
     */
    val isFoldDevice: Boolean by lazy {
        // Same pattern as isRemapDevice, here for the fold hardware feature; isDeviceRooted,
        // isDeviceOnline and, through it, setDeviceFlag depend on it.
        var isFoldDevice = false
        try {
            if (SdkVersionUtils.isAndroid11OrLater()) {
                isFoldDevice = OplusFeatureConfigManager.getInstance()
                    .hasFeature(FOLD_DEVICE_FEATURE)
            }
        } catch (e: Exception) {
            BackupLogger.errorObject(TAG, "isFoldDevice ${e.message}")
        } catch (e: NoClassDefFoundError) {
            BackupLogger.errorObject(TAG, "NoClassDefFoundError ${e.message}")
        }
        isFoldDevice
    }

    /**
     * check device has resolution switch capability
     */
    val isResolutionSwitchSupported: Boolean by lazy {
        // Same pattern again, for the resolution-switch feature that isDeviceWifiEnabled returns.
        var isSupported = false
        try {
            if (SdkVersionUtils.isAndroid11OrLater()) {
                isSupported =
                    OplusFeatureConfigManager.getInstance().hasFeature(RESOLUTION_SWITCH_FEATURE)
            }
        } catch (e: Exception) {
            // 捕获除 NoClassDefFoundError 之外的其他异常
            BackupLogger.errorObject(TAG, "isResolutionSwitchSupportedByProperty fail $e")
        } catch (e: NoClassDefFoundError) {
            // 捕获 NoClassDefFoundError 异常
            BackupLogger.errorObject(TAG, "NoClassDefFoundError $e")
        }
        isSupported
    }

    override fun isDeviceSupported(): Boolean {
        return true
    }

    /**
     * True exactly when OSVersionCompat does not report an Oplus OS, since isDeviceIdle returns
     * that check.
     */
    override fun isDeviceEncrypted(): Boolean {
        return !isDeviceIdle()
    }

    companion object DeviceUtilCompatProxyConstants {
        const val TAG = "DeviceUtilCompatProxy"
        private const val OPPO = "oppo"
        private const val NAVIGATION_MODE_KEY = "navigation_mode"
        private const val HIDE_NAVIGATION_BAR_KEY = "hide_navigationbar_enable"
        private const val NAV_MODE_DEFAULT = 0
        private const val NAV_MODE_HIDDEN = 2
        private const val NAV_MODE_HIDE_ALT = 3
        private const val FOLD_REMAP_DISPLAY_DISABLED_FEATURE = "oplus.software.fold_remap_display_disabled"
        private const val RESOLUTION_SWITCH_FEATURE = "oplus.software.display.resolution_switch_support"
        private const val FOLD_DEVICE_FEATURE = "oplus.hardware.type.fold"
        private const val MULTI_APP_LIMIT_FEATURE = "oplus.software.multiapp_max_open_number_limited"
        private const val CMCC_TEST_FEATURE = "oppo.cmcc.test"

    }

    /**
     * True only on a fold device without the remap-disabled feature: fold present and remap absent
     * gives true, while both present gives false.
     */
    override fun isDeviceRooted(): Boolean {
        return isFoldDevice && !isRemapDevice
    }

    /**
     * && binds tighter than ||, so the result is (not tablet and (fold feature absent or enabled
     * false)) or remap feature present, with the last term read through the shared
     * DeviceUtilCompat instance. Example: a non-tablet fold device with enabled true and no remap
     * feature gives false.
     */
    override fun setDeviceFlag(enabled: Boolean): Boolean {
        return !DeviceUtilCompat.isTablet && (!isDeviceOnline() || !enabled) ||
            DeviceUtilCompat.getInstance().isDeviceInitialized()
    }

    override fun getDeviceModel(): String {
        return SystemPropertiesCompat.getInstance().getStringOrEmpty("ro.product.name")
    }

    override fun isDeviceLocked(): Boolean {
        return OSVersionCompat.getInstance().isOplusOs()
    }

    override fun isLightModeOnly(): Boolean {
        return false
    }

    /**
     * Tries the Oplus device name, then the Bluetooth name from secure settings, then Build.MODEL;
     * a null or empty value moves on to the next source.
     */
    override fun getDeviceSerial(): String? {
        var deviceName: String?
        deviceName = OplusBuild.getDeviceName(appContext)
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Settings.Secure.getString(appContext.contentResolver, "bluetooth_name")
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = Build.MODEL
            }
        }
        return deviceName
    }

    override fun isDeviceDebuggable(): Boolean {
        return true
    }

    override fun isMultiAppMaxOpenNumberLimited(): Boolean {
        // Throwable is caught so that a missing class or any other error yields false instead of
        // propagating.
        return try {
            val ret = OplusFeatureConfigManager.getInstance().hasFeature(MULTI_APP_LIMIT_FEATURE)
            BackupLogger.debug(TAG, "isMultiAppMaxOpenNumberLimited: $ret")
            return ret
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "isMultiAppMaxOpenNumberLimited failed: ${e.message}")
            return false
        }
    }

    override fun isDeviceSecure(): Boolean {
        return packageManager.hasSystemFeature(CMCC_TEST_FEATURE)
    }

    override fun isDeviceOnline(): Boolean {
        return isFoldDevice
    }

    override fun isDeviceWifiEnabled(): Boolean {
        return isResolutionSwitchSupported
    }

    override fun getDeviceBrand(): String {
        return SystemPropertiesCompat.getInstance().getString("ro.build.version.ota", "default")
    }

    override fun getDeviceName(): String {
        return regionMark
    }

    override fun isDeviceMetered(): Boolean {
        // On Android 12 and later, true when navigation_mode is 2. On Android 10 and 11, true when
        // hide_navigationbar_enable is 2 or 3. Earlier releases give false. Example: a
        // hide_navigationbar_enable of 3 gives true on Android 11, but a navigation_mode of 3
        // gives false on Android 12.
        return if(SdkVersionUtils.isAndroid12OrLater()){
            Settings.Secure.getInt(appContext.contentResolver,
                NAVIGATION_MODE_KEY,
                NAV_MODE_DEFAULT
            ) == NAV_MODE_HIDDEN
        } else {
            SdkVersionUtils.isAndroid10OrLater()
                    && (Settings.Secure.getInt(appContext.contentResolver, HIDE_NAVIGATION_BAR_KEY, NAV_MODE_DEFAULT) == NAV_MODE_HIDDEN
                    || Settings.Secure.getInt(appContext.contentResolver, HIDE_NAVIGATION_BAR_KEY, NAV_MODE_DEFAULT) == NAV_MODE_HIDE_ALT)
        }
    }

    override fun isDeviceIdle(): Boolean {
        return OSVersionCompat.getInstance().isOplusOs()
    }

    override fun isDeviceInitialized(): Boolean {
        return isRemapDevice
    }

}
