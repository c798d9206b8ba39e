/*
 * Routes a file path to one of three path migrators and returns the MigrateFile that the chosen
 * migrator fills in. Paths under "/data/" go to the data migrator. Other paths go to the
 * delayed-untar migrator or the internal SD migrator, depending on the caller's flag. A single
 * shared instance holds two session flags and pendingCount; init sets them and reset clears them.
 */
package com.oplus.melsaren.file.pathconvert

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.utils.MultiUserUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlin.LazyThreadSafetyMode

class PathMigrateCompat {
    /**
     * Set only by initData, from whether the multi-user directory is writable, and cleared by
     * resetData.
     */
    var mIsMultiUserPathAvailable = false
        private set
    var mIsSupportCloneAppPlugin = false
        private set
    /**
     * Each migrator is built once, on first use, under a lock, and then shared by all threads that
     * call migrateFilePath.
     */
    private val dataCompat: PathMigrator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DataPathMigrateImpl() }
    private val sdCardCompat: PathMigrator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InternalSDPathMigrateImpl() }
    private val delayTarCompat: PathMigrator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DelayUnTarInternalSDFilePathMigrateImpl() }
    /**
     * In dev mode the sandbox interceptor increments this for matched packages that are not
     * installed; initData and resetData set it back to 0.
     */
    public var pendingCount = AtomicInteger(0)

    @JvmOverloads
    public fun migrateFilePath(filePath: String?, isDelayUnTarFile: Boolean = false): MigrateFile? {
        // Null or "" returns null and no migrator is called.
        if (filePath.isNullOrEmpty()) {
            return null
        }
        val migrateFile = MigrateFile(path = filePath)
        if (DEBUG) {
            BackupLogger.info(TAG, "migrate-migrate start original-path:$migrateFile")
        }
        // The trailing slash matters: "/data/app/x" takes this branch, while "/data" or "/datax/a"
        // take the SD branch.
        if (filePath.startsWith(DATA_PATH_PREFIX)) {
            dataCompat.migrate(migrateFile)
        } else {
            val sdPathMigrateCompat = if (isDelayUnTarFile) {
                delayTarCompat
            } else {
                sdCardCompat
            }
            sdPathMigrateCompat.migrate(migrateFile)
        }
        if (DEBUG) {
            BackupLogger.info(TAG, "migrate-migrate end target-path:$migrateFile")
        }
        // The return value of migrate is ignored, so the caller gets whatever fields the migrator
        // set on migrateFile.
        return migrateFile
    }

    public fun initData(selectedPluginID: Set<String>?) {
        mIsMultiUserPathAvailable = MultiUserUtils.isMultiUserDirWritableForUser()
        // A null set gives false, as does a set without "840".
        mIsSupportCloneAppPlugin = selectedPluginID?.contains("840") ?: false
        BackupLogger.info(TAG,"initData, mIsMultiUserPathAvailable:$mIsMultiUserPathAvailable mIsSupportCloneAppPlugin:$mIsSupportCloneAppPlugin")
        pendingCount.set(0)
    }

    public fun resetData() {
        BackupLogger.info(TAG,"resetData")
        pendingCount.set(0)
        mIsMultiUserPathAvailable = false
        mIsSupportCloneAppPlugin = false
    }

    companion object {
        internal const val TAG = "PathMigrateCompat"
        internal const val DATA_PATH_PREFIX = "/data/"
        private val sInstanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PathMigrateCompat()
        }

        @JvmStatic
        public val instance: PathMigrateCompat
            get() = sInstanceLazy.value

        @JvmStatic
        public fun init(selectedPluginID: Set<String>?) {
            instance.initData(selectedPluginID)
        }

        @JvmStatic
        public fun reset() {
            instance.resetData()
        }

        /**
         * Read once when the companion object is initialised; isDebug exposes this value.
         */
        private val DEBUG = BackupLogger.isDevMode()
        val isDebug: Boolean
            get() = DEBUG
    }
}
