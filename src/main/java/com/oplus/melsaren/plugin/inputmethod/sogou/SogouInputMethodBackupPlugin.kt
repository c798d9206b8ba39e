/*
 * Backs up the Sogou input method's user data by overriding the hooks of InputMethodBackupPlugin.
 * onCreate must run first, because it stores the context and sets mPkg to the Sogou package name.
 * backupByAppDataManager copies the app's files/dict and shared_prefs through the app-data service
 * into a user_bak folder under mBackupDataDstFile. getDataFile and getSdcardFile describe the same
 * private locations, plus the shared-storage folders, as file-info entries. All but getSdcardFile
 * depend on mBackupDataDstFile, and the data methods also on mAppInfo; this class assigns neither
 * of them.
 */
package com.oplus.melsaren.plugin.inputmethod.sogou

import android.content.Context
import app.clone.stats.PathConstants
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.melsaren.plugin.inputmethod.InputMethodBackupPlugin
import java.io.File

/**
 * 搜狗
 */
class SogouInputMethodBackupPlugin : InputMethodBackupPlugin() {

    companion object {
        private const val TAG = "SogouInputMethodBackupPlugin"
    }

    override fun onCreate(
        context: Context,
        callback: IPluginHandler?,
        brConfig: BREngineConfig?
    ) {
        super.onCreate(context, callback, brConfig)
        mContext = context
        // 备份应用包名
        mPkg = InputMethodBRCompat.getInstance().getSogouPackage()!!
    }

    override fun backupByAppDataManager() {
        // Both the app's data directory and the destination root are required. If either is null,
        // nothing is copied and only a debug line is logged.
        if (mAppInfo == null || mBackupDataDstFile == null) {
            BackupLogger.debug(TAG, "backupByAppDataManager: fail")
            return
        }

        // For example, with dataDir D and destination B, D/files/dict goes to
        // B/files/user_bak/dict, so the copy mirrors the app's files tree beneath files/user_bak.
        val dataResult = AppDataServiceCompat.getInstance().backup(
            srcPath = mAppInfo!!.dataDir + File.separator + "files" + File.separator + "dict",
            destPath = "${mBackupDataDstFile!!.absolutePath}${File.separator}files${File.separator}user_bak${File.separator}dict"
        )
        BackupLogger.debug(TAG, "onBackup files/dict dataResult:$dataResult")
        // The two copies are independent, so a failed dict copy does not stop this one. Each
        // result is only logged, never returned.
        val prefsResult = AppDataServiceCompat.getInstance().backup(
            srcPath = mAppInfo!!.dataDir + File.separator + "shared_prefs",
            destPath = "${mBackupDataDstFile!!.absolutePath}${File.separator}files${File.separator}user_bak${File.separator}shared_prefs"
        )
        BackupLogger.debug(TAG, "onBackup shared_prefs dataResult:$prefsResult")
    }

    override fun getDataFile(): List<ApplicationFileInfoWrapper> {
        // Returns no entries rather than partial ones when either path is unknown.
        if (mBackupDataDstFile == null || mAppInfo == null) return emptyList()
        // Each entry uses the same folder as fileOrFolder and parentPath. The files folder maps
        // onto user_bak itself and shared_prefs onto user_bak/shared_prefs, matching where
        // backupByAppDataManager writes.
        return listOf(
            // data/files
            createApplicationFileInfo(
                fileOrFolder = mAppInfo!!.dataDir + File.separator +
                        "files",
                parentPath = mAppInfo!!.dataDir + File.separator +
                        "files",
                backupPath = mBackupDataDstFile!!.absolutePath + File.separator +
                        "files" + File.separator +
                        "user_bak"
            ),
            // data/shared_prefs
            createApplicationFileInfo(
                fileOrFolder = mAppInfo!!.dataDir + File.separator +
                        "shared_prefs",
                parentPath = mAppInfo!!.dataDir + File.separator +
                        "shared_prefs",
                backupPath = mBackupDataDstFile!!.absolutePath + File.separator +
                        "files" + File.separator +
                        "user_bak" + File.separator +
                        "shared_prefs"
            ),
        )
    }

    override fun getSdcardFile(): List<ApplicationFileInfoWrapper> {
        val internalRootDir = PathConstants.internalRootDir
        val internalAndroidDataDir = PathConstants.internalAndroidDataDir
        // All three entries use the internal storage root as both parentPath and backupPath, so
        // each keeps its path relative to that root. The Android/data entry is built from mPkg, so
        // it needs onCreate to have run.
        return listOf(
            // Android/data/应用包名
            createApplicationFileInfo(
                fileOrFolder = internalAndroidDataDir + File.separator + mPkg,
                parentPath = internalRootDir, backupPath = internalRootDir
            ),
            // sdcard/.sogouoem
            createApplicationFileInfo(
                fileOrFolder = internalRootDir + File.separator + ".sogouoem",
                parentPath = internalRootDir, backupPath = internalRootDir
            ),
            // sdcard/sogou
            createApplicationFileInfo(
                fileOrFolder = internalRootDir + File.separator + "sogou",
                parentPath = internalRootDir, backupPath = internalRootDir
            ),
        )
    }

    override fun versionFilePath(): String? {
        // Null when no destination is set; otherwise it is the same files/user_bak folder that
        // holds the copied data.
        return mBackupDataDstFile?.let { it.absolutePath + File.separator + "files" + File.separator + "user_bak" }
    }
}
