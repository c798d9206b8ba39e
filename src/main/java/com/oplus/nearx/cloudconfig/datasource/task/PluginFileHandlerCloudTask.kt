/*
 * Unpacks a downloaded gzip plugin payload into a versioned directory and checks its files against
 * the TapManifest inside it, returning the decoded manifest or an empty one. call runs
 * unpackPlugin, then validatePlugins, and runs releaseFile only when plugins were found. runAsync
 * hands the same Callable to the shared ThreadPool with a 30-second timeout. The processing flag
 * is set in unpackPlugin and cleared in releaseFile, so a repeat unpack on the same instance can
 * be skipped. Progress and failures are reported to the optional TaskStat as numbered steps and
 * exceptions.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import clouddata.CloudData
import com.oplus.nearx.cloudconfig.bean.TapManifest
import com.oplus.nearx.cloudconfig.bean.buffer
import com.oplus.nearx.cloudconfig.bean.gzip
import com.oplus.nearx.cloudconfig.bean.sink
import com.oplus.nearx.cloudconfig.bean.source
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.threadtask.ResultState
import datasource.DataSource
import fileutils.fileMd5
import fileutils.transferTo
import threadpool.TaskCallback
import threadpool.ThreadPool
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.sql.SQLException
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 *  对插件文件下载完成后处理，包括插件文件解压缩，插件文件内容校验等操作
 */
internal class PluginFileHandlerCloudTask(private val dirConfig: DirConfig, private val taskData: CloudData,
                                          private val taskStat: TaskStat?) :
        Callable<TapManifest> {

    private val logTag = "PluginFileHandlerCloudTask"

    // 标记插件文件是否正在解压缩处理
    private var processing = AtomicBoolean(false)

    /**
     * This is read from taskData on first use. It may be null, in which case the directory helpers
     * fall back to an empty or "null" id and version -1.
     */
    private val configItem by lazy {
        taskData.configItem
    }

    @Throws(IOException::class)
    override fun call(): TapManifest {
        // The unpack directory is returned even when extraction failed or was skipped, so
        // validation alone decides the result.
        val pluginDir = unpackPlugin(taskData)
        val tapManifest = validatePlugins(pluginDir)
        // An empty plugin list stands for every validation failure. In that case the directory is
        // not released and processing stays true.
        if (tapManifest.plugins.isNotEmpty()) {
            //对对应的解压缩插件文件可写权限=true
            releaseFile(pluginDir)
        }
        return tapManifest
    }

    /**
     *  校验插件
     */
    @Throws(IOException::class)
    private fun validatePlugins(pluginDir: File): TapManifest {
        // This holds every MD5 from the manifest. Files are matched by membership, not by name, so
        // a file passes if its digest equals any listed value.
        val md5List = CopyOnWriteArrayList<String>()
        //插件文件需存在且是文件夹，否则信息有误，直接return
        if (!pluginDir.exists() || !pluginDir.isDirectory) {
            return TapManifest()
        }

        //过滤出TapManifest文件
        val manifestFile = pluginDir.listFiles(FileFilter {
            it.name == "TapManifest"
        })?.firstOrNull()

        //获取TapManifest字节数组
        val manifestBytes: ByteArray? = if (manifestFile?.canRead() == true) {
            manifestFile.readBytes()
        } else null

        // Because of precedence, missing or empty bytes give a fresh empty TapManifest. A decode
        // error is thrown out of call.
        val tapManifest: TapManifest = if (manifestBytes != null && manifestBytes.isNotEmpty()) {
            TapManifest.ADAPTER.decode(manifestBytes)
        } else null ?: TapManifest()

        //判断转换成对象后，解析结果是否有误
        if (tapManifest.plugins.isNullOrEmpty()) {
            return TapManifest()
        } else {
            for (pluginItem in tapManifest.plugins) {
                // One entry without an MD5 rejects the whole manifest, and the offending plugin
                // name is reported.
                if (pluginItem.md5.isNullOrEmpty()) {
                    taskStat?.onException(RuntimeException("TapManifest中${pluginItem.pluginName}插件文件MD5值为空...请检查TapManifest文件!"))
                    return TapManifest()
                }
                md5List.add(pluginItem.md5 ?: "")
            }
        }

        //判断每个插件内容与TapManifest文件中的MD5是否一致,不一致则return
        pluginDir.listFiles()?.filter {
            it.name != "TapManifest"
        }?.forEachIndexed { _, pluginFile ->
            //读取磁盘文件字节计算md5
            val resultMD5 = pluginFile.fileMd5()
            if (!md5List.contains(resultMD5)) {
                // Step -6 marks the MD5 mismatch and is reported before the exception.
                taskStat?.onStep(-6)
                taskStat?.onException(RuntimeException("${pluginFile.name}文件MD5值校验失败，${pluginFile.name} MD5：$resultMD5" +
                        " PluginInfo MD5：$md5List ...请检查插件文件！"))
                return TapManifest()
            }
        }
        return tapManifest
    }

    private fun getUnpackDir(): String {
        val tid = configItem?.configId ?: ""
        // This uses kind 3 with the bare configId, while getTempDir uses kind 2 with a
        // "_plugin_temp" suffix on the id.
        return DataSource.configFilePath(dirConfig, tid, configItem?.version ?: -1, 3)
    }

    private fun getTempDir(): String {
        // A null configItem yields the id "null_plugin_temp" through string interpolation.
        val tid = "${configItem?.configId}_${"plugin_temp"}"
        return DataSource.configFilePath(dirConfig, tid, configItem?.version ?: -1, 2)
    }

    /**
     *  对插件文件解压缩
     */
    private fun unpackPlugin(cloudData: CloudData): File {
        val tempDir = File(getTempDir())
        val dexDir = File(getUnpackDir())
        if (!dexDir.exists()) {
            dexDir.mkdirs()
        }
        // When the download did not succeed, nothing is extracted and dexDir is returned as it
        // stands.
        if (cloudData.isSuccess) {
            taskStat?.onStep(2)
            // 避免异步解压缩文件时触发多次，而导致业务错误
            if (!processing.compareAndSet(false, true) && tempDir.exists()) {
                File(cloudData.filePath ?: "").let {
                    if (it.exists()) {
                        it.delete()
                    }
                }
                return dexDir
            }

            try {
                // The gzip download is inflated into one temp file. The download is then deleted,
                // and transferTo moves the temp file into dexDir. The temp file is deleted only if
                // transferTo reports success.
                val sink = tempDir.sink().buffer()
                val source = File(cloudData.filePath ?: "").source().gzip()
                sink.writeAll(source)
                sink.flush()
                sink.close()
                source.close()
                File(cloudData.filePath ?: "").delete()
                val transferSuccessStatue = tempDir.transferTo(dexDir, taskStat)
                if (transferSuccessStatue) {
                    tempDir.delete()
                }
            } catch (e: Exception) {
                taskStat?.onException(e)
            }
        }
        return dexDir
    }

    /**
     *  对对应的解压缩插件文件可写权限=true
     */
    private fun releaseFile(pluginDir: File) {
        if (pluginDir.exists()) {
            taskStat?.onStep(3)
            try {
                // Clearing processing here lets this instance unpack again. Step 4 carries the
                // absolute path only when the directory is readable.
                pluginDir.setWritable(true)
                processing.set(false)
                if (pluginDir.canRead()) {
                    taskStat?.onStep(4, pluginDir.absolutePath)
                }
            } catch (e: SQLException) {
                taskStat?.onException(e)
            }
        }
    }

    /**
     * 异步任务
     */
    fun runAsync(callback: () -> Unit) {
        // The callback runs in every state, so the caller cannot tell success from failure. Each
        // outcome is logged through logError with the thread name and any throwable, and the
        // result manifest is discarded.
        ThreadPool.getInstance()
            .execute<TapManifest>(this, object : TaskCallback<TapManifest> {
                override fun onResult(
                    state: ResultState?,
                    result: TapManifest?,
                    thread: Thread?,
                    e: Throwable?
                ) {
                    when (state) {
                        ResultState.SUCCESS -> {
                            dirConfig.logError("线程池执行任务成功,线程 : ${thread?.name}", logTag, e)
                            callback.invoke()
                        }
                        ResultState.FAIL -> {
                            dirConfig.logError("线程池执行任务失败,线程 : ${thread?.name}", logTag, e)
                            callback.invoke()
                        }
                        else -> {
                            dirConfig.logError("线程池执行任务异常,线程 : ${thread?.name}", logTag, e)
                            callback.invoke()
                        }
                    }
                }
            }, false, 30, TimeUnit.SECONDS)

    }
}
