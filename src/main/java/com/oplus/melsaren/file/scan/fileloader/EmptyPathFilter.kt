/*
 * Path filter that ignores only null or empty paths.
 */
package com.oplus.melsaren.file.scan.fileloader

class EmptyPathFilter : PathFilter {
    override fun isIgnored(path: String?): Boolean {
        return path.isNullOrEmpty()
    }
}
