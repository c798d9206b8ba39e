package app.clone.stats

import android.annotation.SuppressLint
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.compat.filter.AppFilter
import java.io.File

object BackupFileHelper {
    const val TAG = "BackupUtils"
    private const val APK_EXTENSION = "apk"
    const val CONF_EXTENSION = ".conf"

    /**
     * Calculate the remaining size of the folder.
     *
     * This method takes the size of the specified folder and subtracts the sizes of the excluded paths.
     * It returns the result in bytes.
     *
     * @param folderFile The folder for which the remaining size will be calculated.
     * @param excludePathList The list of paths to exclude from the calculation.
     * @return The remaining size of the folder in bytes.
     */

    @JvmStatic
    @SuppressLint("NewApi")
    fun computeRemainingSize(folderFile: File, excludePathList: List<String>?): Long {
        // Excluded paths are assumed to lie inside the folder; if they do not, their sizes are
        // still subtracted and the result can drop below zero.
        var size = FileUtils.getFileOrFolderSize(folderFile.absolutePath)
        excludePathList?.forEach { path ->
            size -= FileUtils.getFileOrFolderSize(path)
        }
        return size
    }

    /**
     * Delete backup files and related confs from the provided list of files.
     *
     * This method deletes the specified backup files along with their associated confs from the storage.
     *
     * @param files The list of backup files to delete.
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun deleteBackupFiles(files: List<File>) {
        for (selFile in files) {
            // The App folder is a sibling of the backup file's parent folder, e.g.
            // /x/Backup/2/file gives /x/Backup/App. A file with no parent yields the text "null"
            // in the path.
            var appPath = selFile.parentFile?.parent + "" + File.separator + "App"
            // The preview lives in the .Preview sibling folder as "<name>.preview", e.g.
            // .Preview/file.preview.
            val previewFile = File(selFile.parentFile?.parent + "" + File.separator + ".Preview", selFile.name + ".preview")
            val apkConfFile = File(appPath, selFile.name + CONF_EXTENSION)
            BackupLogger.info(TAG, "deleteBackupFile---file--1---appPath = $appPath")
            if (apkConfFile.exists()) {
                if (!apkConfFile.delete()) {
                    BackupLogger.error(TAG, "DeleteFilesThread.run, apkConfFile.delete failed!")
                }
            }
            BackupLogger.debug(TAG, "deleteBackupFile---file--2---")
            // delete App folder once no conf file is left in it
            val bkAppPath = File(appPath)
            val appFiles = bkAppPath.listFiles()
            // The App folder is removed only when it can be listed and holds no .conf file, so
            // other backups' app data stays.
            if (appFiles != null && appFiles.none { it.name.endsWith(CONF_EXTENSION) }) {
                //delete app file folder
                FileUtils.deleteFileOrFolder(bkAppPath, null, null)
            }
            BackupLogger.debug(TAG, "deleteBackupFile---file--3---")
            //delete backup file and folder
            FileUtils.deleteFileOrFolder(selFile, null, null)
            BackupLogger.debug(TAG, "deleteBackupFile---file--4---")
            // delete Preview file
            if (previewFile.exists()) {
                if (!previewFile.delete()) {
                    BackupLogger.error(TAG, "DeleteFilesThread.run, previewFile.delete failed!")
                }
            }
            BackupLogger.debug(TAG, "deleteBackupFile---file--5---")
        }
    }


    @JvmStatic
    fun listApkFiles(directory: File?): List<File>? {
        directory ?: return null
        val directoryPath = directory.getAbsolutePath()
        // The App folder is picked by which backup root the path contains; paths under neither
        // internal nor public fall back to the external path.
        val appFilePath: String = if (directoryPath.contains(PathConstants.internalBackupDir)) {
            PathConstants.internalBackupDir+File.separator+"App"
        } else if (directory.absolutePath.contains(PathConstants.publicBackupDir)) {
            PathConstants.publicBackupDir+File.separator+"App"
        } else {
            PathConstants.externalBackupPath+File.separator+"App"
        }

        val appFile: File? = File(appFilePath).takeIf { it.exists() && it.isDirectory }
        appFile?.let {
            val fileList = it.listFiles()?.toList()
            fileList?.let {
                val filteredFiles: MutableList<File> = ArrayList()
                for (file in it) {
                    if (APK_EXTENSION.equals(getFileExtension(file), ignoreCase = true)) {
                        val filter = AppFilter.getInstance()
                        val absolutePath = file.absolutePath
                        // APKs whose base name is a blacklisted package prefix are left out of the
                        // result.
                        if (!filter.isBlackPrefixPkg(extractBaseName(absolutePath))) {
                            filteredFiles.add(file)
                        }
                    }
                }
                // An empty list means the App folder exists but holds no allowed APK; null means
                // the folder or its listing is missing.
                return filteredFiles
            }
        }
        return null
    }


    @JvmStatic
    fun extractBaseName(filePath: String): String? {
        var baseName: String? = null
        val lastSlashIndex = filePath.lastIndexOf("/")
        val lastDotIndex = filePath.lastIndexOf(".")
        // Null is returned when the path has no slash or no dot. A dot before the last slash makes
        // substring throw, e.g. "/a.b/c".
        if (lastSlashIndex != -1 && lastDotIndex != -1) {
            baseName = filePath.substring(lastSlashIndex + 1, lastDotIndex)
        }
        return baseName
    }

    @JvmStatic
    fun getFileExtension(file: File?): String? {
        var ext: String? = null
        file?.let { ext = getExtension(it.name) }
        return ext
    }

    private fun getExtension(fileName: String): String? {
        var extension: String? = null
        val lastDotIndex = fileName.lastIndexOf(".")
        if (lastDotIndex != -1) {
            // Everything after the last dot, e.g. "x.tar.apk" gives "apk"; a name ending in a dot
            // gives an empty string.
            extension = fileName.substring(lastDotIndex + 1, fileName.length)
        }
        return extension
    }
}
