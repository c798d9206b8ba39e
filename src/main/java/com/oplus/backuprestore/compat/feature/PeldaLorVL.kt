/*
 * Answers the capability queries for the base device level from system features, system
 * properties, the SDK level and the device name. Values that need a lookup (fuse, screen sticking,
 * preload and device name) are fetched on first read through lazy properties and then reused. The
 * fixed answers are constants. PeldaLorVS and PeldaLorVT extend this class and swap some checks
 * for hasFeature lookups, which go through PeldaLorHelper.isFeatureSupported because of the
 * override here.
 */
package com.oplus.backuprestore.compat.feature

import android.content.Context
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.OSCompatColorApplication
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import peldalor.PeldaLorHelper

open class PeldaLorVL : IPeldaLor {
    companion object {
        // fuse support begin
        const val FUSE_ENABLED_PROP = "persist.sys.fuse.enabled"
        // fuse support end
        const val SCREEN_STICKING_FEATURE = "oppo.display.screen.sticking.support"
        const val PRELOAD_APP_FEATURE = "oppo.feature.preload.app"
        const val RESPRELOAD_VERSION_PROP = "sys.oplus.respreload.version"
        const val EUEX_REGION = "EUEX"
        const val TW_REGION = "TW"
        const val SUPPORT_160M_FEATURE = "com.oplus.backuprestore.support_160M"
        const val VERIFY_CODE_CHECK_FEATURE = "com.oplus.backuprestore.support_verify_code_check"
        const val ENCODE_DECODE_FEATURE = "com.oplus.backuprestore.support_encode_decode"
        const val DISABLE_SPECIFIC_APP_DATA_CLONE_FEATURE = "com.oplus.backuprestore.temp_disable_clone_specific_app_data"

        fun checkScreenSticking(vl: PeldaLorVL): Boolean {
            return vl.context.packageManager.hasSystemFeature(SCREEN_STICKING_FEATURE)
        }
        fun checkPreloadApp(vl: PeldaLorVL): Boolean {
            // From Android 11 the property is compared as a string. An unset property yields the
            // default "1.00", which sorts below "2.00" and gives false, while "2.00" or "2.10"
            // gives true. Older releases check the system feature instead.
            return if(SdkVersionUtils.isAndroid11OrLater()) {
                SystemPropertiesCompat.getInstance().getString(RESPRELOAD_VERSION_PROP, "1.00") >= "2.00"
            } else {
                vl.context.packageManager.hasSystemFeature(PRELOAD_APP_FEATURE)
            }
        }

        //  fuse support begin
        private fun checkFuseEnabled(): Boolean {
            return SystemPropertiesCompat.getInstance().getBoolean(FUSE_ENABLED_PROP, false)
        }
        // fuse support end
        private fun loadRegion(): String {
            // The device name serves as the region that supportsEncodeDecode and
            // supportsVerifyCodeCheck compare with TW and EUEX.
            return DeviceUtilCompat.getInstance().getDeviceName()
        }
    }

    /**
     * Taken at construction and used by the package manager checks in the companion.
     */
    val context: Context = OSCompatColorApplication.getAppContext()

    // fuse support begin
    private val fuseEnabledLazy: Boolean by lazy { checkFuseEnabled() }
    // fuse support end
    private val screenStickingSupportedLazy: Boolean by lazy { checkScreenSticking(this) }
    /**
     * Like the other lazy values, this is computed at most once per instance, on its first read,
     * and never refreshed.
     */
    private val preloadAppSupportedLazy: Boolean by lazy { checkPreloadApp(this) }
    private val regionLazy: String by lazy { loadRegion() }

    override fun supportsLegacyBackup(): Boolean {
        return false
    }

    @Suppress("unused")
    fun getPreloadAppSupported(): Boolean {
        return preloadAppSupportedLazy
    }

    override fun supports160M(): Boolean {
        return false
    }

    override fun isSpecificAppDataCloneDisabled(): Boolean {
        return false
    }

    override fun supportsEncodeDecode(): Boolean {
        // True only when the device name equals "TW" exactly, and the comparison is
        // case-sensitive. PeldaLorVS replaces this check with a feature flag.
        return getRegion() == TW_REGION
    }

    override fun supportsPreloadApp(): Boolean {
        return getPreloadAppSupported()
    }

    override fun hasFeature(featureName: String): Boolean {
        return PeldaLorHelper.isFeatureSupported(this, featureName)
    }

    override fun isSupportDeviceRestore(): Boolean {
        // True only below Android 8 on a device that is not encrypted. From Android 8 on, the
        // short-circuit skips the encryption query.
        return !SdkVersionUtils.isAndroid8OrLater() && !DeviceUtilCompat.getInstance().isDeviceEncrypted()
    }

    override fun supportsCloneMode(): Boolean {
        return true
    }

    override fun isFuseSupported(): Boolean {
        return getFuseEnabled()
    }

    @Suppress("unused")
    fun getFuseEnabled(): Boolean {
        return fuseEnabledLazy
    }

    override fun supportsVerifyCodeCheck(): Boolean {
        // Uses the same device name match as supportsEncodeDecode, here against "EUEX".
        return getRegion() == EUEX_REGION
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getRegion(): String = regionLazy

    @Suppress("unused")
    fun getScreenStickingSupported(): Boolean = screenStickingSupportedLazy
}
