/*
 * Extends PeldaLorVL with feature answers taken from system properties and the platform flavor.
 * The property-backed values are read lazily on first use and then cached for the object's
 * lifetime. The encode/decode and verify-code checks use hasFeature when OSVersionCompat reports
 * isOplusOs, and use getRegion otherwise.
 */
package com.oplus.backuprestore.compat.feature

import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat

class PeldaLorV113 : PeldaLorVL() {
    val fuseEnable by lazy { SystemPropertiesCompat.getInstance().getBoolean(FUSE_ENABLED_PROP, false) }
    val supportPreload by lazy {
        val version = SystemPropertiesCompat.getInstance().getString(PRELOAD_VERSION_PROP, "1.00")
        // Compares version strings lexicographically, so the default "1.00" yields false and
        // "2.10" yields true.
        version.compareTo("2.00") >= 0
    }

    companion object {
        const val FUSE_ENABLED_PROP = "persist.sys.fuse.enabled"
        const val PRELOAD_VERSION_PROP = "sys.oplus.respreload.version"
        const val VERIFY_CODE_CHECK_KEY =
            "com.oplus.backuprestore.support_verify_code_check"
        const val ENCODE_DECODE_KEY = "com.oplus.backuprestore.support_encode_decode"
        const val REGION_EUEX = "EUEX"
        const val REGION_TW = "TW"
    }

    override fun supportsEncodeDecode(): Boolean {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            hasFeature(ENCODE_DECODE_KEY)
        } else {
            // Outside that OS, only region TW enables encode/decode, and only EUEX enables the
            // verify-code check below.
            getRegion() == REGION_TW
        }
    }

    override fun supportsPreloadApp(): Boolean = supportPreload

    fun supportsDirectBackup(): Boolean = false

    override fun isFuseSupported(): Boolean {
        return fuseEnable
    }

    override fun supportsLegacyBackup(): Boolean = false

    override fun supportsVerifyCodeCheck(): Boolean {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            hasFeature(VERIFY_CODE_CHECK_KEY)
        } else {
            getRegion() == REGION_EUEX
        }
    }
}
