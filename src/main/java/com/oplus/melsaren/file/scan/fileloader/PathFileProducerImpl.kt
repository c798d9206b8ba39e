/*
 * Scans directory trees of the main user and of clone users and sends one MediaFileEntity per
 * found file into a coroutine channel. startProducing stores the channel and starts one job per
 * user through dispatchScanTask, which launches one child per non-blank target dir.
 * splitFileRecursion emits that dir's direct files and starts a scanFolder coroutine per
 * subdirectory, where scanFile walks the rest depth-first inside that one coroutine. Each
 * CustomFile copy carries package name, hidden and .nomedia state down to its children, and
 * AtomicInteger counters are summed per target dir and per user for timing logs. startProducing
 * must run first, because emitEntity sends only through the channel it sets.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import android.os.SystemClock
import app.clone.stats.MultiUserUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.file.scan.ScanTimeLogger
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.SendChannel
import app.common.FileUtils2
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 *  通过扫描路径下文件的方式组装媒体文件实体类 [MediaFileEntity] 的生产者
 */
class PathFileProducerImpl(
    private var mMainUserDirs: Array<String> = arrayOf(),
    private var mCloneUserDirs: Array<String>? = arrayOf<String>(),
    private var mMultiUserIds: List<Int>? = emptyList(),
) : AbstractFileProducer(BlackFileFilter()) {

    companion object {
        private const val TAG = "PathFileProducerImpl"

        /**
         * Logs a user's final file count and the time since that user's dispatch began; it runs
         * from the completion handler of the user's job, and the throwable is passed in but not
         * read.
         */
        @ExperimentalCoroutinesApi
        private fun onScanComplete(
            userId: Int,
            totalCount: AtomicInteger,
            startTime: Long,
            e: Throwable?
        ) {
            BackupLogger.debugObject(TAG, "scan userID:$userId  all targetDirs, totalCount=${totalCount.get()} , ct=${SystemClock.elapsedRealtime() - startTime}")

        }
    }

    /**
     * Set by startProducing before any scan coroutine is launched and read by emitEntity; while it
     * is null, emitEntity sends nothing.
     */
    @ExperimentalCoroutinesApi
    var channel: SendChannel<MediaFileEntity>? = null

    @ExperimentalCoroutinesApi
    override fun startProducing(
        sendChannel: SendChannel<MediaFileEntity>,
        scope: CoroutineScope
    ) {
        channel = sendChannel
        val startTime = SystemClock.elapsedRealtime()
        // With no id list, the clone directories are scanned for the single id 999.
        val multiUserIdsList = mMultiUserIds ?: listOf(999)

        // The time log below runs only after coroutineScope returns, which waits for every job
        // launched by dispatchScanTask, including their nested children.
        scope.launch {
            // 使用协程包裹，里面的所有协程都结束，coroutineScope才会结束并执行完毕，只有coroutineScope执行完毕，外层的协程才结束
            coroutineScope {
                BackupLogger.debug(TAG, "delegateProducer: using multi-user mode, scanning ${mMultiUserIds?.size} clone users")
                dispatchScanTask(mMainUserDirs, 0, this)
                // The same clone dir list is scanned once for each user id, each resolved under
                // that user's own root.
                for (userId in multiUserIdsList) {
                    BackupLogger.debug(TAG,"delegateProducer: dispatching scan task for userId=$userId")
                    mCloneUserDirs?.let {
                        dispatchScanTask(it, userId, this)
                    }
                }
            }
            ScanTimeLogger.logTimeCost(
                TAG, "delegateProducer scan all dirs end",
                SystemClock.elapsedRealtime() - startTime
            )
        }
    }

    /**
     * 针对指定用户空间和路径数组进行文件扫描分发
     */
    @SuppressLint("NewApi")
    @ExperimentalCoroutinesApi
    private fun dispatchScanTask(
        dirs: Array<String>,
        userId: Int,
        scope: CoroutineScope
    ) {
        val rootFile = MultiUserUtils.getMultiUserDirectory(userId)
        BackupLogger.debugObject(TAG, "dispatchScanTask, userID:$userId rootFilePath:${rootFile.absolutePath} ")
        // An empty dir list or a missing user root skips the user entirely, so onScanComplete is
        // not logged for it.
        if (dirs.isEmpty() || !rootFile.exists()) {
            return
        }
        // One start time per user, so each target dir's log shows the time since the user's
        // dispatch; for example, a dir finishing 3 s after dispatch logs 3 s even if its own scan
        // took 1 s.
        val startTime = SystemClock.elapsedRealtime()
        val totalCount = AtomicInteger(0)
        scope.launch {
            for (targetDir in dirs) {
                BackupLogger.debugObject(TAG, "scan userID:$userId target： $targetDir ")

                if (targetDir.isBlank()) {
                    continue
                }
                // A fresh counter per target dir lets its completion log report its own count
                // before that count is added into the user total.
                val totalCount1 = AtomicInteger(0)
                // scanFolder jobs started inside splitFileRecursion are children of this launch,
                // so the handler below runs only after all of its subfolders finish and reads a
                // complete count.
                launch {
                    // this = launch 协程作用域
                    val file = File(rootFile, targetDir)
                    // The package found for the target dir root is passed down; splitFileRecursion
                    // looks one up per child only when this is null.
                    val packageName = SuperAppHelper.findPackageForPath(file.absolutePath, userId)
                    splitFileRecursion(
                        CustomFile(file, userId = userId, packageName = packageName),
                        totalCount1,
                        this
                    )
                }.invokeOnCompletion {
                    totalCount.addAndGet(totalCount1.get())
                    ScanTimeLogger.logTimeCost(
                        TAG,
                        "scan userID:$userId targetDir = $targetDir end, , count =${totalCount1.get()}",
                        SystemClock.elapsedRealtime() - startTime
                    )
                }
            }
        }.invokeOnCompletion {
            onScanComplete(userId, totalCount, startTime, it)
        }
    }

    /**
     * 扫描指定文件下所有文件，包括子目录
     */
    @SuppressLint("NewApi")
    @ExperimentalCoroutinesApi
    suspend fun scanFile(
        target: CustomFile,
        count: AtomicInteger,
        coroutineScope: CoroutineScope
    ) {
        // Cancellation is checked once per call, so a cancelled scope stops the walk at the next
        // file or directory visited.
        if (!coroutineScope.isActive) {
            BackupLogger.debug(TAG, "scope isActive  false, scanFile is end")
            return
        }

        val childList = target.fileHandle.listFiles()
        // Only the first .nomedia child is used; its path replaces any inherited one, so the
        // nearest .nomedia wins.
        val hasNoMediaFile = childList?.firstOrNull { FileUtils2.isNoMediaFile(it) }
        // 注意判断是否已存在.nomedia文件，已存在且没有包名的话自己和所有子文件都不扫描了
        val isParentOrSelfNoMedia = target.isParentOrSelfNoMediaFile || hasNoMediaFile != null
        // Example: a dir holding .nomedia with no package name is dropped with its whole subtree;
        // with a package name, scanning continues and the children carry the flag and the .nomedia
        // path.
        if (isParentOrSelfNoMedia && target.packageNameValue.isNullOrEmpty()) {
            BackupLogger.debugObject(TAG, "noMedia exist return , path:${target.fileHandle.absolutePath}")
            return
        }
        val isParentOrSelfHiddenValue =
            target.isParentOrSelfHidden || FileUtils2.isParentOrSelfHidden(target.fileHandle)
        val noMediaFileValue = hasNoMediaFile?.absolutePath ?: target.noMediaFilePath
        val newTarget = target.copy(
            isParentOrSelfHiddenFile = isParentOrSelfHiddenValue,
            isParentOrSelfNoMediaFile = isParentOrSelfNoMedia,
            noMediaFilePath = noMediaFileValue
        )

        val list = childList
        // listFiles returns null for a plain file and for a directory it cannot read; either is
        // emitted as one entity.
        if (list == null) {
            emitEntity(newTarget, count)
            return
        }
        if (list.isEmpty()) {
            return
        }

        // Recursion stays in the calling coroutine, so everything below a scanFolder job is
        // scanned sequentially.
        for (item in list) {
            if (!isIgnored(item.absolutePath)) {
                scanFile(newTarget.copy(file = item), count, coroutineScope)
            }
        }
    }


    /**
     * 开启协程扫描文件夹，用于对多个文件夹的并发扫描
     */
    @ExperimentalCoroutinesApi
    fun scanFolder(
        targetFile: CustomFile,
        count: AtomicInteger,
        parentScope: CoroutineScope
    ): Job {
        // The walk checks parentScope rather than this new job for cancellation.
        return parentScope.launch {
            scanFile(targetFile, count, parentScope)
        }
    }

    /**
     * 将通用的 [CustomFile] 打包封装成 [MediaFileEntity]
     */
    @ExperimentalCoroutinesApi
    suspend fun emitEntity(
        target: CustomFile,
        count: AtomicInteger,
        setSelfHideFile: Boolean = false
    ) {
        val path = target.fileHandle.absolutePath
        // The hidden flag is written onto the passed CustomFile itself before the entity is built.
        target.isParentOrSelfHidden =
            target.isParentOrSelfHidden || FileUtils2.isParentOrSelfHidden(target.fileHandle)
        // Callers that already ran isIgnored pass true to skip a second check.
        if (!setSelfHideFile && isIgnored(path)) {
            return
        }
        val type = if (target.isNoMedia) -1 else 0
        // The counter goes up before send, which suspends while the channel has no room, so counts
        // include entities still waiting to be delivered.
        count.incrementAndGet()
        channel?.send(
            MediaFileEntity(
                path,
                target.fileHandle.length(),
                type,
                target.userIdValue,
                target.packageNameValue,
                0,
                noMediaFilePath = target.noMediaFilePath,
                isHideFile = target.isParentOrSelfHidden
            )
        )
    }

    /**
     * 遍历目录：子目录开启新协程扫描，文件直接发送
     */
    @SuppressLint("NewApi")
    @ExperimentalCoroutinesApi
    suspend fun splitFileRecursion(
        customFile: CustomFile,
        totalCount: AtomicInteger,
        coroutineScope: CoroutineScope
    ) {
        if (!coroutineScope.isActive) {
            BackupLogger.debug(TAG, "scope isActive  false, splitFileRecursion is end")
            return
        }

        val childList = customFile.fileHandle.listFiles()
        val hasNoMediaFile = childList?.firstOrNull { FileUtils2.isNoMediaFile(it) }
        // A package found here is inherited by every child, so lookups stop once one matches.
        val packageName = customFile.packageNameValue
            ?: SuperAppHelper.findPackageForPath(customFile.fileHandle.absolutePath, customFile.userIdValue)
        val isParentOrSelfNoMedia = customFile.isParentOrSelfNoMediaFile || hasNoMediaFile != null
        val isParentOrSelfHiddenValue =
            customFile.isParentOrSelfHidden || FileUtils2.isParentOrSelfHidden(customFile.fileHandle)
        val noMediaFileValue = hasNoMediaFile?.absolutePath ?: customFile.noMediaFilePath
        val newCustomFile = customFile.copy(
            packageName = packageName,
            isParentOrSelfNoMediaFile = isParentOrSelfNoMedia,
            isParentOrSelfHiddenFile = isParentOrSelfHiddenValue,
            noMediaFilePath = noMediaFileValue
        )

        // Unlike scanFile, a null listing is emitted only when the path is a regular file.
        if (childList == null) {
            if (newCustomFile.fileHandle.isFile) {
                emitEntity(newCustomFile, totalCount)
                return
            }
            return
        }

        for (item in childList) {
            // With no package known yet, each child path is looked up separately, and a match is
            // carried into that child's subtree.
            val packageNameForItem = newCustomFile.packageNameValue
                ?: SuperAppHelper.findPackageForPath(item.absolutePath, newCustomFile.userIdValue)
            val path = item.absolutePath
            if (isIgnored(path)) {
                continue
            }
            // Each subdirectory gets its own coroutine, so the direct subfolders of a target dir
            // are scanned in parallel; the returned Job is not kept, and completion is tracked
            // through the enclosing scope.
            if (item.isDirectory) {
                scanFolder(newCustomFile.copy(file = item, packageName = packageNameForItem), totalCount, coroutineScope)
            } else {
                emitEntity(newCustomFile.copy(file = item, packageName = packageNameForItem), totalCount, true)
            }
        }
    }
}
