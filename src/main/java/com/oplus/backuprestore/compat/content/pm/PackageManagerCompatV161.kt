/*
 * Looks up ApplicationInfo per user on Android 16. For a non-zero user that MultiAppManagerCompat
 * reports as unlocked, it asks LauncherApps using that user's handle. Otherwise it queries the
 * packageManager inherited from PackageManagerCompatVV, and that query ignores userId. All other
 * behaviour comes from the base class.
 */
package com.oplus.backuprestore.compat.content.pm

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat

@TargetApi(SdkVersionUtils.ANDROID_16)
open class PackageManagerCompatV161(context: Context) : PackageManagerCompatVV(context) {

    override fun getApplicationInfo(pkgName: String, userId: Int): ApplicationInfo? {
        var multiManagerCompat = MultiAppManagerCompat.getInstance()
        // A non-zero but locked user falls through to the lookup below. For example, userId 10
        // while locked gets the result of packageManager.getApplicationInfo(pkgName, 0), not user
        // 10's info.
        if(userId != 0 && multiManagerCompat.isUserUnlocked(userId)){
            // Any failure is logged and turned into null. This includes an unknown package and a
            // missing launcher-apps service, which fails the cast.
            val result: Result<ApplicationInfo?> = runCatching {
                val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                val userHandle = UserHandleCompat.instance.createUserHandle(userId)
                BackupLogger.warnObject(TAG,"getAppInfo: userId=$userId")
                launcherApps.getApplicationInfo(pkgName, 0, userHandle)
            }
            result.onFailure {
                BackupLogger.error(TAG, "getAppInfo exception: $it")
            }
            return result.getOrNull()
        }
        val result: Result<ApplicationInfo?> = runCatching {
            // Flags are always 0 on this path.
            packageManager.getApplicationInfo(pkgName, 0)
        }
        result.onFailure {
            BackupLogger.error(TAG, "getAppInfo for main user exception: $it")
        }
        return result.getOrNull()
    }

    companion object {
        private const val TAG = "PackageManagerCompatV161"
    }
}
