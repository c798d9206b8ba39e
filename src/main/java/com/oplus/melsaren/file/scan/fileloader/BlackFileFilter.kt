/*
 * Ignores a path when it is null or empty, hidden, or on the ROM update black list.
 */
package com.oplus.melsaren.file.scan.fileloader

import com.oplus.melsaren.romupdate.RomUpdateListManager
import app.AppContextHolder
import app.clone.stats.SDCardUtils

internal class BlackFileFilter : PathFilter {
    override fun isIgnored(path: String?): Boolean {
        // The empty check runs first, so the two later calls only ever get a non-empty path.
        return path.isNullOrEmpty() || SDCardUtils.isHiddenPath(path) || RomUpdateListManager.isBlackFile(AppContextHolder.appContext, path)
    }
}
