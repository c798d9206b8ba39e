package com.oplus.gallery.olive_decoder.source

import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

/**
 * Source of JPEG data
 * */
interface DataSource2 {

    /**
     * The size of the source, in bytes.
     */
    val size: Long

    /**
     *
     * Opens a stream to read the data, or null if it is not available
     * */
    fun getInputStream(): InputStream?

    /**
     * Opens a stream to write the data, or null if the source cannot be written
     * */
    @Throws(FileNotFoundException::class)
    fun openOutputStream(): OutputStream?

}
