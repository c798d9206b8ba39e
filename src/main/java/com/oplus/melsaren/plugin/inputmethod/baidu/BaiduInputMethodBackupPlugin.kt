/*
 * Defines what the Baidu input method backup covers. The app's private data directory is copied
 * whole into a user_bak folder under the backup destination. Two shared-storage folders are listed
 * as sdcard items: baidu/ime and the package's Android/data folder. backupByAppDataManager does
 * the copy through the app-data service, and getDataFile describes the same source and target as a
 * file entry. Both do nothing when app info or the destination is unset. onCreate has to run
 * before getSdcardFile, because the Android/data path is built from the package name that onCreate
 * stores in mPkg.
 */
package com.oplus.melsaren.plugin.inputmethod.baidu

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

class BaiduInputMethodBackupPlugin : InputMethodBackupPlugin() {

    companion object {
        private const val TAG: String = "BaiduInputMethodBackupPlugin"
    }

    override fun backupByAppDataManager() {
        val appInfo = mAppInfo
        val dstFile = mBackupDataDstFile
        if (appInfo != null && dstFile != null) {
            // The target is <destination>/user_bak. getDataFile and versionFilePath build the same
            // path, so a change here must be made in all three places.
            val target = dstFile.absolutePath + File.separator + "user_bak"
            val result = AppDataServiceCompat.getInstance().backup(appInfo.dataDir, target)
            BackupLogger.i(TAG, "onBackup ${appInfo.dataDir}, result:$result")
        } else {
            // Nothing is copied on this branch; the failure is only logged.
            BackupLogger.d(TAG, "backupByAppDataManager: fail")
        }
    }

    override fun getDataFile(): MutableList<ApplicationFileInfoWrapper> {
        val datas = mutableListOf<ApplicationFileInfoWrapper>()
        // Returns an empty list when either the destination or the app info is null; otherwise it
        // returns one entry whose first two arguments are both the data directory.
        mBackupDataDstFile?.let { dstFile ->
            mAppInfo?.let { appInfo ->
                datas.add(
                    createApplicationFileInfo(
                        appInfo.dataDir,
                        appInfo.dataDir,
                        dstFile.absolutePath + File.separator + "user_bak"
                    )
                )
            }
        }
        return datas
    }

    override fun getSdcardFile(): MutableList<ApplicationFileInfoWrapper> {
        val datas = mutableListOf<ApplicationFileInfoWrapper>()

        val internalSdcardDirectory = PathConstants.internalRootDir
        val baiduImeBase =
            "$internalSdcardDirectory${File.separator}baidu${File.separator}ime"
        // The source is <root>/baidu/ime, while the root itself is passed for both remaining
        // arguments.
        val baiduImeBackupInfo =
            createApplicationFileInfo(
                baiduImeBase,
                internalSdcardDirectory,
                internalSdcardDirectory
            )
        datas.add(baiduImeBackupInfo)

        // For example, if mPkg were "com.example.ime", this would be
        // <internalAndroidDataDir>/com.example.ime. If mPkg is still unset, the path ends in
        // whatever the base class left there.
        val dataExternalDir =
            "${PathConstants.internalAndroidDataDir}${File.separator}$mPkg"
        val dataExternalBackupInfo = createApplicationFileInfo(
            dataExternalDir,
            internalSdcardDirectory,
            internalSdcardDirectory
        )
        datas.add(dataExternalBackupInfo)

        return datas
    }

    override fun onCreate(
        context: Context,
        iPluginHandler: IPluginHandler?,
        config: BREngineConfig?
    ) {
        super.onCreate(context, iPluginHandler, config)
        // Here `!!` throws when the compat layer reports no Baidu package, whereas the restore
        // plugin falls back to an empty string.
        mPkg = InputMethodBRCompat.getInstance().getBaiduPackage()!!
    }

    override fun versionFilePath(): String? {
        // Null when no destination is set; otherwise it is the same user_bak folder that
        // backupByAppDataManager writes into.
        return mBackupDataDstFile?.run {
            this.absolutePath + File.separator + "user_bak"
        }
    }
}
