/*
 * Restores media by copying every file under each selected type's backup folder into external
 * storage, reporting progress per type. onPrepare records the selected types and resets their
 * completion flags. onRestore then calls doRestoreFile for each type in turn and requests a media
 * scan. Pause, continue and cancel arrive through separate callbacks and reach the copy loop
 * through isPause, isCancel and pauseLock. onDestroy reports success only when isAllComplete has
 * seen every selected type finish.
 */
package com.oplus.plugins.file

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.media.MediaFileScanCompat
import record.ServiceInfo2
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class MediaFileRestorePlugin : RestorePlugin() {

    companion object {
        private const val TAG = "MediaFileRestorePlugin"

        private const val SELECT_FILE_TYPES = "select_file_types"

        private const val LMT_FILE_NAME = ".medialmtRecord"

        private const val TYPE_PICTURE = 32
        /**
         * Evaluates to 96, the value matched by the "96" branch of getFileCompleteAtomicByType and
         * by the Video branch of onRestore.
         */
        private const val TYPE_VIDEO = 64 * 1 + TYPE_PICTURE
        private const val TYPE_AUDIO = 64

        private const val FOLDER_IMAGE = "Image"
        private const val FOLDER_VIDEO = "Video"
        private const val FOLDER_AUDIO = "Audio"

        private const val PARAMS = "params"
    }

    /**
     * Monitor the copy loop waits on while paused; onContinue and onCancel notify it to wake that
     * loop.
     */
    private val pauseLock = java.lang.Object()
    private var isPause = false
    private var allCompleted = false
    private var isCancel = false
    private var fileSelectType: Array<String>? = null

    /**
     * One running counter per type; incrementAndGet gives the completed count sent with each
     * progress update.
     */
    private val mPicCompletedCount = AtomicInteger()
    private val mVidCompletedCount = AtomicInteger()
    private val mAudCompletedCount = AtomicInteger()

    /**
     * Maps a type string to its counter; any unrecognised type shares the picture counter.
     */
    private fun getFileCompleteAtomicByType(type: String): AtomicInteger =
        when (type) {
            "32" -> mPicCompletedCount
            "96" -> mVidCompletedCount
            "64" -> mAudCompletedCount
            else -> mPicCompletedCount
        }

    /**
     * Maps each selected type to whether it finished; onPrepare fills it with false, doRestoreFile
     * sets entries true, and isAllComplete reads it.
     */
    private val isTypeCompletedMap = HashMap<String, Boolean>()

    override fun onCancel(bundle: Bundle) {
        BackupLogger.d(TAG, "onCancel")
        // Clearing isPause too lets a paused loop leave its wait, then see isCancel and return.
        isCancel = true
        isPause = false
        synchronized(pauseLock) {
            pauseLock.notify()
        }
    }

    override fun onContinue(bundle: Bundle) {
        isPause = false
        synchronized(pauseLock) {
            pauseLock.notify()
        }
    }

    override fun onCreate(
        context: Context,
        brPluginHandler: IPluginHandler,
        config: BREngineConfig
    ) {
        super.onCreate(context, brPluginHandler, config)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun onDestroy(bundle: Bundle): Bundle {
        BackupLogger.d(TAG, "onDestroy")
        val result = Bundle()
        // Result 1 when every selected type finished, otherwise 2, as after a cancel.
        ProgressHelper.putBRResult(result, if (allCompleted) {
            1
        } else {
            2
        })
        return result
    }

    override fun onPause(bundle: Bundle) {
        // Only sets the flag; the copy loop blocks before its next file until onContinue or
        // onCancel notifies pauseLock.
        isPause = true
    }

    override fun onPrepare(bundle: Bundle): Bundle {
        isTypeCompletedMap.clear()
        val params = bundle.getBundle(PARAMS)
        params?.let {
            val selectTypes = params.getStringArray(SELECT_FILE_TYPES)
            selectTypes?.let { types ->
                for (s in types) {
                    isTypeCompletedMap.put(s, false)
                }
            }
            fileSelectType = selectTypes
        }
        return bundle
    }

    override fun onPreview(bundle: Bundle): Bundle? {

        return null
    }

    override fun onRestore(bundle: Bundle) {
        val rootPath = brEngineConfig.restoreRootPath
        BackupLogger.d(TAG, "onRestore rootPath:${rootPath}")
        fileSelectType?.let {
            for (type in it) {
                val bitType = type.toInt()
                // A type outside the three constants falls back to the Video folder.
                val restorePath = when (bitType) {
                    TYPE_PICTURE -> rootPath + File.separator + FOLDER_IMAGE
                    TYPE_VIDEO -> rootPath + File.separator + FOLDER_VIDEO
                    TYPE_AUDIO -> rootPath + File.separator + FOLDER_AUDIO
                    else -> rootPath + File.separator + FOLDER_VIDEO
                }

                doRestoreFile(restorePath, type)
            }
        }
        // After all types are copied, Android 11 and later request a scan of the external storage
        // root by broadcast; earlier versions use the compat scanner.
        if (SdkVersionUtils.isAndroid11OrLater()) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(Environment.getExternalStorageDirectory())
            context.sendBroadcast(intent)
        } else {
            MediaFileScanCompat.getInstance().scanByType(4)
        }
    }

    private fun doRestoreFile(restorePath: String, type: String) {
        val sourceFile = File(restorePath)
        // Total sent as the progress maximum: every file below restorePath except .medialmtRecord,
        // the same set listFile collects.
        val fileNum = getFileNum(sourceFile)
        val storagePath = Environment.getExternalStorageDirectory().path
        val serviceInfo = ServiceInfo2(restorePath)
        serviceInfo.start()
        val fileList = sourceFile.listFiles()
        if (null != fileList){
            for (file in fileList){
                val fileListInner = ArrayList<File>()
                // Flattens one top-level entry into its files, skipping .medialmtRecord files.
                listFile(file, fileListInner)
                for (f in fileListInner){
                    // Checked before each file, so a pause takes effect between files, never
                    // partway through a copy.
                    synchronized(pauseLock){
                        while (isPause){
                            try {
                                BackupLogger.i(TAG, "on pause wait lock here")
                                pauseLock.wait()
                            } catch (e: InterruptedException) {
                                    BackupLogger.w(TAG, "doRestoreFile, InterruptedException: $e")
                            }
                        }
                    }
                    if (isCancel) {
                        return
                    }
                    var path = f.path
                    // Makes the path relative to restorePath: with restorePath /root/Image,
                    // /root/Image/DCIM/a.jpg becomes /DCIM/a.jpg and is written to
                    // <storage>/DCIM/a.jpg.
                    path = path.replace(restorePath, "", false)
                    val targetFile = File(storagePath, path)
                    if (!targetFile.exists()){
                        FileUtils.mkdirs(targetFile.parentFile)
                    }
                    // A target that already exists with equal length counts as restored and is not
                    // copied, but it is still scanned and counted.
                    if (targetFile.exists() && f.length() == targetFile.length()) {
                        BackupLogger.v(TAG, "file exists:" + targetFile.absolutePath)
                    } else {
                        FileUtils.copyFileWithNio(f.absolutePath, targetFile.absolutePath)
                        serviceInfo.addFile(targetFile.absolutePath)
                    }
                    MediaFileScanCompat.getInstance().scanFile(targetFile.absolutePath)

                    val fileCompleteCount = getFileCompleteAtomicByType(type)

                    val upgradeBundle = Bundle()
                    ProgressHelper.putFileType(upgradeBundle, type)
                    ProgressHelper.putCompletedCount(upgradeBundle, fileCompleteCount.incrementAndGet())
                    ProgressHelper.putMaxCount(upgradeBundle, fileNum)
                    pluginHandler.updateProgress(upgradeBundle)

                }
            }
            // A type is marked finished only when its folder listing succeeded and no cancel was
            // seen; a cancel inside the loop returns before reaching this.
            serviceInfo.finish()
            if (!isCancel){
                isTypeCompletedMap[type] = true
            }

        }
        // Rechecked after each type, so allCompleted turns true once the last selected type
        // finishes.
        isAllComplete()
    }

    private fun getFileNum(file: File): Int{
        val fileList = file.listFiles() ?: return 0
        var count = 0
        for (f in fileList) {
            if (f.isDirectory) {
                count += getFileNum(File(f.absolutePath))
            } else if (!isMediaLmtRecordFile(f)) {
                count++
            }
        }
        return count
    }

    /**
     * Sets allCompleted and returns true when no selected type is still false; an empty selection
     * also counts as complete.
     */
    private fun isAllComplete(): Boolean {
        isTypeCompletedMap.forEach {
            if (!it.value) return false
        }
        allCompleted = true
        return true
    }

    private fun isMediaLmtRecordFile(file: File) : Boolean {
        return LMT_FILE_NAME == file.name
    }

    /**
     * Depth-first walk adding plain files to fileList; a directory whose listing returns null adds
     * nothing.
     */
    private fun listFile(f: File, fileList: MutableList<File>) {
        if (f.isFile) {
            if (!isMediaLmtRecordFile(f)) {
                fileList.add(f)
            }
            return
        }
        val files = f.listFiles() ?: return
        for (listFile in files) {
            listFile(listFile, fileList)
        }
    }

}
