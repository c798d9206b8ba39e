/*
 * Finds a given user's external storage directory through the wrapper Environment.UserEnvironment,
 * and logs and returns null when the lookup throws an Exception.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.os.Environment
import java.io.File

class EnvironmentCompatV113 : IEnvironmentCompat {
    /**
     * A new UserEnvironment is built on every call. Only Exceptions are caught here, so an Error
     * such as a linkage failure reaches the caller.
     */
    override fun getExternalStorageDirectory(userId: Int): File? {
        return try {
            Environment.UserEnvironment(userId).externalStorageDirectory
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getExternalStorageDirectory exception:$e")
            null
        }
    }
    companion object {
        const val TAG = "EnvironmentCompatV113"
    }
}
