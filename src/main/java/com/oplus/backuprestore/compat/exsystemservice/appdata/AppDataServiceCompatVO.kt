/*
 * Backs up, restores, deletes and sets permissions on app data by handing each request to
 * AppDataNativeService, which is started on demand. Each of these data methods first calls
 * ensureStarted. That toggles the backup/restore state through PackageManager and polls until the
 * native service reports that it is running. A negative backup or restore result triggers a stop
 * and restart. The serviceStarted flag is shared across threads: the lock-guarded start loop sets
 * it, and restartService and stopService clear it. Tar work goes to TarFileUtils, and several
 * methods return fixed values without using the native service.
 */
package com.oplus.backuprestore.compat.exsystemservice.appdata

import android.content.pm.PackageManager
import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.common.utils.TarFileUtils
import java.io.File
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import java.io.FileNotFoundException
import kotlin.concurrent.thread

class AppDataServiceCompatVO : IAppDataServiceCompat {

    /**
     * True once the native service has reported that it is running. startAppDataNativeService
     * reads it without the lock as a fast path, so concurrent callers may both enter the lock.
     */
    private var serviceStarted = false
    private val nativeService = AppDataNativeService()
    /**
     * Serves as the monitor that serializes start attempts and as the object that wait() pauses
     * on, which requires holding it.
     */
    private val lock = Object()

    companion object {
        const val TAG = "AppDataServiceCompatVO"
    }

    private fun ensureStarted() {
        startAppDataNativeService()
    }

    override fun startAppDataNativeService() {
        if (serviceStarted) return
        synchronized(lock) {
            // Polls the native service until it reports started, up to 11 attempts
            for (i in 0..10) {
                startServiceIfNecessary()
                try {
                    // Each attempt waits up to 500 ms and releases the lock meanwhile. A start
                    // that never succeeds therefore blocks the caller for about 11 × 500 = 5500
                    // ms, and the method returns with serviceStarted still false.
                    lock.wait(500)
                } catch (ignored: InterruptedException) {
                }
                serviceStarted = nativeService.isServiceStarted()
                if (serviceStarted) {
                    BackupLogger.debug(TAG, "isServiceStarted:" + serviceStarted)
                    break
                }
            }
        }
    }

    override fun stopAppDataNativeService(): Boolean {
        // The stop runs on a new thread and true is returned at once, whatever the outcome.
        // stopService takes the instance monitor, so it waits for any synchronized operation that
        // is still running.
        thread { this.stopService() }
        return true
    }

    override fun setNativeDataServiceEnable(enabled: Boolean) {}
    override fun isSupportNativeBinder(): Boolean = false

    @Synchronized
    override fun restoreFile(srcPath: String, destPath: String, force: Boolean): Int {
        ensureStarted()
        val result: Int = nativeService.restore(srcPath, destPath)
        // A negative result restarts the service for later calls, but the negative value is still
        // returned to the caller.
        if (result < 0) {
            restartService()
        }
        return result
    }


    @Synchronized
    override fun backup(srcPath: String, destPath: String): Int {
        ensureStarted()
        val result = nativeService.backup(srcPath, destPath)
        if (result < 0) {
            restartService()
        }
        return result
    }

    @Synchronized
    override fun setFilePermission(path: String, mode: Int, uid: Int, gid: Int): Int {
        ensureStarted()
        return nativeService.setFilePermission(path, mode, uid, gid)
    }

    override fun setFilePermissionWithModePath(
        path: String,
        modePath: String,
        uid: Int,
        gid: Int
    ): Int {
        return -1
    }

    override fun updateSelinuxContext(path: String): Int {
        return -1
    }

    @Synchronized
    override fun deleteFileOrFolder(path: String): Int {
        ensureStarted()
        return nativeService.deleteFileOrFolder(path)
    }

    override fun rename(srcPath: String, destPath: String): Int {
        return -1
    }

    override fun openAppDataFile(path: String): ParcelFileDescriptor? {
        throw FileNotFoundException("not support")
    }

    override fun getAppDataFileList(path: String): List<BaseFileWrapper>? {
        return null
    }

    override fun getAppDataFileWithCallback(path: String?, myPackageName: String, mode: Int, callback: AppDataCallback) {
        // Like the other versions, the callback runs only when a listing is obtained.
        getAppDataFileList(path ?: return)?.let { callback.onResult(it) }
    }


    override fun tar(
        tarZipPath: String,
        needTarFilePath: String,
        needCompress: Boolean,
        excludePaths: Array<String>?
    ): Int {
        // The path to archive is passed first and the archive path second. 0 is returned whenever
        // the call does not throw.
        TarFileUtils.createTarFile(needTarFilePath, tarZipPath)
        return 0
    }

    override fun unTar(tarZipPath: String, unTarPath: String, isCompressed: Boolean, excludePaths: Array<String>?): Int {
        TarFileUtils.unTarFile(File(tarZipPath), unTarPath)
        return 0
    }

    /**
     * Builds a single option with the paths comma-separated. For example, ["a", "b"] gives "
     * --exclude=a,b", while null or empty input gives an empty string.
     */
    fun buildExcludeArgs(excludePaths: Array<String>?): String {
        val sb = StringBuilder()
        if (excludePaths != null) {
            val exclude = " --exclude="
            val size = excludePaths.size
            if (size != 0) {
                sb.append(exclude)
                for (i in 0 until size) {
                    sb.append(excludePaths[i])
                    if (i != size - 1) {
                        sb.append(",")
                    }
                }
            }
        }
        return sb.toString()
    }

    fun restartService() {
        BackupLogger.debug(TAG, "reStartAppDataNativeService")
        nativeService.stop()
        // The flag must be cleared before restarting, or startAppDataNativeService would return at
        // once without polling.
        serviceStarted = false
        startAppDataNativeService()
    }

    fun startServiceIfNecessary() {
        if (!serviceStarted) {
            BackupLogger.debug(
                TAG,
                "startAppDataServiceIfNecessary:" + serviceStarted
            )
            // Setting state 0 and then 1 resets the backup/restore state and enters it again. This
            // happens on every polling attempt until the service reports started.
            setBackupRestoreState(0)
            setBackupRestoreState(1)
        }
    }

    // Calls PackageManager.setBackupRestoreState through reflection
    fun setBackupRestoreState(state: Int) {
        val pm = SdkCompatO2OSApplication.getAppContext().packageManager
        // The int primitive class is passed so that the lookup matches an int parameter rather
        // than Integer.
        ReflectUtils2.invokeMethodByNameWithParams(
            pm,
            PackageManager::class.java.name,
            "setBackupRestoreState",
            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
            arrayOf<Any?>(state)
        )
    }

    @Synchronized
    fun stopService() {
        BackupLogger.debug(TAG, "stopService:$serviceStarted")
        if (serviceStarted) {
            nativeService.stop()
            // Stops the native service, then resets the backup/restore state to 0, mirroring the
            // start sequence. Nothing happens if the service was never marked started.
            setBackupRestoreState(0)
            serviceStarted = false
        }
    }
}
