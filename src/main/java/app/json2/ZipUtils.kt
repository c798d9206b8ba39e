/*
 * Zips, unzips and checksums files. zipFilesWithOptions walks each source recursively through
 * addFileToZip, which can write entries as STORED using computeCrc32. unzip reads entries one by
 * one and passes each to extractEntry, which writes only inside the target folder. IOExceptions
 * thrown while zipping or unzipping reach the caller; computeCrc32 swallows its own.
 */
package app.json2

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import app.io.autoforce.AutoForceFileOutputStream
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.CloseableUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import dalvik.system.ZipPathValidator
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object ZipUtils {
    const val TAG = "ZipUtils"
    const val BUFFER_SIZE = 1024 * 1024
    const val ENCODING = "UTF-8"

    /**
     * Calculate the CRC-32 value for a local file
     */
    @JvmStatic
    @VisibleForTesting
    fun computeCrc32(filePath: String?): Long {
        // CheckedInputStream updates crc32 as bytes pass through it, so the empty loop only drains
        // the file. An IOException gives 0.
        val crc32 = CRC32()
        var fis: FileInputStream? = null
        var cis: CheckedInputStream? = null
        return try {
            fis = FileInputStream(filePath)
            cis = CheckedInputStream(fis, crc32)
            val buffer = ByteArray(BUFFER_SIZE)
            while (cis.read(buffer, 0, buffer.size) > 0) {
            }
            crc32.value
        } catch (e: IOException) {
            BackupLogger.debug(TAG, "getCRC32 IOException $e ")
            0
        } finally {
            CloseableUtils.closeAll(true, fis, cis)
        }
    }

    /**
     * 解压单个条目
     */
    @JvmStatic
    @Throws(IOException::class)
    private fun extractEntry(targetPath: String, buff: ByteArray, zis: ZipInputStream, ze: ZipEntry) {
        var bos: BufferedOutputStream? = null
        var fos: AutoForceFileOutputStream? = null
        // A worked case: with target "/a/b" and entry "../c.txt", the canonical path is
        // "/a/c.txt". That does not start with "/a/b/", so nothing is written. The added separator
        // also stops "/a/bc/x" from passing as if it were inside "/a/b".
        val file = File(targetPath, ze.name)
        val dir: String = file.canonicalPath
        val basePath: String = File(targetPath).canonicalPath
        val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        if (dir.startsWith(basePrefix)) {
            try {
                // Parent folders are made here because unzip skips directory entries.
                file.parentFile?.mkdirs()
                fos = AutoForceFileOutputStream(file)
                bos = BufferedOutputStream(fos)
                var count: Int
                while (zis.read(buff).also { count = it } != (-1)) {
                    bos.write(buff, 0, count)
                }
            } finally {
                CloseableUtils.closeAll(true, bos, fos)
                // closeEntry runs even if the write fails, so the stream is left ready for the
                // next getNextEntry.
                zis.closeEntry()
            }
        }
    }

    /**
     * 将压缩文件解压到指定目录(如已经存在将直接覆盖)
     * @param zipFile zip文件
     * @param folderPath 解压目录
     * @param buffer 缓冲Byte
     */
    @JvmStatic
    @SuppressLint("NewApi")
    @Throws(IOException::class)
    fun unzip(zipFile: File?, folderPath: String, buffer: ByteArray) {
        val now = SystemClock.elapsedRealtime()
        val f = File(folderPath)
        if (!f.exists()) {
            f.mkdirs()
        }

        var zipStream: ZipInputStream? = null
        var ins: FileInputStream? = null
        try {
            // The check is needed because ZipPathValidator exists only from Android 14.
            if (SdkVersionUtils.isAndroid14OrLater()) {
                ZipPathValidator.clearCallback()
            }
            ins = FileInputStream(zipFile)
            zipStream = ZipInputStream(ins)
            var ze: ZipEntry? = null
            // The caller's buffer is reused for every entry, and files that already exist are
            // overwritten.
            while (zipStream.nextEntry.also { ze = it } != null) {
                // Directory entries are skipped. extractEntry creates missing parent directories
                // before opening the entry file.
                if (ze!!.isDirectory) {
                    continue
                }

                extractEntry(folderPath, buffer, zipStream, ze!!)
            }
        } finally {
            CloseableUtils.closeAll(true, zipStream, ins)
        }
        val cost = SystemClock.elapsedRealtime() - now
        BackupLogger.debug(TAG, "unzip file : end cost time = $cost")
    }

    /**
     * 添加文件到压缩包
     */
    @JvmStatic
    @Throws(IOException::class)
    private fun addFileToZip(resFile: File, zip: ZipOutputStream, filePathInZip: String, isStored: Boolean = false) {
        val zipEntryName = resFile.name
        // Entries get their parent path in front. Zipping folder "photos" that holds "x.jpg" gives
        // the entry "photos/x.jpg". Folders themselves get no entry, so empty folders are dropped.
        val entryName = StringBuilder(filePathInZip + if (filePathInZip.isBlank()) {""} else {File.separator}).append(zipEntryName).toString()
        val data = entryName.toByteArray(Charset.forName(ENCODING))
        val utf8DataInZip = String(data, StandardCharsets.UTF_8)
        if (resFile.isDirectory) {
            val fileList = resFile.listFiles()
            fileList?.forEach { file ->
                addFileToZip(file, zip, utf8DataInZip, isStored)
            }
        } else {
            val buffData = ByteArray(BUFFER_SIZE)
            var count: Int

            var bis: BufferedInputStream? = null
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(resFile)
                bis = BufferedInputStream(fis, BUFFER_SIZE)

                val mEntry = ZipEntry(utf8DataInZip)
                // ZipOutputStream requires size and CRC before putNextEntry for STORED entries.
                // The file is therefore read once here for the checksum and once more for its
                // data.
                if (isStored) {
                    val crc = computeCrc32(resFile.path)
                    mEntry.method = ZipEntry.STORED
                    mEntry.size = resFile.length()
                    mEntry.crc = crc
                }
                zip.putNextEntry(mEntry)

                while (bis.read(buffData).also { count = it } != -1) {
                    zip.write(buffData, 0, count)
                }
            } finally {
                CloseableUtils.closeAll(true, bis, fis)
                zip.flush()
                zip.closeEntry()
            }
        }
    }

    /**
     * 执行压缩
     * @param resFileList 需要压缩的文件目录列表
     * @param destFile 输出压缩文件的路径
     */
    @JvmStatic
    @Throws(IOException::class)
    fun zipFiles(resFileList: Collection<File>, destFile: File?) {
        zipFilesWithOptions(resFileList, destFile)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun zipFilesWithComment(resFileList: Collection<File>, destFile: File?, comment: String?) {
        zipFilesWithOptions(resFileList, destFile, comment)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun zipFilesWithOptions(resFileList: Collection<File>, destFile: File?, comment: String? = null, isStored: Boolean = false) {
        var fos: AutoForceFileOutputStream? = null
        var bos: BufferedOutputStream? = null
        var zos: ZipOutputStream? = null
        try {
            fos = AutoForceFileOutputStream(destFile!!)
            bos = BufferedOutputStream(fos, BUFFER_SIZE)
            zos = ZipOutputStream(bos)
            for (sf in resFileList) {
                addFileToZip(sf, zos, "", isStored)
            }
            // The comment can be set after the entries because ZipOutputStream writes it only when
            // the stream finishes.
            if (comment != null) {
                zos.setComment(comment)
            }
        } finally {
            CloseableUtils.closeAll(true, zos, bos, fos)
        }
    }

}
