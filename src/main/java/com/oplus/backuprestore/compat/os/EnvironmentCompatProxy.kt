/*
 * Resolves a user's external storage directory by picking a platform API based on the Android
 * release, and turns any failure into null.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.os.OplusEnvironment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.wrapper.os.Environment
import java.io.File

/**
 * [EnvironmentCompatProxy] is a compat class for [Environment]
 */
class EnvironmentCompatProxy : IEnvironmentCompat {

    companion object {
        private const val TAG = "EnvironmentCompatProxy"
    }

    /**
     * External storage directory of the given user
     */
    override fun getExternalStorageDirectory(userId: Int): File? {
        return try {
            // Android 15 and later read it through the wrapper Environment.UserEnvironment, while
            // earlier releases use OplusEnvironment.UserStorage.
            if (SdkVersionUtils.isAndroid15OrLater()) {
                Environment.UserEnvironment(userId).externalStorageDirectory
            } else {
                OplusEnvironment.UserStorage(userId).externalStorageDirectory
            }
        } catch (e: Exception) {
            // Callers get null instead of an exception, and the cause appears only in this
            // warning.
            BackupLogger.warn(TAG, "getExternalStorageDirectory e:$e")
            null
        }
    }
}
