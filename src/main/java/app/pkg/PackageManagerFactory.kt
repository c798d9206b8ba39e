/*
 * Builds a fresh IPackageManagerCompat on every call, choosing the implementation by testing
 * version checks from newest to oldest. The first check that passes decides the class, and that
 * class is constructed with the application context.
 */
package app.pkg

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.content.pm.IPackageManagerCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompatV161
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompatVL
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompatVN
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompatVQ
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompatVR
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompatVS
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompatVU
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompatVV
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * 创建适合当前 Android 版本的 IPackageManagerCompat 实例。
 */
fun createPackageManager(): IPackageManagerCompat = when {
    // The OS-level check runs before every Android SDK check, so when it passes it wins at any SDK
    // level.
    OSVersionCompat.getInstance().isOsAtLeast38() ->
        PackageManagerCompatV161(SdkCompatColorOSApplication.getAppContext())
    // Each SDK check means "this version or later", so the order matters: on Android 15 the
    // isAndroid14OrLater check is also true, and listing it first would hide the VV branch.
    SdkVersionUtils.isAndroid15OrLater() ->
        PackageManagerCompatVV(SdkCompatColorOSApplication.getAppContext())
    SdkVersionUtils.isAndroid14OrLater() ->
        PackageManagerCompatVU(SdkCompatColorOSApplication.getAppContext())
    // No branch tests Android 13 on its own, so it falls through to this Android 12 branch.
    SdkVersionUtils.isAndroid12OrLater() ->
        PackageManagerCompatVS(SdkCompatColorOSApplication.getAppContext())
    SdkVersionUtils.isAndroid11OrLater() ->
        PackageManagerCompatVR(SdkCompatColorOSApplication.getAppContext())
    SdkVersionUtils.isAndroid10OrLater() ->
        PackageManagerCompatVQ(SdkCompatColorOSApplication.getAppContext())
    // Android 7 through 9 all land here, since nothing tests those versions separately.
    SdkVersionUtils.isAndroid7OrLater() ->
        PackageManagerCompatVN(SdkCompatColorOSApplication.getAppContext())
    else ->
        // Default implementation for older versions
        PackageManagerCompatVL(SdkCompatColorOSApplication.getAppContext())
}
