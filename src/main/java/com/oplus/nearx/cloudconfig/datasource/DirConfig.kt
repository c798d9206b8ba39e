/*
 * Manages where cached cloud configs for one product, process, environment and set of conditions
 * are stored on disk, and keeps their per-config values in SharedPreferences. Files live under
 * configDir/conditionKey/files, and databases sit in the app database directory under filePrefix.
 * getConfigList finds what is cached and buildConfigPath names new sources. deleteOldSources and
 * cleanupOtherConditions remove older versions and data left by other conditions. Directories and
 * preferences are created lazily on first use.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import util.NetworkUtils
import util.ProcessNameHelper
import java.io.File
import java.io.FilenameFilter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import source.DataSource
import model.ConfigEntry
import logging.Logger

class DirConfig(
    private val context: Context,
    env: Env,
    productId: String,
    configRootDir: String,
    conditions: String,
    private val logger: Logger?,
    isDebug: Boolean,
    processName: String
) : DataSource {

    /**
     * Starts with "Nearx", which cleanupOtherConditions relies on to find condition directories
     * inside configDir. Any path that contains this key is treated as belonging to the current
     * conditions.
     */
    private val conditionKey: String

    init {
        conditionKey = "Nearx" + NetworkUtils.encode(conditions)
    }

    var configVersion: Int = -2

    /**
     * These lazies read productDirKey and spFileName, which are initialized further down, so none
     * of them may be evaluated during construction.
     */
    private val sharedPrefsLazy = lazy {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
    }

    /**
     * On API 24 and up the path is built from dataDir without checking that it exists. Older
     * versions look for shared_prefs beside filesDir, and when none is found first() throws, which
     * becomes null, so cleanupOtherConditions skips its preferences step.
     */
    private val sharedPrefsDirLazy = lazy<File?> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File(context.dataDir, "shared_prefs")
        } else {
            try {
                context.filesDir.parentFile?.listFiles(SharedPrefsDirFilter.instance)?.first()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Uses configRootDir/productDirKey when a root is given and the directory exists or can be
     * created. Otherwise it falls back to the app-private directory from getDir, which Android
     * names with an app_ prefix.
     */
    private val configDirLazy = lazy {
        if (configRootDir.isNotEmpty()) {
            val rootDir = File(configRootDir + File.separator + productDirKey)

            // rootDir保证存在
            if (!rootDir.exists() && !rootDir.mkdirs()) {
                logMessage("create Dir[$rootDir] failed.., use Default Dir", "DirData")
                context.getDir(productDirKey, Context.MODE_PRIVATE)
            } else {
                rootDir
            }
        } else {
            context.getDir(productDirKey, Context.MODE_PRIVATE)
        }
    }

    private val conditionDirLazy = lazy {
        val conditionDir = File(configDir.toString() + File.separator + conditionKey)
        if (!conditionDir.exists()) {
            conditionDir.mkdir()
        }
        conditionDir
    }

    private val fileDirLazy = lazy {
        val filesDir = File(conditionDir.toString() + File.separator + "files")
        if (!filesDir.exists()) {
            filesDir.mkdir()
        }
        filesDir
    }

    private val tempDirLazy = lazy {
        val tempDir = File(conditionDir.toString() + File.separator + "temp")
        if (!tempDir.exists()) tempDir.mkdirs()
        tempDir
    }
    /**
     * Example: productId "p1", an empty processName resolved to "main", and a test env give
     * "p1_main_test". When no process name can be resolved, the middle part is "app".
     */
    private val productDirKey = "${productId}_${if (processName.isNotEmpty()) processName else ProcessNameHelper.getProcessName(context) ?: "app"}${if (env.isTest()) "_test" else ""}"
    private val filePrefix = "Nearx_${productDirKey}_${conditionKey}_"
    private val spFileName = "CloudConfig@Nearx_" + NetworkUtils.encode(productDirKey) + "_$conditionKey"


    /**
     * Type codes: 1 is a database, 2 is a plain file, and 3 is a directory under fileDir. Files
     * are scanned before databases.
     */
    fun getConfigList(): List<ConfigEntry> {
        val scanedConfigs = CopyOnWriteArrayList<ConfigEntry>()

        fileDir.listFiles(NearxNameFileFilter.instance)?.forEach { file ->
            logMessage(">> local cached fileConfig is $file", "DirData")
            if (file.isFile) {
                addOrReplaceSource(2, scanedConfigs, file)
            } else {
                addOrReplaceSource(3, scanedConfigs, file)
            }
        }
        context.databaseList().filter {
            it.matches("^$filePrefix\\S+@\\d+$".toRegex())
        }.let { dbNames ->
            dbNames.forEach { name ->
                logMessage(">> find local config database is [$name]", "DirData")
                addOrReplaceSource(1, scanedConfigs, File(name))
            }
        }



        // 去除同名的configId

        val ids = HashSet<String>()
        // Keeps the first entry for each name, and newer versions are inserted at index 0.
        // Example: abc@1 is added, then abc@3 goes to the front, giving [abc@3, abc@1], so only
        // abc@3 is returned.
        return scanedConfigs.filterTo(ArrayList()) {
            ids.add(it.name)
        }


    }

    fun setProductVersion(version: Int) {
        sharedPrefs.edit().putInt("ProductVersion", version).apply()
        logMessage("update product version. {ProductVersion -> $version}", "DataSource")
    }

    fun getProductVersion() = sharedPrefs.getInt("ProductVersion", 0)

    /**
     * Example: configId "abc", version 3 and type 2 give fileDir/Nearx_abc@3, while type 1 gives
     * the database path for filePrefix + "abc@3". Other types add a random UUID and endfix in the
     * temp dir, so repeated calls get distinct names.
     */
    override fun buildConfigPath(configId: String, version: Int, type: Int, endfix: String): String {
        val fileName = "$configId@$version"

        return when (type) {
            1 -> context.getDatabasePath(filePrefix + fileName).absolutePath
            2 -> fileDir.toString() + File.separator + "Nearx_" + fileName
            3 -> fileDir.toString() + File.separator + File.separator + "Nearx_" + fileName
            else -> ensureTempDir().toString() + File.separator + "Nearx_" + fileName + "_" + UUID.randomUUID() + "_" + endfix
        }
    }

    fun hasConfigFlag(configId: String, version: Int): Boolean {
        return sharedPrefs.getBoolean("${configId}_$version", false)
    }

    fun setConfigFlag(configId: String, version: Int) {
        sharedPrefs.edit().putBoolean("${configId}_$version", true).apply()
    }

    /**
     * For files, every sibling of configFile named Nearx_<configId>@<digits> is deleted, whatever
     * its version. For databases, every name with filePrefix, this configId and any version is
     * dropped. In both cases the preference keyed by configId is removed afterwards.
     */
    fun deleteOldSources(configId: String, dataSourceType: Int, configFile: File) {
        if (dataSourceType != 1) {
            configFile.parentFile?.listFiles(ConfigIdFileFilter(configId))?.forEach { oldFile ->
                oldFile.delete()

                logMessage("delete old data source($dataSourceType): $oldFile", "DirData")
            }
        } else {
            context.databaseList().filter {
                it.matches("^$filePrefix$configId@\\d+$".toRegex())
            }.apply {
                forEach {
                    context.deleteDatabase(it)
                    logMessage("delete old data source($dataSourceType): $it", "DirData")
                }
            }
        }
        sharedPrefs.edit().remove(configId).apply()
    }

    fun putConfigPath(configId: String, filePath: String) {
        sharedPrefs.edit().putString(configId, filePath).apply()
    }

    fun putConfigLong(configId: String, value: Long) {
        sharedPrefs.edit().putLong(configId, value).apply()
    }


    // conditions不同, 清除缓存数据

    fun cleanupOtherConditions(configData: Any) {
        // Directories for other conditions sit beside conditionDir and share the Nearx prefix, so
        // each one that is not conditionKey is removed with all its contents.
        val otherConditionFiles = configDir.listFiles().filter { it.name.startsWith("Nearx") && it.name != conditionKey }

        otherConditionFiles.forEach {
            logMessage("delete other conditions file source: $it", "DirData")
            deleteRecursively(it)
        }

        // 当前的fileDir
        fileDir.listFiles()?.forEach {
            deleteStale(configData, it)
        }

        // database, 有可能有不是当前目录的
        context.databaseList().filter {
            // Matches every database of this product whatever its conditions. Those from other
            // conditions are dropped in deleteIfOtherCondition because their names lack
            // conditionKey.
            it.matches("Nearx_${productDirKey}_\\S+@\\d+$".toRegex()) && (
                it.matches("^$filePrefix\\S+@\\d+$".toRegex()) ||
                    !it.matches("^$filePrefix\\S+@\\d+$".toRegex())
                )
        }.apply {
            forEach {
                deleteStale(configData, it)
            }
        }

        // Selects this product's preference files other than the current one. Each is emptied
        // through the SharedPreferences API before its xml file is deleted.
        sharedPrefsDir?.listFiles(FilenameFilter { _, name ->
            name.startsWith("CloudConfig@Nearx_${NetworkUtils.encode(productDirKey)}_") && name != "$spFileName.xml"
        })?.forEach {
            logMessage("delete other conditions sharedPreference: $it", "DirData")
            clearSharedPrefs(it.nameWithoutExtension)
            it.delete()
        }
    }

    private fun clearSharedPrefs(spFileName: String) {
        val sharedPreferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
        sharedPreferences.edit().apply {
            clear()
            commit()
        }

    }

    fun getConditionsDimen(): Int = sharedPrefs.getInt("ConditionsDimen", 0)

    /**
     * Types 2 and 3 strip "Nearx_", other types strip filePrefix, and the rest is split on "@".
     * Example: "Nearx_abc@12" with type 2 gives ("abc", 12). A version that is not a number
     * becomes 0.
     */
    fun parseConfigName(dataSourceType: Int, file: File): Pair<String, Int> {
        val name =
            file.name.substring((if (dataSourceType == 2 || dataSourceType == 3) "Nearx_" else filePrefix).length)

        val list = name.split("@")
        return Pair(list.first(), list.last().toIntOrNull() ?: 0)
    }

    fun logError(message: String, tag: String, throwable: Throwable?) {
        logger?.error(tag, message, throwable)
    }

    fun getConfigInt(configId: String, defaultValue: Int = 0) = sharedPrefs.getInt(configId, defaultValue)

    fun getConfigString(configId: String, defaultVersion: String = ""): String? = sharedPrefs.getString(configId, defaultVersion)

    fun getConfigLong(configId: String, defaultValue: Long = 0L) = sharedPrefs.getLong(configId, defaultValue)

    fun putConfigInt(configId: String, value: Int) {
        sharedPrefs.edit().putInt(configId, value).apply()
    }

    fun logMessage(message: String, tag: String? = "DirData") {
        logger?.log(tag, message)
    }

    /**
     * An unseen name is appended. A newer version deletes the older source and goes to the front,
     * ahead of the older entry, which getConfigList later drops. An equal or older version deletes
     * the scanned file instead.
     */
    private fun addOrReplaceSource(dataSourceType: Int, scanedConfigs: MutableList<ConfigEntry>, file: File) {
        val pair = parseConfigName(dataSourceType, file)
        val configName = pair.first
        val configVersion = pair.second

        val sourceDatabase = scanedConfigs.find { it.name == configName }

        if (sourceDatabase == null) {
            scanedConfigs.add(ConfigEntry(configName, dataSourceType, configVersion))
        } else if (sourceDatabase.version < configVersion) {
            // 版本较大的优先
            val deleteFile = File(
                buildConfigPath(
                    sourceDatabase.name,
                    sourceDatabase.version,
                    dataSourceType
                )
            )

            deleteSource(dataSourceType, deleteFile)
            logMessage("delete old data source($dataSourceType): $deleteFile", "DirData")
            scanedConfigs.add(0, ConfigEntry(configName, dataSourceType, configVersion))
        } else {
            logMessage("delete old data source($dataSourceType): $sourceDatabase", "DirData")
            deleteSource(dataSourceType, file)
        }
    }


    /**
     * configData must be a List, treated as UpdateConfigItem elements, or a single
     * UpdateConfigItem; any other type fails the cast.
     */
    private fun deleteStale(configData: Any, scanedConfig: Any) {
        if (configData is List<*>) {
            deleteStaleItems(configData as List<UpdateConfigItem>, scanedConfig)
        } else {
            deleteIfOtherCondition(configData as UpdateConfigItem, scanedConfig)
        }
    }

    private fun deleteStaleItems(configDataList: List<UpdateConfigItem>, scanedConfig: Any) {
        configDataList.forEach { updateConfigItem ->
            deleteIfOtherCondition(updateConfigItem, scanedConfig)
        }
    }

    /**
     * scanedConfig is either a File from fileDir or a database name. It is deleted when its path
     * lacks conditionKey, or when it has the item's config id with a null or different version.
     * Example: item abc version 3 deletes Nearx_abc@2 and keeps Nearx_abc@3 and Nearx_xyz@1.
     */
    private fun deleteIfOtherCondition(configData: UpdateConfigItem, scanedConfig: Any) {
        val path = if (scanedConfig is File) {
            scanedConfig.absolutePath
        } else {
            scanedConfig as String
        }

        val isDatabase = scanedConfig is String
        val parsedConfig = if (isDatabase) {
            parseConfigName(1, context.getDatabasePath(scanedConfig as String))
        } else {
            parseConfigName(2, scanedConfig as File)
        }

        if (!path.contains(conditionKey)) {
            // conditions不同, 删除数据
            logMessage("delete other conditions data source: $scanedConfig", "DirData")
            if (isDatabase) {
                context.deleteDatabase(scanedConfig as String)
            } else {
                deleteRecursively((scanedConfig as File))
            }
        } else if (configData.configId == parsedConfig.first && (
                configData.version == null || configData.version != parsedConfig.second
                )
        ) {
            // conditions相同, 但版本不同, 删除数据
            logMessage("delete other conditions data source: $scanedConfig", "DirData")
            if (isDatabase) {
                context.deleteDatabase(scanedConfig as String)
            } else {
                deleteRecursively((scanedConfig as File))
            }
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty directory.
     */
    private fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach {
                deleteRecursively(it)
            }
        }
        file.delete()
    }

    /**
     * deleteDatabase takes only the name and also removes the database's journal files.
     */
    private fun deleteSource(dataSourceType: Int, deleteFile: File) {
        if (dataSourceType == 1) {
            // 数据库直接删除db文件
            context.deleteDatabase(deleteFile.name)
        } else {
            deleteFile.delete()
        }
    }


    /**
     * Recreates conditionDir/temp if it is missing, so temp paths stay usable even after the
     * directory was deleted.
     */
    fun ensureTempDir(): File {
        val tempDir = File(conditionDir.toString() + File.separator + "temp")
        if (!tempDir.exists()) tempDir.mkdirs()
        return tempDir
    }

    private val fileDir
        get() = fileDirLazy.value

    private val sharedPrefsDir
        get() = sharedPrefsDirLazy.value

    private val sharedPrefs
        get() = sharedPrefsLazy.value

    private val configDir
        get() = configDirLazy.value

    private val conditionDir
        get() = conditionDirLazy.value

    companion object {
        /**
         * Nearx_ followed by letters, digits, underscores or hyphens, then @ and a numeric
         * version.
         */
        internal val nameRegex = "^Nearx_[A-Za-z0-9_-]+@\\d+$".toRegex()
    }
}
