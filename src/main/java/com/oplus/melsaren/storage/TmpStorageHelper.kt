/*
 * Mounts a temporary storage area in the background and tracks how many bytes of it are still free
 * for tar files. It redirects source paths into that area only while enough bytes remain.
 * Configuration values and the support check are each read once through lazy holders.
 * mountTmpStorage records the mount and the byte budget through onMountSuccess. onTarFileStart
 * takes bytes from the budget for paths under the mount dir, and onTarFileSend gives them back.
 * recordTarStats splits tar time and size into tmp and data counters for logSendStats, and
 * cancelTmpStorageMount unmounts and calls reset to clear all of this state.
 */
package com.oplus.melsaren.storage

import android.os.Build
import android.os.Process
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.compat.storage.TmpStorageManagerCompat
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.file.transfer.FileInfo
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 管理临时存储的挂载、路径转换与传输统计
 */
object TmpStorageHelper {
    private const val TAG = "TmpStorageHelper"

    /** 路径不在临时存储目录下 */
    private const val MODE_DISABLED = 0

    /** 路径在临时存储目录下 */
    private const val MODE_ENABLED = 1

    /**
     * 1 shl 20 is 1,048,576, used to turn a mount size in MB into bytes.
     */
    private const val BYTES_PER_MB = 1 shl 20

    /** 200MB */
    private const val MIN_TRANSFER_SIZE = 200 * 1024 * 1024

    /**
     * Written inside TaskExecutorManager.runInBackground blocks and read by the public methods, so
     * the flag is volatile to make each write visible across threads.
     */
    @Volatile
    private var mounted = false

    /** 临时存储当前可用空间（字节） */
    private var tmpBytesSent = AtomicLong(0)

    /** tmp下发送时间 **/
    private var memTimeMs = AtomicLong(0L)

    /** tmp下发送字节 **/
    private var memBytes = AtomicLong(0L)

    /** data下发送时间 **/
    private var diskTimeMs = AtomicLong(0L)

    /** data下发送字节 **/
    private var diskBytes = AtomicLong(0L)

    /**
     * These public getters read the config on every call, while the object itself reads each value
     * only once through the lazy holders that wrap them.
     */
    @JvmStatic
    @VisibleForTesting
    fun getStorageMountDir(): String {
        val mountDir = MelsaRenFeatureConfig.getTmpStorageConfig(BaseApplication.instance).tmpStorageMountPoint
        BackupLogger.d(TAG, "getStorageMountDir $mountDir")
        return mountDir
    }

    /**
     * A lazy holder calls its getter once per process, so a later config change is not seen here.
     */
    private val mountDirLazy = lazy {
        getStorageMountDir()
    }

    private fun getMountDir(): String {
        return mountDirLazy.value
    }

    @JvmStatic
    @VisibleForTesting
    fun getStorageMinSize(): Int {
        val minSize = MelsaRenFeatureConfig.getTmpStorageConfig(BaseApplication.instance).tmpAvailableMinSize
        BackupLogger.d(TAG, "getStorageMinSize $minSize")
        return minSize
    }

    private val minSizeLazy = lazy {
        getStorageMinSize()
    }

    private fun getMinSize() = minSizeLazy.value

    @JvmStatic
    @VisibleForTesting
    fun getTmpStorageMaxSize(): Int {
        val maxSize = MelsaRenFeatureConfig.getTmpStorageConfig(BaseApplication.instance).tmpStorageRequestMaxSize
        BackupLogger.d(TAG, "getTmpStorageMaxSize $maxSize")
        return maxSize
    }

    private val maxSizeLazy = lazy {
        getTmpStorageMaxSize()
    }

    private fun getMaxSize() = maxSizeLazy.value

    /**
     * Cached so that mount and unmount pass the same process id.
     */
    private val pidLazy = lazy { Process.myPid() }

    private fun getPid() = pidLazy.value

    @JvmStatic
    @VisibleForTesting
    fun checkTmpStorageSupported(): Boolean {
        val tmpStorageConfig = MelsaRenFeatureConfig.getTmpStorageConfig(BaseApplication.instance)
        val supportTmpStorage = tmpStorageConfig.supportTmpStorage
        val manager = TmpStorageManagerCompat.getInstance()
        val isSupport = manager.isSupported()
        // isBlackModuleList is true when Build.MODEL is absent from blackModelList, and
        // closeTmpStorage is true when the debug flag is off; support needs all four values to be
        // true.
        val isBlackModuleList = tmpStorageConfig.blackModelList.contains(Build.MODEL).not()
        val closeTmpStorage = TransferDebugFlags.closeTmpStorage.not()
        BackupLogger.d(TAG, "supportTmpStorage $supportTmpStorage, $isSupport, " + "$isBlackModuleList, $closeTmpStorage")
        return supportTmpStorage && isSupport && isBlackModuleList && closeTmpStorage
    }

    /** 是否支持临时存储 */
    private val supportedLazy = lazy {
        checkTmpStorageSupported()
    }

    fun isSupportedCached() = supportedLazy.value

    @JvmStatic
    fun onMountSuccess(mountSize: Int) {
        BackupLogger.d(TAG, "onMountSuccess")
        try {
            // Restricts the mounted tree to this process's uid with mode 0700. A failure here is
            // only logged, and the mount is still recorded.
            FileUtils.setPermissionRecursive(File(getMountDir()), FileUtils.MODE_0700, Process.myUid(), Process.myUid())
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "onMountSuccess, error: $e")
        }
        mounted = true
        // For example, a mountSize of 512 gives 512 × 1,048,576 = 536,870,912 bytes of budget.
        tmpBytesSent.set(mountSize.toLong() * BYTES_PER_MB)
    }

    /**
     * 临时存储目录下的文件发送后，归还其占用的空间
     */
    @JvmStatic
    fun onTarFileSend(fileInfo: FileInfo, totalByte: Long) {
        // Bytes are returned only while mounted, so after reset the budget stays at zero.
        if (!mounted) return
        val path = fileInfo.file
        if (path != null && path.absolutePath.startsWith(getMountDir())) {
            tmpBytesSent.getAndAdd(totalByte)
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.d(TAG, "onTarFileSend, ${tmpBytesSent.get()}, $path")
            }
        }
    }

    /**
     * tar文件开始时，扣除其在临时存储中占用的空间
     */
    @JvmStatic
    fun onTarFileStart(sourcePath: String, size: Long) {
        if (sourcePath.startsWith(getMountDir())) {
            // The size is held from tar start until onTarFileSend adds it back, so the budget
            // tracks space taken by tar files still in progress.
            tmpBytesSent.getAndAdd(-size)
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.d(TAG, "onTarFileStart, ${tmpBytesSent.get()}, $sourcePath, $size")
            }
        }
    }

    /**
     * 打印tmp与data下的统计信息
     */
    @JvmStatic
    fun logSendStats() {
        // Speeds are in bytes per millisecond, and a zero time logs 0 instead of dividing by zero;
        // for example, 10,000,000 B over 2,000 ms logs 5000.0.
        val memSpeed = if (memTimeMs.get() == 0L) 0 else memBytes.toFloat() / memTimeMs.toFloat()
        val diskSpeed = if (diskTimeMs.get() == 0L) 0 else diskBytes.toFloat() / diskTimeMs.toFloat()
        BackupLogger.d(
            TAG,
            "onSendFinish memTarInfo: ${memBytes} B, ${memTimeMs} ms, " +
                "$memSpeed B/ms, diskTarInfo: ${diskBytes} B, ${diskTimeMs} ms, $diskSpeed B/ms"
        )
    }


    /**
     * 按源目录分别记录tar耗时与大小
     */
    @JvmStatic
    fun recordTarStats(tarCost: Long, totalSize: Long, sourceDir: String?) {
        // A null sourceDir is left out of both tallies. Otherwise the mount dir prefix decides
        // between the tmp and data counters.
        if (sourceDir != null) {
            if (sourceDir.startsWith(getMountDir())) {
                memTimeMs.getAndAdd(tarCost)
                memBytes.getAndAdd(totalSize)
            } else {
                diskTimeMs.getAndAdd(tarCost)
                diskBytes.getAndAdd(totalSize)
            }
        }
    }

    /**
     * 判断tar文件是否位于临时存储目录下
     */
    @JvmStatic
    fun isTmpStoragePath(tarFilePath: String): Int {
        // Returns 1 or 0 rather than a Boolean, and the answer depends only on the prefix, not on
        // whether storage is mounted.
        return if (tarFilePath.startsWith(getMountDir())) {
            MODE_ENABLED
        } else {
            MODE_DISABLED
        }
    }

    /**
     * 去掉路径中的临时存储目录前缀
     */
    @JvmStatic
    fun stripTmpPrefix(sourcePath: String): String {
        return if (sourcePath.startsWith(this.getMountDir()))
            // replace removes every occurrence of the mount dir text, so <mountDir>/a/b becomes
            // /a/b.
            sourcePath.replace(this.getMountDir(), "")
        else
            sourcePath
    }

    /**
     * 已挂载且临时存储可用空间足够时，将路径转换到临时存储目录下
     */
    @JvmStatic
    fun resolveSourcePath(sourcePath: String): String {
        // With 150 MB left (157,286,400 bytes), which is under 209,715,200, the path comes back
        // unchanged. Otherwise the mount dir is prepended to the whole path, which stripTmpPrefix
        // can reverse.
        if (!mounted || tmpBytesSent.get() < MIN_TRANSFER_SIZE) return sourcePath
        return getMountDir() + sourcePath
    }

    /** 异步卸载临时存储并重置状态 */
    @JvmStatic
    fun cancelTmpStorageMount() {
        BackupLogger.d(TAG, "cancelTmpStorageMount")
        // When not mounted, nothing is unmounted and reset is not called, so the counters keep
        // their values.
        if (mounted) {
            TaskExecutorManager.runInBackground {
                try {
                    val unmountStartTime = SystemClock.elapsedRealtime()
                    val manager = TmpStorageManagerCompat.getInstance()
                    val unmountResult = manager.unmountTmpStor(getMountDir(), getPid())
                    val eventMap = HashMap<String, String>()
                    eventMap.put("mount_result", unmountResult.toString())
                    eventMap.put("mount_model", Build.MODEL)
                    val cost = SystemClock.elapsedRealtime() - unmountStartTime
                    eventMap.put("mount_cost", cost.toString())
                    DcsEventUtil.reportCommon(BaseApplication.instance, "event_tmp_storage_unmount", eventMap)
                    // reset runs on both the normal and the exception path, so mounted is cleared
                    // even if the unmount or the report throws.
                    reset()
                    BackupLogger.d(TAG, "cancelTmpStorageMount unmountResult =  $unmountResult")
                } catch (e: Throwable) {
                    reset()
                    BackupLogger.e(TAG, "cancelTmpStorageMount $e")
                }
            }
        }
    }

    /**
     * Clears the mounted flag, the budget and all four tmp/data counters.
     */
    @JvmStatic
    fun reset() {
        BackupLogger.d(TAG, "reset")
        mounted = false
        tmpBytesSent.set(0L)
        memBytes.set(0L)
        memTimeMs.set(0L)
        diskTimeMs.set(0L)
        diskBytes.set(0L)
    }

    /**
     * 支持临时存储时，异步挂载临时存储
     */
    @JvmStatic
    fun mountTmpStorage() {
        BackupLogger.d(TAG, "mountTmpStorage")
        // The support check is cached on first use, so an unsupported device never starts the
        // background task.
        if (!isSupportedCached()) return
        TaskExecutorManager.runInBackground {
            try {
                val mountDir = getMountDir()
                val mountDirFile = File(mountDir)
                // A missing mount dir ends the task without mounting or reporting an event.
                if (!mountDirFile.exists()) return@runInBackground
                val mountStartTime = SystemClock.elapsedRealtime()
                val manager = TmpStorageManagerCompat.getInstance()
                val mountResult = manager.mountTmpStor(getMountDir(), getMaxSize(), getPid())
                BackupLogger.d(TAG, "mountTmpStorage mountResult: $mountResult, ${getPid()}")
                val eventMap = HashMap<String, String>()
                eventMap.put("mount_result", mountResult.toString())
                eventMap.put("mount_dir", getMountDir())
                eventMap.put("mount_model", Build.MODEL)
                val cost = SystemClock.elapsedRealtime() - mountStartTime
                eventMap.put("mount_cost", cost.toString())
                DcsEventUtil.reportCommon(BaseApplication.instance, "event_tmp_storage_mount", eventMap)
                // The mount result is treated as a size in MB. Below the configured minimum, the
                // mount is not recorded as successful, and a mount that did happen is undone.
                if (mountResult < getMinSize()) {
                    BackupLogger.d(TAG, "mountTmpStorage mountSize too small,skip")
                    // A positive result first sets mounted so that the mounted check in
                    // cancelTmpStorageMount passes and an unmount runs; with a minimum of 1024, a
                    // result of 512 is unmounted. A result of 0 or less leaves mounted false, so
                    // cancel only logs.
                    if (mountResult > 0) mounted = true
                    cancelTmpStorageMount()
                } else {
                    // For example, a result of 2048 against a minimum of 1024 records a budget of
                    // 2048 MB in bytes.
                    onMountSuccess(mountResult)
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "mountTmpStorage $e")
            }
        }
    }

    /**
     * 判断selectTypes中是否包含ModuleTypeHelper两组类型中的任一类型
     */
    @JvmStatic
    fun hasSelectedTypeIds(selectTypes: List<String>): Boolean {
        // Collects the ids of MEDIA_GROUP and APP_GROUP as strings so they can be compared with
        // the string entries of selectTypes.
        val supportTypeIds = ArrayList<String>()
        for (typeId in ModuleTypeHelper.MEDIA_GROUP) {
            if (!supportTypeIds.add(typeId.toString())) {
                break
            }
        }
        for (appTypeId in ModuleTypeHelper.APP_GROUP) {
            if (!supportTypeIds.add(appTypeId.toString())) {
                break
            }
        }
        // If both groups are empty the answer is false. Otherwise it is true as soon as any
        // collected id also appears in selectTypes.
        if (!supportTypeIds.isEmpty()) {
            return supportTypeIds.any { it in selectTypes }
        }
        return false
    }
}
