/*
 * Restores third-party setting items from the JSON file that the backup plugin writes under
 * ThirdSetting. onPrepare reads the whole file into a string, and onRestore parses it into
 * ThirdSettingItemResultEntity objects. It then hands them to SettingItemsRestoreManager, reports
 * failure statistics and pushes progress. maxCount is 0 or 1 and acts as the flag linking
 * onPrepare to onRestore: onRestore does nothing unless a non-empty file was read. onPause,
 * onContinue and onCancel only log, and onDestroy reports 1 or 2 from restoreSuccess.
 */
package com.oplus.melsaren.thirdPlugin.settingitems

import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

class ThirdSettingItemsRestorePlugin : RestorePlugin() {

    companion object {

        private const val TAG = "SettingItemRestorePlugin"

        private const val RESTORE_FILE_FOLDER = "ThirdSetting"

        private const val RESTORE_FILE_NAME = "third_setting_config"

        private const val BUFFER_SIZE = 1024
    }

    /**
     * The subclass keeps the full generic type, so Gson builds ThirdSettingItemResultEntity
     * elements instead of generic maps.
     */
    class ResultListTypeToken : TypeToken<ArrayList<ThirdSettingItemResultEntity>>()

    /**
     * Becomes 1 only when onPrepare reads a non-empty file; onRestore acts only when it is above
     * 0.
     */
    private var maxCount = 0

    private var restoreSuccess = false

    /**
     * Raw JSON kept from onPrepare until onRestore parses it.
     */
    private var settingItemResultStr: String? = null

    private var restorePlugin: BREngineConfig? = null

    /**
     * Reads the whole file through a read-only descriptor in 1024-byte chunks and decodes it as
     * UTF-8. Returns null on any exception, for example when the file is absent.
     */
    private fun readString(fileName: String): String? {
        try {
            val fd = getFileDescriptor(fileName, ParcelFileDescriptor.MODE_READ_ONLY)
            return FileInputStream(fd).use { input ->
                ByteArrayOutputStream().use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var len = 0
                    // read returns -1 at end of stream; the also block stores each count in len,
                    // so only bytes actually read are written.
                    while (input.read(buffer, 0, buffer.size).also { len = it } != -1) {
                        output.write(buffer, 0, len)
                    }
                    output.toString("UTF-8")
                }
            }
        } catch (exception: Exception) {
            return null
        }
    }

    override fun onCancel(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onCancel")
    }

    override fun onContinue(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onContinue")
    }

    override fun onCreate(context: Context?, iPluginHandler: IPluginHandler?, config: BREngineConfig?) {
        super.onCreate(context, iPluginHandler, config)
        BackupLogger.debug(TAG, "onCreate")
        restorePlugin = config
    }

    override fun onDestroy(bundle: Bundle?): Bundle {
        BackupLogger.debug(TAG, "onDestroy, success:$restoreSuccess")
        val bReport = Bundle()
        // result codes: 1 success, 2 failed
        val result = if (restoreSuccess) 1 else 2
        ProgressHelper.putBRResult(bReport, result)
        ProgressHelper.putMaxCount(bReport, maxCount)
        val completeCount = if (restoreSuccess) maxCount else 0
        ProgressHelper.putCompletedCount(bReport, completeCount)
        return bReport
    }

    override fun onPause(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onPause")
    }

    override fun onPrepare(bundle: Bundle?): Bundle {
        BackupLogger.debug(TAG, "onPrepare")
        val prepareResult = Bundle()

        if (restorePlugin != null) {
            // The same relative path that the backup plugin writes to:
            // <root>/ThirdSetting/third_setting_config.
            val filePath = "${restorePlugin!!.restoreRootPath}${File.separator}$RESTORE_FILE_FOLDER${File.separator}$RESTORE_FILE_NAME"
            settingItemResultStr = readString(filePath)
            // A null or empty read leaves maxCount at 0, so onRestore skips the restore.
            if (!settingItemResultStr.isNullOrEmpty()) {
                maxCount = 1
                BackupLogger.debug(TAG, "onPrepare, resultStr:$settingItemResultStr")
            } else {
                BackupLogger.warn(TAG, "onPrepare, result is null!")
            }
        } else {
            BackupLogger.warn(TAG, "onPrepare plugin is null")
        }

        prepareResult.putInt("max_count", maxCount)
        return prepareResult
    }

    override fun onPreview(bundle: Bundle?): Bundle? {
        BackupLogger.debug(TAG, "onPreview")
        // Returning null gives no preview data for restore.
        return null
    }

    override fun onRestore(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onRestore")
        var completeCount = 0

        if (maxCount > 0) {
            // Success is the value returned by restoreSettingItems; a parse error or any exception
            // thrown during the restore becomes false.
            val preparedSuccess = try {
                val resultList: ArrayList<ThirdSettingItemResultEntity> = Gson().fromJson(settingItemResultStr, ResultListTypeToken().type)
                BackupLogger.debug(TAG, "onRestore. result:$resultList")
                SettingItemsRestoreManager.getInstance().restoreSettingItems(resultList)
            } catch (exception: Exception) {
                false
            }
            restoreSuccess = preparedSuccess
            // Failure statistics are reported whether or not the restore succeeded.
            SettingItemsRestoreManager.getInstance().reportFailItems(true, SettingItemsRestoreManager.getInstance().getFailStatistics())
            completeCount = maxCount
            val result = Bundle().apply {
                ProgressHelper.putMaxCount(this, maxCount)
                // All-or-nothing progress: 1 of 1 on success, 0 of 1 on failure.
                ProgressHelper.putCompletedCount(this, if (restoreSuccess) completeCount else 0)
            }
            pluginHandler.updateProgress(result)
        }
    }
}
