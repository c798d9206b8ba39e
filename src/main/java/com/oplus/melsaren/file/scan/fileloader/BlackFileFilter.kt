package com.oplus.melsaren.file.scan.fileloader

import com.oplus.melsaren.romupdate.RomUpdateListManager
import base.AppContextHolder
import base.FileUtils2

internal class BlackFileFilter : PathFilter {
    override fun isIgnored(path: String?): Boolean {
        // Null or empty paths are ignored first, so the hidden-path and blacklist checks only ever
        // see a non-empty path.
        return path.isNullOrEmpty() || FileUtils2.isHiddenPath(path) || RomUpdateListManager.isBlackFile(AppContextHolder.appContext, path)
    }
}
