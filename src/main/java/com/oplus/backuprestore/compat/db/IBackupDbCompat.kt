package com.oplus.backuprestore.compat.db

import android.database.sqlite.SQLiteDatabase
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import data.DataInfo
import data.VersionInfo

/**
 * The backup information database: the version of the phone that made the backup and the count
 * of each data type.
 */
interface IBackupDbCompat : ReflectClassNameInstance {

    /**
     * The Boolean reports whether the version and the data counts were stored.
     */
    fun saveToDatabase(versionInfo: VersionInfo, dataInfoList: List<DataInfo>): Boolean

    fun isAndroidROrLater(): Boolean

    fun createTables(db: SQLiteDatabase, dbName: String)

    fun getDataInfoListFromDatabase(): List<DataInfo>

    /**
     * Nullable: callers have to handle a database without version information.
     */
    fun getVersionInfoFromDatabase(): VersionInfo?
}
