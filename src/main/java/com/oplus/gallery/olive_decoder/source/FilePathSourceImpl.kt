/*
 * Reads and writes a file by its path. Both stream methods return null when the file does not
 * exist.
 */
package com.oplus.gallery.olive_decoder.source

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class FilePathSourceImpl(private val filePath: String) : DataSource2 {

    private var file: File = File(filePath)

    /**
     * Measured once, on first access, and then kept, so later writes do not change size. A missing
     * file gives 0.
     */
    private val fileSize by lazy { if (!File(filePath).exists()) { 0L } else { File(filePath).length() } }

    override val size: Long
        get() = fileSize

    @Throws(FileNotFoundException::class)
    override fun openOutputStream(): OutputStream? {
        if (!file.exists()) {
            return null
        }
        // Without append mode this truncates the existing file, so callers must rewrite all of its
        // content.
        return FileOutputStream(filePath)
    }

    override fun getInputStream(): InputStream? {
        if (!file.exists()) {
            return null
        }
        return FileInputStream(filePath)
    }

}
