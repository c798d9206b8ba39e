/*
 * Runs the pairing check used on Android 10 and later, with more rules than AppPairedFilterImpl.
 * After loading the package with its signing certificates, it rejects the app in any of these
 * cases: the app is on the high-SDK or OS blacklist; the two devices run different SDKs without
 * hasFlag256 and the package is a supported plugin package; the app has past signing certificates
 * and the paired device is below Android Q; or the note-app check matches. Any one rule is enough
 * to reject.
 */
package com.oplus.melsaren.file.scan.apploader

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.brplugin.ApplicationBRPluginFilterCompat
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.file.scan.entity.ApkInfo
import com.oplus.melsaren.romupdate.RomUpdateListManager

class AppPairedFilterV28Impl : AppPairedFilter{

    companion object {
        const val TAG = "AppPairedFilterV28Impl"
    }

    @RequiresApi(Build.VERSION_CODES.P)
    override fun isAppPaired(appInfo: ApkInfo, pairedVersion: Version, context: Context): Boolean {
        var isAppPaired = false
        try {
            val packageName = appInfo.packageName
            // GET_SIGNING_CERTIFICATES is needed so that signingInfo is filled in for the Android
            // Q check below.
            val pkgInfo = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES) ?: return false
            val versionCode = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> pkgInfo.longVersionCode
                else -> pkgInfo.versionCode.toLong()
            }
            isAppPaired = true

            if (RomUpdateListManager.isHighAndroidSdkBlackPackage(
                    context, pkgInfo.packageName, versionCode, pairedVersion.androidSdk
                )
            ) {
                isAppPaired = false
                BackupLogger.w(TAG, "$packageName isHighAndroidSdkBlackPackage")
            }

            // Android 独立app 黑名单包
            val lowVersionSdk = pairedVersion.osVersionInt
            if (RomUpdateListManager.isOSBlackPackage(context, pkgInfo.packageName, versionCode, lowVersionSdk)) {
                isAppPaired = false
                BackupLogger.w(TAG, "$packageName isOSBlackPackage")
            }

            // For example, this device on SDK 33 paired with SDK 30 and no hasFlag256 rejects a
            // supported plugin package; equal SDKs skip this check.
            if (Build.VERSION.SDK_INT != pairedVersion.androidSdk && !VersionUtils.hasFlag256(pairedVersion)) {
                if (ApplicationBRPluginFilterCompat.getInstance().isSupportedPluginPackage(packageName)) {
                    isAppPaired = false
                    BackupLogger.w(TAG, "$packageName signature conflict app, pairedVersion = ${pairedVersion.androidSdk}")
                }
            }

            // Q is API 29, so a paired androidSdk of 28 or lower triggers this check; a null
            // signingInfo passes.
            if (pairedVersion.androidSdk < Build.VERSION_CODES.Q) {
                val signingInfo = pkgInfo.signingInfo
                if (signingInfo != null && signingInfo.hasPastSigningCertificates()) {
                    isAppPaired = false
                    BackupLogger.w(
                        TAG,
                        "getAllUserApplicationSize, the v3 signature app can not clone to device smaller than Android Q :$packageName"
                    )
                }
            }

            if (NoteAppCompat.getInstance().checkRestorableFiles(packageName, VersionUtils.getPairedVersion().supportPluginList)) {
                isAppPaired = false
                BackupLogger.i(TAG, "paired is oneplus note app \uff0cshould not show \uff1a$packageName")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            isAppPaired = false
            BackupLogger.e(TAG, "getAllUserApplicationSize NameNotFoundException")
        }
        return isAppPaired
    }
}
