/*
 * Moves a downloaded config file into its final path, gunzipping it when the item has no inline
 * content and copying it unchanged otherwise, then checks that it can be read. process() runs
 * decompress then onConfigure and returns the target's absolute path whatever the outcome. An
 * isInitializing flag is claimed during the write and released in onConfigure or when the write
 * fails. execute() and enqueue() delegate to a lazily built FileHandleCloudLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import java.io.File
import java.io.IOException
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 将下载得到的配置文件写入配置文件路径: 没有内容时按gzip解压, 否则直接复制
 */
internal class FileHandleCloudTask(
        private val dirConfig: DirConfig,
        private val data: SourceDownRet,
        private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, String> {

    /**
     * 配置文件是否正在初始化
     */
    private var isInitializing = AtomicBoolean(false)

    private val configItem by lazy { data.updateConfig!! }

    /**
     * 配置文件路径
     */
    private fun configName() =
            dirConfig.filePath(configItem.configId!!, configItem.configVersion!!, 2)

    /**
     * 本方法用以对已下载的文件进行`解压`操作
     */
    private fun decompress(inData: SourceDownRet): File {

        val configFileName = configName()
        val file = File(configFileName)

        // With invalid data nothing is written and the returned File may not exist, so onConfigure
        // then does nothing.
        if (inData?.isDataValid() == true) {
            stat?.setStep(2)

            if (isInitializing.compareAndSet(false, true) || !file.exists()) {
                try {
                    val content = configItem.content
                    // A null or empty content field selects gzip decoding of the downloaded file;
                    // any other content copies it byte for byte.
                    if (content.isNullOrEmpty()) {
                        val sink = toBuffer(file.toSink())
                        val source = toGzip(File(inData.tempConfigFile!!).toSource())
                        sink.writeAll(source)
                        sink.flush()
                        sink.close()
                        source.close()
                    } else {
                        val sink = toBuffer(file.toSink())
                        val source = File(inData.tempConfigFile!!).toSource()
                        sink.writeAll(source)
                        sink.flush()
                        sink.close()
                        source.close()
                    }
                    File(inData.tempConfigFile).delete()
                } catch (e: Exception) {
                    stat?.onException(e)
                    // A partly written target is removed and the flag released before rethrowing;
                    // non-IO errors are wrapped in IOException to match execute()'s declared
                    // exception.
                    file.delete()
                    isInitializing.set(false)
                    throw if (e is IOException) e else IOException(e)
                }
            } else {
                // 配置文件已存在, 只删除下载的临时文件
                val downloadedFile = File(inData.tempConfigFile)
                if (downloadedFile.exists()) {
                    downloadedFile.delete()
                }
            }
        }
        return file
    }

    /**
     * 本方法用以对已解压的文件进行`配置`操作: 设为可写并检查是否可读
     */
    private fun onConfigure(configFile: File) {
        if (configFile.exists()) {
            stat?.setStep(3)
            try {
                configFile.setWritable(true)
                // Releasing the flag here lets a later call on this instance rewrite the file
                // again.
                isInitializing.set(false)
                // Step 4 is recorded only when the file is readable; otherwise the step stays at 3
                // with no error reported.
                if (configFile.canRead()) {
                    stat?.setStep(4, configName())
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }

    /**
     * 当前对象的id
     */
    override fun configId(): String {
        return configItem.configId
    }

    /**
     * 以异步的方式执行任务:
     * 1. 对文件进行解压
     * 2. 对文件进行配置
     */
    fun enqueue(callback: Callback<String>) {
        logic.enqueue(callback)
    }

    @Throws(IOException::class)
    fun execute(): String {
        return logic.execute()
    }

    private val logic by lazy { FileHandleCloudLogic(this) }

    /**
     * 任务进程:
     * 1. 解压任务
     * 2. 配置任务
     */
    override fun process(): String {
        val decompress = decompress(data)
        onConfigure(decompress)
        // The path is returned even if step 4 was never reached, so it alone does not show that
        // the file is usable.
        return decompress.absolutePath
    }

}
