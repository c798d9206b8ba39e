/*
 * Routes package-install session file work through SessionWriteManager, but only once a one-time
 * probe has shown that its package directory is usable. The probe runs lazily on the first
 * isSessionSupported call, and its answer is cached for the life of the object. Every public
 * operation then asks the overridable isSupportSession before it touches the manager.
 * clearAllSystemFiles and isPathInSessionDir build on getSessionDir and deleteFile rather than
 * calling the manager directly.
 */
package com.oplus.backuprestore.compat.sessionwrite

import android.content.Context
import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import app.session2.SessionWriteManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import java.io.File

/**
 * Each operation first checks isSupportSession(). When it is false, calls return false or null, or do
 * nothing. Exceptions are logged, not thrown.
 */
open class SessionWriteManagerCompatV113 : ISessionWriteManagerCompat {
    /**
     * Taken from the application when the object is constructed, so the lazy probe below can use
     * it later.
     */
    private var context: Context = SdkCompatO2OSApplication.getAppContext()

    /**
     * The first call runs the probe; later calls return the stored Boolean without touching the
     * file system.
     */
    fun isSessionSupported() = supportCheck.value

    // Checked once: the session dir must accept creating and removing a test file
    private val supportCheck = lazy {
        // Any exception from the manager or the file calls is caught, so the cached answer becomes
        // false rather than a thrown error.
        try {
            val supported = SessionWriteManager.getInstance(context).isEnabled
            if (!supported) {
                return@lazy false
            }
            val sessionRootDir = SessionWriteManager.getInstance(context).packageDir
            BackupLogger.debug(
                TAG,
                "isSupportSession , app session dir $sessionRootDir , $supported"
            )
            // The result of mkdirs is not checked; if the directory still cannot be made,
            // createNewFile throws and the probe answers false.
            if (!sessionRootDir.exists()) {
                sessionRootDir.mkdirs()
            }
            val testFile = File(sessionRootDir, "t.test")
            // A file left from an earlier probe is removed first, so the existence check after
            // createNewFile shows that this call could create it.
            if (testFile.exists()) {
                testFile.delete()
            }
            testFile.createNewFile()
            if (testFile.exists()) {
                BackupLogger.info(TAG, "isSupportSession : true")
                testFile.delete()
                return@lazy true
            }
            false
        } catch (e: Exception) {
            val stackTrace = BackupLogger.getStackTraceString(TAG, e.stackTrace)
            BackupLogger.warn(
                TAG,
                "isSupportSession exception:$e , return false ,$stackTrace"
            )
            false
        }
    }

    /**
     * Deletes through the session manager, not java.io.File, and returns false when sessions are
     * off or the call throws.
     */
    override fun deleteFile(file: File): Boolean {
        var result = false
        try {
            if (isSupportSession()) {
                result = SessionWriteManager.getInstance(context).deleteFile(file)
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "deleteFile exception:$e")
        }
        return result
    }

    /**
     * This checks isSupportSession() rather than the cached value, so a subclass that overrides it
     * turns off every operation here.
     */
    override fun isSupportSession(): Boolean =  isSessionSupported()

    override fun getSessionDir(): File? {
        var resFile: File? = null
        try {
            if (isSupportSession()) {
                resFile = SessionWriteManager.getInstance(context).packageDir
            }
        } catch (throwable: Throwable) {
            BackupLogger.warn(TAG, "getAppSystemUserData exception:$throwable")
        }
        return resFile
    }

    override fun writeSessionData(
        session: PackageInstaller.Session,
        name: String,
        offsetByte: Long,
        lengthBytes: Long,
        fd: ParcelFileDescriptor
    ) {
        try {
            if (isSupportSession()) {
                SessionWriteManager.getInstance(context).writeSession(session, name, offsetByte, lengthBytes, fd)
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "getAppSystemUserData exception:$e")
        }
    }

    override fun chmodFile(file: File): Boolean {
        var result = false
        try {
            if (isSupportSession()) {
                result = SessionWriteManager.getInstance(context).setPermissions(file)
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "chmodFile exception:$e")
        }
        return result
    }

    override fun clearAllSystemFiles() {
        if (isSupportSession()) {
            val rootFile = getSessionDir()
            // Counts only the entries whose deleteFile returned true; for example, three entries
            // with two successful deletes log a count of 2.
            var cd = 0
            if (rootFile != null) {
                var ex: Exception? = null
                try {
                    if (rootFile.exists() && rootFile.isDirectory) {
                        // Only the top-level entries of the session directory are passed to
                        // deleteFile; if listFiles returns null, the loop is skipped.
                        rootFile.listFiles()?.let { files ->
                            if (files.isNotEmpty()) {
                                for (f in files) {
                                    if (deleteFile(f)) {
                                        cd++
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An exception stops the loop; files already deleted stay counted, and the
                    // error is logged once after the try.
                    ex = e
                }
                ex?.let {
                    BackupLogger.warn(TAG, "clearAllSystemFile exception:$it")
                }
            }
            BackupLogger.info(TAG, " clearAllSystemFile count : $cd")
        }
    }

    override fun isPathInSessionDir(path: String?): Boolean =
        if (isSupportSession()) {
            val rootFile: File? = getSessionDir()
            if (rootFile != null) {
                // A plain string prefix test: with root /data/s, the path /data/s/a.apk gives
                // true, and a null path gives false.
                path?.startsWith(rootFile.path) ?: false
            } else {
                false
            }
        } else {
            false
        }

    companion object {
        const val TAG = "SessionWriteManagerCompatV113"
    }
}
