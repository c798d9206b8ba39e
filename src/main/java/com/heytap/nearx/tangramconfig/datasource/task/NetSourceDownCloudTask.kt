/*
 * Downloads one configuration file over HTTP, checks the signature in its header, and returns the
 * unsigned body as a temporary config file. process runs downloadFile first, then feeds its path
 * to checkAndCopyFile, and wraps the outcome with the item's metadata in a SourceDownRet. Errors
 * are reported to the optional TaskStat rather than thrown, and give a result with isDataValid
 * false. enqueue and execute hand the task to a lazily built NetSourceDownCloudLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.stat.TaskStat
import signature.SignatureHelper
import java.io.File
import java.io.IOException

class NetSourceDownCloudTask(
    private val dirConfig: DirConfig,
    private val client: ICloudHttpClient,
    private val stat: TaskStat? = null,
    private val configItem: UpdateConfigItem,
    private val publicKey: String = "",
    private val retryTimeOut: Int = 30 * 1000
) : ICloudStepTask<UpdateConfigItem, SourceDownRet> {
    /**
     * Built on first use of enqueue or execute, and passed this task.
     */
    private val logic by lazy {
        NetSourceDownCloudLogic(
            this
        )
    }

    companion object {
        /**
         * These fixed field sizes are subtracted from the header's total length to find how many
         * bytes the signature takes.
         */
        const val CONFIG_CODE_LEN_BYTES = 2 // 数据长度名称配置码占位长度
        const val CONFIG_CODE_VERSION_BYTES = 4 // 数据配置码版本号占位长度
        const val CONFIG_TYPE_BYTES = 1 // type 占一个字节
    }

    /**
     * Returns (true, new path) only when the header parses and the signature matches the body. A
     * null path, a failed signature or any exception gives (false, null).
     */
    private fun checkAndCopyFile(filePath: String?): Pair<Boolean, String?> {
        filePath?.also {
            try {
                stat?.setStep(1)
                val file = File(filePath)
                val tempBuffer = file.toSource().toBuffer()
                // Two leading shorts are read past and not used.
                tempBuffer.readShort()
                tempBuffer.readShort()
                val configLen = tempBuffer.readInt()
                val configLenName = tempBuffer.readShort().toInt() // 数据长度名称配置码长度
                tempBuffer.readByteArray(configLenName.toLong())
                val configVersion = tempBuffer.readInt() // 数据配置码版本号
                tempBuffer.readByte()
                // For example, configLen 100 and a 5-byte name give 100 - 5 - 1 - 2 - 4 = 88
                // signature bytes.
                val headerLen =
                    configLen - configLenName - CONFIG_TYPE_BYTES - CONFIG_CODE_LEN_BYTES - CONFIG_CODE_VERSION_BYTES
                val headerBytes = tempBuffer.readByteArray(headerLen.toLong())
                // Everything after the signature is the body. It is both what gets verified and
                // what gets kept.
                val body = tempBuffer.readByteArray()

                tempBuffer.close()

                // The body is checked against the header bytes using publicKey.
                val signRes = SignatureHelper.SignatureVerifier.verify(body, headerBytes, publicKey)
                if (!signRes) {
                    stat?.setStep(-101)
                    stat?.onException(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                    return Pair(false, null)
                }
                // The file is named with the version read from the file's own header, not with
                // configItem.version.
                val destFilePath = dirConfig.filePath(configId(), configVersion, tempDir = "temp_config")
                val desTempSink = File(destFilePath).toSink().toBuffer()
                desTempSink.write(body)
                desTempSink.flush()
                desTempSink.close()
                // The raw download is removed only after the body has been written out.
                File(filePath).delete() //删除下载的配置压缩文件
                return Pair(true, destFilePath)
            } catch (e: Exception) {
                stat?.onException(e)
            }
        }
        return Pair(false, null)
    }

    /**
     * Returns the saved file path, or null when there is no url, the response is not a success, or
     * an exception occurs.
     */
    private fun downloadFile(): String? {
        try {
            configItem.url?.let { url ->
                stat?.setStep(0)
                // The second timeout is capped at 30 s: 45000 becomes 30000, while 20000 stays
                // 20000.
                val requestBuilder = IRequest.Builder()
                    .url(url)
                    .setTimeOut(10 * 1000, if (retryTimeOut > 30 * 1000) 30 * 1000 else retryTimeOut, -1)
                    .build()
                val response = client.sendRequest(requestBuilder)
                if (response.isSuccess()) {
                    val destFilePath = dirConfig.filePath(configItem.config_code!!, configItem.version!!, tempDir = "temp_file")
                    val tempFile = File(destFilePath)
                    val desTempSink = tempFile.toSink().toBuffer()
                    // A null body still leaves an empty file at destFilePath, and that path is
                    // returned.
                    response.body()?.also { desTempSink.write(it) }
                    desTempSink.flush()
                    desTempSink.close()
                    return destFilePath
                }
            }
        } catch (e: Exception) {
            stat?.onException(e)
        }
        return null
    }

    override fun configId(): String = configItem.config_code.toString()

    fun enqueue(callback: Callback<SourceDownRet>) = logic.enqueue(callback)

    @Throws(IOException::class)
    fun execute(): SourceDownRet = logic.execute()

    /**
     * A download failure passes null into checkAndCopyFile, so the result is simply marked
     * invalid.
     */
    override fun process(): SourceDownRet {
        val (success, destFilePath) = checkAndCopyFile(downloadFile())
        return SourceDownRet(
            isDataValid = success,
            tempConfigFile = destFilePath,
            updateConfig = ConfigData(
                configItem.config_code!!,
                configItem.type!!,
                configItem.version!!,
                configItem.config_version!!,
                configItem.content?.toString() ?: ""
            )
        )
    }
}
