package com.oplus.backuprestore.compat.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import java.util.Locale

class DeviceUtilCompat(private val proxy: IDeviceUtilCompat) : IDeviceUtilCompat {

    companion object {

        private const val OTA_VERSION_PROP = "ro.build.version.ota"

        private const val TABLET = "tablet"

        private const val PRODUCT_NAME_PROP = "ro.product.name"

        private const val ONEPLUS = "oneplus"

        private const val REALME = "realme"

        private const val OPPO = "oppo"

        @JvmStatic
        fun getDeviceName(context: Context): String {
            // Stays empty only if the chosen branch produces empty; any Throwable falls back to
            // Build.MODEL.
            var deviceName = ""
            try {
                // When encrypted, the name comes from the global "device_name" setting instead of
                // system properties, which can yield null.
                deviceName = if (getInstance().isDeviceEncrypted()) {
                    Settings.Global.getString(context.contentResolver, "device_name")
                } else {
                    // Tries the vendor market-name property first and falls back to the older
                    // property, then to Build.MODEL if both are empty.
                    var deviceName = SystemPropertiesCompat.getInstance().getString(MARKET_NAME, "")
                    if (deviceName.isEmpty()) {
                        deviceName =
                            SystemPropertiesCompat.getInstance().getString(MARKET_NAME_OPPO, Build.MODEL)
                    }
                    deviceName
                }
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "getDeviceName err $e")
                deviceName = Build.MODEL
            }
            return deviceName
        }

        /** The app runs as the embedded backup SDK rather than the full app; never on this build. */
        @JvmStatic
        fun isSdkMode(): Boolean = false

        /**
         * Whether the maker's app-update service (the app market client) is installed, which the
         * domestic self-update path downloads through.
         */
        @JvmStatic
        fun hasUpdateService(): Boolean {
            val pm = SdkCompatColorOSApplication.getAppContext().packageManager
            return listOf("com.heytap.market", "com.oppo.market").any {
                try {
                    pm.getPackageInfo(it, 0)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

        /**
         * Received media must be scanned by the app itself (the OS does not scan files written
         * into shared storage by the receiver); always so here, the scan is harmless when not needed.
         */
        @JvmStatic
        fun isNeedScanFile(): Boolean = true

        /** Device-fusion (cross-device) transfer is not part of this build. */
        @JvmStatic
        fun isNeedDeviceFusion(): Boolean = false

        /** Privacy-statement device type 2 (another brand's statement); this build uses type 1. */
        @JvmStatic
        fun isDeviceType2(): Boolean = false

        /** The clone app runs as the third-party (non-own-brand) edition. */
        @JvmStatic
        fun isSecondMelsaRen(): Boolean = isThird

        /** A screen at least 600dp on its shortest side (tablet or unfolded phone). */
        @JvmStatic
        fun isLargeScreen(): Boolean =
            SdkCompatColorOSApplication.getAppContext().resources.configuration.smallestScreenWidthDp >= 600

        @JvmStatic
        fun getInstance(): DeviceUtilCompat {
            return DeviceUtilCompatHolder.compat
        }

        /**
         * Holder defers reflective proxy creation until getInstance is first called, and does it
         * once.
         */
        private object DeviceUtilCompatHolder {
            val proxy = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.utils.DeviceUtilCompatProxy"
            ) as IDeviceUtilCompat
            val compat = DeviceUtilCompat(proxy)
        }

        private const val COLOROS = "coloros"

        /**
         * 是否为 ColorOS 设备
         */
        @JvmStatic
        val isColorOs = COLOROS.lowercase(Locale.US) == COLOROS

        private const val O2OS = "o2os"

        private const val H2OS = "h2os"

        /**
         * 是否为 H2OS / O2OS 设备
         */
        @JvmStatic
        val isO2osOrH2os = COLOROS.lowercase(Locale.US) == O2OS || COLOROS.lowercase(Locale.US) == H2OS

        /**
         * 是否为 O2OS 设备
         */
        @JvmStatic
        val isO2os = COLOROS.lowercase(Locale.US) == O2OS

        /**
         * 是否为 Tablet 设备
         */
        @JvmStatic
        val isTablet = "pall".lowercase(Locale.US) == TABLET

        /**
         * 是否为第三方设备
         */
        @JvmStatic
        val isThird = COLOROS.lowercase(Locale.US) == THIRD

        /**
         * 是否为 OnePlus 设备
         */
        @JvmStatic
        val isOnePlus = OPPO.lowercase(Locale.US) == ONEPLUS

        /**
         * Declared after isThird but still a compile-time constant, so initialization order does
         * not affect it.
         */
        private const val THIRD = "third"


        private val TAG = "DeviceUtilCompat"

        const val MARKET_NAME = "ro.vendor.oplus.market.name"
        const val MARKET_NAME_OPPO = "ro.oppo.market.name"
    }

    override fun isDeviceSupported(): Boolean {
        return proxy.isDeviceSupported()
    }

    override fun isDeviceEncrypted(): Boolean {
        return proxy.isDeviceEncrypted()
    }

    override fun isDeviceRooted(): Boolean {
        return proxy.isDeviceRooted()
    }

    override fun setDeviceFlag(enabled: Boolean): Boolean {
        return proxy.setDeviceFlag(enabled)
    }

    override fun getDeviceModel(): String {
        return proxy.getDeviceModel()
    }

    override fun isDeviceLocked(): Boolean {
        return proxy.isDeviceLocked()
    }

    override fun isLightModeOnly(): Boolean {
        return proxy.isLightModeOnly()
    }

    override fun getDeviceSerial(): String? {
        return proxy.getDeviceSerial()
    }

    override fun isDeviceDebuggable(): Boolean {
        return proxy.isDeviceDebuggable()
    }

    override fun isMultiAppMaxOpenNumberLimited(): Boolean {
        return proxy.isMultiAppMaxOpenNumberLimited()
    }

    override fun isDeviceSecure(): Boolean {
        return proxy.isDeviceSecure()
    }

    override fun isDeviceOnline(): Boolean {
        return proxy.isDeviceOnline()
    }

    override fun isDeviceWifiEnabled(): Boolean {
        return proxy.isDeviceWifiEnabled()
    }

    override fun getDeviceBrand(): String {
        return proxy.getDeviceBrand()
    }

    override fun getDeviceName(): String {
        return proxy.getDeviceName()
    }

    override fun isDeviceMetered(): Boolean {
        return proxy.isDeviceMetered()
    }

    override fun isDeviceIdle(): Boolean {
        return proxy.isDeviceIdle()
    }

    override fun isDeviceInitialized(): Boolean {
        return proxy.isDeviceInitialized()
    }

    /**
     * Every region but the home market (region mark CN) runs the overseas version; getDeviceName
     * gives the region mark.
     */
    fun isOverseaVersion(): Boolean = !"CN".equals(getDeviceName(), ignoreCase = true)


    /**
     * Whether only the compat-mode reserved user ids (997-999) are reserved. No platform signal
     * for the newer policy is known here, so the full reserved list stays in force.
     */
    fun isNewReservedIdPolicy(): Boolean = false

    /** The device's region mark is US. */
    fun isUsRegion(): Boolean = "US".equals(getDeviceName(), ignoreCase = true)

    /** A lightweight in-app updater is available (none on this build; the market path is used). */
    fun isSimpleSelfUpdateSupported(): Boolean = false

    /**
     * Restricted devices (no silent install, md5/signature checks skipped) are special
     * carrier/enterprise builds; ordinary devices are not restricted, so the checks run.
     */
    fun isRestrictedDevice(): Boolean = false

    /** The OS scans received files on its own; false, so callers fall back to a manual scan. */
    fun isSupportAutoScan(): Boolean = false

    /** Whether clone (multi-app) copies are listed together with their original apps. */
    fun isCloneAppIncluded(): Boolean = false

    /** Device fusion is not offered, so it is neither unsupported-flagged nor limited. */
    fun isFusionUnsupported(): Boolean = false

    fun isFusionLimited(): Boolean = false

    /** Storage permission is needed before the SDKs that read shared storage start. */
    fun isStoragePermissionExempt(): Boolean = false

    /** Special devices do not start connecting right after Wi-Fi connects; none here. */
    fun isSpecialDevice(): Boolean = false

    /** Privacy-statement device type 3; this build uses type 1. */
    fun isDeviceType3(): Boolean = false

    /** Restricted mode (third-party app data may not leave the device) = a restricted device. */
    fun isRestrictedMode(): Boolean = isRestrictedDevice()

    /** The OS privacy space (hidden/locked apps behind a privacy password) is not available here. */
    fun isSupportPrivacy(): Boolean = false
}
