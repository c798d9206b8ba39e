package com.oplus.backuprestore.compat.exsystemservice.appdata

import android.system.Os
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Client of the Android O app-data helper used by AppDataServiceCompatVO. There is no separate
 * native daemon on this build: the operations run in-process through [AppDataFallbackHelper], so
 * they reach only paths this app may access. Results follow the service: 0 success, -1 failure.
 */
class AppDataNativeService {

    companion object {
        private const val TAG = "AppDataNativeService"
    }

    /**
     * Every operation is delegated, so each runs with this app's own file permissions.
     */
    private val helper = AppDataFallbackHelper()

    /** The in-process helper is always available. */
    fun isServiceStarted(): Boolean = true

    fun restore(srcPath: String, destPath: String): Int = helper.restore(srcPath, destPath)

    fun backup(srcPath: String, destPath: String): Int = helper.backup(srcPath, destPath)

    fun deleteFileOrFolder(path: String): Int = helper.deleteFileOrFolder(path)

    /** chmod + chown of [path]; chown needs privileges the app may not have, which yields -1. */
    fun setFilePermission(path: String, mode: Int, uid: Int, gid: Int): Int {
        return try {
            // chmod runs first; if chown then fails, the new mode stays in place while -1 is
            // returned.
            Os.chmod(path, mode)
            Os.chown(path, uid, gid)
            0
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setFilePermission failed: $e")
            -1
        }
    }

    /** Nothing runs outside the process, so there is nothing to stop. */
    fun stop() {}
}
