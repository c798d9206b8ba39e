/*
 * Backs up third-party note files chosen by a BrandCompat into the backup root's ThirdNote folder,
 * then writes an index of names and JSON metadata. onPreview and onBackup each scan the brand's
 * folder with its pattern and add to the shared maxCount and maxSize fields. onBackup copies each
 * match, appends its name to fileList.txt and reports progress after every copy. onCancel sets a
 * volatile flag that stops the copy loop between files, and onDestroy compares completeCount with
 * maxCount to report success or failure.
 */
package com.oplus.melsaren.thirdPlugin.note

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.google.gson.Gson
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.ProductInfo
import java.io.File
import java.io.FileWriter

class ThirdNoteBackupPlugin : BackupPlugin() {
    /**
     * Volatile so that a write from onCancel is seen by the copy loop in onBackup without other
     * synchronization.
     */
    @Volatile
    var isCancel = false
    /**
     * Created on first use; its isSupported, path and pattern decide which files both onPreview
     * and onBackup count.
     */
    private val brandCompat: BrandCompat by lazy {
        BrandDalroRia.create()
    }

    override fun onBackup(bundle: Bundle?) {
        // Only a MelsaRen source is handled; any other source produces no backup files at all.
        if (brEngineConfig.source != "MelsaRen") {
            BackupLogger.w(TAG, "onBackup, not support this source: " + brEngineConfig.source)
            return
        }
        // Matching files are gathered first, so counting ends before copying starts and progress
        // reports against a fixed maxCount.
        val fileList = mutableListOf<File>()
        val backuppedFilePath =
            brEngineConfig.backupRootPath + File.separator + NOTE_BACKUP_FOLDER

        //find files
        if (brandCompat.isSupported()) {
            val path = brandCompat.path()
            // listFiles gives null when the path is not a readable directory, and then nothing is
            // counted or copied.
            val list = File(path).listFiles()
            list?.let {
                for (file in list) {
                    // The pattern must match the whole absolute path, not only the file name, for
                    // a file to be included.
                    if (brandCompat.pattern().matcher(file.absolutePath).matches()) {
                        maxCount++
                        maxSize += file.length()
                        fileList.add(file)
                    }
                }
            }
        }

        BackupLogger.i(TAG, "onBackup , total file count:${fileList.size} totalSize:$maxSize")

        //backup files
        val indexFileWriter = FileWriter(
            getFileDescriptor(
                backuppedFilePath + File.separator + META_INFO_FOLDER + File.separator + INDEX_FILE
            )
        )
        for (file in fileList) {
            // Cancellation is checked only between files, so a copy that has already started runs
            // to its end.
            if (isCancel) {
                BackupLogger.i(TAG, "onBackup , isCanceled , return")
                break
            }
            try {
                val backupedFileName = file.name
                val dst = backuppedFilePath + File.separator + backupedFileName
                // A failed copy is logged and skipped; its name stays out of the index and it
                // does not count as completed.
                if (!FileUtils.copyFile(file.absolutePath, dst)) {
                    BackupLogger.i(TAG, "onBackup , copy fail ${file.absolutePath} ")
                    continue
                }
                // A name is written only after its copy succeeds, so the index lists only files
                // that reached the backup folder.
                indexFileWriter.append(backupedFileName).append('\n')
                // Example: with maxCount 3 and a failed second copy, progress reports 1/3 and then
                // 2/3, and onDestroy later reports failure.
                completeCount++
                val progress = Bundle()
                ProgressHelper.putCompletedCount(progress, completeCount)
                ProgressHelper.putMaxCount(progress, maxCount)
                pluginHandler.updateProgress(progress)
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "onBackup err $e")
            }
        }
        // Closed after the loop, including after a cancel, so the names written so far are
        // flushed.
        indexFileWriter.close()

        // Metadata is written even after a cancel; maxCount and totalSize describe the files
        // found, not the files copied.
        val infoObj = NoteMetaInfo(
            brand = Build.BRAND,
            model = Build.MODEL,
            androidVersionInt = Build.VERSION.SDK_INT,
            maxCount = maxCount,
            totalSize = maxSize
        )
        val infoFileWriter = FileWriter(
            getFileDescriptor(backuppedFilePath + File.separator + META_INFO_FOLDER + File.separator + META_INFO_FILE)
        )
        infoFileWriter.use {
            it.write(Gson().toJson(infoObj))
        }
    }

    override fun onCancel(bundle: Bundle?) {
        BackupLogger.i(TAG, "onCancel")
        isCancel = true
    }

    override fun onContinue(bundle: Bundle?) {}

    override fun onCreate(
        context: Context?,
        handler: IPluginHandler?,
        config: BREngineConfig?
    ) {
        super.onCreate(context, handler, config)
        BackupLogger.i(TAG, "onCreate")
    }

    /**
     * Success needs every counted file copied. For example, completeCount 2 against maxCount 3, or
     * a cancel before the end, gives result 2. With nothing found, both counts are 0 and the
     * result is success.
     */
    override fun onDestroy(bundle: Bundle?): Bundle {
        val success = completeCount == maxCount
        val result = Bundle()
        ProgressHelper.putCompletedCount(result, completeCount)
        ProgressHelper.putMaxCount(result, maxCount)
        // 1 = success, 2 = failure
        ProgressHelper.putBRResult(
            result,
            if (success) 1 else 2
        )
        BackupLogger.i(
            TAG,
            "onDestroy completeCount:$completeCount maxCount:$maxCount ,success:$success isCancel:$isCancel"
        )
        return result
    }

    override fun onPause(bundle: Bundle?) {}
    /**
     * Returns an empty bundle; counting happens in onPreview and onBackup instead.
     */
    override fun onPrepare(bundle: Bundle?): Bundle {
        return Bundle()
    }

    override fun onPreview(bundle: Bundle?): Bundle {

        if (brandCompat.isSupported()) {
            val list = File(brandCompat.path()).listFiles()
            list?.let {
                for (file in list) {
                    if (brandCompat.pattern().matcher(file.absolutePath).matches()) {
                        maxCount++
                        maxSize += file.length()
                    }
                }
            }
        } else {
            BackupLogger.w(TAG, "onPreview, third note not support this brand:${ProductInfo.get().brand()}")
        }

        val resultBundle = Bundle()
        ProgressHelper.putMaxCount(resultBundle, maxCount)
        ProgressHelper.putPreviewDataSize(resultBundle, maxSize)
        // With no matching files, the bundle gets 0 under preview_list_show_plugin_item alongside
        // the zero count.
        if (maxCount == 0) {
            resultBundle.putInt("preview_list_show_plugin_item", 0)
            BackupLogger.i(TAG, "onPreview, count is 0")
        }
        BackupLogger.i(TAG, "onPreview, count=$maxCount size=$maxSize")
        return resultBundle
    }

    /**
     * Shared by onPreview, onBackup and onDestroy; each scan adds to it and never resets it.
     */
    var maxCount: Int = 0
    /**
     * Raised once for each file that onBackup copies and adds to the index.
     */
    var completeCount: Int = 0
    /**
     * Sum of matched file lengths in bytes, reported as the preview data size and as totalSize.
     */
    var maxSize: Long = 0

    companion object {
        const val TAG = "ThirdNoteBackupPlugin"
        /**
         * Files go under backupRootPath/ThirdNote, while the index and metadata go under
         * ThirdNote/MetaInfo.
         */
        const val INDEX_FILE = "fileList.txt"
        const val META_INFO_FILE = "meta_info.txt"
        const val META_INFO_FOLDER = "MetaInfo"
        const val NOTE_BACKUP_FOLDER = "ThirdNote"
    }
}
