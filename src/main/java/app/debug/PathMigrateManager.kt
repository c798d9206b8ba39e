/*
 * Turns a raw path into a MigrateFile and hands it to one of three handlers, which rewrite it in
 * place. The object is a lazily created singleton reached through getInstance. initData fills a
 * per-user writability map and the supportCloneApp flag from the plugin id set, and resetAll
 * empties both again. Path migration does not read that state, so migratePath and migratePathTo
 * work whether or not initData has run.
 */
package app.debug

import app.clone.stats.MultiUserUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.UserIdProvider
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.util.concurrent.atomic.AtomicInteger

class PathMigrateManager {
    /**
     * Maps each user id to the result of MultiUserUtils.checkMultiUserDirWritable. loadData fills
     * it and resetData empties it; it is a plain HashMap with no locking.
     */
    val multiUserPathAvailableMap: HashMap<Int, Boolean> = HashMap()
    var supportCloneApp: Boolean = false
        private set
    /**
     * Both loadData and resetData set this back to 0, and nothing shown here increments it.
     */
    var initCount: AtomicInteger = AtomicInteger(0)

    /**
     * 初始化
     */
    private fun loadData(pluginIdSet: MutableSet<String>?) {
        // loadData adds entries without clearing the map first, so an id left over from an earlier
        // call stays until resetData runs.
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            for (userId in UserIdProvider.getDebugUserIds()) {
                multiUserPathAvailableMap[userId] = MultiUserUtils.checkMultiUserDirWritable(userId)
            }
        } else {
            for (userId in UserIdProvider.getUserIds()) {
                multiUserPathAvailableMap[userId] = MultiUserUtils.checkMultiUserDirWritable(userId)
            }
        }
        // A null plugin set gives false rather than failing.
        supportCloneApp = pluginIdSet?.contains("840") ?: false

        BackupLogger.debugObject(TAG, "initData, mIsMultiUserPathAvailableMap:${multiUserPathAvailableMap} mIsSupportCloneAppPlugin:${supportCloneApp}")
        initCount.set(0)
    }

    private fun resetData() {
        BackupLogger.debugObject(TAG, "resetData")
        initCount.set(0)
        multiUserPathAvailableMap.clear()
        supportCloneApp = false
    }


    /**
     * SYNCHRONIZED lazy means each handler is built once, on first use, even when several threads
     * migrate paths at the same time.
     */
    private val primaryMigrator: MigrateHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ExtraPathMigrateImpl() // 初始化逻辑
    }

    private val cloneMigrator: MigrateHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DelayTarInternalSDFilePathMigrateImpl() // 初始化逻辑
    }
    private val defaultMigrator: MigrateHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        InternalSDPathMigrateImpl() // 初始化逻辑
    }
    /**
     * 路径转换接口
     */
    fun migratePath(filePath: String?): MigrateFile? {
        return migratePathTo(filePath);
    }
    /**
     * Null or empty input returns null and calls no handler. Otherwise the /data/ prefix wins over
     * isExportFile. For example, "/data/x" with isExportFile true goes to primaryMigrator, while
     * "/sdcard/a" with true goes to cloneMigrator. The returned object is the same one the handler
     * changed.
     */
    fun migratePathTo(filePath: String?, isExportFile: Boolean = false): MigrateFile? {
        val file = filePath?.takeIf { it.isNotEmpty() }?.let { MigrateFile(it) }
        if (file != null) {
            if (DEBUG)
                BackupLogger.debugObject(TAG, "migrate-migrate start original-path:$file")
            if (file.filePath.startsWith(DATA_PATH_PREFIX)) {
                primaryMigrator.migrate(file)
            } else if (isExportFile) {
                cloneMigrator.migrate(file)
            } else {
                defaultMigrator.migrate(file)
            }
            if (DEBUG)
                BackupLogger.debugObject(TAG, "migrate-migrate end target-path:$file")
        }
        return file;
    }

    companion object {
        const val TAG = "PathMigrateCompat"

        /**
         * Read once, when the companion object is first initialised, so later changes to the
         * logger setting are not seen.
         */
        @JvmStatic
        private val DEBUG = BackupLogger.isPriorityFileEnabled()

        fun isDebug(): Boolean = DEBUG

        const val DATA_PATH_PREFIX = "/data/";

        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            PathMigrateManager()
        }

        @JvmStatic
        fun getInstance(): PathMigrateManager {
            return sInstance
        }

        @JvmStatic
        fun initData(pluginIdSet: MutableSet<String>?) {
            getInstance().loadData(pluginIdSet)
        }

        @JvmStatic
        fun resetAll() {
            getInstance().resetData()
        }
    }
}
