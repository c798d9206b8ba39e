/*
 * Copies a downloaded cloud payload into a database file at the config's target path, then checks
 * that SQLite can open that file read-only. The result is a pair of a success flag and that path.
 * call runs decompress and then verifyDatabase, and both use the path from buildFilePath. The
 * inUse flag is set in decompress and cleared in verifyDatabase, so while it is set, a pass on
 * this instance reuses an existing target instead of rewriting it. taskStat, when present, gets
 * steps 2 and 3, step result 4 and any caught error. runAsync hands the task to the thread pool
 * and calls onComplete for every result state.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import android.database.sqlite.SQLiteDatabase
import com.oplus.nearx.cloudconfig.bean.UnknownFieldsSizer
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.threadtask.ResultState
import threadpool.ThreadPool
import threadpool.TaskCallback
import java.io.File
import android.database.SQLException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import datasource.DataSource
import config.ConfigEntry
import cloud.CloudData

internal class DatabaseHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: CloudData,
    private val taskStat: TaskStat?
) : Callable<Pair<Boolean, String>> {

    private val tag = "DatabaseHandleCloudTask"

    private val inUse = AtomicBoolean(false)

    /**
     * Read once from data and reused by every later buildFilePath call.
     */
    private val configItem: ConfigEntry? by lazy {
        data.configEntry
    }

    override fun call(): Pair<Boolean, String> {
        val result = decompress(data)

        // A null from decompress (failed download or copy error) skips verification and yields
        // false, but the path is returned either way.
        val loadResult = if (result != null) verifyDatabase(result) else false

        return Pair(loadResult, buildFilePath())

    }

    private fun buildFilePath(): String {
        // A null entry falls back to "", -1 and 0, so a path is still built, for example
        // configFilePath(dirConfig, "", -1, 0).
        val configName = configItem?.name ?: ""
        val configVersion = configItem?.version ?: -1
        val configType = configItem?.type ?: 0

        return DataSource.configFilePath(dirConfig, configName, configVersion, configType)

    }

    private fun decompress(cloudData: CloudData): File? {
        // Nothing is written when the download failed, and call then returns false.
        if (!cloudData.isSuccess) return null
        // stat step before decompressing
        taskStat?.recordStep(2)
        // True only if the flag was clear; false while an earlier pass on this instance has set it
        // and verifyDatabase has not yet cleared it.
        val useTempDatabase = inUse.compareAndSet(false, true)
        val file = File(buildFilePath())
        // already being handled and the target exists: drop the downloaded archive and reuse the file
        if (!useTempDatabase && file.exists()) {
            val tmpFile = File(cloudData.filePath ?: "")
            if (tmpFile.exists()) {
                tmpFile.delete()
            }

            return file
        }

        // Creates any missing parent directories before the sink opens the target file.
        file.parentFile?.takeIf {
            !it.exists()
        }?.mkdirs()

        try {
            val sink = UnknownFieldsSizer.buffer(UnknownFieldsSizer.sink(file))

            val source = UnknownFieldsSizer.gzip(UnknownFieldsSizer.source(File(cloudData.filePath ?: "")))

            // Pulls every byte from the gzip-wrapped source into the buffered sink, which is
            // flushed before closing so that buffered bytes reach the file.
            sink.writeAll(source)

            sink.flush()
            sink.close()

            source.close()

            // The download is deleted only after a full copy; any exception is recorded, returns
            // null and leaves the download in place.
            File(cloudData.filePath).delete()


        } catch (e: Exception) {
            taskStat?.recordError(e)
            return null
        }

        return file
    }


    fun runAsync(onComplete: () -> Unit) {
        ThreadPool.get().submit(this, object : TaskCallback<Pair<Boolean, String>> {
            // Each state, including null, logs the thread name and throwable and then calls
            // onComplete once.
            override fun onResult(res: ResultState?, info: Pair<Boolean, String>?, thread: Thread?, t: Throwable?) {
                when (res) {
                    ResultState.SUCCESS -> {
                        dirConfig.logError("线程池执行任务成功,线程 : ${thread?.name}", tag, t)
                        onComplete()
                    }
                    ResultState.FAIL -> {
                        dirConfig.logError("线程池执行任务失败,线程 : ${thread?.name}", tag, t)
                        onComplete()
                    }
                    else -> {
                        dirConfig.logError("线程池执行任务异常,线程 : ${thread?.name}", tag, t)
                        onComplete()
                    }
                }
            }

        }, false, 30, TimeUnit.SECONDS)
    }

    private fun verifyDatabase(dbFile: File): Boolean {
        if (!dbFile.exists()) return false
        // stat step before loading
        taskStat?.recordStep(3)
        try {
            dbFile.setWritable(true)
            val db = SQLiteDatabase.openDatabase(
                dbFile.absolutePath, null,
                SQLiteDatabase.OPEN_READONLY
            )
            // Cleared as soon as openDatabase returns, before the isOpen check, so a later pass
            // rewrites the file.
            inUse.set(false)
            if (!db.isOpen) return false
            db.close()
            // Step 4 is recorded only after the database opened and closed; an SQLException is
            // recorded and gives false.
            taskStat?.recordStepResult(4, buildFilePath())
            return true
        } catch (e: SQLException) {
            taskStat?.recordError(e)
            return false
        }
    }
}
