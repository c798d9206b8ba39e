/*
 * Copies a downloaded cloud payload into a plain file at a type-2 config path and returns that
 * file's absolute path, whether or not the copy or the check worked. call runs decompress and then
 * verifyFile, which share the inUse flag in the same way as the database variant. decompress
 * always returns the target File, even after a failed download or copy. verifyFile only records
 * stats and returns nothing. runAsync submits the task and calls onComplete for every result
 * state.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.UnknownFieldsSizer
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.threadtask.ResultState
import threadpool.ThreadPool
import threadpool.TaskCallback
import java.io.File
import java.sql.SQLException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import datasource.DataSource
import config.ConfigEntry
import cloud.CloudData

internal class FileHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: CloudData,
    private val taskStat: TaskStat?
) : Callable<String> {

    private val tag = "FileHandleCloudTask"

    private val inUse = AtomicBoolean(false)

    private val configItem: ConfigEntry? by lazy {
        data.configEntry
    }

    override fun call(): String {
        val result = decompress(data)

        // The check only affects taskStat, so callers must check the returned path themselves.
        verifyFile(result)

        return result.absolutePath

    }

    private fun buildFilePath(): String {
        val configName = configItem?.name ?: ""
        val configVersion = configItem?.version ?: -1

        // The type is fixed at 2 here, while the database task takes the type from the config
        // entry.
        return DataSource.configFilePath(
            dirConfig, configName, configVersion,
            2
        )

    }

    private fun decompress(cloudData: CloudData): File {

        val file = File(buildFilePath())

        // On a failed download no stat is recorded and nothing is written, yet the target File is
        // still returned.
        if (cloudData.isSuccess) {
            // stat step before decompressing
            taskStat?.recordStep(2)

            // True only if the flag was clear; false while an earlier pass on this instance has
            // set it and verifyFile has not yet cleared it.
            val useTempDatabase = inUse.compareAndSet(false, true)

            // already being handled and the target exists: drop the downloaded archive and reuse the file
            if (!useTempDatabase && file.exists()) {
                val tmpFile = File(cloudData.filePath ?: "")
                if (tmpFile.exists()) {
                    tmpFile.delete()
                }
                return file
            }

            // Unlike the database task, this path does not create missing parent directories
            // before opening the sink.
            try {
                val sink = UnknownFieldsSizer.buffer(UnknownFieldsSizer.sink(file))

                val source = UnknownFieldsSizer.gzip(UnknownFieldsSizer.source(File(cloudData.filePath ?: "")))

                sink.writeAll(source)

                sink.flush()
                sink.close()

                source.close()

                // The download is deleted only after a full copy; an exception is recorded and the
                // target File is still returned.
                File(cloudData.filePath).delete()


            } catch (e: Exception) {
                taskStat?.recordError(e)
            }
        }

        return file
    }


    fun runAsync(onComplete: () -> Unit) {
        ThreadPool.get().submit(this, object : TaskCallback<String> {
            // Each state, including null, logs the thread name and throwable and then calls
            // onComplete once.
            override fun onResult(res: ResultState?, filePath: String?, thread: Thread?, t: Throwable?) {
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

    private fun verifyFile(dbFile: File) {
        // A missing target skips every stat, including step 3.
        if (!dbFile.exists()) return
        // stat step before loading
        taskStat?.recordStep(3)
        try {
            dbFile.setWritable(true)

            // Clears the flag set in decompress so a repeat call on this instance rewrites the
            // file.
            inUse.set(false)

            // Step 4 is recorded only when the file can be read.
            if (dbFile.canRead()) {
                taskStat?.recordStepResult(4, buildFilePath())
            }

        } catch (e: SQLException) {
            taskStat?.recordError(e)
        }
    }
}
