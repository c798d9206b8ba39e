/*
 * close() calls closeSource(), which ends in the no-op closeQuietly() extension.
 */
package com.oplus.melsaren.file.scan

interface ScanCloseable {

    fun close() {
        closeSource()
    }
}
