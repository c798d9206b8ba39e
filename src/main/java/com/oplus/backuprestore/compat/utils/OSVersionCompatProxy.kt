/*
 * Reports the Oplus OS version code and ROM version name, and answers threshold checks against
 * that code. The code is read once per instance, from OplusBuild with a ColorBuild fallback. The
 * name is then read from one of two system properties chosen by that code, so it depends on the
 * version code being computed first. Every isOsAtLeast and isOsVersion check compares the cached
 * code with a fixed lower bound, and the Oplus-suffixed ones also require Android 11 or later.
 */
package com.oplus.backuprestore.compat.utils

import com.calvofen.os.ColorBuild
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.IOSVersionCompat
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import com.oplus.os.OplusBuild

/**
 * 平台版本兼容代理
 *
 */
class OSVersionCompatProxy : IOSVersionCompat {

    companion object {
        /** 日志标记 */
        const val TAG = "OSVersionCompatProxy"

        /**
         * 系统版本名称属性键, 系统版本号小于 22 时使用
         */
        const val PROP_OPPO_ROM_VERSION = "ro.build.version.opporom"

        /**
         * 系统版本名称属性键, 系统版本号不小于 22 时使用
         */
        const val PROP_OPLUS_ROM_VERSION = "ro.build.version.oplusrom"

        /**
         * 获取系统版本号
         *
         * @return 系统版本号，获取失败返回 0
         */
        private fun queryOsVersion(): Int {
            // On Android 14 or later the code comes from OplusBuild.VERSION.SDK_VERSION, otherwise
            // from getOplusOSVERSION. Any Throwable from either switches to ColorBuild, and a
            // second failure yields 0, which makes every threshold check false.
            return try {
                if (SdkVersionUtils.isAndroid14OrLater()) {
                    OplusBuild.VERSION.SDK_VERSION
                } else {
                    OplusBuild.getOplusOSVERSION()
                }
            } catch(e: Throwable) {
                BackupLogger.warn(TAG, "getOplusOSVERSION, e:$e")
                try {
                    ColorBuild.getColorOSVERSION()
                } catch(e1: Throwable) {
                    BackupLogger.warn(TAG, "getColorOSVERSION, e:$e1")
                    0
                }
            }
        }

        /**
         * 获取系统版本名称
         *
         * @param proxy 操作系统版本兼容代理，用于获取系统版本号
         * @return 系统版本名称
         */
        private fun queryOsVersionName(proxy: OSVersionCompatProxy): String {
            // A code of 22 or more reads the oplusrom property; anything lower, including the
            // failure value 0, reads the opporom one.
            val sysProp = if (proxy.cachedOsVersion >= 22) {
                SystemPropertiesCompat.getInstance().getStringOrEmpty(PROP_OPLUS_ROM_VERSION)
            } else {
                SystemPropertiesCompat.getInstance().getStringOrEmpty(PROP_OPPO_ROM_VERSION)
            }
            return sysProp
        }
    }

    /** 缓存的系统版本号 */
    val cachedOsVersion: Int by lazy { queryOsVersion() }

    /** 缓存的系统版本名称 */
    val cachedOsVersionName: String by lazy { queryOsVersionName(this) }

    override fun getOsVersion(): Int {
        return cachedOsVersion
    }

    override fun getOsVersionName(): String {
        return cachedOsVersionName
    }



    /**
     * The check is strictly greater than 22 and applies only on Android 11 or later, so a code of
     * 22 gives false here but true from isOsAtLeast22Oplus.
     */
    override fun isOsAbove22Oplus(): Boolean {
        return SdkVersionUtils.isAndroid11OrLater() && getOsVersion() > 22
    }

    override fun isOsAtLeast6(): Boolean {
        return getOsVersion() >= 6
    }

    /**
     * Unlike the plain isOsAtLeast checks, the Oplus variants also need Android 11, so on an older
     * Android release they return false whatever the version code.
     */
    override fun isOsAtLeast19Oplus(): Boolean {
        return SdkVersionUtils.isAndroid11OrLater() && getOsVersion() >= 19
    }

    override fun isOsAtLeast22Oplus(): Boolean {
        return SdkVersionUtils.isAndroid11OrLater() && getOsVersion() >= 22
    }

    override fun isOsAtLeast26(): Boolean {
        return getOsVersion() >= 26
    }

    override fun isOsAtLeast27(): Boolean {
        return getOsVersion() >= 27
    }

    override fun isOsAtLeast30(): Boolean {
        return getOsVersion() >= 30
    }

    override fun isOsAtLeast31(): Boolean {
        return getOsVersion() >= 31
    }

    override fun isOsAtLeast33(): Boolean {
        return getOsVersion() >= 33
    }

    override fun isOsAtLeast34(): Boolean {
        return getOsVersion() >= 34
    }

    override fun isOsAtLeast37(): Boolean {
        return getOsVersion() >= 37
    }

    override fun isOsAtLeast38(): Boolean {
        return getOsVersion() >= 38
    }

    /** The oplusrom name is used from version 22 on, see PROP_OPLUS_ROM_VERSION. */
    override fun isOplusOs(): Boolean = isOsAtLeast22Oplus()

    /**
     * This is a case-insensitive substring match on the cached name, so a name containing "Beta"
     * or "BETA" counts as a beta.
     */
    override fun isBetaVersion(): Boolean = getOsVersionName().contains("beta", ignoreCase = true)

    // Version codes of the OS releases: 11.3 = 22, 12 = 23, 12.1 = 24, 13 = 26, 13.1 = 27,
    // 13.2 = 29, 14 = 30, 14.1 = 33, 15 = 34, 16 = 37.
    override fun isOsVersion11_3(): Boolean = getOsVersion() >= 22

    /**
     * Each isOsVersion check is a lower bound, not an exact match: a code of 26 makes
     * isOsVersion12 and isOsVersion13 both true.
     */
    override fun isOsVersion12(): Boolean = getOsVersion() >= 23

    override fun isOsVersion12_1(): Boolean = getOsVersion() >= 24

    override fun isOsVersion13(): Boolean = isOsAtLeast26()

    override fun isOsVersion13_1(): Boolean = isOsAtLeast27()

    override fun isOsVersion13_2(): Boolean = getOsVersion() >= 29

    override fun isOsVersion14(): Boolean = isOsAtLeast30()

    override fun isOsVersion14_1(): Boolean = isOsAtLeast33()

    override fun isOsVersion15(): Boolean = isOsAtLeast34()

    override fun isOsVersion16(): Boolean = isOsAtLeast37()
}
