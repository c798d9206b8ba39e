/*
 * Restores third-party setting items from a backup, in the order the framework calls its methods.
 * onCreate keeps the engine config, and onPrepare reads the saved JSON into settingItemResultStr
 * and sets maxCount. onRestore parses that JSON into ThirdSettingItemResultEntity objects, passes
 * them to ThirdSettingItemsManager and reports progress, and onDestroy reports the final result.
 * Each step relies on fields set by the earlier ones, so onRestore does nothing unless onPrepare
 * found data.
 */
package com.coloros.melsaren.thirdPlugin.settingitems

import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.coloros.backup.sdk.v2.common.host.BREngineConfig
import com.coloros.backup.sdk.v2.component.IPluginHandler
import com.coloros.backup.sdk.v2.component.plugin.RestorePlugin
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper
import com.coloros.foundation.util.Logger2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

class ThirdSettingItemsRestorePlugin: RestorePlugin() {
    /**
     * Either 0 or 1, because the whole file counts as a single unit of progress.
     */
    private var maxCount = 0
    private var restorePlugin: BREngineConfig? = null
    private var settingItemResultStr:String? = null
    private var restoreSuccess: Boolean = false

    override fun onCreate(context: Context?, handler: IPluginHandler?, config: BREngineConfig?) {
        super.onCreate(context, handler, config)
        Logger2.info(TAG, "onCreate")

        restorePlugin = config
    }

    override fun onPreview(params: Bundle?): Bundle? {
        Logger2.info(TAG, "onPreview")
        return null
    }

    override fun onPrepare(params: Bundle?): Bundle {
        Logger2.info(TAG, "onPrepare")

        val result = Bundle()
        val plugin = restorePlugin
        if (plugin != null) {
            // With restoreRootPath "/r" and "/" as the separator, this reads
            // "/r/ThirdSetting/third_setting_config".
            settingItemResultStr = readString("${plugin.restoreRootPath}${File.separator}$RESTORE_FILE_FOLDER${File.separator}$RESTORE_FILE_NAME")
            if (settingItemResultStr.isNullOrEmpty()) {
                Logger2.warn(TAG, "onPrepare, result is null!")
            } else {
                maxCount = 1
                Logger2.info(TAG, "onPrepare, resultStr:$settingItemResultStr")
            }
        } else {
            Logger2.warn(TAG, "onPrepare plugin is null")
        }
        // Reported as 0 when there is no config or the file has no content.
        result.putInt("max_count", maxCount)
        return result
    }

    override fun onRestore(bundle: Bundle?) {
        Logger2.info(TAG, "onRestore")

        if (maxCount <= 0) {
            return
        }

        var progress = 0
        // Reset so that a failed parse or restore leaves the result false for onDestroy.
        restoreSuccess = false
        try {
            // The TypeToken keeps the list's element type, which Gson cannot see from ArrayList
            // alone.
            val type = object : TypeToken<ArrayList<ThirdSettingItemResultEntity?>?>() {}.type
            val result = Gson().fromJson<ArrayList<ThirdSettingItemResultEntity>>(settingItemResultStr, type)
            Logger2.info(TAG, "onRestore. result:$result")

            restoreSuccess = ThirdSettingItemsManager.getInstance().restoreToSettingProvider(result)
            // Progress is all or nothing: 1 of 1 on success, otherwise 0 of 1.
            progress = if (restoreSuccess) maxCount else 0

        }catch (e: Exception){
            // do nothing
        }

        // Failed items are reported even when parsing threw, using whatever the manager's
        // dealFailItemMaps holds at that point.
        ThirdSettingItemsManager.getInstance().statisticFailItem(true,ThirdSettingItemsManager.getInstance().dealFailItemMaps)

        val progressBundle = Bundle()
        ProgressHelper.putMaxCount(progressBundle, maxCount)
        ProgressHelper.putCompletedCount(progressBundle, progress)
        pluginHandler.updateProgress(progressBundle)
    }

    override fun onPause(params: Bundle?) {
        Logger2.info(TAG, "onPause")
    }

    override fun onContinue(params: Bundle?) {
        Logger2.info(TAG, "onContinue")
    }

    override fun onCancel(params: Bundle?) {
        Logger2.info(TAG, "onCancel")
    }

    override fun onDestroy(params: Bundle?): Bundle {
        Logger2.info(TAG, "onDestroy, success:$restoreSuccess")
        val result = Bundle()
        // restoreSuccess stays false when onRestore was skipped, so a missing file also gives code
        // 2.
        val errorCode = if (restoreSuccess) {1} else {2}
        ProgressHelper.putBRResult(result, errorCode)
        ProgressHelper.putMaxCount(result, maxCount)
        ProgressHelper.putCompletedCount(result, if (restoreSuccess) maxCount else 0)
        return result
    }

    /**
     * Reads the whole file in 1024-byte chunks through a read-only descriptor from
     * getFileDescriptor and decodes it as UTF-8. Any failure returns null, which onPrepare treats
     * the same as an empty file.
     */
    private fun readString(filePath: String): String? {
        return try {
            FileInputStream(getFileDescriptor(filePath, ParcelFileDescriptor.MODE_READ_ONLY)).use {
                val buffer = ByteArray(BUFFER_SIZE)
                ByteArrayOutputStream().use { bos ->
                    var len = it.read(buffer, 0, BUFFER_SIZE)
                    while (len != -1) {
                        bos.write(buffer, 0, len)
                        len = it.read(buffer, 0, BUFFER_SIZE)
                    }
                    bos.toString("UTF-8")
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object{
        private const val BUFFER_SIZE = 1024
        private const val RESTORE_FILE_FOLDER = "ThirdSetting"
        private const val RESTORE_FILE_NAME = "third_setting_config"

        private const val TAG = "SettingItemRestorePlugin"
    }
}
