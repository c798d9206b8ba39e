/*
 * Backup version of the cloud UI filter: it uses states 1 and 3, initializes the processor before
 * the base selection runs, and passes the app package list to plugin "16". An empty marker file,
 * tempFile.tmp, is created inside rootPath on the first plugin update and is deleted only when all
 * plugins succeed. When data is sent, success is reported with is_success. On failure that is not
 * a cancel, the subtitle is chosen by the free space on rootPath's volume. On any failure the
 * whole rootPath is deleted. It then sends the result view and removes itself from the chain.
 */
package com.oplus.cloud.filter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.chain.FilterChain
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.foundation.utils.DeviceValueUtils
import app.plugin.AbsPluginProcessor
import app.clone.stats.PathConstants
import app.clone.stats.StorageSizeUtils
import app.pc.transfer.ProgressView
import app.pc.transfer.TransferData
import java.io.File
import java.io.IOException

class BackupCloudUIFilter(handler: ProgressView?) : AbstractCloudUIFilter(handler) {
    private val backupType = 1
    override val stateType: Int
        get() = backupType

    private val backedUpType = 3
    override val finishedState: Int
        get() = backedUpType

    /**
     * Created lazily by onPluginUpdate and kept across callbacks so onDataSent can delete it.
     */
    private var tmpFile: File? = null

    override fun onContextReady(next: FilterChain.NextFilter, context: Context) {
        cancelStatus = 1
        //删除rootPath目录
        if (!TextUtils.isEmpty(rootPath)) {
            // The delete runs on a new thread so onContextReady does not wait on file I/O.
            // deleteRootDirectory reads rootPath when the thread runs, not when it starts.
            val thread = Thread { deleteRootDirectory(this) }
            thread.start()
        }
        super.onContextReady(next, context)
    }

    override fun onDataSent(next: FilterChain.NextFilter, bundle: Bundle, context: Context) {
        super.onDataSent(next, bundle, context)
        val extra = Bundle()
        val applicationContext = context.applicationContext
        if (isAllSuccessful()) {
            deleteTmpFile(tmpFile)
            extra.putBoolean("is_success", true)
        } else {
            //取消备份
            if (cancelStatus != 0) {
                BackupLogger.v(TAG, "allEnd backup failed, is user cancel.")
            } else {
                val internalRootDir = PathConstants.internalRootDir
                //计算备份所在位置的剩余空间
                var availableInternalStorage: Long = 0
                if (rootPath != null && rootPath!!.contains(internalRootDir)) {
                    availableInternalStorage = StorageSizeUtils.getAvailableSize(internalRootDir)
                } else {
                    val sdcardPath = PathConstants.externalRootPath
                    if (sdcardPath != null && rootPath != null && rootPath!!.contains(sdcardPath)) {
                        availableInternalStorage = StorageSizeUtils.getAvailableSize(sdcardPath)
                    }
                }
                //如果备份结束，剩余空间小于300M，认为是空间不足
                if (availableInternalStorage <= 300L * 1024 * 1024) {
                    // The threshold is 300 * 1024 * 1024 = 314572800 bytes; because the check is
                    // <=, exactly that amount still counts as full.
                    extra.putString(
                        "subTitle",
                        applicationContext.getString(
                            DeviceValueUtils.chooseValueForDevice(
                                R.string.backup_complete_summary_storage_full,
                                R.string.backup_complete_summary_storage_full_new
                            )
                        )
                    )
                } else {
                    //文件读写异常失败
                    extra.putString(
                        "subTitle",
                        applicationContext.getString(R.string.backup_complete_summary_write_error)
                    )
                }
            }
            BackupLogger.e(TAG, "allEnd backup failed, delete all files:$rootPath")
            // Runs for both cancelled and failed backups and removes everything under rootPath,
            // including the marker file.
            rootPath?.let {
                FileUtils.deleteFileOrFolder(
                    File(
                        it
                    )
                )
            }
        }
        extra.putInt("is_cancel", cancelStatus)
        handler.updateResultView(extra)
        BackupLogger.i(TAG, "allEnd bundle$bundle")
        // Leaves the chain after the result is sent, looked up by getFilterName.
        filterChain?.remove(getFilterName())
    }

    override fun processData(transferData: TransferData, processor: AbsPluginProcessor) {
        // Must run before the base processData, which calls updatePlugins and then backup.
        processor.initialize()
        super.processData(transferData, processor)
    }

    /**
     * Returns an empty bundle when transferData is null, never null itself.
     */
    override fun buildTransferBundle(transferData: TransferData?): Bundle {
        val extra = Bundle()
        if (transferData != null) {
            extra.putStringArray(
                "app_packages",
                transferData.appPackages.toTypedArray()
            )
        }
        return extra
    }

    /**
     * Returns the success string only when the two states are equal.
     */
    override fun getResultStringRes(expected: Int, actual: Int): Int {
        return if (expected == actual) R.string.backup_success else R.string.backup_restore_app_backup_fail
    }

    override fun onPluginUpdate(
        next: FilterChain.NextFilter,
        info: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        super.onPluginUpdate(next, info, bundle, context)
        // Created once, after the base call has set rootPath. While rootPath is null this gives
        // null and is tried again on the next update.
        if (tmpFile == null) {
            tmpFile = createTmpFile(rootPath)
        }
    }

    /**
     * 创建一个临时文件
     * @param path 文件夹目录
     */
    private fun createTmpFile(path: String?): File? {
        // A failed mkdirs or an IOException is only logged; the File is returned even if it was
        // not created.
        if (null == path) {
            return null
        }
        val file = File(path)
        // 创建目标文件夹
        if (!file.exists()) {
            if (!file.mkdirs()) {
                BackupLogger.error(TAG, "createTmpFile, path.mkdirs failed!")
            }
        }

        // 创建文件
        val tmpFile = File(file, "tempFile.tmp")
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile()
            } catch (e: IOException) {
                BackupLogger.w(TAG, " exception :" + e.message)
            }
        }
        return tmpFile
    }

    /**
     * 删除临时文件
     * @param tmpFile 临时文件
     */
    private fun deleteTmpFile(tmpFile: File?) {
        if (null != tmpFile && tmpFile.exists()) {
            if (!tmpFile.delete()) {
                BackupLogger.error(TAG, "deleteTmpFile, tmpFile.delete failed! $tmpFile")
            }
        }
    }

    companion object {
        private const val TAG = "BackupCloudUIFilter"

        /**
         * Takes the filter rather than a path, so the path is read when it runs.
         */
        fun deleteRootDirectory(backupCloudUIFilter: BackupCloudUIFilter) {
            BackupLogger.i(TAG, "deleteFile mRootPath: " + backupCloudUIFilter.rootPath)
            FileUtils.deleteFileOrFolder(File(backupCloudUIFilter.rootPath))
        }
    }

}
