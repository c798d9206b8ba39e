package com.oplus.melsaren.file.scan.fileloader

/**
 * Returns true when a path should be skipped by the scan; null counts as input.
 */
fun interface PathFilter {
    fun isIgnored(path: String?): Boolean
}
