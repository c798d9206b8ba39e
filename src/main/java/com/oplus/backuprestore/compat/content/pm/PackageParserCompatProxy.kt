/*
 * Picks a version-specific APK parser once, at construction, and forwards every property to it
 * unchanged.
 */
package com.oplus.backuprestore.compat.content.pm

import android.content.pm.ApplicationInfo
import com.oplus.backuprestore.common.utils.SdkVersionUtils

open class PackageParserCompatProxy(apkFilePath: String) : IPackageParserCompat {
    /**
     * The checks run newest first, because an Android 14 device also passes the Android 10 test;
     * for example, Android 13 gets PackageParserCompatVP and Android 9 gets PackageParserCompatVL.
     */
    private val delegate : IPackageParserCompat = when {
        SdkVersionUtils.isAndroid14OrLater() -> PackageParserCompatVU(apkFilePath)
        SdkVersionUtils.isAndroid10OrLater() -> PackageParserCompatVP(apkFilePath)
        else -> PackageParserCompatVL(apkFilePath)
    }

    override val versionCode: Int
        get() = delegate.versionCode

    override val versionName: String?
        get() = delegate.versionName

    override val packageName: String?
        get() = delegate.packageName

    override val applicationInfo: ApplicationInfo?
        get() = delegate.applicationInfo

}
