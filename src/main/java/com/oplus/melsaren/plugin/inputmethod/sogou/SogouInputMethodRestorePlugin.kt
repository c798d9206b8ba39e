/*
 * Restores Sogou input method data, adding a relocation step before the shared input-method
 * restore. onCreate resolves the package name and, when there is one, builds target folders
 * restore/sogou and restore/.sogouoem under that package's Android/data directory. onRestore then
 * reads the installed package's versionCode. From version 2029 up, it copies the old
 * shared-storage sogou and .sogouoem folders into those targets before handing over to the base
 * restore.
 */
package com.oplus.melsaren.plugin.inputmethod.sogou

import android.content.Context
import android.os.Bundle
import app.clone.stats.PathConstants
import app.pkg.PackageInfoUtils
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.melsaren.plugin.inputmethod.InputMethodRestorePlugin
import java.io.File

/**
 * 搜狗
 */
class SogouInputMethodRestorePlugin : InputMethodRestorePlugin() {

    companion object {
        private const val TAG = "SogouInputMethodRestorePlugin"
        /**
         * This is the lowest installed versionCode that gets the old folders copied. A versionCode
         * of 2028 skips the copy, while 2029 and above take it.
         */
        private const val SOGOU_NEW_VERSION_CODE = 2029
    }

    /**
     * The old locations sit at the storage root. The new ones are per package and can only be
     * built once mPkg is known, so they start empty.
     */
    private val sogouPathOld = PathConstants.internalRootDir + File.separator + "sogou"

    private var sogouPathNew = ""

    private val sogouPathOemOld =
        PathConstants.internalRootDir + File.separator + ".sogouoem"

    private var sogouPathOemNew = ""

    override fun onCreate(
        context: Context?,
        callback: IPluginHandler?,
        brConfig: BREngineConfig?
    ) {
        super.onCreate(context, callback, brConfig)

        // A null package becomes an empty string, so the blank check below leaves the new paths
        // empty.
        mPkg = InputMethodBRCompat.getInstance().getSogouPackage() ?: ""
        if (mPkg.isNotBlank()) {
            sogouPathNew = "${PathConstants.internalAndroidDataDir}${File.separator}" +
                    "$mPkg${File.separator}restore${File.separator}sogou"
            sogouPathOemNew = "${PathConstants.internalAndroidDataDir}${File.separator}" +
                    "$mPkg${File.separator}restore${File.separator}.sogouoem"
            BackupLogger.debug(
                TAG,
                "onCreate $mPkg $sogouPathOld $sogouPathNew " +
                        "$sogouPathOemOld $sogouPathOemNew"
            )
        }
    }

    override fun onRestore(bundle: Bundle?) {
        // Returning here also skips super.onRestore, so no base restore runs when the package name
        // was not found.
        if (sogouPathNew.isBlank() || sogouPathOemNew.isBlank()) {
            BackupLogger.warn(
                TAG,
                "onRestore, sogou path new is blank"
            )
            return
        }
        val pkgInfo = PackageInfoUtils.getPackageInfo(PackageManagerCompat.getInstance(), mPkg)
        val appInfo = PackageInfoUtils.getApplicationInfo(PackageManagerCompat.getInstance(), mPkg)
        // Missing package or application info ends the restore the same way, without the base
        // restore.
        if (pkgInfo == null || appInfo == null) {
            BackupLogger.warn(
                TAG,
                "onRestore, sogou pkgInfo or appInfo is null"
            )
            return
        }
        val sogouVersionCode = pkgInfo.versionCode
        BackupLogger.debug(
            TAG,
            "onRestore, sogou versionCodeInt=$sogouVersionCode"
        )
        if (sogouVersionCode >= SOGOU_NEW_VERSION_CODE) {
            // Replaces existing content and gives the copies the app's uid as owner and the
            // external-storage group 1078, as the apps' own restore does for Android/data.
            FileUtils.copyFolderAndSetPermission(sogouPathOld, sogouPathNew, true, appInfo.uid, 1078, true)
            FileUtils.copyFolderAndSetPermission(sogouPathOemOld, sogouPathOemNew, true, appInfo.uid, 1078, true)
        }
        // The base restore runs after the optional copy, whatever the version.
        super.onRestore(bundle)
    }
}
