/*
 * Stream copying and file size lookup helpers.
 */
package com.oplus.gallery.olive_editor.utils

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils2 {
    /** Copies [inputStream] into [outputStream] and closes both streams. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(outputStream: OutputStream, inputStream: InputStream): Boolean {
        // Nested use closes both streams even when copyTo throws, and the IOException then reaches
        // the caller instead of returning false.
        outputStream.use {
            inputStream.use {
                inputStream.copyTo(outputStream)
            }
        }
        return true
    }

    @JvmStatic
    fun fileSize(path: String): Long {
        // A missing path or a directory yields 0, the same as an empty file.
        val parent = File(path)
        val exist: Boolean = parent.exists()
        var size = 0L
        if (exist && parent.isFile) {
            size = parent.length()
        }
        return size
    }

    const val BUFFER_SIZE = 2048
}
