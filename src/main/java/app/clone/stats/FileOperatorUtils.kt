/*
 * Small file-system helpers: deleting a file or a whole tree, creating a file together with its
 * parent directories, placing a .nomedia marker in a directory, and creating directories.
 * createNoMediaFile builds on createNewFileFast, which in turn calls mkdirsFast for the parent.
 * When the wanted path is taken by an existing entry, the create helpers move that entry aside
 * under a suffixed name and try again. Outcomes are reported through Boolean results and log
 * lines, except that createNewFileFast lets IOException reach its caller.
 */
package app.clone.stats

import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.File
import java.io.IOException

object FileOperatorUtils {
    const val TAG = "FileOperatorUtils"

    /**
     * 删除文件或者文件夹
     *
     * @param fileOrFolder 待删除的文件
     * @return Boolean 删除是否成功
     */
    @JvmStatic
    fun deleteFileOrFolder(fileOrFolder: File?): Boolean {
        // Stays false for a null or missing path; for a directory it carries deleteRecursively's
        // result, which can be false after part of the tree is already gone.
        var deleted = false
        try {
            fileOrFolder?.let { file ->
                if (file.exists()) {
                    deleted = if (file.isFile) {
                        file.delete()
                    } else {
                        file.deleteRecursively()
                    }
                }
            }
        } catch (e: IOException) {
            BackupLogger.warn(TAG, "deleteFileOrFolder error :" + e.message)
        }
        return deleted
    }

    /**
     * create new File,create new file Path if the dir not exists
     *
     * @param distFile
     */
    @Throws(IOException::class)
    fun createNewFileFast(distFile: File?): Boolean {
        // A null file, or a path with no parent such as a bare relative name, returns false before
        // anything touches the disk.
        if (distFile == null) {
            BackupLogger.warn(TAG, "createNewFileFast, file is null")
            return false
        }
        if (distFile.parentFile == null) {
            BackupLogger.notice(TAG, "createNewFileFast, getParentFile is null: $distFile")
            return false
        }

        mkdirsFast(distFile.parentFile)
        // createNewFile returns false when any entry, file or directory, already sits at the path.
        var isCreateSuccess: Boolean = distFile.createNewFile()

        BackupLogger.debug(TAG, "createNewFileFast, isCreateSuccess: $isCreateSuccess")

        // The existing entry is renamed to the path plus the current millis, for example "/x/a"
        // becoming "/x/a1234", then deleted before creating again; a non-empty directory cannot be
        // deleted this way, so it ends in false.
        if (!isCreateSuccess) {
            val fileTmp = File(distFile.absolutePath + System.currentTimeMillis())
            if (!distFile.renameTo(fileTmp)) {
                BackupLogger.warn(TAG, "createNewFile, delete failed!")
                return false
            } else if (!fileTmp.delete()) {
                BackupLogger.warn(TAG, "createNewFile, delete failed!")
                return false
            } else {
                isCreateSuccess = distFile.createNewFile()
            }
        }

        return isCreateSuccess
    }

    /**
     * create .nomedia file
     *
     * @param path
     */
    fun createNoMediaFile(path: String?) {
        if (path.isNullOrBlank()) {
            return
        }
        val filePath = path + File.separator + ".nomedia"
        val configFile = File(filePath)
        // A .nomedia file that already exists is left as it is; only a missing one is created.
        if (!configFile.exists()) {
            configFile
        } else {
            null
        }?.also {
            try {
                val isCreateSuccess: Boolean = createNewFileFast(it)
                BackupLogger.debug(TAG, ".nomedia create result :$isCreateSuccess")
            } catch (e: IOException) {
                BackupLogger.warn(TAG, ".nomedia create error: " + e.message)
            }
        }
    }

    /**
     * Creates the directory; if a file occupies the path, moves it aside and retries.
     */
    fun mkdirsFast(dir: File?) {
        dir?.apply {
            // mkdirs also returns false when the directory already exists; isFile is then false
            // and the method returns quietly.
            var isMkDirsSuccess = mkdirs()
            BackupLogger.debug(TAG, "mkdirsFast, isMkDirsSuccess: $isMkDirsSuccess")

            if (!isMkDirsSuccess) {
                if (!isFile) {
                    return@apply
                }

                // isMkDirsSuccess false and file.isFile.  rename path, then mkdirs
                val fileTmp = File(absolutePath + lastModified())
                if (renameTo(fileTmp)) {
                    isMkDirsSuccess = mkdirs()
                    if (!isMkDirsSuccess) {
                        BackupLogger.warn(TAG, "")
                    }
                    return@apply
                } else {
                    BackupLogger.info(TAG, "file.renameTo false, $fileTmp")
                }
            }
        }
    }
}
