/*
 * Checks one app against a paired device's version on releases before Android 10. The app counts
 * as paired only if three things hold: it is installed locally, it is not on the high-SDK
 * blacklist for the paired androidSdk, and the note-app restorable-files check does not flag it. A
 * missing package yields false.
 */
package com.oplus.melsaren.file.scan.apploader

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.file.scan.entity.ApkInfo
import com.oplus.melsaren.romupdate.RomUpdateListManager

class AppPairedFilterImpl : AppPairedFilter {

    companion object {
        const val TAG = "AppPairedFilterImpl"
    }

    override fun isAppPaired(appInfo: ApkInfo, pairedVersion: Version, context: Context): Boolean {
        // Starts false and turns true only once the package is found. Every later check can only
        // clear it, so their order does not change the outcome.
        var isAppPaired = false
        try {
            val packageName = appInfo.packageName
            val pkgInfo = context.packageManager.getPackageInfo(packageName, 0) ?: return false
            // longVersionCode exists from Android P; older releases fall back to the int
            // versionCode widened to Long.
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

            if (NoteAppCompat.getInstance()
                    .checkRestorableFiles(
                        packageName,
                        VersionUtils.getPairedVersion().supportPluginList
                    )
            ) {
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
