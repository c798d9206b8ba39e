/*
 * Maps clone-app APK paths onto the system session directory and clears that directory. Each
 * method does nothing, or returns false or its input, when session writing is unsupported. Each
 * method fetches the SessionWriteManagerCompat instance and uses its session directory path as the
 * system location.
 */
package com.oplus.melsaren.utils

import app.clone.stats.PathConstants
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat

object SessionWriteUtils {
    private const val TAG = "SessionWriteUtils"
    private const val APK_SUFFIX = ".apk"

    /**
     * 清除系统目录的所有文件
     */
    @JvmStatic
    fun clearAllSystemFiles() {
        val manager = SessionWriteManagerCompat.getInstance()
        if (manager.isSupportSession()) {
            var fileCount = 0
            // Deletes only the directory's direct entries, counting those for which deleteFile
            // returned true.
            manager.getSessionDir()?.let { rootDir ->
                rootDir.listFiles()?.forEach {
                    if (manager.deleteFile(it)) fileCount++
                }
            }
            BackupLogger.d(TAG, " clearAllSystemFile count : $fileCount")
        }
    }

    /**
     * 判断该文件是否位于系统分区
     */
    @JvmStatic
    fun isFileInSystemDir(file: String?): Boolean {
        if (file.isNullOrEmpty()) return false
        val manager = SessionWriteManagerCompat.getInstance()
        return if (manager.isSupportSession()) {
            // This is a plain substring test, so the session path may match anywhere in the
            // string. A null session directory gives false.
            manager.getSessionDir()?.path?.let { file.contains(it) } ?: false
        } else {
            false
        }
    }

    /**
     * 迁移路径:APP路径迁移到System分区目录下
     */
    @JvmStatic
    fun migrateApkSavePath(filePath: String): String {
        val manager = SessionWriteManagerCompat.getInstance()
        if (!manager.isSupportSession()) return filePath
        // For example, an .apk under internalCloneAppDir has that part replaced by the session
        // path. Non-APKs, unmatched paths or a null session directory return the input unchanged.
        val systemFile = filePath.takeIf { it.endsWith(APK_SUFFIX) }
            ?.let {
                arrayOf(PathConstants.internalCloneAppDir, PathConstants.publicCloneAppDir)
            }?.find { filePath.contains(it) }
            ?.let { manager.getSessionDir()?.path?.run { filePath.replace(it, this, false) } }
            ?: return filePath
        BackupLogger.i(TAG, "migrateApkSavePath $filePath rename to systemFile $systemFile")
        return systemFile
    }
}
