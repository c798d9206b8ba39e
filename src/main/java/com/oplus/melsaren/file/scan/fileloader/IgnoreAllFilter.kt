/*
 * Path filter that ignores every path, null included.
 */
package com.oplus.melsaren.file.scan.fileloader

internal class IgnoreAllFilter : PathFilter {
    override fun isIgnored(path: String?): Boolean {
        return true
    }
}
