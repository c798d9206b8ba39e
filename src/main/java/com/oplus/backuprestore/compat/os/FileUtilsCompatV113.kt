/*
 * Sets a file's permission mode, owner uid and group gid, picking the route by SDK level. On
 * Android 11 and later it uses the app data service. Earlier releases call a static
 * setFilePermission helper, and an Exception from that helper becomes -1.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.os.OplusFileUtils

class FileUtilsCompatV113 : FileUtilsCompatVL() {
    override fun setPermissions(path: String, mode: Int, uid: Int, gid: Int): Int {
        // This branch matches FileUtilsCompatVL, so this subclass differs from its parent only on
        // releases before Android 11.
        return if (SdkVersionUtils.isAndroid11OrLater()) {
            AppDataServiceCompat.getInstance().setFilePermission(path, mode, uid, gid)
        } else {
            try {
                OplusFileUtils.setFilePermission(path, mode, uid, gid)
            } catch (e: Exception) {
                BackupLogger.e(TAG, "setPermissions exception:$e")
                -1
            }
        }
    }

    companion object {
        const val TAG = "FileUtilsCompatV113"
    }
}
