/*
 * Turns a downloaded, gzip-wrapped plugin package into an unpacked directory and returns its
 * checked TapManifest. process calls decompress, which gunzips the temp file into a working file
 * and unzips that into the destination folder. It then calls convertTapManifest, which trusts the
 * manifest only if every other file's MD5 is listed in it. An empty TapManifest means failure, and
 * onConfigure runs only when plugins were found. The isInitializing flag is set during decompress
 * and cleared only in onConfigure.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.api.IFilePath
import com.heytap.nearx.tangramconfig.bean.TapManifest
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.md5
import com.heytap.nearx.tangramconfig.util.unzip
import java.io.File
import java.io.IOException
import java.sql.SQLException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class PluginFileHandlerCloudTask(
    private val dirConfig: IFilePath,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, TapManifest> {
    // 下载后的文件状态
    private var isInitializing = AtomicBoolean(false)
    // 配置项信息
    private val configItem by lazy { data.updateConfig!! }

    private fun configName(): String? {
        // This is the gunzipped working file, in path category 2, next to the unzip folder.
        return dirConfig.filePath(configItem.configId + "_plugin_temp", configItem.configVersion, 2)
    }

    private fun zipFileName(): String? {
        return dirConfig.filePath(configItem.configId, configItem.configVersion, 3)
    }

    // 读取并校验解压目录中的 TapManifest 及插件文件 MD5
    @Throws(IOException::class)
    private fun convertTapManifest(file: File): TapManifest {
        val pluginMD5List = CopyOnWriteArrayList<String?>()
        if (file.exists() && file.isDirectory) {
            // Only a file named exactly TapManifest is used. If it is missing, unreadable or
            // empty, an empty manifest is returned.
            val tapManifestFile = file.listFiles { d -> d.name == "TapManifest" }?.firstOrNull()
            val manifest = tapManifestFile?.takeIf { it.canRead() }
                ?.readBytes()?.takeIf(ByteArray::isNotEmpty)
                ?.let(TapManifest.ADAPTER::decode)
                ?: TapManifest() // 解析TapManifest

            // With no plugins, nothing else is checked.
            if (manifest.pluginList.isNullOrEmpty()) return TapManifest()

            // Every plugin entry needs a non-empty MD5. One missing MD5 rejects the whole
            // manifest.
            for (plugin in manifest.pluginList) plugin.md5.takeUnless { it.isNullOrEmpty() }?.also { pluginMD5List.add(it) } ?: run {
                stat?.onException(RuntimeException("TapManifest中${plugin.pluginName}插件文件MD5值为空...请检查TapManifest文件!"))
                return TapManifest()
            }
            // Each file other than the manifest must match some listed MD5. This does not check
            // that every listed plugin has a file.
            file.listFiles()?.filter { it.name != "TapManifest" }?.forEach { item ->
                val md5 = item.md5()
                if (pluginMD5List.contains(md5).not()) {
                    stat?.setStep(-6)
                    stat?.onException(RuntimeException("${item.name}文件MD5值校验失败，${item.name} MD5：${md5} PluginInfo MD5：${pluginMD5List} ...请检查插件文件！"))
                    return TapManifest()
                }
            }

            return manifest
        }
        return TapManifest()
    }

    /**
     *下载的文件压缩包解压，并返回解压后的文件夹
     **/
    private fun decompress(inData: SourceDownRet): File {
        // Both paths are derived from configId and configVersion, so repeated runs for the same
        // version reuse them.
        val zipSrc = File(configName())
        val destZip = File(zipFileName())
        if (destZip.exists().not()) destZip.mkdirs()
        //下载后的文件校验验证
        if (inData.isDataValid) {
            stat?.setStep(2)
            // 已在初始化且压缩源文件已存在时，删除临时文件并直接返回
            if (!isInitializing.compareAndSet(false, true) && zipSrc.exists()) {
                val tempFile = File(inData.tempConfigFile)
                if (tempFile.exists()) tempFile.delete()
                return destZip
            }
            try {
                //下载到临时文件  -》 配置项源文件
                val desSink = zipSrc.toSink().toBuffer()
                // The downloaded temp file is read through gzip and written out to zipSrc.
                val destSource = File(inData.tempConfigFile!!).toSource().toGzip()
                desSink.writeAll(destSource)
                desSink.flush()
                desSink.close()
                destSource.close()

                //删除下载的压缩包
                File(inData.tempConfigFile).delete()
                //解压文件，成功后删除 Gzip 格式的源文件
                if (zipSrc.unzip(destZip, stat)) zipSrc.delete()
            } catch (e: Exception) {
                stat?.onException(e)
            }
        }
        // The folder is returned even when nothing was unpacked. convertTapManifest then decides
        // success.
        return destZip
    }

    private fun onConfigure(configFile: File) {
        if (configFile.exists()) {
            stat?.setStep(3)
            try {
                // 修改原件读写权限
                configFile.setWritable(true)
                // This clears the flag set in decompress, so the next download is unpacked again.
                isInitializing.set(false)
                if (configFile.canRead()) {
                    // Step 4 records the unpacked folder's absolute path.
                    stat?.setStep(4, configFile.absolutePath)
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }

    override fun configId(): String = configItem.configId

    fun enqueue(callback: Callback<TapManifest>) = logic.enqueue(callback)

    @Throws(IOException::class)
    fun execute(): TapManifest = logic.execute()

    /**
     * Built lazily, so declaring it after enqueue and execute is fine.
     */
    private val logic by lazy { PluginFileHandlerCloudLogic(this) }

    @Throws(IOException::class)
    override fun process(): TapManifest {
        val localFile = decompress(this.data)
        val manifest = convertTapManifest(localFile)
        // The folder is finalised only when the manifest passed its checks.
        if (manifest.pluginList.isNotEmpty()) onConfigure(localFile)
        return manifest
    }
}
