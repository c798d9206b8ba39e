/*
 * Sets a fixed permission mode and owner on one path for a destination uid, doing nothing when the
 * path or uid is null or FUSE support is reported absent.
 */
package com.oplus.melsaren.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtilsCompat
import com.oplus.backuprestore.compat.feature.PeldaLor
import app.debug.PathMigrateManager

object AndroidDataUtils {

    private const val TAG = "AndroidDataFileUtils"
    private const val PATH_PATTERN = "/.*"

    @JvmStatic
    fun setPermission(path: String?, dstUid: Int?) {
        if (path == null) {
            return
        }
        if (!PeldaLor.getInstance().isFuseSupported()) {
            return
        }

        dstUid?.also {
            val res = FileUtilsCompat.instance.setPermissions(path, 1528, it, 1078)
            // The result is not returned, only logged when debug mode is on.
            if (PathMigrateManager.isDebug()) {
                BackupLogger.debug(TAG, "set permission result = $res, path = $path")
            }
        }
    }
}
