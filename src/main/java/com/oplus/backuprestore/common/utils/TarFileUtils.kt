/*
 * Packs a file or directory tree into a tar archive and unpacks regular-file entries from one.
 * createTarFile opens the destination stream, then addDirectory recurses through the tree and
 * addFile writes one entry per regular file into the shared TarArchiveOutputStream. unTarFile
 * walks the entries in order and copies each regular file under the target directory, skipping any
 * entry whose resolved path leaves it. Both public methods catch every exception, log its message
 * and report failure only through the return value.
 */
package com.oplus.backuprestore.common.utils

import android.annotation.SuppressLint
import app.io.autoforce.AutoForceFileOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Tar assist.
 *
 */
object TarFileUtils {
    const val TAG = "TarFileUtils"
    /**
     * The 1 MiB copy buffer is allocated anew for each file, both when packing and when unpacking.
     */
    const val BUFFER_SIZE = 1024 * 1024

    /**
     * 压缩文件或者文件夹
     *
     * @param srcPath    the src path
     * @param destPath   the dest path
     * @param relative   the relative
     * @return compress successfully: 0; compress unsuccessfully: -1
     */
    @JvmStatic
    fun createTarFile(srcPath: String, destPath: String, relative: Boolean = false): Int {
        try {
            val srcFile = File(srcPath)
            // Example: srcPath /data/a with relative true names entries a/x; with false, entries
            // keep the full path /data/a/x.
            val srcName = if (relative) {
                srcFile.name
            } else {
                srcFile.path
            }
            AutoForceFileOutputStream(destPath).use { fileOutputStream ->
                TarArchiveOutputStream(fileOutputStream).use { tarOut ->
                    if (srcFile.isDirectory) {
                        addDirectory(tarOut, srcFile, srcName)
                    } else {
                        addFile(tarOut, srcFile, srcName)
                    }
                }
            }
        } catch (e: Exception) {
            BackupLogger.warnObject(TAG, "tarFile exception. e:${e.message}")
            // Any exception, including one from closing either stream, is turned into -1, with
            // only the message logged.
            return -1
        }
        return 0
    }

    /**
     * Untar file.
     *
     * @param tarfile   the tarfile
     * @param untarPath the untar path
     * @return the boolean
     */
    @JvmStatic
    fun unTarFile(tarfile: File?, untarPath: String?): Boolean {
        // An empty untarPath is rejected as well as nulls.
        if (null == tarfile || null == untarPath || untarPath.isEmpty()) {
            BackupLogger.warnObject(TAG, "unTarFile, tarfile is null or untarPath is invalid:$untarPath")
            return false
        }
        try {
            FileInputStream(tarfile).use { fileInputStream ->
                TarArchiveInputStream(fileInputStream).use { tarIn ->
                    // 归档中没有任何条目时视为失败
                    var entry: TarArchiveEntry? = tarIn.nextTarEntry ?: return false
                    // An archive with no entries has already returned false here. The canonical
                    // base plus a trailing separator is the prefix every target must start with,
                    // so /out does not accept /outx/file.
                    val basePath = File(untarPath).canonicalPath
                    val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
                    while (entry != null) {
                        // Directory and other non-file entries create nothing; directories come
                        // only from mkdirs on each file's parent.
                        if (entry.isFile) {
                            val file = File(untarPath + File.separator + entry.name)
                            // An entry such as ../x resolves outside the base, so it is skipped
                            // and extraction continues with the next entry.
                            if (!file.canonicalPath.startsWith(basePrefix)) {
                                BackupLogger.warnObject(TAG, "unTarFile, skip entry outside untarPath:${entry.name}")
                                entry = tarIn.nextTarEntry
                                continue
                            }
                            FileUtils.mkdirs(file.parentFile)
                            AutoForceFileOutputStream(file).use { fos ->
                                BufferedOutputStream(fos).use { bos ->
                                    val buffer = ByteArray(BUFFER_SIZE)
                                    var count: Int
                                    // tarIn.read returns -1 at the end of the current entry's
                                    // data, so each file receives exactly that entry's bytes.
                                    while (tarIn.read(buffer).also { count = it } != -1) {
                                        fos.write(buffer, 0, count)
                                    }
                                    fos.flush()
                                }
                            }
                        }
                        entry = tarIn.nextTarEntry
                    }
                }
            }
        } catch (e: Exception) {
            BackupLogger.warnObject(TAG, "unTarFile exception. e:${e.message}")
            return false
        }
        return true
    }

    @SuppressLint("NewApi")
    @Throws(IOException::class)
    fun addDirectory(tarOut: TarArchiveOutputStream, folder: File, base: String) {
        // A folder that cannot be listed, or an empty one, adds no entry, so empty directories are
        // not stored.
        val files = folder.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                addDirectory(tarOut, file, "$base${File.separator}${file.name}")
            } else {
                addFile(tarOut, file, "$base${File.separator}${file.name}")
            }
        }
    }

    @Throws(IOException::class)
    fun addFile(tarOut: TarArchiveOutputStream, file: File, fileName: String) {
        // The size must be set before putArchiveEntry because it goes into the header, and
        // closeArchiveEntry checks the bytes written against it.
        val entry = TarArchiveEntry(fileName).apply {
            size = file.length()
        }
        // GNU mode allows entry names longer than the 100-byte tar name field instead of failing
        // on them.
        tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU) // 启用 GNU 长文件名扩展
        tarOut.putArchiveEntry(entry)
        FileInputStream(file).use { fis ->
            BufferedInputStream(fis).use { source ->
                val buf = ByteArray(BUFFER_SIZE)
                var tmpBytes: Int
                while (source.read(buf).also { tmpBytes = it } != -1) {
                    tarOut.write(buf, 0, tmpBytes)
                }
            }
        }
        // Closing the entry pads its data out to the tar record boundary before the next entry is
        // written.
        tarOut.closeArchiveEntry()
    }
}
