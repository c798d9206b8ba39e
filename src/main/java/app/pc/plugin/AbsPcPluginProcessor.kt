/*
 * Chooses the output folder for this plugin processor. initBackupPath clears the external
 * directory and makes sure it exists. It then picks a timestamped folder under its Data subfolder
 * and stores it in backupPath, which getEngineName returns. initBackupPath must run before
 * getEngineName can return a path.
 */
package app.pc.plugin

import android.content.Context
import app.backup.BackupConfig
import app.plugin.AbsPluginProcessor
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * backupPath stays null until initBackupPath finds a non-empty external dir, so getEngineName returns null
 * before that or when no such dir exists.
 */
abstract class AbsPcPluginProcessor(context: Context, brType: Int) : AbsPluginProcessor(context, brType) {

    private var backupPath: String? = null

    override fun getEngineName() = backupPath

    override fun initBackupPath() {
        BackupLogger.warnObject(TAG, "initBackupPath, backupPath:$backupPath")
        val path = BackupConfig.getExternalDir()
        if (!path.isNullOrEmpty()) {
            BackupLogger.warnObject(TAG, "initBackupPath, path = $path")
            // The external directory is cleared before a new folder name is picked inside it.
            FileUtils.clearDirectory(File(path))

            //创建文件
            val pathFile = File(path)
            if (!pathFile.exists()) {
                if (!pathFile.mkdirs()) {
                    BackupLogger.error(TAG, "initBackupPath, pathFile.mkdirs failed!")
                }
            }

            val parentPath = path + File.separator + "Data"
            BackupLogger.warnObject(TAG, "initBackupPath, parentPath = $parentPath")
            var index = 0
            // Each pass formats the current time shifted by index seconds. A name whose folder
            // exists and holds files is skipped for the next second's name. The loop stops at the
            // first name that is absent or empty, so an existing empty folder is reused.
            // Locale.ENGLISH keeps the formatted digits ASCII whatever the device locale.
            do {
                val dir = SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.ENGLISH).format(Date(System.currentTimeMillis() + index * 1000))
                backupPath = parentPath + File.separator + dir
                BackupLogger.warnObject(TAG, "initBackupPath, backupPath: $backupPath")
                index++

            } while (File(backupPath!!).run { exists() && listFiles()?.isNotEmpty() == true })
        }
        BackupLogger.debugObject(TAG, "initBackupPath: $backupPath")
    }

    companion object {
        private const val TAG = "AbsPcPluginProcessor"
    }
}
