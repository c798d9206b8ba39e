/*
 * Computes MD5 digests of streams and files and renders them as lowercase hex. The stream version
 * returns an 8-character prefix and the file version all 32 characters. Both return "" for null
 * input, and the stream version also returns "" on any error.
 */
package com.oplus.backuprestore.common.utils

import android.annotation.SuppressLint
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object Md5Utils {
    private const val TAG = "MD5Utils"
    private const val BUFFER_SIZE = 512 * 1024
    private const val BYTE_RANGE = 256
    private const val HEX_THRESHOLD = 16
    private const val SHORT_MD5_LENGTH = 8

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        val builder = StringBuilder("")
        for (b in bytes) {
            // Kotlin bytes are signed, so -1 becomes 255 and prints "ff"; values below 16 get a
            // leading zero (10 gives "0a"), keeping exactly two characters per byte.
            var value = b.toInt()
            if (value < 0) {
                value += BYTE_RANGE
            }
            if (value < HEX_THRESHOLD) {
                builder.append("0")
            }
            builder.append(Integer.toHexString(value))
        }
        return builder.toString()
    }

    @JvmStatic
    fun md5OfStream(inputStream: FileInputStream?): String {
        if (null == inputStream) {
            return ""
        }
        try {
            val messageDigest: MessageDigest? = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(BUFFER_SIZE)
            // Reads in 512 KB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            var length = inputStream.read(buffer, 0, BUFFER_SIZE)
            while (length > 0) {
                messageDigest?.update(buffer, 0, length)
                length = inputStream.read(buffer, 0, BUFFER_SIZE)
            }
            return messageDigest?.let {
                val bin = bytesToHex(it.digest())
                // Unlike md5OfFile, the hex digest is cut to its first SHORT_MD5_LENGTH (8) characters.
                bin.take(SHORT_MD5_LENGTH)
            } ?: ""
        } catch (throwable: Throwable) {
            BackupLogger.error(TAG, "getMD5 error. $throwable")
        } finally {
            // Closes the caller's stream on every path past the null check, so callers must not
            // reuse it; force is off, since a FileInputStream is not a FileChannel.
            CloseableUtils.closeAll(false, inputStream)
        }
        return ""
    }

    @SuppressLint("UnsafeHashAlgorithmDetector")
    @JvmStatic
    fun md5OfFile(file: File?): String {
        if (null == file) {
            return ""
        }
        var inputStream: FileInputStream? = null
        var messageDigest: MessageDigest? = null
        try {
            // The stream opened here is closed in the finally block, and a close error is logged
            // rather than thrown.
            inputStream = FileInputStream(file)
            messageDigest = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(BUFFER_SIZE)
            var length = inputStream.read(buffer, 0, BUFFER_SIZE)
            while (length > 0) {
                messageDigest.update(buffer, 0, length)
                length = inputStream.read(buffer, 0, BUFFER_SIZE)
            }
        } catch (e: Exception) {
            BackupLogger.error(TAG, "getMD5 error." + e.message)
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                BackupLogger.error(TAG, "getMD5 error." + e.message)
            }
        }
        if (messageDigest == null) {
            return ""
        }
        // The 16 digest bytes become 32 hex characters.
        return bytesToHex(messageDigest.digest())
    }
}
