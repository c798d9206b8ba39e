/*
 * Backs up third-party setting items by collecting them in onPrepare, turning them into JSON in
 * onBackup and writing that JSON to a file under the backup root. The host is expected to call
 * onCreate first, which stores the config and fixes the item count at 1. It then calls onPreview
 * for a size estimate, onPrepare to fill the list and set the path, onBackup, and finally
 * onDestroy for the report. onPause, onContinue and onCancel share mPauseLock with onBackup, which
 * blocks while paused until one of the other two notifies it. onDestroy turns the cancel and
 * success flags into a result code.
 */
package com.oplus.melsaren.thirdPlugin.settingitems

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.io.autoforce.AutoForceFileOutputStream
import com.google.gson.Gson
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.File
import java.nio.charset.StandardCharsets

class ThirdSettingItemsBackupPlugin : BackupPlugin() {

    companion object {

        private const val TAG = "SettingItemsBackupPlugin"

        private const val BACKUP_FILE_FOLDER = "ThirdSetting"

        private const val BACKUP_FILE_NAME = "third_setting_config"

        /**
         * Preview size estimate per config entry, so 5 entries are reported as 500.
         */
        private const val SIZE_PER_SETTING_ITEM = 100L

        /**
         * Milliseconds that onPreview waits when no config exists yet.
         */
        private const val WAITING_TIMEOUT = 3000
    }

    private var mBackupPath: String? = null

    /**
     * Set to 1 in onCreate, so the whole setting set counts as a single progress item.
     */
    private var mMaxCount = 0

    /**
     * Filled once in onPrepare; onBackup writes a file only when this list is non-empty.
     */
    private val mThirdSettingItemResult = arrayListOf<ThirdSettingItemResultEntity>()

    private val mPauseLock = Object()

    /**
     * Set by onPause and cleared by onContinue and onCancel; onBackup blocks on mPauseLock while
     * it is true.
     */
    private var mIsPause = false

    private var mIsCancel = false

    private var mIsBackupSuccess = false

    private val mWaitingNewPhoneConfigLock = Object()

    private lateinit var mBackupConfig: BREngineConfig

    /**
     * Writes the UTF-8 bytes through a descriptor from getFileDescriptor. Returns false for an
     * empty name or content or for any exception, and true otherwise.
     */
    private fun writeToFile(fileName: String, content: String): Boolean {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            BackupLogger.warn(TAG, "writeToFile, string is empty! name = $fileName")
            return false
        }
        try {
            val bytes = content.toByteArray(StandardCharsets.UTF_8)
            val fd = getFileDescriptor(fileName)
            AutoForceFileOutputStream(fd).use {
                it.write(bytes, 0, bytes.size)
                it.flush()
            }
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "writeToFile exception. ${exception}")
            return false
        }
        return true
    }

    override fun onBackup(bundle: Bundle) {
        BackupLogger.debug(TAG, "onBackup")
        // An empty list counts as success, so having no setting items still reports success.
        val preparedSuccess = if (mThirdSettingItemResult.isNotEmpty()) {
            synchronized(mPauseLock) {
                // The flag is checked again after each wake, so a spurious wakeup cannot let the
                // write go ahead while paused.
                while (mIsPause) {
                    try {
                        mPauseLock.wait()
                        BackupLogger.debug(TAG, "onBackup, pause lock")
                    } catch (e: InterruptedException) {
                        BackupLogger.warn(TAG, "onBackup, pause lock exception. e = $e")
                    }
                }
            }
            BackupLogger.debug(TAG, "onBackup result size = ${mThirdSettingItemResult.size}")
            val resultStr = Gson().toJson(mThirdSettingItemResult)
            // mBackupPath is only set in onPrepare, so onPrepare must run first; the result is
            // <root>/ThirdSetting/third_setting_config.
            val filePath = "${mBackupPath}${File.separator}$BACKUP_FILE_NAME"
            writeToFile(filePath, resultStr)
        } else {
            BackupLogger.warn(TAG, "onBackup, result is empty")
            true
        }
        mIsBackupSuccess = preparedSuccess
    }

    override fun onCancel(bundle: Bundle) {
        BackupLogger.debug(TAG, "onCancel")
        // The pause flag is cleared before notifyAll so that the waiting loop in onBackup exits
        // instead of waiting again.
        mIsPause = false
        mIsCancel = true
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
            BackupLogger.debug(TAG, "onCancel, lock notifyAll")
        }
    }

    override fun onContinue(bundle: Bundle) {
        BackupLogger.debug(TAG, "onContinue")
        mIsPause = false
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
            BackupLogger.debug(TAG, "onContinue, lock notifyAll")
        }
    }

    override fun onCreate(context: Context, iPluginHandler: IPluginHandler, config: BREngineConfig) {
        BackupLogger.debug(TAG, "onCreate")
        super.onCreate(context, iPluginHandler, config)
        mMaxCount = 1
        // onPrepare reads this lateinit field, so onPrepare before onCreate would throw.
        mBackupConfig = config
    }

    override fun onDestroy(bundle: Bundle): Bundle {
        val bReport = Bundle()
        // result codes: 3 cancelled, 1 success, 2 failed
        val result = when {
            mIsCancel -> 3
            mIsBackupSuccess -> 1
            else -> 2
        }
        ProgressHelper.putBRResult(bReport, result)
        ProgressHelper.putMaxCount(bReport, mMaxCount)
        // All-or-nothing: 1 of 1 on success, 0 of 1 otherwise.
        val completeCount = if (mIsBackupSuccess) mMaxCount else 0
        ProgressHelper.putCompletedCount(bReport, completeCount)
        return bReport
    }

    override fun onPause(bundle: Bundle) {
        BackupLogger.debug(TAG, "onPause")
        mIsPause = true
    }

    override fun onPrepare(bundle: Bundle): Bundle {
        BackupLogger.debug(TAG, "onPrepare")
        val prepareResult = Bundle()
        // Loads only on the first call; later calls keep the existing list.
        if (mThirdSettingItemResult.isEmpty()) {
            val settingItemsBackupManager = SettingItemsBackupManager.getInstance()
            val configMap = settingItemsBackupManager.loadConfigMap()
            val result = settingItemsBackupManager.buildResultEntities(configMap)
            mThirdSettingItemResult.addAll(result)
        } else {
            BackupLogger.warn(TAG, "can not get ")
        }
        mBackupPath = "${mBackupConfig.backupRootPath}${File.separator}$BACKUP_FILE_FOLDER"
        prepareResult.putInt("max_count", mMaxCount)
        return prepareResult
    }

    override fun onPreview(bundle: Bundle): Bundle {
        BackupLogger.debug(TAG, "onPreview")
        // With no config present it waits up to WAITING_TIMEOUT ms for a notification on this
        // lock, then reads whatever config exists.
        if (!SettingItemsBackupManager.getInstance().hasConfig()) {
            synchronized(mWaitingNewPhoneConfigLock) {
                try {
                    mWaitingNewPhoneConfigLock.wait(WAITING_TIMEOUT.toLong())
                } catch (exception: InterruptedException) {
                    BackupLogger.warn(TAG, "onPreview exception. e = $exception")
                }
            }
        }
        val configMap = SettingItemsBackupManager.getInstance().loadConfigMap()
        if (configMap.isEmpty()) {
            BackupLogger.warn(TAG, "onPreview. setting config is empty!")
        }
        val result = Bundle()
        ProgressHelper.putMaxCount(result, mMaxCount)
        // For example, 10 config entries give a preview size of 1000.
        ProgressHelper.putPreviewDataSize(result, SIZE_PER_SETTING_ITEM * configMap.size)
        return result
    }
}
