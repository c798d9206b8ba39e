/*
 * Serves repeated reads of an in-memory array, and each call starts a new stream at offset 0.
 * Writing is not supported, so openOutputStream always returns null.
 */
package com.oplus.gallery.olive_decoder.source

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Read-only source backed by a byte array
 * */
class ByteArraySource(private var bytes: ByteArray) : DataSource2 {

    override val size: Long
        get() = bytes.size.toLong()

    override fun getInputStream(): InputStream {
        return ByteArrayInputStream(bytes)
    }

    override fun openOutputStream(): OutputStream? = null
}
