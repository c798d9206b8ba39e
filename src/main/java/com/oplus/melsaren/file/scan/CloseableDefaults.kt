/*
 * Default close path for scan resources, and closeSource's quiet close does nothing.
 */
package com.oplus.melsaren.file.scan

fun ScanCloseable.closeQuietly() {
    // no op
}

fun ScanCloseable.closeSource() = closeQuietly()
