/*
 * Moves, copies, sizes, creates and deletes files and folder trees for backup and restore, and
 * applies owner, group and mode through FileUtilsCompat.instance.setPermissions, where a nonzero
 * result counts as failure. Folder work lists one level with listFiles or list and recurses into
 * subfolders. Path-based single-file copies end in copyFileWithIo or copyFileWithNioFull, and
 * deleteFile, clearDirectory and deleteFileAndCountBytes all end in deleteFileOrFolder, with thin
 * overloads fixing their flags. Permission failures and per-folder file counts go to an optional
 * PermissionCallback, and some chmods are queued through TaskExecutorManager.runInBackground
 * instead of running inline. Most helpers catch exceptions and return false, while
 * createNewFileFast, createNewFileIgnoreExist, the stream copyFile and nioTransferCopy let I/O
 * errors reach the caller.
 */
package com.oplus.backuprestore.common.utils

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import app.io.autoforce.AutoForceFileOutputStream
import com.oplus.foundation.utils.TaskExecutorManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import java.util.concurrent.atomic.AtomicLong

object FileUtils {
    const val TAG = "FileUtils"
    /**
     * Buffer size in bytes for the read and write loop in copyFileWithIo.
     */
    const val COPY_BUFFER_SIZE = 2048

    /**
     * Modes are written as decimal ints and handed unchanged to setPermissions;
     * MODE_DIR_SETGID_770 is the mode the rename and copy helpers use by default for both
     * directories and files.
     */
    const val MODE_0700 = 448
    const val MODE_070 = 56
    const val MODE_07 = 7
    const val MODE_06 = 6
    const val MODE_04 = 4
    const val MODE_01 = 1
    const val MODE_0777 = 511
    const val MODE_0775 = 509
    const val MODE_FILE_2066 = 1078
    const val MODE_FILE_2067 = 1079
    const val MODE_DIR_SETGID_770 = 1528
    const val MODE_FILE_SETGID_776 = 1534
    const val BUFFER_SIZE_1K = 1024

    /**
     * 262144 bytes, the ByteBuffer size in the chunked branch of copyFileWithNioFull, so a 1 MiB
     * file takes four full reads before end of stream.
     */
    const val LARGE_BUFFER_SIZE = 256 * BUFFER_SIZE_1K
    const val STREAM_BUFFER_SIZE = 2 * BUFFER_SIZE_1K

    /**
     * 5242880 bytes; copyFileWithNioFull uses channel transfer only for files strictly larger than
     * this and only when isLarge is set, so a file of exactly 5 MiB still goes through the buffer
     * loop.
     */
    const val LARGE_FILE_THRESHOLD = 5 * 1024 * 1024
    const val SIZE_1G = 1073741824

    /**
     * Receives results from the callback forms of the mkdirs, rename, copy and permission helpers;
     * any of its methods may be skipped when the callback passed is null.
     */
    interface PermissionCallback {
        /**
         * Called for each path whose setPermissions call returns nonzero; the gid is passed along
         * but the uid is not.
         */
        fun onPermissionFailed(path: String, mode: Int, gid: Int)
        /**
         * Gets the number of regular files handled at one folder level; each recursive call
         * reports its own count, and a level with no files makes no call.
         */
        fun onFilesProcessed(count: Int)
    }

    /**
     * Delete a file or folder and count the bytes deleted.
     * @param file The file or folder to delete
     * @param totalBytesDeleted An atomic long to accumulate the total bytes deleted
     * @return true if deletion succeeded, false otherwise
     */
    @JvmStatic
    fun deleteFileAndCountBytes(file: File?, totalBytesDeleted: AtomicLong?): Boolean {
        // Only bytes of files actually removed are added, and they add to whatever the counter
        // already holds, so one AtomicLong can total several calls.
        return deleteFileOrFolder(file, totalBytesDeleted, null)
    }

    /**
     * Get the size of a file or folder in bytes.
     * @param path The path to the file or folder
     * @return The total size in bytes
     */
    @JvmStatic
    fun getFileOrFolderSize(path: String?): Long {
        // Null, empty or missing paths give 0 instead of an error.
        if (path.isNullOrEmpty()) return 0
        val file = File(path)
        if (!file.exists()) {
            return 0
        } else if (file.isFile) {
            return file.length()
        } else if (file.isDirectory) {
            // Regular files are summed directly and subfolders by recursion on their absolute
            // path; an unlistable directory adds 0. A folder holding a 10-byte file and a
            // subfolder with a 5-byte file gives 15.
            var totalSize = 0L
            file.listFiles()?.forEach { child ->
                totalSize += when {
                    child.isFile -> child.length()
                    child.isDirectory -> getFileOrFolderSize(child.absolutePath)
                    else -> 0L
                }
            }
            return totalSize
        }
        return 0
    }

    /**
     * Check if a directory holds no files (only empty subdirectories, if any).
     * @param dir The directory to check
     * @return true if the directory is null, missing or holds no files.
     */
    @JvmStatic
    fun isDirectoryEmptyRecursive(dir: File?): Boolean {
        // A missing entry counts as empty, which also covers an entry removed while the walk is
        // running.
        if (dir == null || !dir.exists()) {
            return true
        }
        // A regular file anywhere makes the whole tree non-empty, and the first one found ends the
        // search through every enclosing level.
        if (dir.isFile) {
            return false
        }
        // An unlistable directory is treated as empty, and an entry that does not exist by the
        // time it is checked, such as a broken link, also counts as empty.
        for (f in dir.listFiles() ?: emptyArray()) {
            if (!isDirectoryEmptyRecursive(f)) {
                return false
            }
        }
        return true
    }

    /**
     * Create a directory and set permissions if specified.
     * @param file The directory to create
     * @param needPermission Whether to set permissions
     * @param mode The permission mode
     * @param uid The user ID
     * @param gid The group ID
     * @return true if directory was created successfully
     */
    @JvmStatic
    fun mkdirsWithPermission(
        file: File?, needPermission: Boolean, mode: Int, uid: Int, gid: Int
    ): Boolean {
        // Same as the callback form with a null callback, so permission failures are not reported
        // anywhere.
        return mkdirsWithPermissionCallback(file, needPermission, mode, uid, gid, null)
    }

    /**
     * Create a directory with permission callback support.
     */
    @JvmStatic
    fun mkdirsWithPermissionCallback(
        file: File?,
        needPermission: Boolean,
        mode: Int,
        uid: Int,
        gid: Int,
        callback: PermissionCallback?
    ): Boolean {
        // A null file gives false before anything is touched.
        if (file == null) {
            return false
        }

        // With needPermission, directories are made one level at a time so each newly made level
        // gets mode, uid and gid; without it, plain mkdirs is used and no owner or mode is set.
        if (needPermission) {
            // An existing path has mode, uid and gid reapplied but still returns false, so false
            // here does not always mean failure; the folder rename and copy helpers only log it.
            if (file.exists()) {
                val result = FileUtilsCompat.instance.setPermissions(file.absolutePath, mode, uid, gid)
                if (result != 0) {
                    callback?.onPermissionFailed(file.absolutePath, mode, gid)
                }
                return false
            }

            // mkdir succeeds only when the parent already exists; the permission result goes to
            // the callback and does not change the true return.
            if (file.mkdir()) {
                val result = FileUtilsCompat.instance.setPermissions(file.absolutePath, mode, uid, gid)
                if (result != 0) {
                    callback?.onPermissionFailed(file.absolutePath, mode, gid)
                }
                return true
            } else {
                // The canonical form resolves dot segments so that parentFile walks real
                // ancestors; an IOException while resolving ends the call with false.
                var canonFile = try {
                    file.canonicalFile
                } catch (_: IOException) {
                    return false
                }
                // Missing parents are made first through this same method, so for /a/b/c with only
                // /a present, b is made and chmodded, then c. A parent that already existed
                // returns false from that recursion, which is why parent.exists() is checked as a
                // second way to go on.
                val parent = canonFile?.parentFile
                if (parent != null &&
                    (mkdirsWithPermissionCallback(parent, true, mode, uid, gid, callback) ||
                            parent.exists())
                ) {
                    if (canonFile.mkdir()) {
                        val result = FileUtilsCompat.instance.setPermissions(canonFile.absolutePath, mode, uid, gid)
                        if (result != 0) {
                            callback?.onPermissionFailed(file.absolutePath, mode, gid)
                        }
                        return true
                    }
                }
            }
            return false
        } else {
            // The plain mkdirs result is returned as is, which is false for a directory that
            // already exists.
            return file.mkdirs()
        }
    }

    /**
     * Create directories.
     */
    @JvmStatic
    fun mkdirs(file: File?): Boolean {
        // An existing directory gives false here because ignoreExist is off.
        return mkdirsFast(file, false)
    }

    /**
     * Fast mkdirs implementation.
     */
    @JvmStatic
    fun mkdirsFast(file: File?, ignoreExist: Boolean): Boolean {
        // A null file gives false.
        if (file == null) {
            return false
        }

        var ret = file.mkdirs()
        // A regular file on the target path blocks mkdirs, so it is renamed to its path with its
        // lastModified millis appended, e.g. /x/data modified at 1234 becomes /x/data1234, left in
        // place, and mkdirs is tried once more. Only the leaf path is checked this way, not its
        // ancestors.
        if (!ret && file.isFile) {
            val lastModified = file.lastModified()
            val tempFile = File(file.absolutePath + lastModified)
            if (file.renameTo(tempFile)) {
                ret = file.mkdirs()
                if (!ret) {
                    BackupLogger.warn(TAG, "mkdirsFast, mkdirs false , maybe exist")
                }
            } else {
                BackupLogger.debugObject(TAG, "file.renameTo false, $tempFile")
            }
        } else {
            // ignoreExist turns the false that mkdirs gives for an existing directory into true.
            if (ignoreExist && file.isDirectory) {
                ret = true
            }
        }

        return ret
    }

    /**
     * Rename all files and folders from source folder to destination folder.
     */
    @JvmStatic
    fun renameFolder(fromPath: String?, toPath: String?): Boolean {
        // Runs with withReturn off: later files are still tried after a failure, and false comes
        // only from empty paths, a missing or unlistable source, or an exception.
        return renameFolderWithFlag(fromPath, toPath, false)
    }

    /**
     * Rename all files and folders from source folder to destination folder;
     * with withReturn set, stop at the first failure.
     */
    @JvmStatic
    fun renameFolderWithFlag(fromPath: String?, toPath: String?, withReturn: Boolean): Boolean {
        // Null or empty paths give false before any file is touched.
        if (fromPath.isNullOrEmpty() || toPath.isNullOrEmpty()) {
            return false
        }
        try {
            val fromFolder = File(fromPath)
            if (!fromFolder.exists() || !fromFolder.isDirectory) {
                BackupLogger.warnObject(
                    TAG,
                    "renameFolder, src not exist or not folder. exists: ${fromFolder.exists()}"
                )
                return false
            }
            // An unlistable source gives false before the destination is created.
            val files = fromFolder.listFiles() ?: return false
            val toFolder = File(toPath)
            // A failed destination mkdirs is only logged; the renames below then fail one by one.
            if (!mkdirsFast(toFolder, false)) {
                BackupLogger.warnObject(TAG, "renameFolder, mkdirs dest fail. path:$toPath")
            }
            for (file in files) {
                // Moves use File.renameTo and keep each name under toPath; only files are moved,
                // so the source directories are emptied but not removed.
                val newFile = File("$toPath${File.separator}${file.name}")

                if (file.isFile) {
                    // On a failed rename, an existing destination is deleted and the rename
                    // retried once; with withReturn, any of the three failure cases below ends the
                    // whole walk with false.
                    if (!file.renameTo(newFile)) {
                        if (newFile.exists()) {
                            if (newFile.delete()) {
                                if (!file.renameTo(newFile)) {
                                    BackupLogger.warnObject(
                                        TAG,
                                        "renameFolder, after delete dest, sitll rename fail. dest:${newFile.absolutePath}"
                                    )
                                    if (withReturn) return false
                                }
                            } else {
                                BackupLogger.warnObject(
                                    TAG,
                                    "renameFolder, rename fail and dest delete fail. dest:${newFile.absolutePath}"
                                )
                                if (withReturn) return false
                            }
                        } else {
                            BackupLogger.warnObject(
                                TAG,
                                "renameFolder, rename fail and dest not exist. dest:${newFile.absolutePath}"
                            )
                            if (withReturn) return false
                        }
                    }
                } else if (file.isDirectory) {
                    // The subfolder is walked with withReturn off, so it never stops early and
                    // returns false only for a missing or unlistable source or an exception;
                    // withReturn then applies that result at this level.
                    val result =
                        renameFolderWithFlag(
                            file.absolutePath,
                            newFile.absolutePath,
                            false
                        )
                    if (withReturn && !result) return false
                }
            }
            return true
        } catch (e: Exception) {
            BackupLogger.warnObject(TAG, "renameFolder exception:${e.message}")
            return false
        }
    }

    /**
     * Rename folder and set permissions.
     */
    @JvmStatic
    fun renameFolderAndSetPermission(
        fromPath: String?, toPath: String?, setUid: Int, setGid: Int, needPermission: Boolean
    ): Boolean {
        return renameFolderAndSetPermissionCallback(fromPath, toPath, setUid, setGid, needPermission, null)
    }

    /**
     * Rename folder and set permissions with callback support.
     */
    @JvmStatic
    fun renameFolderAndSetPermissionCallback(
        fromPath: String?,
        toPath: String?,
        setUid: Int,
        setGid: Int,
        needPermission: Boolean,
        callback: PermissionCallback?
    ): Boolean {
        // Null or empty paths give false with nothing moved.
        if (fromPath.isNullOrEmpty() || toPath.isNullOrEmpty()) {
            return false
        }

        var totalMoved = 0

        try {
            // A regular file already at toPath is first moved aside to toPath plus its
            // lastModified time so the directory can take that path; the result is ignored.
            renameFileIfExist(toPath)
            // The destination always gets MODE_DIR_SETGID_770; the false that an existing
            // directory yields is expected and only logged.
            if (!mkdirsWithPermissionCallback(
                    File(toPath), needPermission, MODE_DIR_SETGID_770, setUid, setGid, callback
                )
            ) {
                BackupLogger.warnObject(
                    TAG,
                    "renameFolderAndSetPermission, mkdirs false , maybe exist path :$toPath"
                )
            }

            val oldDir = File(fromPath)
            // An unlistable source gives false; as with renameFolder, only files move and the
            // source directories stay behind.
            val files = oldDir.listFiles() ?: return false

            for (file in files) {
                val newFile = File("$toPath${File.separator}${file.name}")
                if (file.isFile) {
                    if (file.renameTo(newFile)) {
                        if (needPermission) {
                            // The chmod of each moved file runs inside the block given to
                            // TaskExecutorManager.runInBackground, not inline in the loop, so its
                            // onPermissionFailed report is not ordered with onFilesProcessed;
                            // files get the same MODE_DIR_SETGID_770 as directories.
                            TaskExecutorManager.runInBackground {
                                val result = FileUtilsCompat.instance.setPermissions(
                                    newFile.absolutePath, MODE_DIR_SETGID_770, setUid, setGid
                                )
                                if (result != 0) {
                                    callback?.onPermissionFailed(newFile.absolutePath, MODE_DIR_SETGID_770, setGid)
                                }
                            }
                        }
                    } else {
                        // A failed first move is retried once after deleting an existing
                        // destination; there is no retry when the destination is absent or cannot
                        // be deleted.
                        if (newFile.exists() && newFile.delete()) {
                            if (file.renameTo(newFile)) {
                                if (needPermission) {
                                    TaskExecutorManager.runInBackground {
                                        val result = FileUtilsCompat.instance.setPermissions(
                                            newFile.absolutePath, MODE_DIR_SETGID_770, setUid, setGid
                                        )
                                        if (result != 0) {
                                            callback?.onPermissionFailed(
                                                newFile.absolutePath, MODE_DIR_SETGID_770, setGid
                                            )
                                        }
                                    }
                                }
                            } else {
                                BackupLogger.warnObject(
                                    TAG,
                                    "rename fail after delete exist file. newFile:${newFile.absolutePath}"
                                )
                            }
                        } else {
                            BackupLogger.warnObject(
                                TAG,
                                "rename fail or delete exist file. exists:${newFile.exists()}, newFile:${newFile.absolutePath}"
                            )
                        }
                    }
                    // Counts every regular file reached, including those whose move failed and was
                    // only logged.
                    totalMoved++
                } else if (file.isDirectory) {
                    // Subfolders recurse with the same settings; their result is not checked, and
                    // each reports its own count to onFilesProcessed.
                    renameFolderAndSetPermissionCallback(
                        file.absolutePath, newFile.absolutePath, setUid, setGid, needPermission, callback
                    )
                }
            }
        } catch (e: Exception) {
            BackupLogger.debugObject(
                TAG,
                "renameFolderAndSetPermission, exception. src:$fromPath -> dst:$toPath, e:${e.message}"
            )
            return false
        }

        // The return is true even when single moves failed; false comes only from empty paths, an
        // unlistable source or an exception, and after an exception no count is reported.
        if (totalMoved > 0) {
            callback?.onFilesProcessed(totalMoved)
        }

        return true
    }

    /**
     * Set permission recursively for directory and all files in it.
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun setPermissionRecursive(file: File, mode: Int, uid: Int, gid: Int) {
        // Same walk as the callback form, with failures not reported.
        setPermissionRecursiveCallback(file, mode, uid, gid, null)
    }

    /**
     * Set permission recursively with callback support.
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun setPermissionRecursiveCallback(
        file: File,
        mode: Int,
        uid: Int,
        gid: Int,
        callback: PermissionCallback?
    ) {
        // Walks in pre-order with one mode for both directories and files: a directory is chmodded
        // before its children are listed, and a failed setPermissions is reported without stopping
        // the walk.
        if (file.exists()) {
            if (file.isDirectory) {
                val result = FileUtilsCompat.instance.setPermissions(file.absolutePath, mode, uid, gid)
                if (result != 0) {
                    callback?.onPermissionFailed(file.absolutePath, mode, gid)
                }

                // An unlistable directory leaves its children untouched.
                for (child in file.listFiles() ?: emptyArray()) {
                    setPermissionRecursiveCallback(child, mode, uid, gid, callback)
                }
            } else if (file.isFile) {
                val result = FileUtilsCompat.instance.setPermissions(file.absolutePath, mode, uid, gid)
                if (result != 0) {
                    callback?.onPermissionFailed(file.absolutePath, mode, gid)
                }
            }
        } else {
            // A missing root is only logged; the same happens for a child that vanishes between
            // listing and its own check.
            BackupLogger.warnObject(
                TAG,
                "setPermissionRecursive , file not exist , check ! $file"
            )
        }
    }

    /**
     * Write content to file.
     */
    @JvmStatic
    fun writeContentToFile(file: File, content: String): Boolean {
        // For a missing file the parent folders are made first, and an exception there ends with
        // false; for an existing file a delete is tried and any error is only logged, since
        // writeText replaces the contents anyway.
        if (!file.exists()) {
            try {
                file.parentFile?.mkdirs()
            } catch (e: Throwable) {
                BackupLogger.error(TAG, "writeContentToFile, mkdirs exception :$e")
                return false
            }
        } else {
            try {
                file.delete()
            } catch (e: Throwable) {
                BackupLogger.error(TAG, "writeContentToFile, delete exception :$e")
            }
        }

        return try {
            // Kotlin's writeText creates the file if needed, truncates it and encodes with UTF-8
            // by default.
            file.writeText(content)
            true
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "writeContentToFile, writeText exception :$e")
            false
        }
    }

    /**
     * Delete a folder tree that holds only folders; any file inside makes it fail.
     */
    @JvmStatic
    fun deleteFolderRecursive(dir: File?): Boolean {
        // Null, missing or non-directory input gives false.
        if (dir == null || !dir.exists() || !dir.isDirectory) {
            return false
        }

        var allFilesDeleted = true
        val children = dir.listFiles()
        // Every child directory is tried even after a file is found, so empty subfolders are
        // removed while the parent stays: for a holding empty folder x and file y.txt, x is
        // deleted, y.txt and a stay, and the result is false.
        if (children != null && children.isNotEmpty()) {
            for (child in children) {
                // Children gone between listing and this check are ignored; anything that is not a
                // directory is treated like a file and blocks deletion.
                if (child.exists()) {
                    if (child.isDirectory) {
                        if (!deleteFolderRecursive(child)) {
                            allFilesDeleted = false
                        }
                    } else {
                        allFilesDeleted = false
                    }
                }
            }
        }

        // The folder itself is deleted only when nothing under it blocked, and delete can still
        // return false for other reasons.
        return if (allFilesDeleted) dir.delete() else false
    }

    /**
     * Copy a file.
     */
    @JvmStatic
    fun copyFile(fromPath: String?, toPath: String?): Boolean {
        // Plain copy through the buffered stream path; the source is kept.
        return copyFileWithIo(fromPath, toPath, false)
    }

    /**
     * Copies a stream into dest, making its parent folders; both streams are closed and an I/O
     * error is thrown to the caller.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(raw: InputStream, dest: String): Boolean {
        // The mkdirs result is ignored and the copy is attempted anyway.
        mkdirs(File(dest).parentFile)
        // Both streams are closed by use even when copyTo throws, the input last; copyTo uses its
        // default buffer size.
        raw.use { input -> AutoForceFileOutputStream(dest).use { input.copyTo(it) } }
        return true
    }

    /**
     * Copies source over target through [copyFileWithNio]; a failed copy is thrown to the caller.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun nioTransferCopy(source: File, target: File) {
        // Goes through copyFileWithNio, so an existing target is deleted first and files over 5
        // MiB take the transfer branch; any false, including a missing source, becomes an
        // IOException naming the source.
        if (!copyFileWithNio(source.path, target.path)) throw IOException("nioTransferCopy fail: $source")
    }

    /**
     * Copy a file with I/O, optionally deleting the source afterwards.
     */
    @JvmStatic
    fun copyFileWithIo(fromPath: String?, toPath: String?, isMove: Boolean): Boolean {
        // Null or empty paths give false.
        if (fromPath.isNullOrEmpty() || toPath.isNullOrEmpty()) {
            return false
        }

        var result = false
        val srcFile = File(fromPath)
        // Only regular files are copied; a missing source or a directory gives false.
        if (!srcFile.isFile) {
            BackupLogger.warnObject(TAG, "copyFile, src not a file!")
            return result
        }

        val destFile = File(toPath)
        // An existing destination is deleted first; if that fails the copy still goes ahead and
        // only a warning is logged.
        if (destFile.exists() && !destFile.delete()) {
            BackupLogger.warnObject(TAG, "copyFileWithIo, delete file fail! $toPath")
        }

        val destParent = destFile.parentFile
        if (destParent != null && !destParent.exists()) {
            // The mkdirs result is not checked here.
            destParent.mkdirs()
        }

        try {
            // The nested use blocks close the streams in reverse order even on error, and the
            // buffered output is flushed before it closes.
            FileInputStream(fromPath).use { fis ->
                AutoForceFileOutputStream(toPath).use { fos ->
                    BufferedInputStream(fis).use { bis ->
                        BufferedOutputStream(fos).use { bos ->
                            val buffer = ByteArray(COPY_BUFFER_SIZE)
                            var bytesRead: Int
                            // Each read fills up to 2048 bytes and returns -1 at end of stream;
                            // only the bytes actually read are written.
                            while (bis.read(buffer).also { bytesRead = it } != -1) {
                                bos.write(buffer, 0, bytesRead)
                            }
                            bos.flush()
                        }
                    }
                }
            }

            // With isMove the source is deleted only after the whole copy; a failed delete is
            // logged and the call still returns true, leaving both copies.
            if (isMove && !srcFile.delete()) {
                BackupLogger.warnObject(TAG, "copyFile, delete src fail! src:$fromPath")
            }
            result = true
        } catch (t: Exception) {
            BackupLogger.warnObject(TAG, "copyFile exception:${t.message}")
        }

        return result
    }

    /**
     * Copy a file with NIO.
     */
    @JvmStatic
    fun copyFileWithNio(fromPath: String?, toPath: String?): Boolean {
        // Fixed to isLarge on, no move, no listener and no time copy, so files above 5 MiB go
        // through channel transfer.
        return copyFileWithNioFull(fromPath, toPath, true, false, null, false)
    }

    /**
     * Copy a file with NIO.
     */
    @JvmStatic
    fun copyFileWithNioTransfer(fromPath: String?, toPath: String?, isLarge: Boolean): Boolean {
        // Like copyFileWithNio, except that isLarge picks the branch.
        return copyFileWithNioFull(fromPath, toPath, isLarge, false, null, false)
    }

    /**
     * Copy or move a file with NIO.
     */
    @JvmStatic
    fun copyFileWithNioMove(
        fromPath: String?,
        toPath: String?,
        isLarge: Boolean,
        isMove: Boolean
    ): Boolean {
        return copyFileWithNioFull(fromPath, toPath, isLarge, isMove, null, false)
    }

    /**
     * Copy a file with NIO.
     */
    @JvmStatic
    fun copyFileWithNioProgress(
        fromPath: String?, toPath: String?, isLarge: Boolean, isMove: Boolean,
        cancelable: CancelableProgressListener?,
    ): Boolean {
        // When the listener reports cancel, the call returns false and, with isMove, the source is
        // kept.
        return copyFileWithNioFull(fromPath, toPath, isLarge, isMove, cancelable, false)
    }

    /**
     * Full implementation of file copy with NIO.
     */
    @JvmStatic
    fun copyFileWithNioFull(
        fromPath: String?,
        toPath: String?,
        isLarge: Boolean,
        isMove: Boolean,
        cancelable: CancelableProgressListener?,
        isSetModifyTime: Boolean,
    ): Boolean {
        // Null or empty paths give false.
        if (fromPath.isNullOrEmpty() || toPath.isNullOrEmpty()) {
            return false
        }

        var result = false
        val srcFile = File(fromPath)
        // A missing source and a non-file source both give false, with different log lines.
        if (!srcFile.exists()) {
            BackupLogger.warnObject(TAG, "copyFileWithNio, src not exist! $srcFile")
            return false
        } else if (!srcFile.isFile) {
            BackupLogger.warn(TAG, "copyFileWithNio, src path not a file, can not copy")
            return false
        }

        val destFile = File(toPath)
        // An existing destination is deleted first; a failed delete is only logged and the copy
        // goes on.
        if (destFile.exists() && !destFile.delete()) {
            BackupLogger.warnObject(TAG, "copyFileWithNio, delete file fail! $toPath")
        }

        val destParent = destFile.parentFile
        if (destParent != null && !destParent.exists()) {
            destParent.mkdirs()
        }

        try {
            var isCancel = false
            FileInputStream(fromPath).use { inputStream ->
                AutoForceFileOutputStream(destFile).use { outputStream ->
                    inputStream.channel.use { srcChannel ->
                        outputStream.channel.use { dstChannel ->
                            val length = srcFile.length()
                            // A 12 MiB source with isLarge on takes this transfer branch; a 3 MiB
                            // source, or any source with isLarge off, takes the buffer loop below.
                            if (isLarge && length > LARGE_FILE_THRESHOLD) {
                                var transferred = 0L
                                // transferTo may move fewer bytes than asked, so the loop advances
                                // the source position by each returned count until remain reaches
                                // 0, polling the listener and calling onProgress once per
                                // transfer.
                                var remain = srcChannel.size()
                                while (remain > 0) {
                                    if (cancelable != null && cancelable.isCancel()) {
                                        isCancel = true
                                        break
                                    } else {
                                        cancelable?.onProgress()
                                        val count: Long = srcChannel.transferTo(transferred, remain, dstChannel)
                                        transferred += count
                                        remain -= count
                                    }
                                }
                            } else {
                                // Reads up to 262144 bytes at a time; flip readies the buffer for
                                // writing and clear readies it for the next read, so a 3 MiB file
                                // takes 12 full reads. Cancel is checked after a read, so that
                                // last chunk is not written.
                                val buffer = ByteBuffer.allocate(LARGE_BUFFER_SIZE)
                                while (srcChannel.read(buffer) != -1) {
                                    if (cancelable != null && cancelable.isCancel()) {
                                        isCancel = true
                                        break
                                    } else {
                                        cancelable?.onProgress()
                                        buffer.flip()
                                        dstChannel.write(buffer)
                                        buffer.clear()
                                    }
                                }
                            }
                            // Forces contents and metadata to storage before the channels close;
                            // this also runs after a cancel, so the partial destination stays on
                            // disk.
                            dstChannel.force(true)
                        }
                    }
                }
            }
            // The source's modified time is applied only after all streams are closed, and the
            // result of setLastModified is not checked.
            if (isSetModifyTime) {
                destFile.setLastModified(srcFile.lastModified())
            }
            // A cancel gives false even though data was written; an exception also leaves false.
            result = !isCancel
        } catch (t: Exception) {
            BackupLogger.warnObject(TAG, "copyFileWithNio exception! src:$fromPath, e:${t.message}")
        }

        // The source is deleted only after a completed, uncancelled copy; delete problems are
        // logged and do not change the true result.
        if (isMove && result) {
            try {
                if (!srcFile.delete()) {
                    BackupLogger.warnObject(TAG, "copyFileWithNio, delete src file fail!")
                }
            } catch (e: Exception) {
                BackupLogger.warnObject(TAG, "copyFileWithNio, delete src file exception:${e.message}")
            }
        }

        return result
    }

    /**
     * Copies the folder as is: the source stays and no owner or mode is changed.
     */
    @JvmStatic
    fun copyFolder(oldPath: String, newPath: String): Boolean =
        copyFolderAndSetPermission(oldPath, newPath, false, -1, -1, false)

    /**
     * Copy folder and set permissions.
     */
    @JvmStatic
    fun copyFolderAndSetPermission(
        oldPath: String,
        newPath: String,
        needDelete: Boolean,
        setUid: Int,
        setGid: Int,
        needModifyMode: Boolean
    ): Boolean {
        // Uses MODE_DIR_SETGID_770 for directories and files, with no callback.
        return copyFolderAndSetPermissionCallback(
            oldPath, newPath, needDelete, setUid, setGid, needModifyMode, MODE_DIR_SETGID_770, null
        )
    }

    /**
     * Copy folder and set permissions.
     */
    @JvmStatic
    fun copyFolderAndSetPermissionMode(
        oldPath: String,
        newPath: String,
        needDelete: Boolean,
        setUid: Int,
        setGid: Int,
        needModifyMode: Boolean,
        mode: Int
    ): Boolean {
        return copyFolderAndSetPermissionCallback(
            oldPath, newPath, needDelete, setUid, setGid, needModifyMode, mode, null
        )
    }

    /**
     * Copy folder and set permissions with callback support.
     */
    @JvmStatic
    fun copyFolderAndSetPermissionCallback(
        oldPath: String,
        newPath: String,
        needDelete: Boolean,
        setUid: Int,
        setGid: Int,
        needModifyMode: Boolean,
        mode: Int,
        callback: PermissionCallback?
    ): Boolean {
        // The result becomes true only when the walk ends without an exception; totalCopied feeds
        // onFilesProcessed for this level.
        var result = false
        var totalCopied = 0

        try {
            // needModifyMode decides whether the new folder is made level by level with mode, uid
            // and gid; the false from an existing folder is expected and only logged.
            if (!mkdirsWithPermissionCallback(File(newPath), needModifyMode, mode, setUid, setGid, callback)) {
                BackupLogger.warnObject(TAG, "copyFolderAndSetPermission mkdirs false , maybe exist path = $newPath")
            }
            // The mode is set on newPath again whether or not mkdirs just made it, so a freshly
            // created folder gets setPermissions twice.
            if (needModifyMode) {
                val ret = FileUtilsCompat.instance.setPermissions(newPath, mode, setUid, setGid)
                if (ret != 0) {
                    callback?.onPermissionFailed(newPath, mode, setGid)
                }
            }

            val oldFile = File(oldPath)
            // An unlistable source returns false at once, skipping the final log and
            // onFilesProcessed.
            val files = oldFile.list() ?: return false

            for (fileName in files) {
                // Names are joined by hand so a trailing separator on oldPath is not doubled.
                var srcFile = if (oldPath.endsWith(File.separator)) {
                    File("$oldPath$fileName")
                } else {
                    File("$oldPath${File.separator}$fileName")
                }

                if (srcFile.isFile) {
                    val dstFile = File(newPath, srcFile.name)
                    // Copies with isLarge on and with needDelete as the move flag, so each source
                    // file is deleted only after its own copy succeeds; the copy result is not
                    // checked.
                    copyFileWithNioFull(srcFile.absolutePath, dstFile.absolutePath, true, needDelete, null, false)
                    if (needModifyMode) {
                        // The chmod of the copied file runs inside the block given to
                        // TaskExecutorManager.runInBackground, and onPermissionFailed receives the
                        // folder path newPath.
                        TaskExecutorManager.runInBackground {
                            val modifyResult =
                                FileUtilsCompat.instance.setPermissions(dstFile.absolutePath, mode, setUid, setGid)
                            if (modifyResult != 0) {
                                callback?.onPermissionFailed(newPath, mode, setGid)
                            }
                        }
                    }
                    // Counted whether or not the copy succeeded.
                    totalCopied++
                }

                // Subfolders recurse with the same flags; their result is ignored, and each
                // reports its own onFilesProcessed count.
                if (srcFile.isDirectory) {
                    val srcDirPath = File(oldPath, fileName).absolutePath
                    val destDirPath = File(newPath, fileName).absolutePath
                    copyFolderAndSetPermissionCallback(
                        srcDirPath, destDirPath, needDelete, setUid,
                        setGid, needModifyMode, mode, callback
                    )
                }
            }

            // With needDelete the source folder is removed only if the moves and child recursions
            // left it empty; since children are handled first, a fully moved tree is removed
            // bottom-up, while a file that failed to move keeps its folder and all ancestors.
            if (needDelete) {
                try {
                    val childCount = if (oldFile.isDirectory) oldFile.list()?.size ?: 0 else 0
                    if (childCount == 0) {
                        val deleteRet = oldFile.delete()
                        if (!deleteRet) {
                            BackupLogger.warnObject(TAG, "copyFolderAndSetPermission, delete dir fail!")
                        }
                    }
                } catch (e: Exception) {
                    BackupLogger.warnObject(TAG, "copyFolderAndSetPermission, delete dir exception:${e.message}")
                }
            }
            // True here means the walk ended without an exception, not that every file was copied.
            result = true
        } catch (e: Exception) {
            // result stays false; the outcome is logged below
        }

        // Also reached after an exception, so files copied before it are still reported.
        if (totalCopied > 0) {
            callback?.onFilesProcessed(totalCopied)
        }

        BackupLogger.debugObject(TAG, "copyFolderAndSetPermission , oldPath:$oldPath -> $newPath, result:$result")
        return result
    }

    /**
     * Copy folder with I/O.
     */
    @JvmStatic
    fun copyFolderWithIo(fromPath: String?, toPath: String?): Boolean {
        // Runs with withReturn off: every entry is tried, and false means at least one copy
        // failed.
        return copyFolderWithIoOptions(fromPath, toPath, false)
    }

    /**
     * Copy folder with I/O; with withReturn set, stop at the first failure.
     */
    @JvmStatic
    fun copyFolderWithIoOptions(fromPath: String?, toPath: String?, withReturn: Boolean): Boolean {
        // Null or empty paths, or a source that is not a directory, give false.
        if (fromPath.isNullOrEmpty() || toPath.isNullOrEmpty()) {
            return false
        }

        var result = true
        val fromFolder = File(fromPath)
        if (!fromFolder.isDirectory) {
            BackupLogger.warnObject(TAG, "copyFolderWithIo, not a folder. src:$fromPath")
            return false
        }

        try {
            val toFolder = File(toPath)
            // An existing destination folder is reused; only a failed mkdirs for a new one stops
            // the copy.
            if (!toFolder.exists() && !toFolder.mkdirs()) {
                BackupLogger.warnObject(TAG, "copyFolderWithIo, mkdir fail! $toPath")
                return false
            }

            (fromFolder.list() ?: return false).forEach { fileName ->
                var srcPath = if (fromPath.endsWith(File.separator)) {
                    File("$fromPath$fileName")
                } else {
                    File("$fromPath${File.separator}$fileName")
                }

                var destPath = if (toPath.endsWith(File.separator)) {
                    File("$toPath$fileName")
                } else {
                    File("$toPath${File.separator}$fileName")
                }

                // Each file goes through copyFileWithIo without move, so an existing destination
                // file is replaced; entries that are neither files nor directories are skipped.
                if (srcPath.isFile) {
                    val ret = copyFileWithIo(srcPath.absolutePath, destPath.absolutePath, false)
                    if (!ret) {
                        BackupLogger.warnObject(
                            TAG,
                            "copyFolderWithIo, copy file fail. src:${srcPath.absolutePath}, dest:${destPath.absolutePath}"
                        )
                        // return inside forEach's inline lambda leaves copyFolderWithIoOptions
                        // itself and ends the walk.
                        if (withReturn) return false
                        result = false
                    }
                } else if (srcPath.isDirectory) {
                    // Subfolders run with withReturn off and return false only if something under
                    // them failed; this level then stops or records false.
                    val ret = copyFolderWithIoOptions(srcPath.absolutePath, destPath.absolutePath, false)
                    if (!ret) {
                        if (withReturn) return false
                        result = false
                    }
                }
            }
        } catch (e: Exception) {
            BackupLogger.warnObject(
                TAG,
                "copyFolderWithIo, exception. e:${e.message}" + "src:" + fromPath + ", dest:" + toPath
            )
            // An exception ends the walk, and files already copied stay in place.
            result = false
        }
        return result
    }

    /**
     * Copy folder with NIO.
     */
    @JvmStatic
    fun copyFolderWithNio(fromPath: String?, toPath: String?): Boolean {
        // Overwrites existing files and keeps going after a failure.
        return copyFolderWithNioFull(fromPath, toPath, true, false, false)
    }

    /**
     * Copy folder with NIO.
     */
    @JvmStatic
    fun copyFolderWithNioOverwrite(fromPath: String?, toPath: String?, overWrite: Boolean): Boolean {
        return copyFolderWithNioFull(fromPath, toPath, overWrite, false, false)
    }

    /**
     * Copy folder with NIO; with isWithReturn set, stop at the first failure.
     */
    @JvmStatic
    fun copyFolderWithNioOptions(
        fromPath: String?, toPath: String?, overWrite: Boolean, isWithReturn: Boolean
    ): Boolean {
        return copyFolderWithNioFull(fromPath, toPath, overWrite, isWithReturn, false)
    }

    /**
     * Full implementation of folder copy with NIO.
     */
    @JvmStatic
    fun copyFolderWithNioFull(
        fromPath: String?, toPath: String?, overWrite: Boolean, isWithReturn: Boolean,
        isSetModifyTime: Boolean,
    ): Boolean {
        // Null or empty paths, or a source that is not a directory, give false.
        if (fromPath.isNullOrEmpty() || toPath.isNullOrEmpty()) {
            return false
        }

        var result = true
        val srcFile = File(fromPath)
        if (!srcFile.isDirectory) {
            BackupLogger.warnObject(TAG, "copyFolderWithNio, src not a folder. src:$srcFile")
            return false
        }

        try {
            val destFolder = File(toPath)
            // An existing destination folder is reused; only a failed mkdirs for a new one ends
            // the copy with false.
            if (!destFolder.exists() && !destFolder.mkdirs()) {
                BackupLogger.warnObject(TAG, "copyFolderWithNio, mkdir fail! $toPath")
                return false
            }

            (srcFile.list() ?: return false).forEach { fileName ->
                var srcPath = if (fromPath.endsWith(File.separator)) {
                    File("$fromPath$fileName")
                } else {
                    File("$fromPath${File.separator}$fileName")
                }

                var destPath = if (toPath.endsWith(File.separator)) {
                    File("$toPath$fileName")
                } else {
                    File("$toPath${File.separator}$fileName")
                }

                // With overWrite off, an existing destination file is left as is and counts as
                // success; overWrite is also passed as the isLarge flag, so without it new files
                // take the buffered branch even above 5 MiB.
                if (srcPath.isFile && (overWrite || !destPath.exists())) {
                    val ret = copyFileWithNioFull(
                        srcPath.absolutePath, destPath.absolutePath,
                        overWrite, false, null, isSetModifyTime
                    )
                    if (!ret) {
                        BackupLogger.warnObject(
                            TAG,
                            "copyFolderWithNio, copy file fail. src:${srcPath.absolutePath}, dest:${destPath.absolutePath}"
                        )
                        // return leaves copyFolderWithNioFull itself, not just this lambda, so
                        // later entries are not copied.
                        if (isWithReturn) return false
                        result = false
                    }
                } else if (srcPath.isDirectory) {
                    // Subfolders are always copied with overwrite on and without early stop,
                    // whatever this level was given; only isSetModifyTime is passed down.
                    val ret = copyFolderWithNioFull(
                        srcPath.absolutePath,
                        destPath.absolutePath,
                        true,
                        false,
                        isSetModifyTime
                    )
                    if (!ret) {
                        if (isWithReturn) return false
                        result = false
                    }
                }
            }
        } catch (e: Exception) {
            BackupLogger.warnObject(
                TAG,
                "copyFolderWithNio, exception. e:${e.message}" + "src:" + fromPath + ", dest:" + toPath
            )
            // An exception ends the walk, and files already copied stay in place.
            result = false
        }
        return result
    }

    /**
     * Create new file safely.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createNewFileFast(filePath: String?): Boolean {
        // Null or empty paths log and give false; I/O errors from createNewFile reach the caller.
        if (filePath.isNullOrEmpty()) {
            BackupLogger.warnObject(TAG, "createNewFileFast, file is empty!")
            return false
        }

        val file = File(filePath)
        // Missing parents are made, and an existing parent directory counts as fine.
        mkdirsFast(file.parentFile, true)
        // createNewFile returns false when the path already exists; the old entry is then renamed
        // to the path plus its lastModified value and that copy deleted, or deleted in place if
        // the rename fails, so the second createNewFile can make an empty file, and its result is
        // returned.
        if (!file.createNewFile()) {
            // rename exist file.
            val renameToFile = File(file.absolutePath + file.lastModified())
            if (!file.renameTo(renameToFile)) {
                // force rename fail, delete exist file.
                BackupLogger.warn(TAG, "createNewFileSafely rename fail!")
                file.delete()
            } else {
                if (!renameToFile.delete()) {
                    BackupLogger.warn(TAG, "createNewFileSafely renameToFile delete fail!")
                }
            }
            return file.createNewFile()
        }

        return true
    }

    /**
     * Create a new file and ignore if exist.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun createNewFileIgnoreExist(file: File): Boolean {
        // Returns true whether the file was just created or already existed; only an exception
        // from createNewFile signals failure.
        val filePath = file.absolutePath
        if (filePath.isNullOrEmpty()) {
            BackupLogger.warnObject(TAG, "createNewFileIgnoreExist, filePath is empty!")
            return false
        }

        mkdirsFast(file.parentFile, true)
        file.createNewFile()
        return true
    }

    /**
     * Delete all files in the given file list.
     */
    @JvmStatic
    fun deleteFileList(list: List<String>?): Boolean {
        // A null or empty list counts as success.
        if (list.isNullOrEmpty()) {
            BackupLogger.warn(TAG, "deleteFiles, no file need delete")
            return true
        }

        var ret = true
        for (filePath in list) {
            val file = File(filePath)
            // Only existing regular files are deleted; missing paths and directories are skipped
            // without affecting the result, while a failed or throwing delete makes it false
            // without stopping the loop.
            if (file.exists() && file.isFile) {
                var deleted = false
                try {
                    deleted = file.delete()
                    if (!deleted) {
                        BackupLogger.warnObject(TAG, "deleteFileList, delete file fail. $filePath")
                    }
                } catch (e: Exception) {
                    BackupLogger.warnObject(TAG, "deleteFileList, delete file exception. $filePath. e: $e")
                }
                ret = ret and deleted
            }
        }
        return ret
    }

    /**
     * Deletes a file or a whole tree with no byte count and no skip list; a missing file gives
     * false.
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        return deleteFileOrFolder(file, null, null)
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself; true when every
     * entry went.
     */
    @JvmStatic
    fun clearDirectory(dir: File?): Boolean {
        // The delete comes first in the && so it runs for every child even after an earlier
        // failure; a null or unlistable dir gives true with nothing deleted.
        var success = true
        dir?.listFiles()?.forEach { success = deleteFileOrFolder(it) && success }
        return success
    }

    /**
     * Delete a file or folder, and optionally count the total bytes deleted.
     * @param file The file or folder to delete
     * @param totalBytesDeleted An atomic long to accumulate the total bytes deleted
     * @param skipPaths A list of paths to skip during deletion
     * @return true if deletion succeeded, false otherwise
     */
    @JvmStatic
    @JvmOverloads
    fun deleteFileOrFolder(file: File?, totalBytesDeleted: AtomicLong? = null, skipPaths: List<String>? = null): Boolean {
        // Null gives false.
        if (file == null) return false

        var success = true
        try {
            // A missing path counts as failure here, unlike in deleteFileList, which skips it.
            if (!file.exists()) return false
            if (file.isFile) {
                // A skipped single file counts as success and adds no bytes.
                if (skipPaths != null && skipPaths.contains(file.absolutePath)) {
                    return true
                }
                // The size is read first because it cannot be read once the file is gone.
                val size = file.length()
                success = file.delete()
                if (success && totalBytesDeleted != null) {
                    totalBytesDeleted.addAndGet(size)
                }
            } else if (file.isDirectory) {
                // Entries must match absolute path strings exactly, so a trailing separator in a
                // skip path prevents the match.
                val skipSet = skipPaths?.toSet()
                // walkFileTree deletes files as it meets them and each directory after its
                // contents; links are not followed by default, so a link is removed as an entry
                // and its target is left alone.
                Files.walkFileTree(file.toPath(), object : SimpleFileVisitor<Path>() {
                    override fun visitFile(filePath: Path, attrs: BasicFileAttributes): FileVisitResult {
                        // The size comes from the walk's attributes, read before deletion; a file
                        // already gone makes deleteIfExists return false and marks failure, while
                        // an I/O error leaves the walk and lands in the catch below.
                        if (skipSet == null || !skipSet.contains(filePath.toAbsolutePath().toString())) {
                            val size = attrs.size()
                            if (Files.deleteIfExists(filePath)) {
                                totalBytesDeleted?.addAndGet(size)
                            } else {
                                success = false
                            }
                        }
                        return FileVisitResult.CONTINUE
                    }

                    // Runs after a directory's entries; if a skipped entry is still inside,
                    // deleteIfExists throws and failure is recorded, so with /d/keep skipped, /d
                    // stays and the result is false.
                    override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
                        if (skipSet == null || !skipSet.contains(dir.toAbsolutePath().toString())) {
                            try {
                                if (!Files.deleteIfExists(dir)) success = false
                            } catch (_: Throwable) {
                                success = false
                            }
                        }
                        return FileVisitResult.CONTINUE
                    }

                    // A skipped directory's subtree is not entered and postVisitDirectory is not
                    // invoked for it, so it survives along with everything under it.
                    override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes?): FileVisitResult {
                        if (skipSet != null && skipSet.contains(dir.toAbsolutePath().toString())) {
                            return FileVisitResult.SKIP_SUBTREE
                        }
                        return FileVisitResult.CONTINUE
                    }
                })
            }
        } catch (e: Exception) {
            // Also reached when an entry cannot be read, since the default visitFileFailed
            // rethrows; the walk stops there and what was already deleted stays deleted.
            BackupLogger.warnObject(
                TAG,
                "deleteFileOrFolder exception. file:${file.absolutePath}, e:${e.message}"
            )
            success = false
        }
        return success
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun renameFileIfExist(path: String?): Boolean {
        // An empty path, and anything that is not an existing regular file, counts as done; a file
        // is moved to its path plus lastModified, so /x/out with lastModified 99 becomes /x/out99.
        if (path.isNullOrEmpty()) {
            return true
        }

        var result = true
        val file = File(path)
        if (file.exists() && file.isFile) {
            val lastModified = file.lastModified()
            val newFile = File(path + lastModified)
            result = file.renameTo(newFile)
            if (!result) {
                BackupLogger.warnObject(
                    TAG,
                    "renameFileIfExist, rename fail! src:$path, new:${newFile.absolutePath}"
                )
            }
        }
        return result
    }

    /**
     * Polled by copyFileWithNioFull on the copying thread once per chunk, isCancel first and then
     * onProgress before the chunk is written, so onProgress counts chunks, not bytes.
     */
    interface CancelableProgressListener {
        fun onProgress()
        fun isCancel(): Boolean
    }
}
