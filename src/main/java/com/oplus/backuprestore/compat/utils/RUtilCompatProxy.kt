/*
 * Routes file-time and command requests either to the standard file API or to a vendor RUtils
 * class loaded by reflection, choosing by Android version. On Android 11 and later, setting a file
 * time goes through java.io.File and commands are skipped. Below that, both operations resolve the
 * RUtils class through a cached lookup and invoke its static methods. isAvailable reports whether
 * the current OS can take either path, and failures are logged rather than thrown.
 */
package com.oplus.backuprestore.compat.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat
import java.io.File
import java.util.concurrent.TimeUnit

class RUtilCompatProxy : IRUtilCompat {

    /**
     * Volatile so that a class resolved on one thread is visible to other threads without locking.
     */
    @Volatile
    private var cachedClass: Class<*>? = null

    override fun runCommand(param: String) {
        // On Android 11 and later this method does nothing.
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            try {
                val result = getRUtilsClass()
                    ?.getMethod("RUtilsCmd", String::class.java)
                    ?.invoke(null, param)
                // A missing class also ends the ?. chain with null, so it is logged the same way
                // as a null result from the call.
                if (result == null) {
                    BackupLogger.w(TAG, "rUtilsCmd method is null")
                }
            } catch (e: Exception) {
                BackupLogger.e(TAG, "rUtilsCmd, exception:$e")
            }
        }
    }

    override fun runCommandWithTimeout(path: String, time: Long, unit: TimeUnit) {
        if (SdkVersionUtils.isAndroid11OrLater()) {
            val file = File(path)
            if (file.isFile) {
                // The value is applied as an absolute timestamp, not a delay: time 1000 with
                // SECONDS sets the modification time to 1,000,000 milliseconds.
                file.setLastModified(unit.toMillis(time))
            } else {
                BackupLogger.wTag(
                    TAG,
                    "modify file time. file not exist or not a file. ${file.exists()}, path:$path"
                )
            }
        } else {
            try {
                val result = getRUtilsClass()
                    ?.getMethod("RUtilsModifyFileTime", String::class.java, Long::class.java)
                    ?.invoke(null, path, unit.toSeconds(time))
                if (result == null) {
                    BackupLogger.w(TAG, "setLastModifyTime method is null, path:$path")
                }
            } catch (e: Exception) {
                BackupLogger.wTag(TAG, "setLastModifyTime, path:$path, exception:$e")
            }
        }
    }

    override fun isAvailable(): Boolean {
        if (!OSVersionCompat.getInstance().isOplusOs()) {
            return false
        }
        return if (SdkVersionUtils.isAndroid11OrLater()) {
            true
        } else {
            // Looking up the method throws when the RUtils API is missing
            try {
                getRUtilsClass()
                    ?.getMethod("RUtilsModifyFileTime", String::class.java, Long::class.java)
                true
            } catch (e: Throwable) {
                false
            }
        }
    }

    private fun getRUtilsClass(): Class<*>? {
        // A failed lookup leaves the field null, so each later call tries Class.forName again.
        if (cachedClass == null) {
            cachedClass = try {
                Class.forName(RUTILS_CLASS_NAME)
            } catch (e: Exception) {
                BackupLogger.w(TAG, "class not found")
                null
            }
        }
        return cachedClass
    }

    companion object {
        const val TAG = "RUtilCompatProxy"
        const val RUTILS_CLASS_NAME = "com.oppo.rutils.RUtils"
    }

}
