/*
 * Defines the Room database kept in sent_info.db, with a companion that wraps calls to each of its
 * six DAOs. All callers share one lazily built instance through getDatabase. The migrations
 * registered at build time step an older file up to schema version 3. Every wrapper catches
 * exceptions and logs a warning. The query wrappers then return 0, an empty list or null, so a
 * caller cannot tell a failed query from an empty result.
 */
package com.oplus.melsaren.db

import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.transfer.db.PersonDataAccessDao
import app.transfer.db.PersonDataAccessInfo
import app.transfer.db.RestoreAppInfo
import app.transfer.db.RestoreAppInfoDao
import app.transfer.db.SentEntity
import app.transfer.db.SentEntityDao
import app.transfer.db.TarFileDao
import app.transfer.db.TarFileEntity
import app.transfer.db.UnTarFileDao
import app.transfer.db.UnTarFileEntity
import app.transfer.db.UpdatePath
import app.transfer.db.UpdatePathDao
import app.transfer.db.UserAppInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import kotlin.LazyThreadSafetyMode

/**
 * Room compares version 3 with the version stored in the file and runs the registered migrations
 * to close any gap. exportSchema = false means no schema file is written when the project is
 * built.
 */
@Database(
    entities = [
        SentEntity::class, TarFileEntity::class, UnTarFileEntity::class, UpdatePath::class,
        RestoreAppInfo::class, PersonDataAccessInfo::class
    ],
    exportSchema = false,
    version = 3
)
abstract class MelsaRenDatabase : RoomDatabase() {
    abstract fun sentEntityDao(): SentEntityDao

    abstract fun tarFileEntityDao(): TarFileDao

    abstract fun untarEntityDao(): UnTarFileDao

    abstract fun updatePathDao(): UpdatePathDao

    abstract fun restoreAppInfoDao(): RestoreAppInfoDao

    abstract fun personDataAccessDao(): PersonDataAccessDao

    companion object {
        /**
         * Uses the application context so the instance can outlive any single screen. A version 1
         * file runs Migration1To2 and then Migration2To3 to reach 3. Migration3To2 applies only
         * when a path from 3 down to 2 is requested.
         */
        private fun buildDatabase(): MelsaRenDatabase {
            return Room.databaseBuilder(
                BackupRestoreApplication.getAppContext(),
                MelsaRenDatabase::class.java,
                "sent_info.db"
            ).addMigrations(Migration1To2(1, 2))
                .addMigrations(Migration2To3(2, 3))
                .addMigrations(Migration3To2(3, 2))
                .build()
        }

        /**
         * The SYNCHRONIZED lazy mode makes concurrent first callers wait while a single instance
         * is built, and then they all share that instance.
         */
        private val db: MelsaRenDatabase by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            buildDatabase()
        }

        fun getDatabase(): MelsaRenDatabase {
            return db
        }

        /**
         * 对SentEntity的处理
         */
        fun insertSentEntities(sentEntities: List<SentEntity>) {
            // Catches any Throwable, Errors included. A failed batch insert is only logged, and
            // the caller gets no signal of it.
            try {
                getDatabase().sentEntityDao().insertAll(sentEntities)
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "insertSentEntities Exception: $e")
            }
        }

        fun getSentEntityCountByType(type: Int): Int {
            return try {
                getDatabase().sentEntityDao().countByType(type)
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "getSentEntityDaoCountByType $type, Exception: $e")
                // Failure yields 0, the same value as when no row of that type exists.
                0
            }
        }

        fun getSentEntityCountByFilePath(filePath: String): Int {
            return try {
                getDatabase().sentEntityDao().countByFilePath(filePath)
            } catch (e: Throwable) {
                BackupLogger.warnObject(TAG, "getSentEntityCountByFilePath $filePath, Exception: $e")
                0
            }
        }

        fun getSentFileSizeByFileType(type: Int): Long {
            return try {
                getDatabase().sentEntityDao().sumFileSizeByType(type)
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "getSentFileSizeByFileType $type, Exception: $e")
                // The literal 0 is typed as Long here because the try branch returns Long.
                0
            }
        }

        fun clearSentEntities() {
            try {
                getDatabase().sentEntityDao().deleteAll()
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "clearAllSentEntities Exception: $e")
            }
        }

        fun deleteSentEntitiesByFileType(fileType: String) {
            try {
                getDatabase().sentEntityDao().deleteByType(fileType)
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "deleteSentEntitiesByFileType $fileType, Exception: $e")
            }
        }

        /**
         * 对TarFileEntity的处理
         */
        fun deleteTarFileEntitiesByTarFile(tarFile: String) {
            try {
                getDatabase().tarFileEntityDao().deleteByTarFileName(tarFile)
            } catch (e: Throwable) {
                BackupLogger.warnObject(
                    TAG,
                    "deleteTarFileEntitiesByTarFile $tarFile, Exception: $e"
                )
            }
        }

        fun getTarFileEntitiesByTarFileName(fileName: String): List<TarFileEntity> {
            return try {
                getDatabase().tarFileEntityDao().queryByTarFileName(fileName)
            } catch (e: Throwable) {
                BackupLogger.warnObject(
                    TAG,
                    "getTarFileEntitiesByTarFileName $fileName, Exception: $e"
                )
                // An empty list on failure looks the same as a tar file with no recorded entries.
                emptyList()
            }
        }

        /**
         * 对UnTarFileEntity的处理
         */
        fun clearUntarEntities() {
            try {
                getDatabase().untarEntityDao().deleteAll()
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "clearAllUnTarEntities Exception: $e")
            }
        }

        /**
         * 对UpdatePath的处理
         */
        fun queryAllPackagesOfUpdatePaths(): List<String> {
            // The UpdatePath and RestoreAppInfo wrappers catch only Exception, unlike the wrappers
            // above, so an Error thrown by the DAO reaches the caller.
            return try {
                getDatabase().updatePathDao().queryDistinctPackageNames()
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "queryAllPackagesOfUpdatePaths Exception ")
                arrayListOf()
            }
        }

        /**
         * Filters by package name and user id through queryByPackageAndUser, and returns an empty
         * list if the query throws.
         */
        fun queryUpdatePathsByPackageAndType(packageName: String, userId: Int): List<UpdatePath> {
            return try {
                getDatabase().updatePathDao().queryByPackageAndUser(packageName, userId)
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "queryUpdatePathsByPackage Exception ")
                arrayListOf()
            }
        }

        /**
         * Returns a live Cursor, which stays open until the caller closes it. Null means the query
         * threw, so check for null before reading.
         */
        fun queryUpdatePathCursorByPackage(packageName: String): Cursor? {
            return try {
                getDatabase().updatePathDao().queryByPackageName(packageName)
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "queryUpdatePathsByPackage Exception ")
                null
            }
        }

        /**
         * Gives the package and user pairs stored for one package as UserAppInfo rows.
         * queryAllAppInfoGroup below does the same across every package.
         */
        fun queryUserAppInfoGroup(packageName: String): List<UserAppInfo> {
            return try {
                getDatabase().updatePathDao().queryPackageUserPairs(packageName)
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "queryUserAppInfoGroup Exception ")
                arrayListOf()
            }
        }

        fun queryAllAppInfoGroup(): List<UserAppInfo> {
            return try {
                getDatabase().updatePathDao().queryAllPackageUserPairs()
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "queryAllAppInfoGroup Exception ")
                arrayListOf()
            }
        }

        /**
         * Logs the record before the insert, so it appears even when the insert then fails. What
         * happens on a duplicate file_path key is set by the DAO.
         */
        fun insertUpdatePath(updatePath: UpdatePath) {
            BackupLogger.verbose(TAG, "insertUpdatePath updatePath $updatePath")
            try {
                getDatabase().updatePathDao().insert(updatePath)
            } catch (e: Exception) {
                BackupLogger.warnObject(TAG, "insertUpdatePath Exception $updatePath")
            }
        }

        fun removeUpdatePath(updatePath: UpdatePath) {
            try {
                getDatabase().updatePathDao().delete(updatePath)
            } catch (e: Exception) {
                BackupLogger.warnObject(TAG, "removeUpdatePath Exception $updatePath")
            }
        }

        fun removeAllUpdatePath() {
            try {
                getDatabase().updatePathDao().deleteAll()
            } catch (e: Exception) {
                BackupLogger.warnObject(TAG, "removeAllUpdatePath Exception ")
            }
        }

        /**
         * Returns only the rows the DAO's queryValid selects, not the whole table.
         * removeAllUpdatePath, by contrast, clears every row.
         */
        fun queryNeedUpdatePaths(): List<UpdatePath> {
            return try {
                getDatabase().updatePathDao().queryValid()
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "queryNeedUpdatePaths Exception ")
                arrayListOf()
            }
        }

        /**
         * 对RestoreAppInfo的处理
         */
        fun insertRestoreAppInfo(restoreAppInfo: RestoreAppInfo) {
            try {
                getDatabase().restoreAppInfoDao().insert(restoreAppInfo)
            } catch (e: java.lang.Exception) {
                BackupLogger.warnObject(TAG, "insertRestoreAppInfo Exception $restoreAppInfo")
            }
        }

        /**
         * Deletes the listed rows in one DAO call. A failure is only logged, so callers cannot
         * rely on the rows being gone.
         */
        fun removeRestoreAppInfo(installAppInfoList: List<RestoreAppInfo>) {
            try {
                getDatabase().restoreAppInfoDao()
                    .deleteAll(installAppInfoList)
            } catch (e: java.lang.Exception) {
                BackupLogger.warnObject(
                    TAG,
                    "removeRestoreAppInfo Exception $installAppInfoList"
                )
            }
        }

        /**
         * Returns only what queryValidInfos selects. On failure the result is an empty list, which
         * reads the same as having nothing to restore.
         */
        fun queryAllRestoreAppInfo(): List<RestoreAppInfo> {
            return try {
                getDatabase().restoreAppInfoDao().queryValidInfos()
            } catch (e: java.lang.Exception) {
                BackupLogger.warn(TAG, "queryAllRestoreAppInfo Exception ")
                arrayListOf()
            }
        }

        /**
         * 对PersonDataAccess的处理
         */
        fun insertPersonData(personDataAccessInfo: PersonDataAccessInfo) {
            try {
                getDatabase().personDataAccessDao().insert(personDataAccessInfo)
            } catch (t: Throwable) {
                BackupLogger.warnObject(
                    TAG,
                    "insertPersonData Exception $personDataAccessInfo"
                )
            }
        }

        /**
         * Counts the records of one data type whose access time falls in the given window. How the
         * bounds are treated is set by countByDateRange. Returns 0 if the query throws.
         */
        fun queryDataAccessCount(
            type: Int,
            startDate: Long,
            endDate: Long
        ): Int {
            return try {
                getDatabase().personDataAccessDao()
                    .countByDateRange(type, startDate, endDate)
            } catch (t: Throwable) {
                BackupLogger.warnObject(
                    TAG,
                    "queryDataAccessCount Exception $type, $startDate, $endDate"
                )
                0
            }
        }

        /**
         * The migration classes also use this as their log tag.
         */
        const val TAG = "MelsaRenDatabase"
    }
}
