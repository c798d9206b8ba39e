/*
 * Stores a config item's inline content on disk as a zipped temporary file and packages the result
 * for the next step. process() writes configItem.content to one temporary path, zips it to a
 * second path and deletes the unzipped copy. It then wraps the zip path and a ConfigData built
 * from the item's fields into a SourceDownRet. execute() hands the work to a lazily created
 * ContentHandleCloudLogic that receives this task. Both temporary paths come from
 * dirConfig.filePath with the item's code and version, so two tasks for the same code and version
 * write to the same files.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.util.Log
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.ZipUtility
import okio.BufferedSink
import okio.ByteString
import signature.SignatureHelper
import java.io.File
import java.io.IOException

/**
 * Step task that turns an UpdateConfigItem into a SourceDownRet; stat is optional, and every
 * stat?. call does nothing when it is null.
 */
@Suppress("UNCHECKED_CAST")
class ContentHandleCloudTask(
        private val dirConfig: DirConfig,
        private val stat: TaskStat? = null,
        private val configItem: UpdateConfigItem,
        private val publicKey: String = ""
) : ICloudStepTask<UpdateConfigItem, SourceDownRet> {


    /**
     * Built on first access, so the logic object exists only once execute() is called.
     */
    private val logic by lazy { ContentHandleCloudLogic(this) }

    /**
     * 当前对象的id
     */
    override fun configId(): String {
        // toString() on a null config_code yields the text "null" rather than throwing.
        return configItem.config_code.toString()
    }

    /**
     * 以同步的方式执行配置存储到文件
     */
    @Throws(IOException::class)
    fun execute(): SourceDownRet {
        return logic.execute()
    }

    internal fun writeToFile(content: ByteString): Pair<Boolean,String> {
        // 写入文件
        val configFileName = dirConfig.filePath(configItem.config_code!!, configItem.version!!, 0, "temp_un_file")
        val configFileZipName = dirConfig.filePath(configItem.config_code!!, configItem.version!!, 0, "temp_file")
        Log.e("CloudConfig", "writeToFile configFileName : ${configFileZipName}")
        Log.e("CloudConfig", "writeToFile content : ${content}")
        Log.e("CloudConfig", "writeToFile content.toByteArray() : ${content.toByteArray()}")
        val file = File(configFileName)
        // use closes the sink even if the write throws, so the exception reaches the caller
        // without leaving the file open.
        toBuffer(file.toSink()).use {
            it.write(content)
        }
        //压缩
        ZipUtility.zipFile(file, configFileZipName)
        // The unzipped copy only feeds ZipUtility and is removed after zipping; only the zip path
        // is handed back.
        if (file.exists()) {
            file.delete()
        }
        val zippedFile = File(configFileZipName)
        if (zippedFile.exists()){
            Log.e("CloudConfig", "checkAndCopyFile ${zippedFile.exists()}")
        }
        // This is the only return and it always reports true; a failure while writing or zipping
        // surfaces as an exception instead.
        return Pair(true,configFileZipName)
    }

    /**
     * 根据文件路径, 验证文件数据完整性
     *
     * @param filePath 文件路径
     */
    private fun checkAndCopyFile(filePath: String?): Pair<Boolean, String?> {
        filePath?.let {
            try {
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : ${1}")
                stat?.setStep(1)
                toBuffer(File(filePath).toSource()).let {
                    Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 000")
                    /**读取控制文件标志 2Byte**/
                    val zipFlag = it.readShort()
                    /**读取控制文件版本号 2Byte*/
                    val version = it.readShort()
                    /**读取保护数据区域总大小 4Byte*/
                    val protectedAreaLength = it.readInt()
                    /**读取控制文件配置码长度 2Byte*/
                    val configCodeLength = it.readShort()
                    /**读取控制文件配置码 configCodeLength Byte*/
                    it.readByteArray(configCodeLength.toLong())
                    /**读取控制文件版本号 4Byte*/
                    val configVersionLength = it.readInt()
                    /**读取数据加密标志 1Byte*/
                    val encryptedFlag = it.readByte()
                    /**报文明文区的大小 = protectedAreaLength - 2 - configCodeLength - 5*/
                    /**读取报文明文区 */
                    val protectedData = it.readByteArray((protectedAreaLength - 2 - configCodeLength - 5).toLong())
                    /**读取文件数据*/
                    val content = it.readByteArray()
                    it.close()
                    /**验签 */
                    Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : ${111}")
                    if (!SignatureHelper.Verifier.verify(content, protectedData, publicKey)) {
                        stat?.setStep(-101)
                        stat?.onException(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                        return Pair(false, null)
                    }else{
                        Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : ${222}")
                        val configFileName = dirConfig.filePath(configId(), configVersionLength, 0, "temp_config")
                        Log.e("CloudConfig", "checkAndCopyFile configFileName : ${configFileName}")
                        val sink = toBuffer(File(configFileName).toSink())
                        sink.write(content)
                        sink.flush()
                        sink.close()
                        File(filePath).delete()
                        Log.e("CloudConfig", "checkAndCopyFile ${111} configFileName : ${configFileName}")
                        return Pair(true, configFileName)
                    }
                }
            } catch (e: Exception) {
                Log.e("CloudConfig", "checkAndCopyFile Exception : ${e.message}")
                stat?.onException(e)
            }
        }
        return Pair(false, null)
    }

    /**
     * Writes byteString to filePath through a buffered sink that use closes even on failure.
     */
    fun writeByteStringToFile(byteString: ByteString, filePath: String) {
        val sink: BufferedSink = toBuffer(File(filePath).toSink())

        sink.use {
            it.write(byteString)
        }
    }

    override fun process(): SourceDownRet {
        val pair = writeToFile(configItem.content)
        val isList = pair.first
        // 临时文件所在路径
        val path = pair.second
        // 组成新的 ConfigData 对象
        val configData = ConfigData(configItem.config_code!!,
                configItem.type!!,
                configItem.version!!,
                configItem.config_version!!,
                configItem.content?.utf8() ?: "")
        return SourceDownRet(isList,path, configData)
    }

}
