/*
 * Answers entity queries for one config by reading a directory. A failed download step yields a
 * single placeholder manifest; otherwise the directory's TapManifest file is decoded, and each
 * plugin it lists is paired with a sibling file matched by name and MD5. One listener is given the
 * config id and directory in two cases: when observeFileChanged registers while the state is
 * existing or failed, and when onConfigChanged finds the path existing for this id.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.PluginInfo
import com.heytap.nearx.tangramconfig.bean.TapManifest
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isFailed
import com.heytap.nearx.tangramconfig.statistic.Statistics
import com.heytap.nearx.tangramconfig.util.md5
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EntityPluginFileProvider(private val configTrace: ConfigTrace) : EntityProvider<TapManifest> {
    private val configId: String = configTrace.configId

    /**
     * A var because onConfigChanged re-reads configPath and replaces it, so hasInit and
     * queryEntities always see the latest path.
     */
    private var configFile: File = File(configTrace.configPath)

    /**
     * Holds a single listener; registering another replaces the previous one.
     */
    private var fileListener: ((String, File) -> Unit)? = null

    /**
     * Maps currStep to at most one placeholder manifest with an empty plugin list and no extInfo.
     * Any other step adds nothing, which lets queryEntities go on to read the directory. Example:
     * step -3 adds artifactVersion -2 with last field 1, while -8 or -1 keep the traced
     * configVersion.
     */
    private fun downloadExceptionHandle(returnData: MutableList<TapManifest>) {
        when (configTrace.currStep) {
            -8, -1 -> {
                returnData.add(
                    TapManifest(
                        configId,
                        configTrace.configVersion, emptyList(), null, false, 1
                    )
                )
            }
            -3 -> returnData.add(
                TapManifest(
                    configId,
                    -2, emptyList(), null, false, 1
                )
            )
            -2 -> returnData.add(
                TapManifest(
                    configId,
                    -3, emptyList(), null, false, 2
                )
            )
        }
    }

    /**
     * True whenever the configured path exists, whether as a file or a directory.
     */
    override fun hasInit(): Boolean {
        return configFile.exists()
    }

    fun observeFileChanged(fileListener: (String, File) -> Unit) {
        // 同一监听器已注册
        if (this.fileListener == fileListener) {
            return
        }
        this.fileListener = fileListener
        // 配置已存在或已请求失败则通知目录
        if (isExist(configTrace.state) || isFailed(configTrace.state)) {
            notifyFileChanged()
        }
    }

    /**
     * The id check and existence check both must pass before configFile is replaced and the
     * listener notified; version and moduleName are not used.
     */
    override fun onConfigChanged(configId: String, version: Int, moduleName: String) {
        val file = File(configTrace.configPath)
        if (configTrace.configId == configId && file.exists()) {
            configFile = file
            notifyFileChanged()
        }
    }

    private fun notifyFileChanged() {
        // Does nothing until observeFileChanged has registered a listener.
        fileListener?.invoke(configId, configFile)
    }

    override fun queryEntities(queryParams: EntityQueryParams): List<TapManifest> {
        val returnData: MutableList<TapManifest> = CopyOnWriteArrayList()
        val childFileMap: MutableMap<String, String> = ConcurrentHashMap()
        val pList: MutableList<PluginInfo> = CopyOnWriteArrayList()
        //文件请求失败处理
        downloadExceptionHandle(returnData)

        if (returnData.isEmpty()) {
            if (configFile.exists() && configFile.isDirectory) {
                // listFiles gives null on an I/O error, leaving childFileMap empty and no manifest
                // decoded.
                val files = configFile.listFiles()
                if (files != null) {
                    for (file in files) {

                        if (file.name == "TapManifest") {
                            val byteArray = file.readBytes()
                            if (file.canRead() && byteArray.isNotEmpty()) {
                                returnData.add(TapManifest.ADAPTER.decode(byteArray))
                            }
                        } else {
                            // Every other entry, file or directory, is indexed by its bare name
                            // for the plugin match below.
                            childFileMap[file.name] = file.absolutePath
                        }
                    }
                }
                // Index 0 is used only when the directory held a readable non-empty "TapManifest"
                // file; otherwise one default manifest is returned.
                if (returnData.isEmpty()) {
                    returnData.add(TapManifest())
                } else {
                    for (info in returnData[0].pluginList) {
                        // Plugin files are matched by substring of the file name and by the MD5 the
                        // manifest lists, so a file whose name only contains another plugin's name
                        // is not taken; a null pluginName throws here.
                        val filterMap = childFileMap.filter { (key, path) -> key.contains(info.pluginName!!) && File(path).md5() == info.md5 }
                        // filePath stays null when nothing matched; with several matches the first
                        // in map iteration order wins.
                        pList.add(info.copy(filePath = filterMap.values.firstOrNull()))
                    }
                    // Replaces the decoded manifest with the matched plugin list, the flag true
                    // and last field 0, keeping artifactId, artifactVersion and extInfo.
                    returnData[0] =
                        returnData[0].copy(
                            returnData[0].artifactId,
                            returnData[0].artifactVersion,
                            pList,
                            returnData[0].extInfo,
                            true,
                            0
                        )
                }
            } else {
                // A missing path or a plain file also yields one default manifest.
                returnData.add(TapManifest())
            }

        }
        // Every branch above adds at least one manifest, so the recorded value is "true" on every
        // path.
        Statistics.recordQueryStatistic(configTrace, returnData.isNotEmpty().toString())
        return returnData
    }
}
