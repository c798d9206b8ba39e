/*
 * Implements the session-write operations on top of SessionWriteManager and gates every one of
 * them behind isSupportSession. Support is false whenever SdkVersionUtils.isAndroid13OrLater() is
 * true. Otherwise it is probed once by creating and deleting a test file in the package directory,
 * and that result is kept for the life of the proxy. When support is off, the methods do nothing
 * or return false or null and never reach SessionWriteManager. Most failures are caught and logged
 * rather than thrown, so callers see only the fallback value.
 */
package com.oplus.backuprestore.compat.sessionwrite

import android.content.Context
import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import app.session2.SessionWriteManager
import java.io.File

class SessionWriteManagerCompatProxy : ISessionWriteManagerCompat {
    companion object {
        private const val TAG = "SessionWriteManagerCompatProxy"
        private fun getAppContext(): Context {
            return SdkCompatColorOSApplication.getAppContext()
        }

        /**
         * 校验是否支持SessionWrite特性
         * 在Session目录中创建测试文件，判断是否可写
         *
         * @return true 支持 false 不支持
         */
        private fun checkSessionSupport(proxy: SessionWriteManagerCompatProxy): Boolean {
            // Any exception in the probe yields false, and because the caller is a lazy property
            // that false is kept, so a one-time failure turns the feature off for as long as this
            // proxy lives.
            return try {
                val isEnabled = SessionWriteManager.getInstance(proxy.context).isEnabled
                if (!isEnabled) {
                    return false
                }
                val appSessionDir = SessionWriteManager.getInstance(proxy.context).packageDir
                BackupLogger.debugObject(
                    TAG, "isSupportSession ,"
                            + " app session dir $appSessionDir , $isEnabled"
                )
                if (!appSessionDir.exists()) {
                    appSessionDir.mkdirs()
                }
                // A leftover test file is removed first so that the existence check below reflects
                // the createNewFile call made now; the return value of createNewFile is not used,
                // only whether the file is present afterwards.
                val temp = File(appSessionDir, "t.test")
                if (temp.exists()) {
                    temp.delete()
                }
                temp.createNewFile()
                if (temp.exists()) {
                    BackupLogger.d(TAG, "isSupportSession , true")
                    temp.delete()
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                BackupLogger.w(
                    TAG,
                    "isSupportSession exception:$e , return false ," + BackupLogger.formatStackTraceDefault(
                        TAG,
                        e.stackTrace
                    )
                )
                false
            }
        }
    }

    private val context: Context by lazy {
        getAppContext()
    }

    /**
     * Computed at most once, on the first isSupportSession call made while isAndroid13OrLater() is
     * false, and reused after that.
     */
    private val isSessionSupported: Boolean by lazy {
        //Session判断逻辑，耗时操作
        checkSessionSupport(this)
    }

    override fun writeSessionData(
        session: PackageInstaller.Session,
        name: String,
        offsetBytes: Long,
        lengthBytes: Long,
        fd: ParcelFileDescriptor
    ) {
        try {
            // When unsupported, the write is skipped silently, and exceptions are only logged, so
            // callers get no signal that nothing was written.
            if (isSupportSession()) {
                SessionWriteManager.getInstance(context).writeSession(
                    session,
                    name,
                    offsetBytes,
                    lengthBytes,
                    fd
                )
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getAppSystemUserData exception:$e")
        }
    }

    override fun isPathInSessionDir(path: String?): Boolean {
        if (isSupportSession()) {
            val sessionDir = getSessionDir()
            if (sessionDir != null && path != null) {
                // The test is substring containment, not a prefix check: with the session dir
                // /a/pkg, the path /a/pkg/base.apk gives true.
                return path.contains(sessionDir.path)
            }
        }
        return false
    }

    override fun clearAllSystemFiles() {
        // 清空Session目录中缓存的系统文件
        if (isSupportSession()) {
            var cleanCount = 0
            val sessionDir = getSessionDir()
            if (sessionDir != null) {
                try {
                    if (sessionDir.exists() && sessionDir.isDirectory) {
                        // Only the directory's direct entries are passed to deleteFile, and the
                        // count tallies those that return true; an exception stops the loop and
                        // keeps the count reached so far.
                        val files = sessionDir.listFiles()
                        if (files != null && files.isNotEmpty()) {
                            for (file in files) {
                                if (deleteFile(file)) {
                                    cleanCount++
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    BackupLogger.w(TAG, "clearAllSystemFile exception:$e")
                }
            }
            // Logged even when getSessionDir returned null, in which case the count is 0.
            BackupLogger.d(TAG, " clearAllSystemFile count : $cleanCount")
        }
    }


    override fun isSupportSession(): Boolean {
        return if (SdkVersionUtils.isAndroid13OrLater()) {
            return false
        } else {
            isSessionSupported
        }
    }

    override fun deleteFile(sessionFile: File): Boolean {
        return try {
            if (isSupportSession()) {
                SessionWriteManager.getInstance(context).deleteFile(
                    sessionFile
                )
            } else {
                false
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "deleteFile exception:$e")
            false
        }
    }

    override fun chmodFile(file: File): Boolean {
        return try {
            if (isSupportSession()) {
                SessionWriteManager.getInstance(context).setPermissions(
                    file
                )
            } else {
                false
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "chmodFile exception:$e")
            false
        }
    }

    override fun getSessionDir(): File? {
        return try {
            if (isSupportSession()) {
                SessionWriteManager.getInstance(context).packageDir
            } else {
                null
            }
        } catch (e: Throwable) {
            // Catches Throwable rather than Exception, so errors as well as exceptions make the
            // returned directory null.
            BackupLogger.w(TAG, "getAppSystemUserData exception:$e")
            null
        }
    }


}
