package com.oplus.backuprestore.compat.os

import com.oplus.os.OplusFileUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IFileUtilsCompat
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat

/**
 * FileUtilsCompatProxy is a compat class for [FileUtils]
 */
class FileUtilsCompatProxy : IFileUtilsCompat {
    override fun setPermissions(path: String, mode: Int, uid: Int, gid: Int): Int {

        // Android 11 and later go through the app data service, whose exceptions are not caught
        // here; older releases call OplusFileUtils directly.
        return if(SdkVersionUtils.isAndroid11OrLater()) {
            AppDataServiceCompat.getInstance().setFilePermission(path, mode, uid, gid)
        } else {
            try {
                OplusFileUtils.setFilePermission(path, mode, uid, gid)
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "setPermissions exception:$e")
                -1
            }
        }
    }

    companion object {
        private const val TAG = "FileUtilsCompatProxy"
    }
}
