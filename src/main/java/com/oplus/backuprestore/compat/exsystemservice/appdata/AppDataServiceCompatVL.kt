/*
 * Wraps a native AppDataService reached through a binder looked up by name, and falls back to
 * AppDataFallbackHelper when that service cannot be used. isSupportNativeBinder gates most
 * operations: on OS 30 or later it runs startAppDataNativeService once, which looks the service
 * up, otherwise copies the bundled binary out of assets, runs it and polls for it, and finally
 * proves that a descriptor it hands out is readable. Each file operation writes the interface
 * token and its string arguments into a Parcel, sends a fixed transaction code, and reads back an
 * int, a file list or a descriptor, turning failures into -1 or null. stopAppDataNativeService
 * clears the cached binder and both flags so the next call probes again.
 */
package com.oplus.backuprestore.compat.exsystemservice.appdata

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import android.os.Parcel
import android.os.ParcelFileDescriptor
import com.oplus.exsystemservice.appdata.OPlusFileWrapper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.content.ContextCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import com.oplus.backuprestore.compat.utils.RUtilCompat
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.backuprestore.compat.os.ServiceManagerCompat
import kotlin.concurrent.thread
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

open class AppDataServiceCompatVL : IAppDataServiceCompat {

    /**
     * True once the service was found and passed the descriptor read test; read without the lock
     * as a fast path and reset by stopAppDataNativeService.
     */
    private var serviceStarted = false
    /**
     * Cached service binder, refreshed by checkService whenever it is null or its process has
     * died.
     */
    private var binder: IBinder? = null
    /**
     * Set after the first probe in isSupportNativeBinder so later calls return the cached
     * serviceStarted instead of probing again.
     */
    private var nativeChecked = false
    /**
     * Monitor that serializes startup and doubles as the object waited on between lookup retries.
     */
    private val lock = Object()

    @Volatile
    private var fallbackHelper: AppDataFallbackHelper? = null

    /**
     * Startup probe: an immediate lookup, then at most 11 timed retries while the binary starts on
     * another thread, then the descriptor read test, which alone decides the final value of
     * serviceStarted.
     */
    override fun startAppDataNativeService() {
        if (serviceStarted) {
            return
        }
        synchronized(lock) {
            serviceStarted = getAppDataService() != null
            if (!serviceStarted) {
                // The launch runs on its own thread so this loop can keep polling the service
                // manager while the binary is copied and started.
                startNativeServiceAsync(SdkCompatColorOSApplication.getAppContext())
                var i = 0
                // Trace: i goes 0 to 10, so after the first lookup there are up to 11 more
                // lookups, each followed by a wait of up to 500 ms, roughly 5.5 seconds at most
                // when the service never appears.
                while (i <= 10) {
                    serviceStarted = getAppDataService() != null
                    if (serviceStarted) {
                        break
                    }
                    ++i
                    try {
                        (lock as Object).wait(500L)
                    } catch (e: InterruptedException) {
                    }
                    BackupLogger.debug(
                        "AppDataServiceCompatVL",
                        "startAppDataNativeService, isServiceStarted:" + serviceStarted + ", retryTimes:" + i
                    )
                }
            }
            if (serviceStarted) {
                // The nested openAppDataFile call reaches isSupportNativeBinder, which re-enters
                // this method; serviceStarted is already true there, so it returns at once and the
                // recursion stops.
                serviceStarted = this.testNativeFdFunctionCanWork(SdkCompatColorOSApplication.getAppContext())
            }
        }
    }

    /**
     * Fresh lookup with no caching, used only to detect whether the service is registered yet; an
     * unsupported API yields null.
     */
    fun getAppDataService(): IBinder? {
        var binder: IBinder? = null
        try {
            binder = ServiceManagerCompat.getInstance().getService("AppDataService")
        } catch (e: UnSupportedApiVersionException) {
            BackupLogger.error("AppDataServiceCompatVL", "getAppDataService, UnSupportedApiVersionException")
        }
        return binder
    }

    /**
     * Keeps the cached binder usable: it is looked up again only when missing or dead, so every
     * transact below is preceded by this call.
     */
    private fun checkService() {
        if (this.binder == null || !binder!!.isBinderAlive) {
            try {
                this.binder = ServiceManagerCompat.getInstance().getService("AppDataService")
            } catch (e: UnSupportedApiVersionException) {
                BackupLogger.error("AppDataServiceCompatVL", "checkService, UnSupportedApiVersionException")
            }
            BackupLogger.debug("AppDataServiceCompatVL", "checkService, binder:" + this.binder)
        }
    }

    /**
     * Checks that a file descriptor handed out by the native service can actually be read.
     */
    @SuppressLint("ApplySharedPref")
    fun testNativeFdFunctionCanWork(ctx: Context): Boolean {
        // The preference is committed synchronously so its XML file exists on disk before the
        // service is asked to open it by path.
        var result = false
        ctx.getSharedPreferences("NativeFdFunction", 0).edit().putBoolean("NativeFdFunction", false).commit()
        val sharedPrefsFile = ContextCompat.getInstance().getSharedPreferencesPath("NativeFdFunction")
        if (sharedPrefsFile != null) {
            val fd = openAppDataFile(sharedPrefsFile.absolutePath)
            if (fd != null) {
                try {
                    // Any successful read, even one that returns -1 at end of file, counts as
                    // success; only an exception or a null descriptor leaves the result false.
                    FileInputStream(fd.fileDescriptor).use { fs ->
                        fs.read()
                        result = true
                    }
                } catch (e: Exception) {
                    BackupLogger.warn("AppDataServiceCompatVL", "testNativeFdFunctionCanWork, fd read exception:$e")
                }
            }
        }
        return result
    }

    /**
     * Returns immediately; completion is only observed by startAppDataNativeService polling for
     * the registered service.
     */
    fun startNativeServiceAsync(context: Context) {
        thread {
            this.startNativeService(context)
        }
    }

    private fun startNativeService(context: Context) {
        BackupLogger.debug("AppDataServiceCompatVL", "startNativeService")
        // The bundled binary is copied from assets/bin/AppDataService into the app files directory
        // under the service name, then that path is executed as a command.
        val localPath = context.filesDir.absolutePath + File.separator + "AppDataService"
        copyAssets(context, "bin" + File.separator + "AppDataService", localPath)
        RUtilCompat.getInstance().runCommand(localPath)
        BackupLogger.debug("AppDataServiceCompatVL", "startNativeService end")
    }

    /**
     * Failures are logged and swallowed, so startNativeService still runs the command even when
     * the copy did not succeed.
     */
    fun copyAssets(context: Context, assetPath: String, targetPath: String) {
        try {
            val file = File(targetPath)
            // An existing file is removed first so the copy does not write over an older binary in
            // place.
            if (file.exists() && !file.delete()) {
                BackupLogger.error("AppDataServiceCompatVL", "copyAssets, delete file fail!")
            }
            context.assets.open(assetPath).use { inputStream ->
                FileOutputStream(file).use { out ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var read: Int
                    // Copies in BUFFER_SIZE chunks, writing only the bytes actually read in each
                    // pass.
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        out.write(buffer, 0, read)
                    }
                    out.flush()
                    RUtilCompat.getInstance().runCommand("chmod 055 $targetPath")
                }
            }
        } catch (e: Exception) {
            BackupLogger.warn("AppDataServiceCompatVL", "copyAssets exception:$e")
        }
    }

    override fun setNativeDataServiceEnable(enable: Boolean) {
        BackupLogger.debug("AppDataServiceCompatVL", "setNativeDataServiceEnable  $enable")
        // Writing 0 before 1 makes the property pass through a change to 1 even when it already
        // held 1.
        if (enable) {
            SystemPropertiesCompat.getInstance().setString("oppo.service.br.enable", "0")
            SystemPropertiesCompat.getInstance().setString("oppo.service.br.enable", "1")
        } else {
            SystemPropertiesCompat.getInstance().setString("oppo.service.br.enable", "0")
        }
    }

    /**
     * Below OS 30 the native path is never used; on 30 and later the first call probes and later
     * calls reuse the result until stopAppDataNativeService resets it.
     */
    override fun isSupportNativeBinder(): Boolean {
        if (!OSVersionCompat.getInstance().isOsAtLeast30()) {
            return false
        } else {
            if (!nativeChecked) {
                startAppDataNativeService()
                nativeChecked = true
                BackupLogger.debug("AppDataServiceCompatVL", "isSupportNativeBinder isServiceStarted:" + serviceStarted)
            }

            return serviceStarted
        }
    }

    override fun stopAppDataNativeService(): Boolean {
        if (!OSVersionCompat.getInstance().isOsAtLeast30()) {
            BackupLogger.warn("AppDataServiceCompatVL", "stopAppDataNativeService, not os 30")
            // Nothing native runs on older versions, so stopping counts as success.
            return true
        } else {
            var result = false
            this.checkService()
            if (this.binder != null) {
                val data = Parcel.obtain()
                try {
                    BackupLogger.debug("AppDataServiceCompatVL", "stopAppDataService")
                    data.writeInterfaceToken("android.hardware.IAppDataManager")
                    // Sent without a reply parcel; reaching this point without an exception is
                    // what counts as a successful stop.
                    binder!!.transact(TRANSACT_STOP, data, null, 0)
                    result = true
                } catch (e: Exception) {
                } finally {
                    data.recycle()
                }
            } else {
                BackupLogger.warn("AppDataServiceCompatVL", "stopAppDataService remote is null")
            }
            BackupLogger.debug("AppDataServiceCompatVL", "stopAppDataService result:$result")
            // If the stop transaction failed, the process is killed by name, and before Android 8
            // by the full path it was started from.
            if (!result) {
                if (SdkVersionUtils.isAndroid8OrLater()) {
                    RUtilCompat.getInstance().runCommand("killall AppDataService")
                } else {
                    RUtilCompat.getInstance().runCommand("killall " + SdkCompatColorOSApplication.getAppContext().filesDir.absolutePath + File.separator + "AppDataService")
                }
            }
            // Clearing all three fields makes the next isSupportNativeBinder call run the full
            // startup probe again.
            this.nativeChecked = false
            this.serviceStarted = false
            this.binder = null
            return result
        }
    }

    override fun getAppDataFileWithCallback(path: String?, myPackageName: String, mode: Int, callback: AppDataCallback) {
        if (path != null && !path.isBlank()) {
            val fileList: List<OPlusFileWrapper>? = this.getAppDataFileList(path)
            // The callback is not invoked when the list is null, which happens when the native
            // path is unsupported or the listing failed.
            if (fileList != null) {
                callback.onResult(fileList)
            }
        } else {
            BackupLogger.warn("AppDataServiceCompatVL", "getAppDataFileWithCallback path invalid:$path")
        }
    }

    override fun restoreFile(srcPath: String, destPath: String, isForceRestore: Boolean): Int {
        var result: Int
        if (this.isSupportNativeBinder()) {
            // A non-forced restore tries rename first; any negative result, such as the -1 that
            // rename returns on failure, triggers one more attempt through restore.
            result = if (isForceRestore) {
                this.restore(srcPath, destPath)
            } else {
                this.rename(srcPath, destPath)
            }
            if (result < 0) {
                BackupLogger.warn("AppDataServiceCompatVL", "restore first fail, try again, force:$isForceRestore")
                result = this.restore(srcPath, destPath)
            }
        } else {
            result = this.getFallbackHelper().restore(srcPath, destPath)
        }
        return result
    }

    override fun backup(srcPath: String, destPath: String): Int {
        return if (this.isSupportNativeBinder()) {
            this.checkService()
            if (this.binder != null) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("android.hardware.IAppDataManager")
                    data.writeString(srcPath)
                    data.writeString(destPath)
                    // The native service replies with an exception marker and then an int status;
                    // readException rethrows a remote error so it lands in the catch below.
                    binder!!.transact(TRANSACT_BACKUP, data, reply, 0)
                    reply.readException()
                    // The finally block recycles both parcels before this value is returned; any
                    // exception falls through to -1.
                    return reply.readInt()
                } catch (e: Exception) {
                    BackupLogger.warn("AppDataServiceCompatVL", "backup exception:$e")
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            } else {
                BackupLogger.warn("AppDataServiceCompatVL", "backup remote is null")
            }
            -1
        } else {
            this.getFallbackHelper().backup(srcPath, destPath)
        }
    }

    /**
     * Same transaction pattern as backup but with the restore code; the destination may be null
     * and is written as a null string.
     */
    fun restore(sourcePath: String, destinationPath: String?): Int {
        if (this.isSupportNativeBinder()) {
            this.checkService()
            if (this.binder != null) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("android.hardware.IAppDataManager")
                    data.writeString(sourcePath)
                    data.writeString(destinationPath)
                    binder!!.transact(TRANSACT_RESTORE, data, reply, 0)
                    reply.readException()
                    return reply.readInt()
                } catch (e: Exception) {
                    BackupLogger.warn("AppDataServiceCompatVL", "restore exception:$e")
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            } else {
                BackupLogger.warn("AppDataServiceCompatVL", "restore remote is null")
            }
        }
        return -1
    }

    override fun rename(srcPath: String, destPath: String): Int {
        if (this.isSupportNativeBinder()) {
            this.checkService()
            if (this.binder != null) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("android.hardware.IAppDataManager")
                    data.writeString(srcPath)
                    data.writeString(destPath)
                    binder!!.transact(TRANSACT_RENAME, data, reply, 0)
                    reply.readException()
                    return reply.readInt()
                } catch (e: Exception) {
                    BackupLogger.warn("AppDataServiceCompatVL", "rename exception:$e")
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            } else {
                BackupLogger.warn("AppDataServiceCompatVL", "rename remote is null")
            }
        }
        return -1
    }

    /**
     * Sends a shell command string to the service and returns its int reply; it does not check
     * isSupportNativeBinder itself, so tar and unTar check before calling it.
     */
    fun runBusyBox(command: String): Int {
        this.checkService()
        if (this.binder != null) {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken("android.hardware.IAppDataManager")
                data.writeString(command)
                binder!!.transact(TRANSACT_BUSY_BOX, data, reply, 0)
                reply.readException()
                return reply.readInt()
            } catch (e: Exception) {
                BackupLogger.warn("AppDataServiceCompatVL", "busyBox exception:$e")
            } finally {
                reply.recycle()
                data.recycle()
            }
        } else {
            BackupLogger.warn("AppDataServiceCompatVL", "busyBox remote is null")
        }
        return -1
    }

    /**
     * On the native path every failure gives -1; otherwise the fallback helper decides the result.
     */
    override fun deleteFileOrFolder(path: String): Int {
        if (this.isSupportNativeBinder()) {
            this.checkService()
            if (this.binder != null) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("android.hardware.IAppDataManager")
                    data.writeString(path)
                    binder!!.transact(TRANSACT_DELETE, data, reply, 0)
                    reply.readException()
                    return reply.readInt()
                } catch (e: Exception) {
                    BackupLogger.warn("AppDataServiceCompatVL", "deleteFileOrFolder exception:$e")
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            } else {
                BackupLogger.warn("AppDataServiceCompatVL", "deleteFileOrFolder remote is null")
            }
            return -1
        } else {
            return this.getFallbackHelper().deleteFileOrFolder(path)
        }
    }

    /**
     * needCompress does not change the native command, which always uses plain tar -cf.
     */
    override fun tar(tarZipPath: String, needTarFilePath: String, needCompress: Boolean, excludePaths: Array<String>?): Int {
        return if (this.isSupportNativeBinder()) {
            val command = buildTarCommand(tarZipPath, needTarFilePath, excludePaths)
            this.runBusyBox(command)
        } else {
            // The fallback receives exclusions in the comma-joined form of buildExcludeArgs rather
            // than quoted shell arguments.
            this.getFallbackHelper().tar(tarZipPath, needTarFilePath, buildExcludeArgs(excludePaths))
        }
    }

    /**
     * Returns null when unsupported or on any exception, including one raised partway through the
     * loop, so a partial list is never returned.
     */
    override fun getAppDataFileList(path: String): List<OPlusFileWrapper>? {
        var result: List<OPlusFileWrapper>? = null
        if (!this.isSupportNativeBinder()) {
            return null
        } else {
            this.checkService()
            if (this.binder != null) {
                var parcel: Parcel? = null
                var dataParcel: Parcel? = null
                try {
                    val list = mutableListOf<OPlusFileWrapper>()
                    dataParcel = Parcel.obtain()
                    parcel = Parcel.obtain()
                    dataParcel.writeInterfaceToken("android.hardware.IAppDataManager")
                    dataParcel.writeString(path)
                    binder!!.transact(TRANSACT_LIST_FILES, dataParcel, parcel, 0)
                    // The reply holds records of file type, name and size; only types 4 and 8 are collected
                    while (parcel.dataPosition() < parcel.dataSize()) {
                        // A null type string fails the non-null assertion and a non-numeric one
                        // fails parseInt; both end the whole listing through the catch.
                        val type = Integer.parseInt(parcel.readString()!!)
                        // Records whose type is neither 4 nor 8 have their name and size read and
                        // discarded, so the loop stays aligned with the next record.
                        when (type) {
                            4 -> {
                                // Names are joined to the requested path, so path /data/x and name
                                // a.txt give /data/x/a.txt, with the size read right after the
                                // name.
                                list.add(OPlusFileWrapper(type, path + File.separator + parcel.readString(), parcel.readLong()))
                            }
                            8 -> {
                                list.add(OPlusFileWrapper(type, path + File.separator + parcel.readString(), parcel.readLong()))
                            }
                            else -> {
                                parcel.readString()
                                parcel.readLong()
                            }
                        }
                    }
                    result = list
                } catch (e: Exception) {
                    BackupLogger.warn("AppDataServiceCompatVL", "getAppDataFileList exception:$e")
                } finally {
                    parcel?.recycle()
                    dataParcel?.recycle()
                }
            } else {
                BackupLogger.warn("AppDataServiceCompatVL", "getAppDataFileList remote is null")
            }
            return result
        }
    }

    override fun unTar(tarZipPath: String, unTarPath: String, isCompressed: Boolean, excludePaths: Array<String>?): Int {
        return if (this.isSupportNativeBinder()) {
            val cmd = buildUntarCommand(tarZipPath, unTarPath, excludePaths)
            this.runBusyBox(cmd)
        } else {
            this.getFallbackHelper().unTar(tarZipPath, unTarPath, buildExcludeArgs(excludePaths))
        }
    }

    /**
     * Trace with tarZipPath /sdcard/b.tar, unTarPath /data/p and exclusions [cache]: the result is
     * tar -xf '/sdcard/b.tar' -C '/data/p'  --exclude='cache', where the doubled space is harmless
     * to the shell.
     */
    fun buildUntarCommand(tarZipPath: String, unTarPath: String, excludePaths: Array<String>?): String {
        val sb = StringBuilder()
        sb.append("tar")
        sb.append(" ")
        sb.append("-xf")
        sb.append(" ")
        sb.append(shellQuote(tarZipPath))
        sb.append(" ")
        sb.append("-C")
        sb.append(" ")
        sb.append(shellQuote(unTarPath))
        sb.append(" ")
        if (excludePaths != null) {
            for (i in excludePaths.indices) {
                sb.append(" ")
                sb.append("--exclude=" + shellQuote(excludePaths[i]))
            }
        }
        return sb.toString()
    }

    /**
     * Wraps the argument in single quotes and rewrites each embedded quote as close, escaped
     * quote, reopen, so it's becomes 'it'\''s' and stays one shell word.
     */
    private fun shellQuote(arg: String): String {
        return "'" + arg.replace("'", "'\\''") + "'"
    }

    /**
     * The archive is built relative to needTarFilePath and always names data/ as its only member,
     * so with -C '/data/p' it stores /data/p/data and its contents.
     */
    fun buildTarCommand(tarZipPath: String, needTarFilePath: String, excludePaths: Array<String>?): String {
        val sb = StringBuilder()
        sb.append("tar")
        sb.append(" ")
        sb.append("-cf")
        sb.append(" ")
        sb.append(shellQuote(tarZipPath))
        sb.append(" ")
        sb.append("-C")
        sb.append(" ")
        sb.append(shellQuote(needTarFilePath))
        sb.append(" ")
        if (excludePaths != null) {
            for (i in excludePaths.indices) {
                sb.append(" ")
                sb.append("--exclude=" + shellQuote(excludePaths[i]))
            }
        }
        sb.append(" ")
        sb.append("data/")
        return sb.toString()
    }

    /**
     * Produces a single unquoted option with a leading space, such as [a, b] giving "
     * --exclude=a,b"; null or empty input gives an empty string.
     */
    fun buildExcludeArgs(excludePaths: Array<String>?): String {
        if (excludePaths != null && excludePaths.isNotEmpty()) {
            val excludeSB = StringBuilder()
            excludeSB.append(" ")
            excludeSB.append("--exclude=")
            for (j in excludePaths.indices) {
                excludeSB.append(excludePaths[j])
                if (j != excludePaths.size - 1) {
                    excludeSB.append(",")
                }
            }
            return excludeSB.toString()
        } else {
            return ""
        }
    }

    /**
     * The descriptor is read from the reply parcel and returned to the caller; null is returned
     * when unsupported, when the binder is missing, or on any exception.
     */
    override fun openAppDataFile(path: String): ParcelFileDescriptor? {
        if (this.isSupportNativeBinder()) {
            this.checkService()
            if (this.binder != null) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("android.hardware.IAppDataManager")
                    data.writeString(path)
                    binder!!.transact(TRANSACT_OPEN_FILE, data, reply, 0)
                    reply.readException()
                    return reply.readFileDescriptor()
                } catch (e: Exception) {
                    BackupLogger.warn("AppDataServiceCompatVL", "openAppDataFile exception:$e")
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            } else {
                BackupLogger.warn("AppDataServiceCompatVL", "openAppDataFile remote is null")
            }
        }
        return null
    }

    /**
     * This class reports the operation as unsupported with -1 on every call.
     */
    override fun updateSelinuxContext(path: String): Int {
        BackupLogger.debug("AppDataServiceCompatVL", "updateSelinuxContext not support , return")
        return -1
    }

    /**
     * Created lazily on first use and then reused for each fallback call.
     */
    fun getFallbackHelper(): AppDataFallbackHelper {
        return this.fallbackHelper ?: AppDataFallbackHelper().also { this.fallbackHelper = it }
    }

    /**
     * Both permission setters return -1 unconditionally here.
     */
    override fun setFilePermission(path: String, mode: Int, uid: Int, gid: Int): Int {
        BackupLogger.debug("AppDataServiceCompatVL", "not support setFilePermission")
        return -1
    }

    override fun setFilePermissionWithModePath(path: String, modePath: String, uid: Int, gid: Int): Int {
        BackupLogger.debug("AppDataServiceCompatVL", "not support setFilePermissionWithModePath")
        return -1
    }

    companion object {
        /**
         * These values match the literals written inline above, such as the log tag, service name,
         * property name and interface token.
         */
        const val TAG = "AppDataServiceCompatVL"
        const val FD_TEST_FILE_NAME = "NativeFdFunction"
        const val SERVICE_NAME = "AppDataService"
        const val PROPERTY_BR_ENABLE = "oppo.service.br.enable"
        const val VALUE_ENABLE = "1"
        const val VALUE_DISABLE = "0"
        const val BIN_DIR = "bin"
        const val BUFFER_SIZE = 1024
        const val DESCRIPTOR = "android.hardware.IAppDataManager"
        /**
         * Transaction codes sent to the native service; each file operation above uses exactly one
         * of them.
         */
        const val TRANSACT_OPEN_FILE = 1
        const val TRANSACT_LIST_FILES = 2
        const val TRANSACT_STOP = 3
        const val TRANSACT_BUSY_BOX = 5
        const val TRANSACT_BACKUP = 6
        const val TRANSACT_RESTORE = 7
        const val TRANSACT_DELETE = 8
        const val TRANSACT_RENAME = 9
    }

}
