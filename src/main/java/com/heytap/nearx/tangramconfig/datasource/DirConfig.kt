/*
 * Manages on-disk storage for one product's configs. It builds a root directory from the product
 * id, process name and environment, then a per-condition subdirectory named from an md5 of the
 * match conditions, a database name prefix, and a SharedPreferences store that holds version
 * numbers. needCompatibles must run before fileConfigDir, tempConfigDir or filePath for types
 * other than 1 are used, because it assigns conditionDires. It may also switch every
 * condition-derived name to the second conditions object. validateLocalConfigs scans files and
 * databases, deletes lower versions it finds, and returns one entry per config id.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.api.IFilePath
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.ProcessProperties
import com.heytap.nearx.tangramconfig.util.md5
import logging.Logger
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * matchConditions names the primary condition directory and matchConditiones names the alternative
 * one that needCompatibles can switch to; with either null, its name becomes "TCG_Nearxnull"
 * through the string template.
 */
internal class DirConfig(
    val context: Context,
    env: Env = Env.TEST,
    productId: String,
    configRootDir: String,
    val matchConditions: MatchConditions? = null,
    private val logger: Logger? = null,
    private val networkChangeUpdateSwitch: Boolean,
    processName: String = "",
    val matchConditiones: MatchConditions? = null
) : IFilePath {

    /**
     * Makes needCompatibles choose a directory only once; every later call returns true without
     * checking again, even when the first call returned false.
     */
    private var isComposite: Boolean = false

    /**
     * Assigned only inside needCompatibles; reading fileConfigDir, tempConfigDir or
     * createTempConfigDir before that throws UninitializedPropertyAccessException.
     */
    lateinit var conditionDires: File
    val mProductId: String = productId

    /**
     * 按匹配条件区分的目录名
     */
    private var conditionDirName: String = "$NEARX${matchConditions?.toString()?.md5()}"

    private val conditionDirNames: String = "$NEARX${matchConditiones?.toString()?.md5()}"

    /**
     * Stays -1 until a caller assigns netWorkChangeState.
     */
    private var networkChangeState: Int = -1

    val productId: String
        get() = mProductId

    var netWorkChangeState: Int
        get() = networkChangeState
        set(mode) {
            networkChangeState = mode
        }

    val netWorkChangeSettingState: Boolean
        get() = networkChangeUpdateSwitch

    /**
     * configDirName         --- 由 productId 与进程名组成的配置目录名。
     * databasePrefix        --- 数据库文件名前缀。
     * sharePreferenceKey    --- sharePreference 用来存储配置信息
     */
    internal var configDirName = "$CONFIG_SUFFIX${productId}_${
        if (processName.isEmpty()) ProcessProperties.getProcessName(context) else processName
    }${if (env.isDebug()) "_test" else ""}"
    /**
     * Var because needCompatibles rebuilds it; e.g. productId "p1", process "main", debug env
     * gives "TCG_Nearx_TCG_p1_main_test_<conditionDirName>_", and each database is this prefix
     * plus "id@version".
     */
    private var databasePrefix = "${NEARX}_${configDirName}_${conditionDirName}_"

    /**
     * Every condition set of one configDirName shares the "TCG@Nearx_<md5>_" start, which is how
     * clearOtherConditionsConfig finds sibling preference files.
     */
    var sharePreferenceKey = "TCG@Nearx_${configDirName.md5()}_${conditionDirName}"

    /**
     * Property initializers and init blocks run in declaration order, so the three names are set
     * here but dirSp is not yet.
     */
    init {
        print("create configDirName : $configDirName")
        print("create databasePrefix : $databasePrefix")
        print("create sharePreferenceKey : $sharePreferenceKey")
    }

    /**
     * Replaced in needCompatibles when the key changes; every version read and write goes through
     * the current instance.
     */
    private var dirSp = DirConfigSp(context, sharePreferenceKey)

    /**
     * With a custom root, it tries to create the directory; if that fails, or no root is given, it
     * falls back to Context.getDir, which creates an app-private "app_"-prefixed directory.
     */
    private val configDir: File by lazy {
        if (configRootDir.isNotEmpty()) {
            val dir = File("$configRootDir${File.separator}$configDirName")
            if (!dir.exists() && !dir.mkdirs()) {
                print("create Dir[$dir] failed.., use Default Dir")
                print("create 000 configDirName : $configDirName")
                context.getDir(configDirName, Context.MODE_PRIVATE)
            } else {
                dir
            }
        } else {
            context.getDir(configDirName, Context.MODE_PRIVATE)
        }
    }

    /**
     * Resolved at first access, which happens in needCompatibles before any name switch, so it
     * always points at the primary condition directory; mkdir is not recursive and relies on
     * configDir already existing.
     */
    private val conditionDir: File by lazy {
        File("$configDir${File.separator}$conditionDirName").also { it ->
            print("create condition dir : $configDir${File.separator}$conditionDirName")
            if (!it.exists()) {
                it.mkdir()
            }
        }
    }

    /**
     * Reading this also creates the alternative directory when it is missing, even if it ends up
     * unused.
     */
    private val conditionDirs: File by lazy {
        File("$configDir${File.separator}$conditionDirNames").also { it ->
            print("create condition dir : $configDir${File.separator}$conditionDirNames")
            if (!it.exists()) {
                it.mkdir()
            }
        }
    }

    /**
     * directory of file config
     */
    private val fileConfigDir: File by lazy {
        // conditionDires is read at first access, so whichever directory needCompatibles chose
        // stays fixed for this instance.
        File("$conditionDires${File.separator}$DIR_FILE").also { it ->
            print("create fileConfigDir : $conditionDires${File.separator}$DIR_FILE")
            if (!it.exists()) {
                it.mkdir()
            }
        }
    }

    private val tempConfigDir: File by lazy {
        File("$conditionDires${File.separator}$DIR_TEMP").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    /**
     * commit writes synchronously, so the clear is on disk when this returns.
     */
    private fun clearSharePreferenceCache(name: String) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().run {
            clear()
            commit()
        }
    }

    /**
     * config info
     *
     * @param type single config type
     * @param config file named prefix + configId@configVersion, eg：110031@10005
     * @return config data info
     */
    private fun configInfo(type: Int, config: File): Pair<String, Int> {
        // File configs are named "TCG_Nearx_" + id@version and databases databasePrefix +
        // id@version; e.g. "TCG_Nearx_110031@10005" gives ("110031", 10005). substring drops
        // prefix.length characters without checking, and a non-numeric or missing version becomes
        // 0.
        val prefix = if (type != 2 && type != 3) databasePrefix else "TCG_Nearx_"
        val configName = config.name.substring(prefix.length)
        val parts = configName.split("@")
        return Pair(parts.first(), parts.last().toIntOrNull() ?: 0)
    }

    /**
     * Stored under "max_" + id; Int.MIN_VALUE signals a version that was never stored.
     */
    fun configMaxVersion(configId: String, defaultVersion: Int = Int.MIN_VALUE) =
        dirSp.getInt("$CONFIGID_MAX_PREF$configId", defaultVersion)

    fun configVersion(configId: String, defaultVersion: Int = Int.MIN_VALUE) =
        dirSp.getInt(configId, defaultVersion)

    internal fun dimen(): Int = dirSp.getInt(DIMEN_KEY, 0)

    /**
     * 创建配置临时目录
     */
    private fun createTempConfigDir() =
        File("$conditionDires${File.separator}$DIR_TEMP").also {
            // Builds a fresh File on every call and creates the temp directory on demand for
            // filePath's default branch.
            if (!it.exists()) {
                it.mkdirs()
            }
        }

    /**
     * 配置删除
     *
     * @param configType 配置类型
     * @param configFile 配置文件
     */
    private fun deleteConfig(configType: Int, configFile: File) {
        // Type 1 is a database, deleted by name through Context; other types are removed with
        // File.delete.
        if (configType == 1) {
            context.deleteDatabase(configFile.name)
        } else {
            configFile.delete()
        }
    }

    /**
     * 文件删除
     *
     * @param file 待删除的文件
     */
    private fun deleteFile(file: File) {
        // Children go first so the directory is empty when it is deleted; a null listFiles result
        // skips the recursion.
        if (file.isDirectory) {
            file.listFiles()?.forEach { childFile ->
                deleteFile(childFile)
            }
        }
        file.delete()
    }

    /**
     * Does nothing without a logger.
     */
    private fun print(message: String, tag: String = "DirData") {
        logger?.log(tag, message)
    }

    /**
     * 验证配置有效性
     *
     * @param type 配置类型
     * @param configList 配置列表
     * @param file 配置文件
     */
    private fun validateConfig(
        type: Int,
        configList: MutableList<ConfigData>, file: File
    ) {
        // If an entry for the id is already listed with a lower version, the old version's store
        // is deleted and the newer entry is inserted at index 0, ahead of the stale one that
        // dedupe later drops. If the listed version is equal or higher, the scanned file itself is
        // deleted. If the id is not listed, it is appended.
        configInfo(type, file).also { (configId, configVersion) ->
            // 本地已经缓存的配置占位
            configList.firstOrNull { it.configId == configId }?.also {
                //删除老版本的文件
                if (it.configVersion < configVersion) {
                    // For databases, filePath gives an absolute path but deleteConfig uses only
                    // its name; for files, the old name is rebuilt beside the scanned file.
                    File(
                        if (type == 1) filePath(configId, it.configVersion, type)
                        else "${file.parent}${File.separator}${NEARX}_$configId@${it.configVersion}"
                    ).run {
                        // 删除旧数据
                        deleteConfig(type, this)
                        print("delete old data source($type): $this")
                    }

                    // 插入到第一位
                    configList.add(0, ConfigData(configId, type, configVersion, 0, null))
                } else {
                    //移除多余的版本冗余的最低版本配置文件
                    print("delete old data source($type): $it")
                    deleteConfig(type, file)
                }
            } ?: configList.add(ConfigData(configId, type, configVersion, 0, null))
        }
    }

    /**
     * 清除配置信息
     *
     * @param configId 配置ID
     * @param configType 配置类型
     * @param configFile 配置文件
     */
    internal fun clearConfig(configId: String, configType: Int, configFile: File) {
        // Removes every version of configId: databases matching the prefix + id@digits, or sibling
        // files named TCG_Nearx_id@digits, then both version keys in dirSp.
        when (configType) {
            1 -> context.databaseList()
                .filter { it.matches(Regex("^$databasePrefix$configId@\\d+$")) }
                .forEach {
                    context.deleteDatabase(it)
                    print("delete old data source($configType): $it")
                }

            else -> configFile.parentFile?.listFiles { _: File, name: String ->
                name.matches(Regex("^${NEARX}_${configId}@\\d+$")) //删除旧版本号的文件
            }?.forEach {
                it.delete()
                print("delete old data source($configType): $it")
            }
        }
        dirSp.remove(configId)
        dirSp.remove("$CONFIGID_MAX_PREF$configId")
    }

    fun clearOtherConditionsConfig() {
        // Deletes every condition directory except the current one, so after a switch in
        // needCompatibles the primary directory is removed too.
        configDir.listFiles().filter { it.name.startsWith(NEARX) && it.name != conditionDirName }
            .forEach { file ->
                print("delete other conditions file source: $file")
                deleteFile(file)
            }

        // String.matches needs a whole-string match; this keeps databases of this configDirName
        // whose condition part differs from the current prefix.
        context.databaseList().filter {
            it.matches(Regex("${NEARX}_${configDirName}_\\S+@\\d+$")) &&
                    !it.matches(Regex("^$databasePrefix\\S+@\\d+$"))
        }.forEach {
            print("delete other conditions data source: $it")
            context.deleteDatabase(it)
        }

        // Each sibling preference file is cleared through dirSp before its xml file is removed.
        dirSp.spDir?.listFiles { _: File, name: String ->
            name.startsWith("TCG@Nearx_${configDirName.md5()}_") && name != sharePreferenceKey + ".xml"
        }?.forEach {
            print("delete other conditions sharedPreference: $it")
            dirSp.clearSharePreferenceCache(context, it.nameWithoutExtension)
            it.delete()
        }
    }

    /**
     * 构建文件路径
     * @param configId 配置id
     * @param configVersion 配置版本
     * @param configType 配置类型
     * @param endfix  后缀
     */
    override fun filePath(configId: String, configVersion: Int, configType: Int, endfix: String) =
        "$configId@$configVersion".let { name ->
            when (configType) {
                // For example, id "110031" and version 10005 give databasePrefix + "110031@10005"
                // under the app database directory; type 2 gives
                // fileConfigDir/TCG_Nearx_110031@10005, which configInfo parses back.
                1 -> context.getDatabasePath("$databasePrefix$name").absolutePath

                2 -> "$fileConfigDir${File.separator}${NEARX}_$name"

                3 -> "$fileConfigDir${File.separator}${File.separator}${NEARX}_$name"

                else -> "${createTempConfigDir()}${File.separator}${NEARX}_${name}_${UUID.randomUUID()}_$endfix"
            }
        }


    /**
     * Stored in the same preferences as versions, keyed "id_version".
     */
    internal fun isAssetsHandled(configId: String, configVersion: Int): Boolean {
        return dirSp.getBoolean("${configId}_${configVersion}", false)
    }

    internal fun markAssetsHandled(configId: String, configVersion: Int) {
        dirSp.putBoolean("${configId}_${configVersion}", true)
    }

    /**
     * Returns true only when it switches to the alternative directory, or on any repeat call.
     */
    fun needCompatibles(): Boolean {
        if (!isComposite) {
            isComposite = true
            val fileDir = File("$conditionDir${File.separator}$DIR_FILE")
            // Reading conditionDir here creates the primary directory.
            conditionDires = conditionDir

            // 判断一下是否有这个文件
            val needCompatibleFileDir = File("$conditionDirs${File.separator}$DIR_FILE")

            // 能有这个文件的话需要使用冗余目录
            if (!fileDir.exists() || validateLocalConfigs(fileDir).isEmpty()) {
                if (needCompatibleFileDir.exists() && validateLocalConfigs(needCompatibleFileDir).isNotEmpty()) {
                    LogUtils.d("DirConfig", "ready to use compatible config and direction !")
                    // All condition-derived names are re-derived so that directory, database
                    // prefix and preferences agree; fileConfigDir has not been read yet, so it
                    // picks up this choice.
                    this.conditionDirName = this.conditionDirNames
                    this.conditionDires = conditionDirs
                    this.databasePrefix = "${NEARX}_${configDirName}_${conditionDirName}_"
                    this.sharePreferenceKey = "TCG@Nearx_${configDirName.md5()}_${conditionDirName}"
                    this.dirSp = DirConfigSp(context, sharePreferenceKey)
                    return true
                }
                conditionDires = conditionDir
                return false
            } else {
                conditionDires = conditionDir
                return false
            }

        } else {
            print("needCompatibles needn't do it again !")
            return true
        }
    }

    /**
     * Defaults to 0 before updateProductVersion has stored a value.
     */
    fun productVersion() = dirSp.getInt("${PRODUCT_KEY}", 0)

    internal fun updateConfigMaxVersion(configId: String, versionCode: Int) {
        dirSp.putInt("$CONFIGID_MAX_PREF$configId", versionCode)
    }

    internal fun updateConfigVersion(configId: String, versionCode: Int) {
        dirSp.putInt(configId, versionCode)
    }

    internal fun updateDimen(dimen: Int) {
        dirSp.putInt(DIMEN_KEY, dimen)
    }

    internal fun updateProductVersion(productMaxVersion: Int) {
        dirSp.putInt(PRODUCT_KEY, productMaxVersion)
        print("update product version. {$PRODUCT_KEY -> $productMaxVersion}", "DataSource")
    }

    /**
     * 验证本地已经缓存的配置版本，检查删除过期的冗余文件
     * @return 该目录下所有有效的配置
     */
    fun validateLocalConfigs(fileConfigDir: File): List<ConfigData> {
        // Entries whose name contains NEARX are file configs: plain files count as type 2 and
        // directories as type 3. File and database entries share one list, so the same id in both
        // is compared as one config.
        val list = CopyOnWriteArrayList<ConfigData>()

        /**
         * 文件配置, 包含目录文件
         */
        fileConfigDir.listFiles { fileOrDir: File ->
            fileOrDir.name.contains(NEARX)
        }?.forEach { file ->
            print(">> local cached fileConfig is $file")
            if (file.isFile) {
                validateConfig(2, list, file)
            } else {
                validateConfig(3, list, file)
            }
        }

        /**
         * 数据库配置
         */
        context.databaseList().filter {
            it.matches(Regex("^${databasePrefix}\\S+@\\d+$"))
        }.forEach { databaseName ->
            validateConfig(1, list, File(databaseName))
        }


        // 去除重复
        val set = mutableSetOf<String>()
        // Keeps the first entry per id; newer versions were inserted at index 0, so e.g. scanning
        // A@3 then A@5 returns only A@5.
        return mutableListOf<ConfigData>().apply {
            list.forEach {
                if (set.add(it.configId)) {
                    add(it)
                }
            }
        }
    }

    /**
     * 验证本地已经缓存的配置版本，检查删除过期的冗余文件
     * @return 该目录下所有有效的配置
     */
    fun validateLocalConfigs(): List<ConfigData> {
        // Scans fileConfigDir, which depends on the directory needCompatibles chose, so
        // needCompatibles must run first.
        val list = CopyOnWriteArrayList<ConfigData>()

        /**
         * 文件配置, 包含目录文件
         */
        fileConfigDir.listFiles { fileOrDir: File ->
            fileOrDir.name.contains(NEARX)
        }?.forEach { file ->
            print(">> local cached fileConfig is $file")
            if (file.isFile) {
                validateConfig(2, list, file)
            } else {
                validateConfig(3, list, file)
            }
        }

        /**
         * 数据库配置
         */
        context.databaseList().filter {
            it.matches(Regex("^${databasePrefix}\\S+@\\d+$"))
        }.forEach { databaseName ->
            validateConfig(1, list, File(databaseName))
        }

        // 去除重复
        val set = mutableSetOf<String>()
        return mutableListOf<ConfigData>().apply {
            list.forEach {
                if (set.add(it.configId)) {
                    add(it)
                }
            }
        }
    }

    companion object {
        const val SHARED_PREF = "shared_prefs_tcg"

        /** 每个配置最大版本的存储键前缀 */
        const val CONFIGID_MAX_PREF = "max_"

        const val MMKV_PREF = "mmkv"

        private const val DIR_DATABASE = "database"
        private const val DIR_FILE = "files"
        private const val DIR_TEMP = "temp"
        private const val SP_SUFFIX = "tcg"
        private const val CONFIG_DEFAULT = "TCG@Nearx"
        private const val CONFIG_SUFFIX = "TCG_"

        /**
         * Prefix shared by condition directory names, file config names and database names, which
         * is how the scans recognise them.
         */
        private const val NEARX = "TCG_Nearx"

        /**
         * Both keys live in dirSp, alongside per-config version keys.
         */
        private const val DIMEN_KEY = "ConditionsDimen"

        private const val PRODUCT_KEY = "ProductVersion"

        private val REGEX = Regex("^TCG_Nearx_[A-Za-z0-9_-]+@\\d+$")
    }
}
