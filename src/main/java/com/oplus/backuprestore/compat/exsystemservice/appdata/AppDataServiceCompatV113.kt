/*
 * Exposes app-data file operations by forwarding them to a system binder service that it looks up
 * by name. These operations include listing, opening, backup, restore, rename, delete, tar, untar,
 * permission changes and SELinux context updates. Most operations first call ensureStarted, which
 * binds the service and calls its start() with timed retries under a lock. Each operation then
 * checks that both the binder and the proxy are set, and turns any failure or exception into -1,
 * null or a callback error. The binder, proxy, started and checked fields are shared state that
 * stopAppDataNativeService clears, so the next call binds again. For service version 2 or higher,
 * a null directory listing falls back to reading index files found under a built feature path and
 * parsing their lines into file wrappers.
 */
package com.oplus.backuprestore.compat.exsystemservice.appdata

import android.os.DeadObjectException
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.CloseableUtils
import com.oplus.backuprestore.compat.os.ServiceManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.exsystemservice.appdata.IOplusAppDataService
import com.oplus.exsystemservice.appdata.OPlusFileWrapper
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

/**
 * Keeps one connection per instance. Every public call except setNativeDataServiceEnable and
 * stopAppDataNativeService may block while startAppDataNativeService retries.
 */
class AppDataServiceCompatV113 : IAppDataServiceCompat {

    companion object {
        private const val TAG = "AppDataServiceCompatV113"

        /**
         * Name passed to ServiceManagerCompat.getService when looking up the binder.
         */
        private const val SERVICE_NAME = "oplus_app_data_service"
    }

    /**
     * Once true, startAppDataNativeService returns at once without checking that the binder is
     * still alive; only stopAppDataNativeService sets it back to false.
     */
    private var started = false

    /**
     * Raw binder from the service manager; together with appDataService it decides
     * isServiceConnected.
     */
    private var binder: IBinder? = null

    private var appDataService: IOplusAppDataService? = null

    /**
     * Makes isSupportNativeBinder try to start the service only once until
     * stopAppDataNativeService resets it.
     */
    @Volatile
    private var checked = false

    /**
     * Monitor held during startup; its wait also provides the pause between retries.
     */
    private val lock = Object()

    /**
     * The debug flag is ignored; the body is empty.
     */
    override fun setNativeDataServiceEnable(debug: Boolean) {
    }

    /**
     * Results and errors go through the callback: -1 for a null list on old service versions, -7
     * for a dead binder, -4 for other exceptions. When the service is not connected or the path is
     * blank, it returns without calling the callback at all.
     */
    override fun getAppDataFileWithCallback(
        path: String?, myPackageName: String, userId: Int, callback: AppDataCallback) {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "getAppDataFileWithCallback, service not started")
            return
        }
        if (path.isNullOrBlank()) {
            BackupLogger.warn(TAG, "getAppDataFileWithCallback path invalid! $path")
            return
        }
        try {
            val indexFileList = appDataService?.getAppDataFileList(path)
            if (indexFileList == null) {
                BackupLogger.debug(TAG, "getAppDataFileWithCallback list null $path")
                // On version 2 or higher, a null list sends the request through the contract-path
                // fallback, which reads index files instead of failing straight away.
                if (AppDataServiceCompat.getServiceVersion(myPackageName) >= 2) {
                    getDataFileListWithContractPath(path, myPackageName, userId, callback, null)
                } else {
                    callback.onError(-1, "ERR_FILE_LIST_NULL path:$path")
                }
            } else {
                callback.onResult(indexFileList)
            }
        } catch (e: DeadObjectException) {
            BackupLogger.warn(TAG, "getAppDataFileWithCallback, DeadObjectException:$e")
            if (AppDataServiceCompat.getServiceVersion(myPackageName) >= 2) {
                // The caught exception is handed on so that a later -2 error from the fallback
                // carries its message and stack.
                getDataFileListWithContractPath(path, myPackageName, userId, callback, e)
            } else {
                callback.onError(-7, "path:$path msg:${e.message} stack:${e.stackTraceToString()}")
            }
        } catch (e: Exception) {
            BackupLogger.error(TAG, "getAppDataFileWithCallback Exception $e ${e.stackTraceToString()}")
            callback.onError(
                -4, "ERR_OTHER_EXCEPTION path:$path exception:$e stack:${e.stackTraceToString()}"
            )
        }
    }

    /**
     * A regular file goes to the service's restore; anything else is tried with rename first. Any
     * negative result leads to one more restore call. For example, a directory whose rename
     * returns -1 gets a restore, and a regular file whose restore fails gets restored twice.
     */
    override fun restoreFile(srcPath: String, destPath: String, isRegularFile: Boolean): Int {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "restore, service not started")
            return -1
        }
        try {
            var result: Int =
                if (isRegularFile) {
                    appDataService?.restore(srcPath, destPath) ?: -1
                } else {
                    rename(srcPath, destPath)
                }
            if (result < 0) {
                BackupLogger.warn(TAG, "restore first fail, use restore try again. force:$isRegularFile")
                result = appDataService?.restore(srcPath, destPath) ?: -1
            }
            return result
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "restore, exception:$exception")
        }
        return -1
    }

    /**
     * With nothing bound, it only resets the flags and reports true. Otherwise it returns the
     * result of stop(), or false if stop() throws RemoteException.
     */
    override fun stopAppDataNativeService(): Boolean {
        if (binder == null || appDataService == null) {
            BackupLogger.warn(TAG, "stopAppDataService, service is null")
            started = false
            checked = false
            return true
        }
        val result = try {
            appDataService!!.stop()
        } catch (e: RemoteException) {
            BackupLogger.warn(TAG, "stopAppDataService exception:$e")
            false
        }
        BackupLogger.debug(TAG, "stopAppDataService result:$result")
        // The state is cleared even when stop() failed, so the next ensureStarted looks the
        // service up again from scratch.
        started = false
        checked = false
        binder = null
        appDataService = null
        return result
    }

    /**
     * Returns the service's list unchanged and, unlike getAppDataFileWithCallback, has no
     * contract-path fallback; it returns null when not connected or on any exception.
     */
    override fun getAppDataFileList(path: String): MutableList<out BaseFileWrapper>? {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "getAppDataFileList, service not started")
            return null
        }
        try {
            return appDataService?.getAppDataFileList(path)
        } catch (e: DeadObjectException) {
            BackupLogger.warn(TAG, "getAppDataFileList, DeadObjectException:$e")
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "getAppDataFileList, exception:$exception")
        }
        return null
    }

    override fun startAppDataNativeService() {
        // When UserHandleCompat.isSupported is true this never binds, so every service call
        // below returns its failure value.
        if (UserHandleCompat.isSupported || started) return
        // The first attempt is made before the loop, followed by up to 11 more attempts, each
        // after waiting up to 500 ms. A caller can therefore block for about 5.5 s. Even when the
        // first attempt succeeds, the loop still waits once before the second check returns.
        synchronized(lock) {
            started = startAppDataServiceIfNecessary()
            repeat(11) {
                try {
                    lock.wait(500)
                } catch (_: InterruptedException) {
                }
                started = startAppDataServiceIfNecessary()
                if (started) {
                    return
                }
            }
            return
        }
    }

    /**
     * The descriptor is returned as received and is not closed here.
     */
    override fun openAppDataFile(path: String): ParcelFileDescriptor? {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "openAppDataFile, service not started")
            return null
        }
        try {
            return appDataService?.openAppDataFile(path)
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "openAppDataFile, exception:$exception")
        }
        return null
    }

    /**
     * After the first check it returns the cached started flag without contacting the service
     * again.
     */
    override fun isSupportNativeBinder(): Boolean {
        if (UserHandleCompat.isSupported) {
            return false
        }
        if (!checked) {
            startAppDataNativeService()
            checked = true
        }
        return started
    }

    /**
     * Returns the service's own code, or -1 when not connected, when the proxy is null or when the
     * call throws.
     */
    override fun backup(srcPath: String, destPath: String): Int {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "backup, service not started")
            return -1
        }
        try {
            return appDataService?.backup(srcPath, destPath) ?: -1
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "backup, exception:$exception")
        }
        return -1
    }

    /**
     * Also used by restoreFile for non-regular files; its own ensureStarted call then returns at
     * once because started is already set.
     */
    override fun rename(srcPath: String, destPath: String): Int {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "rename, service not started")
            return -1
        }
        try {
            return appDataService?.rename(srcPath, destPath) ?: -1
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "rename, exception:$exception")
        }
        return -1
    }

    private fun ensureStarted() {
        startAppDataNativeService()
    }

    override fun deleteFileOrFolder(path: String): Int {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "deleteFileOrFolder, service not started")
            return -1
        }
        try {
            return appDataService?.deleteFileOrFolder(path) ?: -1
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "deleteFileOrFolder, exception:$exception")
        }
        return -1
    }

    /**
     * Logs at warn level on every call, but unlike the sibling methods it logs nothing when the
     * service is not connected.
     */
    override fun updateSelinuxContext(path: String): Int {
        BackupLogger.warn(TAG, "updateSelinuxContext path $path")
        ensureStarted()
        if (!isServiceConnected()) {
            return -1
        }
        try {
            return appDataService?.updateSelinuxContext(path) ?: -1
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "updateSelinuxContext, exception:$exception")
        }
        return -1
    }

    /**
     * Mode, uid and gid are forwarded unchanged; the service's return code is passed back, and -1
     * is returned on any local failure.
     */
    override fun setFilePermission(
        path: String, mode: Int, uid: Int, gid: Int): Int {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "setFilePermission, service not started")
            return -1
        }
        try {
            return appDataService?.setFilePermission(path, mode, uid, gid)
                ?: -1
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "setFilePermission, exception:$exception")
        }
        return -1
    }

    /**
     * Same flow as setFilePermission, except that modePath is forwarded in place of a numeric
     * mode.
     */
    override fun setFilePermissionWithModePath(path: String, modePath: String, uid: Int, gid: Int): Int {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "setFilePermissionWithModePath, service not started")
            return -1
        }
        try {
            return appDataService?.setFilePermissionWithModePath(path, modePath, uid, gid)
                ?: -1
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "setFilePermissionWithModePath, exception:$exception")
        }
        return -1
    }

    /**
     * 通过契约路径获取IndexFile列表并逐个解析
     * */
    private fun getDataFileListWithContractPath(
        contractPath: String?, myPackageName: String, userId: Int,
        callback: AppDataCallback, exception: Exception?) {
        try {
            if (contractPath.isNullOrBlank()) {
                BackupLogger.warn(TAG, "getDataFileListWithContractPath path invalid! $contractPath")
                return
            }
            // The built path, not the raw contractPath, is what gets listed and later compared
            // against each index file's header line.
            val path = AppDataServiceCompat.buildFeatureFilePath(myPackageName, userId, contractPath,
                5000)
            val featurePrefix = AppDataServiceCompat.buildFeaturePrefix(myPackageName, userId,
                5000)

            // 加锁避免读取indexFile非同步
            val indexFileList = synchronized(this) {
                BackupLogger.debugObject(TAG, "getDataFileListWithContractPath start $path ")
                val result = appDataService?.getAppDataFileList(path)
                BackupLogger.debugObject(
                    TAG,
                    "getDataFileListWithContractPath end $path indexFileListSize: ${result?.size} "
                )
                result
            }
            // Each index file is parsed on its own, so one request can produce several onResult or
            // onError calls on the same callback.
            if (!indexFileList.isNullOrEmpty()) {
                for (index in indexFileList) {
                    parseIndexFile(index, featurePrefix, path, callback)
                }
            } else {
                BackupLogger.debug(
                    TAG, "getDataFileListWithContractPath index file list is empty ${indexFileList?.size}")
                // Error -2 covers both a null list and an empty list; the isNull field in the
                // message tells them apart.
                callback.onError(
                    -2,
                    "ERR_INDEX_FILE_LIST_EMPTY path:$path isNull:${indexFileList == null} msg:" + "${exception?.message} stack:${exception?.stackTraceToString()}"
                )
            }
        } catch (tr: Throwable) {
            BackupLogger.errorObject(
                TAG,
                "getDataFileListWithContractPath err path:$contractPath msg:${tr.message} stack:${tr.stackTraceToString()}"
            )
            // Any throwable, including one thrown by the path builders, is reported as -8.
            callback.onError(
                -8,
                "ERR_INDEX_FILE_LIST_EMPTY path:$contractPath msg:${tr.message} stack:${tr.stackTraceToString()}"
            )
        }
    }

    /**
     * 解析Feature下IndexFile内容
     * */
    private fun parseIndexFile(
        indexFile: BaseFileWrapper?, contractPrefix: String, contractPath: String, callback: AppDataCallback) {
        // A null wrapper and a blank path both lead to error -3.
        val indexFilePath = indexFile?.path
        if (indexFilePath.isNullOrBlank()) {
            BackupLogger.warn(TAG, "parseSendIndexFile index path is empty ")
            callback.onError(
                -3,
                "ERR_INDEX_FILE_PATH_EMPTY contractPath:$contractPath "
            )
            return
        }
        // Strips the "<contract path>/" prefix from the service path to get the local file path.
        // For example, "P/x/idx" with contract path "P" becomes "x/idx". If the prefix is missing,
        // the whole path is kept.
        val realIndexPath = File(indexFilePath.substringAfter("$contractPath/"))
        BackupLogger.debugObject(TAG, "parseIndexFile realIndexPath $realIndexPath")
        try {
            var contractReturn = ""
            val reader = FileReader(realIndexPath)
            val bufferedReader = BufferedReader(reader)
            var line: String? = bufferedReader.readLine()
            val indexDataList = ArrayList<OPlusFileWrapper>()
            // Reading stops at the first blank line or at end of file.
            while (!line.isNullOrBlank()) {
                // Only the first line starting with "Feature" is treated as the header, and it is
                // compared untrimmed with the expected path. After a mismatch and the break,
                // onResult is still called with the rows collected so far.
                if (TextUtils.isEmpty(contractReturn) && line.trim().startsWith("Feature")) {
                    contractReturn = line
                    if (contractReturn != contractPath) {
                        BackupLogger.error(
                            TAG, "parseSendIndexFile virtualPath not match expect :$contractPath actual:$contractReturn")
                        callback.onError(
                            -5,
                            "ERR_INDEX_FILE_HEAD_NOT_MATCH actualReturn:$contractReturn expect:$contractPath"
                        )
                        break
                    }
                } else {
                    // A row is split on "<_>" and needs at least four fields: field 0 is the
                    // isFile flag, field 1 the size and field 3 the name, while field 2 is not
                    // read. Shorter rows are skipped, and non-numeric fields throw and lead to -6.
                    // For example, "1<_>42<_>x<_>a.txt", with path "P/feat" and prefix "P", gives
                    // the entry "/feat/a.txt" with size 42.
                    val texts = line.split("<_>")
                    if (texts.size >= 4) {
                        val isFile = texts[0].toInt()
                        val size = texts[1].toLong()
                        val relativePath = contractPath.substringAfter(contractPrefix) + "/${texts[3]}"
                        indexDataList.add(
                            OPlusFileWrapper(isFile, relativePath, size)
                        )
                    }
                }
                line = bufferedReader.readLine()
            }
            // The index file is deleted after parsing both on success and on failure.
            callback.onResult(indexDataList)
            realIndexPath.delete()
            CloseableUtils.closeAll(true, reader, bufferedReader)
        } catch (t: Throwable) {
            BackupLogger.error(TAG, "parseIndexFile failed $t")
            callback.onError(
                -6, "ERR_INDEX_FILE_PARSE_FAIL $t realIndexPath:$realIndexPath"
            )
            realIndexPath.delete()
            t.printStackTrace()
        }
    }

    /**
     * 获取并启动oplus_app_data_service，返回服务是否可用
     * */
    private fun startAppDataServiceIfNecessary(): Boolean {
        // When the binder is alive and a proxy exists, it returns true without calling start()
        // again; only a missing or dead binder triggers a new lookup and start().
        if (binder == null || !binder!!.isBinderAlive || appDataService == null) {
            binder = ServiceManagerCompat.getInstance().getService(SERVICE_NAME)
            if (binder == null) return false
            // Keeps the existing proxy when it already wraps the binder just looked up.
            if (appDataService == null || appDataService!!.asBinder() != binder) {
                appDataService = IOplusAppDataService.Stub.asInterface(binder)
            }
            if (appDataService != null) {
                val started: Boolean
                try {
                    // Only a return value of 0 counts as started; any other code, or a
                    // RemoteException, reports failure.
                    started = appDataService!!.start() == 0
                    BackupLogger.debug(TAG, "startAppDataServiceIfNecessary, started:$started")
                } catch (e: RemoteException) {
                    BackupLogger.warn(TAG, "startAppDataServiceIfNecessary exception:$e")
                    return false
                }
                return started
            } else {
                BackupLogger.warn(TAG, "startAppDataServiceIfNecessary, appDataService is null")
            }
            return false
        }
        return true
    }

    /**
     * 返回oplus_app_data_service是否可用
     * true  服务可用
     * false 服务不可用
     * */
    private fun isServiceConnected(): Boolean {
        // Tests only that the references are set, not that the binder is alive; a dead service
        // shows up later as a DeadObjectException from the call itself.
        return !(binder == null || appDataService == null)
    }

    override fun tar(
        tarZipPath: String,
        needTarFilePath: String,
        needCompress: Boolean,
        excludePaths: Array<String>?
    ): Int {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "tar, service not started")
            return -1
        }
        try {
            // The service receives needTarFilePath first and tarZipPath second, the opposite of
            // this method's parameter order.
            return appDataService?.tar(
                needTarFilePath,
                tarZipPath,
                needCompress,
                excludePaths
            ) ?: -1
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "tar, exception:$exception")
        }
        return -1
    }

    override fun unTar(
        tarZipPath: String,
        unTarPath: String,
        isCompressed: Boolean,
        excludePaths: Array<String>?
    ): Int {
        ensureStarted()
        if (!isServiceConnected()) {
            BackupLogger.warn(TAG, "unTar, service not started")
            return -1
        }
        try {
            // Unlike tar, the arguments are forwarded in the same order as this method's
            // parameters.
            return appDataService?.unTar(
                tarZipPath,
                unTarPath,
                isCompressed,
                excludePaths
            ) ?: -1
        } catch (exception: Exception) {
            BackupLogger.warn(TAG, "unTar, exception:$exception")
        }
        return -1
    }
}
