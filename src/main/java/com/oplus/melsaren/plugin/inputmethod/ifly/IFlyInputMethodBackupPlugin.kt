/*
 * Defines what the iFlytek input method backup covers. Unlike a whole-directory copy, only three
 * subfolders of the app's private data directory are taken: shared_prefs, databases and files.
 * Each goes into the matching subfolder under <destination>/user_bak. backupByAppDataManager
 * copies them through the app-data service, and getDataFile lists the same three source/target
 * pairs in the same order. Both yield nothing when app info or the destination is null.
 * getSdcardFile reads mPkg, so it depends on onCreate having set the iFlytek package name first.
 */
package com.oplus.melsaren.plugin.inputmethod.ifly

import android.content.Context
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.melsaren.plugin.inputmethod.InputMethodBackupPlugin
import app.clone.stats.PathConstants
import java.io.File

class IFlyInputMethodBackupPlugin : InputMethodBackupPlugin() {

    companion object {
        private const val TAG = "IFlyInputMethodBackupPlugin"
    }

    override fun backupByAppDataManager() {
        val appInfo = mAppInfo
        val dstFile = mBackupDataDstFile
        if (appInfo != null && dstFile != null) {
            // Each subfolder is copied in its own call. The result is logged but never checked, so
            // a failed copy does not stop the next one.
            var dataSrc = "${appInfo.dataDir}${File.separator}shared_prefs"
            var target =
                dstFile.absolutePath + File.separator + "user_bak" + File.separator + "shared_prefs"
            // For example, a dataDir of /data/user/0/p maps /data/user/0/p/shared_prefs to
            // <destination>/user_bak/shared_prefs.
            var dataResult = AppDataServiceCompat.getInstance().backup(dataSrc, target)
            BackupLogger.d(TAG, "onBackup shared_prefs dataResult:$dataResult")

            dataSrc = "${appInfo.dataDir}${File.separator}databases"
            target =
                dstFile.absolutePath + File.separator + "user_bak" + File.separator + "databases"
            dataResult = AppDataServiceCompat.getInstance().backup(dataSrc, target)
            BackupLogger.d(TAG, "onBackup databases dataResult:$dataResult")

            dataSrc = "${appInfo.dataDir}${File.separator}files"
            target =
                dstFile.absolutePath + File.separator + "user_bak" + File.separator + "files"
            dataResult = AppDataServiceCompat.getInstance().backup(dataSrc, target)
            BackupLogger.d(TAG, "onBackup databases dataResult:$dataResult")
        } else {
            BackupLogger.d(TAG, "backupByAppDataManager: fail")
        }
    }

    override fun getDataFile(): MutableList<ApplicationFileInfoWrapper> {
        val datas = mutableListOf<ApplicationFileInfoWrapper>()
        // Returns an empty list if either the destination or the app info is null. Otherwise it
        // returns three entries that mirror the copies in backupByAppDataManager, each with the
        // data subfolder as both of its first two arguments.
        mBackupDataDstFile?.let { dstFile ->
            mAppInfo?.let { appInfo ->
                val file = createApplicationFileInfo(
                    "${appInfo.dataDir}${File.separator}shared_prefs",
                    "${appInfo.dataDir}${File.separator}shared_prefs",
                    dstFile.absolutePath + File.separator + "user_bak" + File.separator + "shared_prefs"
                )
                datas.add(file)

                val file1 = createApplicationFileInfo(
                    "${appInfo.dataDir}${File.separator}databases",
                    "${appInfo.dataDir}${File.separator}databases",
                    dstFile.absolutePath + File.separator + "user_bak" + File.separator + "databases"
                )
                datas.add(file1)

                // Keep these entries in step with the copy calls above. A subfolder added to one
                // place but not the other would leave the listed files out of line with what is
                // actually copied.
                val file2 = createApplicationFileInfo(
                    "${appInfo.dataDir}${File.separator}files",
                    "${appInfo.dataDir}${File.separator}files",
                    dstFile.absolutePath + File.separator + "user_bak" + File.separator + "files"
                )
                datas.add(file2)
            }
        }
        return datas
    }

    override fun getSdcardFile(): MutableList<ApplicationFileInfoWrapper> {
        // Only the package's Android/data folder is listed, with the shared-storage root passed
        // for both remaining arguments. No app-specific top-level folder is included here.
        val internalSdcardDirectory = PathConstants.internalRootDir
        val filePath = "${PathConstants.internalAndroidDataDir}${File.separator}$mPkg"
        return mutableListOf(
            createApplicationFileInfo(
                filePath,
                internalSdcardDirectory,
                internalSdcardDirectory
            )
        )
    }

    override fun onCreate(
        context: Context,
        iPluginHandler: IPluginHandler?,
        config: BREngineConfig?
    ) {
        super.onCreate(context, iPluginHandler, config)
        // Here `!!` throws when the compat layer reports no iFlytek package, while the restore
        // plugin substitutes an empty string instead.
        mPkg = InputMethodBRCompat.getInstance().getIflytekPackage()!!
    }

    override fun versionFilePath(): String? {
        // Points at user_bak itself, the parent of the three copied subfolders, or null when no
        // destination is set.
        return mBackupDataDstFile?.let { "${it.absolutePath}${File.separator}user_bak" }
    }
}
