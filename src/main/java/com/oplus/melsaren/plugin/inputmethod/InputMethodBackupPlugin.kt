/*
 * Abstract backup plugin for one input method package. It requires onCreate to store the context
 * and a subclass to set mPkg before onPreview or onBackup run. onPreview reports the app's data
 * size as a single item. onBackup empties the package's cache folder and writes a version file. It
 * then gathers file descriptors into mOutInfoList, through the subclass's getDataFile when the
 * native binder is supported and otherwise through backupByAppDataManager, and adds the version
 * file and the sdcard files. onDestroy hands that list and the result code back to the host.
 */
package com.oplus.melsaren.plugin.inputmethod

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.common.utils.BRLog
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.compat.app.usage.AppStorageStatsCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import java.io.File

abstract class InputMethodBackupPlugin : BackupPlugin() {


    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var mContext: Context

    /**
     * Lateinit with no assignment here, so a subclass must set it before onPreview or onBackup, or
     * those calls throw.
     */
    lateinit var mPkg: String

    /**
     * Filled during onBackup and returned to the host by onDestroy under the key
     * "ApplicationFileInfo".
     */
    private lateinit var mOutInfoList: ArrayList<ApplicationFileInfoWrapper>

    private var mDataSize: Long = 0L

    var mAppInfo: ApplicationInfo? = null

    var mBackupDataDstFile: File? = null

    /**
     * Reported by onDestroy; onBackup sets 2 only when the package lookup fails, and onCancel sets
     * 3.
     */
    private var mResult: Int = 1 //1表示成功 2表示失败 3表示取消

    init {
        mOutInfoList = ArrayList<ApplicationFileInfoWrapper>()
    }



    override fun onPrepare(bundle: Bundle?): Bundle? {
        BackupLogger.debugObject(TAG, "onPrepare bundle =$bundle")
        return bundle
    }

    override fun onContinue(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onContinue")
    }



    override fun onPause(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onPause")
    }

    override fun onCancel(bundle: Bundle?) {
        mResult = 3
        BackupLogger.debug(TAG, "onCancel")
    }


    override fun onPreview(bundle: Bundle?): Bundle {

        val appStorageStats =
            AppStorageStatsCompat.getInstance().queryAppStats(mPkg, 0, null)

        // A null stats result counts as zero bytes, so the preview still returns a valid bundle.
        mDataSize = appStorageStats?.dataSize ?: 0L

        BackupLogger.debug(TAG, "onPreview DataSize :$mDataSize")

        val result = Bundle()
        // The whole package counts as one item, which matches the max and completed counts of 1 in
        // onDestroy.
        ProgressHelper.putMaxCount(result, 1)
        ProgressHelper.putPreviewDataSize(result, mDataSize)

        return result

    }

    override fun onCreate(
        context: Context,
        iPluginHandler: IPluginHandler?,
        config: BREngineConfig?
    ) {
        super.onCreate(context, iPluginHandler, config)
        mContext = context
    }

    override fun onBackup(bundle: Bundle?) {
        try {
            // If the package is missing, mAppInfo stays null, so the block below is skipped and
            // the output list stays empty.
            mAppInfo = mContext.packageManager.getApplicationInfo(mPkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            mResult = 2
            BRLog.e(TAG, "getApplicationInfo NameNotFoundException")
        }
        val supportBackupByShell = AppDataServiceCompat.getInstance().isSupportNativeBinder()
        BackupLogger.debug(TAG, "onBackup isSupportFD:$supportBackupByShell")
        if (mAppInfo != null) {
            mBackupDataDstFile =
                File(getCacheAppDataFolder(mPkg))
            // Clears earlier output so only files from this run end up in the folder.
            FileUtils.deleteFileOrFolder(mBackupDataDstFile!!)
            //备份versionName信息版本文件
            versionFilePath()?.let { versionFilePath ->
                InputMethodSettingsUtils.saveVersionFile(
                    mContext,
                    mPkg,
                    versionFilePath + File.separator + "version"
                )
            }
            // When the native binder is supported, the subclass lists data files directly;
            // otherwise it copies them through the app data manager itself.
            if (supportBackupByShell) {
                mOutInfoList.addAll(getDataFile())
                BackupLogger.debug(TAG, "onBackup allDataFileInfo allDataFileInfo mDataFileSrc:$mAppInfo")
            } else {
                backupByAppDataManager()
            }
            // The version file is added only when both the destination folder and
            // versionFilePath() are non-null.
            getVersionFile()?.let {
                mOutInfoList.add(it)
            }
            mOutInfoList.addAll(getSdcardFile())
        }
    }

    override fun onDestroy(bundle: Bundle?): Bundle {
        val result = Bundle()
        // The completed count is 1 whatever the result code, including after a failure or cancel.
        ProgressHelper.putBRResult(result, mResult)
        ProgressHelper.putMaxCount(result, 1)
        ProgressHelper.putCompletedCount(result, 1)
        result.putParcelableArrayList("ApplicationFileInfo", mOutInfoList)

        BackupLogger.debugObject(TAG, "onDestroy:$result")
        return result
    }

    /**
     * Wraps the version file path, using the cache folder's absolute path as both the split and
     * the replacement prefix.
     */
    private fun getVersionFile(): ApplicationFileInfoWrapper? {
        if (mBackupDataDstFile != null) {
            val versionFilePath = versionFilePath()
            return versionFilePath?.let {
                createApplicationFileInfo(
                    it,
                    mBackupDataDstFile!!.absolutePath,
                    mBackupDataDstFile!!.absolutePath
                )
            }

        }
        return null
    }

    /**
     * Builds a descriptor that holds the source path, the prefix to split off, and the path that
     * replaces it.
     */
    fun createApplicationFileInfo(
        fileOrFolder: String,
        parentPath: String,
        backupPath: String
    ): ApplicationFileInfoWrapper {
        val wrapper = ApplicationFileInfoWrapper()
        wrapper.mDataFileSrc = fileOrFolder
        wrapper.mDataFileSplit = parentPath
        wrapper.mDataReplace = backupPath
        return wrapper
    }

    /**
     * Used only when the native binder is supported; the returned descriptors are appended to the
     * output list.
     */
    abstract fun getDataFile(): List<ApplicationFileInfoWrapper>

    /**
     * Always appended last, after the data and version descriptors.
     */
    abstract fun getSdcardFile(): List<ApplicationFileInfoWrapper>

    /**
     * The alternative to getDataFile; it returns nothing, so it must do its copying as a side
     * effect.
     */
    abstract fun backupByAppDataManager()

    /**
     * The folder that receives the "version" file; null skips both writing the file and listing
     * it.
     */
    abstract fun versionFilePath(): String?

    companion object {

        private const val TAG = "InputMethodBackupPlugin"
    }
}
