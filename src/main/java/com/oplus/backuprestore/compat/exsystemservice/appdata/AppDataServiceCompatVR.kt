/*
 * Wraps the system binder service registered as "oppo_app_data_service" for file work on app data:
 * backup, restore, rename, delete, tar and untar, permission changes, listing and opening files.
 * Each remote operation first calls startAppDataNativeService, which connects and asks the service
 * to start, retrying under a lock, and then checks that a binder and proxy are held. Remote
 * failures in these operations are logged and returned as -1 or null rather than thrown. The
 * started and inited flags keep the connection outcome until stopAppDataNativeService releases the
 * binder and clears them.
 */
package com.oplus.backuprestore.compat.exsystemservice.appdata

import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import com.coloros.exsystemservice.appdata.IOppoAppDataService
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.backuprestore.compat.os.ServiceManagerCompat

open class AppDataServiceCompatVR : IAppDataServiceCompat {

    companion object {
        const val TAG = "AppDataServiceCompatVR"
        const val SERVICE_NAME = "oppo_app_data_service"
    }

    private var binder: IBinder? = null
    private var service: IOppoAppDataService? = null
    /**
     * Set once a start attempt succeeds. It is read without the lock so later calls skip
     * reconnecting, and only stopAppDataNativeService clears it.
     */
    private var started = false
    /**
     * Marks that isSupportNativeBinder has already probed the service, so later calls report the
     * cached started value.
     */
    @Volatile private var inited = false
    /**
     * Guards the connect-and-start retries and is the monitor for their timed waits.
     */
    private val lock = Object()

    private fun ensureServiceStarted() {
        startAppDataNativeService()
    }

    /**
     * True whenever a binder and proxy are held, whether or not the service's start() call
     * returned 0.
     */
    private fun isServiceReady(): Boolean {
        return binder != null && service != null
    }

    /**
     * Returns true at once when the held binder is alive and a proxy exists. Otherwise it looks
     * the service up again and returns true only if start() returns 0. A lookup that throws
     * UnSupportedApiVersionException gives false, and a RemoteException from start() is logged and
     * also gives false.
     */
    private fun connectAndStart(): Boolean {
        if (binder?.isBinderAlive == true && service != null) {
            return true
        }
        binder = try {
            ServiceManagerCompat.getInstance().getService(SERVICE_NAME)
        } catch (e: UnSupportedApiVersionException) {
            BackupLogger.w(TAG, "checkService, getService exception:$e")
            return false
        }
        // An existing proxy is kept, and a new one is built only when none is held.
        if (service == null) {
            service = IOppoAppDataService.Stub.asInterface(binder)
        }
        var result = false
        service?.also {
            try {
                result = it.start() == 0
                BackupLogger.d(TAG, "startAppDataServiceIfNecessary, started:$result")
            } catch (e: RemoteException) {
                BackupLogger.w(TAG, "startAppDataServiceIfNecessary exception:$e")
            }
        } ?: BackupLogger.w(TAG, "startAppDataServiceIfNecessary, appDataService is null")

        return result
    }

    override fun setNativeDataServiceEnable(enable: Boolean) {}

    /**
     * Does nothing, and never calls the callback, when path is null or blank or the listing comes
     * back null. Otherwise it passes the list from getAppDataFileList to onResult.
     */
    override fun getAppDataFileWithCallback(path: String?,
                                            myPackageName: String,
                                            flag: Int,
                                            callback: AppDataCallback) {
        if (path.isNullOrBlank()) {
            BackupLogger.w(TAG, "getAppDataFileWithCallback path invalid:$path")
            return
        }
        getAppDataFileList(path)?.also {
            callback.onResult(it)
        }
    }

    /**
     * With force, the service restore is used directly; without it, a rename is tried first. Any
     * negative result from the first attempt triggers one more restore call. For example, force
     * false with rename returning -1 leads to restore(srcPath, destPath), and that result is
     * returned as is.
     */
    override fun restoreFile(srcPath: String, destPath: String, force : Boolean): Int {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "restore, service not started")
            return -1
        }

        return try {
            var result = -1
            if (force) {
                result = service?.restore(srcPath, destPath) ?: -1
            } else {
                result = rename(srcPath, destPath)
            }
            if (result < 0) {
                BackupLogger.w(TAG, "restore first fail, use restore try again. force:$force")
                result = service?.restore(srcPath, destPath) ?: -1
            }
            return result
        } catch (e: Exception) {
            BackupLogger.w(TAG, "restore, exception:$e")
            -1
        }
    }

    /**
     * Clears started and inited on every path, so the next operation or isSupportNativeBinder
     * reconnects. It returns true when nothing was connected. Otherwise it returns the result of
     * the service's stop(), or false on RemoteException, and drops the binder and proxy.
     */
    override fun stopAppDataNativeService(): Boolean {
        val currentService = service
        if (binder == null || currentService == null) {
            BackupLogger.w(TAG, "stopAppDataService, service is null")
            started = false
            inited = false
            return true
        }

        val result = try {
            currentService.stop()
        } catch (e: RemoteException) {
            BackupLogger.w(TAG, "stopAppDataService exception:$e")
            false
        }
        BackupLogger.d(TAG, "stopAppDataService result:$result")

        started = false
        inited = false
        binder = null
        service = null
        return result
    }

    /**
     * Follows the pattern of the other file operations: make sure the service is started, forward
     * the call, and map an absent proxy or any exception to -1.
     */
    override fun backup(srcPath: String, destPath: String): Int {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "backup, service not started")
            return -1
        }

        return try {
            service?.backup(srcPath, destPath) ?: -1
        } catch (e: Exception) {
            BackupLogger.w(TAG, "backup, exception:$e")
            -1
        }
    }

    override fun setFilePermission(path: String, mode: Int, uid: Int, gid: Int): Int {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "setFilePermission, service not started")
            return -1
        }

        return try {
            service?.setFilePermission(path, mode, uid, gid) ?: -1
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setFilePermission, exception:$e")
            -1
        }
    }

    override fun setFilePermissionWithModePath(path: String, modePath: String, uid: Int, gid: Int): Int {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "setFilePermissionWithModePath, service not started")
            return -1
        }

        return try {
            service?.setFilePermissionWithModePath(path, modePath, uid, gid) ?: -1
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setFilePermissionWithModePath, exception:$e")
            -1
        }
    }

    override fun tar(tarZipPath: String, needTarFilePath: String, needCompress: Boolean, excludePaths: Array<String>?): Int {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "tar, service not started")
            return -1
        }

        return try {
            // the service takes the source path first and the archive path second
            service?.tar(needTarFilePath, tarZipPath, needCompress, excludePaths) ?: -1
        } catch (e: Exception) {
            BackupLogger.w(TAG, "tar, exception:$e")
            -1
        }
    }

    override fun unTar(tarZipPath: String, unTarPath: String, isCompressed: Boolean, excludePaths: Array<String>?): Int {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "unTar, service not started")
            return -1
        }

        return try {
            service?.unTar(tarZipPath, unTarPath, isCompressed, excludePaths) ?: -1
        } catch (e: Exception) {
            BackupLogger.w(TAG, "unTar, exception:$e")
            -1
        }
    }

    override fun deleteFileOrFolder(path: String): Int {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "deleteFileOrFolder, service not started")
            return -1
        }

        return try {
            service?.deleteFileOrFolder(path) ?: -1
        } catch (e: Exception) {
            BackupLogger.w(TAG, "deleteFileOrFolder, exception:$e")
            -1
        }
    }

    /**
     * Null here covers an unavailable service, a thrown exception, or a null reply from the
     * service.
     */
    override fun getAppDataFileList(path: String): List<BaseFileWrapper>? {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "getAppDataFileList, service not started")
            return null
        }

        return try {
            service?.getAppDataFileList(path)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getAppDataFileList, exception:$e")
            null
        }
    }

    /**
     * Returns at once when started is already set; otherwise it connects while holding the lock.
     */
    override fun startAppDataNativeService() {
        if (started) {
            return
        }

        synchronized(lock) {
            started = connectAndStart()
            // After the first attempt, up to 11 more follow (i runs 0..10), each after waiting up
            // to 500 ms, and the loop stops at the first success. A service that never starts
            // therefore costs about 5.5 s of waiting per call. The loop waits once even when the
            // first attempt succeeded, and connectAndStart then returns true through its
            // alive-binder shortcut.
            for (i in 0..10) {
                try {
                    lock.wait(500)
                } catch (ie: InterruptedException) {
                    // ignore it
                }
                started = connectAndStart()
                if (started) {
                    break
                }
            }
        }
    }

    override fun openAppDataFile(path: String): ParcelFileDescriptor? {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "openAppDataFile, service not started")
            return null
        }

        return try {
            service?.openAppDataFile(path)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "openAppDataFile, exception:$e")
            null
        }
    }

    /**
     * The first call, and the first call after a stop, triggers a connection attempt; later calls
     * return the cached started flag.
     */
    override fun isSupportNativeBinder(): Boolean {
        if (!inited) {
            startAppDataNativeService()
            inited = true
        }
        return started
    }

    /**
     * restoreFile calls this for non-forced restores and falls back to restore when it returns a
     * negative value.
     */
    override fun rename(srcPath: String, destPath: String): Int {
        ensureServiceStarted()
        if (!isServiceReady()) {
            BackupLogger.w(TAG, "rename, service not started")
            return -1
        }

        return try {
            service?.rename(srcPath, destPath) ?: -1
        } catch (e: Exception) {
            BackupLogger.w(TAG, "rename, exception:$e")
            -1
        }
    }

    /**
     * Never reaches the service and always reports -1.
     */
    override fun updateSelinuxContext(path: String): Int {
        BackupLogger.d(TAG, "updateSelinuxContext, not support ")
        return -1
    }
}
