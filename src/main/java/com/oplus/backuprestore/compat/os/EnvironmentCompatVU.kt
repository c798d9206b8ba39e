/*
 * Finds a given user's external storage directory through the wrapper Environment.UserEnvironment,
 * and logs and returns null on any failure.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.os.Environment
import java.io.File

class EnvironmentCompatVU : IEnvironmentCompat {
    override fun getExternalStorageDirectory(userId: Int): File? {
        return try {
            Environment.UserEnvironment(userId).externalStorageDirectory
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "getExternalStorageDirectory exception:$e")
            null
        }
    }
    companion object {
        const val TAG = "EnvironmentCompatVU"
    }
}
