/*
 * Keeps a small SQLite database that describes a backup: device version info, the item count for
 * each category, and an encryption random/iv pair. A singleton built over a proxy created by
 * reflection handles the older backup_config.db path, while this class reads and writes
 * backup_config_new.db, which adds the EncryptInfo table. Reads use the new file when it exists on
 * disk and fall back to the proxy when it does not. Each local read or write opens its own helper
 * and closes the database in finally, logging any exception and returning false, null, or whatever
 * was collected.
 */
package com.oplus.backuprestore.compat.db

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSBaseApplication
import data.DataInfo
import data.VersionInfo
import kotlin.jvm.JvmStatic

/**
 * Every interface method is forwarded unchanged to proxy; the methods that are not overrides work
 * on the new database file directly.
 */
class BackupDbCompat(private val proxy: IBackupDbCompat) : IBackupDbCompat {

    /**
     * The application context is used both to build each BackupDbHelper and to resolve database
     * file paths for the existence checks.
     */
    private val context: Context = OSBaseApplication.getAppContext()

    /**
     * File, table and column names shared by all methods; the CREATE statements below define the
     * schema of the new database only.
     */
    companion object {

        /**
         * 获取单例对象
         *
         * @return 单例对象
         */
        @JvmStatic
        fun getInstance(): BackupDbCompat {
            // Returns the same instance on every call, because Holder creates it once.
            return Holder.provideCompat()
        }

        /** TAG */
        private const val TAG = "BackupDbCompat"

        /** 数据备份配置文件名称 */
        private const val DB_NAME = "backup_config.db"

        /** journal数据备份配置文件名称 */
        private const val DB_JOURNAL_NAME = "backup_config.db-journal"

        /** 新的数据备份配置文件名称，增加加密信息 */
        private const val NEW_DB_NAME = "backup_config_new.db"

        /** 新的journal数据备份配置文件名称 */
        private const val NEW_DB_JOURNAL_NAME = "backup_config_new.db-journal"

        /** 数据备份配置文件版本号 */
        private const val DB_VERSION = 1

        /** 备份包含数据项目信息表名 */
        private const val TABLE_DATA = "data"

        /** 文件Mime类型字段 */
        private const val COL_MIME_TYPE = "mimeType"

        /** 文件数量字段 */
        private const val COL_COUNT = "count"

        /** 数据描述文件名字段 */
        private const val COL_FILE_NAME = "fileName"

        /** 数据字段1 */
        private const val COL_DATA1 = "data1"

        /** 数据字段2 */
        private const val COL_DATA2 = "data2"

        // Read back with getColumnIndex instead of getColumnIndexOrThrow, so a data table without
        // this column still loads, with an empty package name.
        private const val COL_PACKAGE_NAME = "packageName"

        /** 备份版本信息表名 */
        private const val TABLE_VERSION = "version"

        /** 机型字段 */
        private const val COL_MODEL = "model"

        /** OS版本号字段 */
        private const val COL_OS = "OS"

        /** number版本号 */
        private const val COL_OS_INT = "OsInt"

        /** Android版本号字段 */
        private const val COL_ANDROID = "android"

        /** Android系统的SDK版本 */
        private const val COL_ANDROID_SDK_INT = "androidSdkInt"

        /** ID字段 */
        private const val COL_ID = "_id"

        /** 加密相关信息表名 */
        private const val TABLE_ENCRYPT_INFO = "EncryptInfo"
        // Also used as a map key by getEncryptInfoMap.
        private const val COL_RANDOM = "random"
        // Also used as a map key by getEncryptInfoMap.
        private const val COL_IV = "iv"

        /** 创建数据项目表的sql语句 */
        private const val CREATE_DATA_TABLE_SQL = "CREATE TABLE " + TABLE_DATA + "(" +
                COL_ID + " INTEGER PRIMARY KEY, " +
                COL_MIME_TYPE + " INTEGER, " +
                COL_COUNT + " INTEGER, " +
                COL_FILE_NAME + " TEXT, " +
                COL_DATA1 + " TEXT, " +
                COL_DATA2 + " TEXT, " +
                COL_PACKAGE_NAME + " TEXT" + ")"

        /** 创建版本信息表的sql语句 */
        private const val CREATE_VERSION_TABLE_SQL = ("CREATE TABLE " + TABLE_VERSION + "(" +
                COL_ID + " INTEGER PRIMARY KEY, " + COL_MODEL + " TEXT, " + COL_OS + " TEXT, " + COL_ANDROID + " TEXT, " +
                COL_ANDROID_SDK_INT + " INTEGER, "  + COL_OS_INT + " INTEGER" + ")")

        /**
         * 创建加密串表的sql语句
         */
        private const val CREATE_ENCRYPT_TABLE_SQL = ("CREATE TABLE " + TABLE_ENCRYPT_INFO + "(" +
                COL_ID + " INTEGER PRIMARY KEY, " + COL_RANDOM + " TEXT, " + COL_IV + " TEXT" + ")")
    }

    /**
     * As a nested object, Holder is initialized on first use, so the reflective lookup runs only
     * when getInstance or provideProxy is first called.
     */
    private object Holder {
        /**
         * The as cast throws if the created object is null or does not implement IBackupDbCompat,
         * which makes initializing Holder fail.
         */
        private val proxy = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.db.BackupDbCompatProxy") as IBackupDbCompat
        private val compat = BackupDbCompat(proxy)
        fun provideCompat() = compat
        fun provideProxy() = proxy
    }

    /**
     * 创建数据备份信息数据库并写入数据
     *
     * @param versionInfo       版本信息对象
     * @param dataInfoList      分类信息列表
     * @return true-创建数据库成功，false-创建数据库失败
     */

    @SuppressLint("NewApi")
    @Suppress("LongMethod")
    fun saveToDataBaseCompatNew(versionInfo: VersionInfo, dataInfoList: List<DataInfo>): Boolean {
        // db is declared outside the try so that finally can end and close whatever was opened; if
        // writableDatabase throws, db stays null and finally does nothing.
        var db: SQLiteDatabase? = null
        val helper = BackupDbHelper(context, NEW_DB_NAME, null, DB_VERSION)
        try {
            db = helper.writableDatabase
            db.beginTransaction()
            // Clearing both tables first makes each save replace the earlier contents instead of
            // adding to them; EncryptInfo is not cleared, so a pair stored by saveEncryptInfo
            // survives.
            db.delete(TABLE_DATA, null, null)
            db.delete(TABLE_VERSION, null, null)

            // 保存版本信息
            val versionValue = ContentValues()
            versionValue.put(COL_MODEL, versionInfo.model)
            versionValue.put(COL_OS, versionInfo.osVersion)
            versionValue.put(COL_ANDROID, versionInfo.androidVersion)
            // The SDK level is taken from the running device, not from versionInfo.
            versionValue.put(COL_ANDROID_SDK_INT, Build.VERSION.SDK_INT)
            versionValue.put(COL_OS_INT, versionInfo.osVersionInt)
            // _id is not set, so SQLite assigns it as the INTEGER PRIMARY KEY.
            db.insert(TABLE_VERSION, "insertError", versionValue)

            // 保存分类个数信息
            for (dataInfo in dataInfoList) {
                // Only mimeType, count and package name are written, so fileName, data1 and data2
                // stay NULL in the new database.
                val dataValue = ContentValues()
                dataValue.put(COL_MIME_TYPE, dataInfo.mimeType)
                dataValue.put(COL_COUNT, dataInfo.count)
                dataValue.put(COL_PACKAGE_NAME, dataInfo.pkgName)
                db.insert(TABLE_DATA, "insertError", dataValue)
            }

            // The transaction is marked successful before the proxy writes the old-format
            // database, so the new tables commit in finally whatever the proxy does. The method
            // returns the proxy's result, or false if the proxy throws.
            db.setTransactionSuccessful()
            return proxy.saveToDatabase(versionInfo, dataInfoList)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "saveToDataBaseCompatNew exception:$e")
        } finally {
            // endTransaction must come before close; it commits when setTransactionSuccessful was
            // reached and rolls back otherwise.
            db?.endTransaction()
            db?.close()
        }
        return false
    }

    /**
     * 创建数据备份信息数据库并写入数据
     *
     * @param versionInfo       版本信息对象
     * @param dataInfoList      分类信息列表
     * @return true-创建数据库成功，false-创建数据库失败
     */
    override fun saveToDatabase(versionInfo: VersionInfo, dataInfoList: List<DataInfo>): Boolean {
        return proxy.saveToDatabase(versionInfo, dataInfoList)
    }

    /**
     * 判断当前系统是否为Android R或者更新的版本
     *
     * @return true-当前系统>=Android R, false-当前系统<Android R
     */
    override fun isAndroidROrLater(): Boolean {
        return proxy.isAndroidROrLater()
    }

    override fun createTables(db: SQLiteDatabase, dbName: String) {
        return proxy.createTables(db, dbName)
    }

    /**
     * 从保存的备份数据库中获取分类备份信息
     *
     * @return 分类信息列表
     */
    override fun getDataInfoListFromDatabase(): List<DataInfo> {
        return proxy.getDataInfoListFromDatabase()
    }

    /**
     * 从保存的备份数据库中获取设备版本备份信息
     *
     * @return 版本信息，如果获取失败则为null
     */
    override fun getVersionInfoFromDatabase(): VersionInfo? {
        return proxy.getVersionInfoFromDatabase()
    }

    /**
     * getDatabasePath only builds the path, so exists() is what decides whether the new file has
     * been created; without it, the proxy's read of the old database is used.
     */
    fun getDataInfoList(): List<DataInfo> {
        val newDB = context.getDatabasePath(NEW_DB_NAME)
        BackupLogger.d(TAG, "getDataInfoListFromDataBase, new db exist = ${newDB.exists()}")
        if (newDB.exists()) {
            return getDataInfoListFromNewDb()
        } else {
            return getDataInfoListFromDatabase()
        }
    }

    /**
     * 从新的备份数据库中获取分类备份信息
     *
     * @return 分类信息列表
     */
    @Suppress("NestedBlockDepth")
    fun getDataInfoListFromNewDb(): List<DataInfo> {
        // Rows are added as they are read, so an exception partway through returns the rows
        // already collected rather than an empty list.
        val dataInfoList = mutableListOf<DataInfo>()
        var db: SQLiteDatabase? = null
        val helper = BackupDbHelper(context, NEW_DB_NAME, null, DB_VERSION)
        try {
            db = helper.readableDatabase
            db.query(TABLE_DATA,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null)
                    ?.use { cursor ->
                        val idIndex = cursor.getColumnIndexOrThrow(COL_ID)
                        val mimeTypeIndex = cursor.getColumnIndexOrThrow(COL_MIME_TYPE)
                        val countIndex = cursor.getColumnIndexOrThrow(COL_COUNT)
                        val fileNameIndex = cursor.getColumnIndexOrThrow(COL_FILE_NAME)
                        val data1Index = cursor.getColumnIndexOrThrow(COL_DATA1)
                        val data2Index = cursor.getColumnIndexOrThrow(COL_DATA2)
                        // getColumnIndex returns -1 instead of throwing for a missing packageName.
                        // The other six columns are required, and a missing one throws into the
                        // catch, which returns an empty list.
                        val pkgNameIndex = cursor.getColumnIndex(COL_PACKAGE_NAME)
                        while (cursor.moveToNext()) {
                            val id = cursor.getInt(idIndex)
                            val mimeType = cursor.getInt(mimeTypeIndex)
                            val count = cursor.getInt(countIndex)
                            val fileName = cursor.getString(fileNameIndex)
                            val data1 = cursor.getString(data1Index)
                            val data2 = cursor.getString(data2Index)
                            val pkgName = if (pkgNameIndex >= 0) cursor.getString(pkgNameIndex) else ""
                            dataInfoList.add(DataInfo(id, mimeType, count, fileName, data1, data2, pkgName))
                        }
                    }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getDataInfoListFromDataBaseCompatNew, exception:$e")
        } finally {
            db?.close()
        }
        return dataInfoList
    }


    /**
     * 读取加密信息（random和iv），新数据库不存在时读取旧数据库
     */
    fun getEncryptInfoMap(): HashMap<String, String> {
        // Unlike the other readers, this one opens the old file by name itself. The query then
        // needs an EncryptInfo table in that file; without one, the exception is logged and an
        // empty map is returned.
        val newDB = context.getDatabasePath(NEW_DB_NAME)
        BackupLogger.d(TAG, "getVersionInfoFromDataBase, new db exist = ${newDB.exists()}")
        val dbName = if (!newDB.exists())  DB_NAME else NEW_DB_NAME
        // Keys are the column names random and iv, and a key is absent when no row was read.
        val infoMap = hashMapOf<String, String>()
        var db: SQLiteDatabase? = null
        val helper = BackupDbHelper(context, dbName, null, DB_VERSION)
        try {
            db = helper.readableDatabase
            db.query(TABLE_ENCRYPT_INFO,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null)
                    ?.use { cursor ->
                        val idIndex = cursor.getColumnIndexOrThrow(COL_ID)
                        val randomIndex = cursor.getColumnIndexOrThrow(COL_RANDOM)
                        val ivIndex = cursor.getColumnIndexOrThrow(COL_IV)
                        while (cursor.moveToNext()) {
                            val id = cursor.getInt(idIndex)
                            val random = cursor.getString(randomIndex)
                            val iv = cursor.getString(ivIndex)

                            // Each row overwrites both keys, so when there are several rows the
                            // last one read wins. saveEncryptInfo deletes before inserting, so it
                            // leaves a single row.
                            infoMap.put(COL_RANDOM, random)
                            infoMap.put(COL_IV, iv)
                        }
                    }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getEncryptKeyFromDb, exception:$e")
        } finally {
            db?.close()
        }
        return infoMap
    }


    /**
     * 从新的备份数据库中获取版本信息
     *
     * @return 版本信息类对象，如果获取失败则为null
     */
    fun getVersionInfoFromNewDb(): VersionInfo? {
        var db: SQLiteDatabase? = null
        val helper =
                BackupDbHelper(context, NEW_DB_NAME, null, DB_VERSION)
        // try is used as an expression, so its value is returned. That value is the cursor block's
        // result, null when the table has no rows or the query returns no cursor, or null from the
        // catch.
        return try {
            db = helper.readableDatabase
            db.query(TABLE_VERSION,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Only the first row is read; saveToDataBaseCompatNew clears the table before
                    // inserting, so one row is expected.
                    val idIndex = cursor.getColumnIndexOrThrow(COL_ID)
                    val modelIndex = cursor.getColumnIndexOrThrow(COL_MODEL)
                    val osIndex = cursor.getColumnIndexOrThrow(COL_OS)
                    val androidIndex = cursor.getColumnIndexOrThrow(COL_ANDROID)
                    val id = cursor.getInt(idIndex)
                    val model = cursor.getString(modelIndex)
                    val os = cursor.getString(osIndex)
                    val android = cursor.getString(androidIndex)
                    val versionInfo = VersionInfo(id, model, os, android)

                    // The two numeric columns are optional, and both must be found before either
                    // is copied. Otherwise versionInfo keeps the values the four-argument
                    // constructor gave it.
                    val androidSdkIntIndex = cursor.getColumnIndex(COL_ANDROID_SDK_INT)
                    val osIntIndex = cursor.getColumnIndex(COL_OS_INT)
                    if (androidSdkIntIndex > 0 && osIntIndex > 0) {
                        val androidSdkInt = cursor.getInt(androidSdkIntIndex)
                        val osInt = cursor.getInt(osIntIndex)
                        versionInfo.androidSdkInt = androidSdkInt
                        versionInfo.osVersionInt = osInt
                    }
                    return@use versionInfo
                }
                return@use null
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getVersionInfoCompatNew, exception:$e")
            null
        } finally {
            db?.close()
        }
    }

    /**
     * 获取版本信息，新数据库存在时从新数据库读取
     *
     * @return 版本信息类对象，如果获取失败则为null
     */
    fun getVersionInfo(): VersionInfo? {
        // Same existence test as getDataInfoList, so version and category data always come from
        // the same file.
        val newDB = context.getDatabasePath(NEW_DB_NAME)
        BackupLogger.d(TAG, "getVersionInfoFromDataBase, new db exist = ${newDB.exists()}")
        return if (newDB.exists()) {
            getVersionInfoFromNewDb()
        } else {
            getVersionInfoFromDatabase()
        }
    }

    /**
     * Table creation depends on the file name: only backup_config_new.db gets the three tables
     * defined here, including EncryptInfo. Any other name, such as backup_config.db, is passed to
     * the proxy.
     */
    fun onCreateTables(db: SQLiteDatabase, dbName: String) {
        if (!dbName.equals(NEW_DB_NAME)) {
            proxy.createTables(db, dbName)
        } else {
            db.execSQL(CREATE_DATA_TABLE_SQL)
            db.execSQL(CREATE_VERSION_TABLE_SQL)
            db.execSQL(CREATE_ENCRYPT_TABLE_SQL)
        }
    }

    /**
     * Writes only to the new database. It deletes the old pair and inserts the new one in a single
     * transaction, so readers see at most one row. It returns true once the transaction is marked
     * successful, and false when an exception is logged.
     */
    fun saveEncryptInfo(randomItem: String, ivItem: String): Boolean {
        var db: SQLiteDatabase? = null
        val helper = BackupDbHelper(context, NEW_DB_NAME, null, DB_VERSION)
        try {
            db = helper.writableDatabase
            db.beginTransaction()
            db.delete(TABLE_ENCRYPT_INFO, null, null)

            val encryptValues = ContentValues()
            encryptValues.put(COL_RANDOM, randomItem)
            encryptValues.put(COL_IV, ivItem)
            db.insert(TABLE_ENCRYPT_INFO, "insertError", encryptValues)

            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            BackupLogger.w(TAG, "saveToDataBaseCompatNew exception:$e")
        } finally {
            db?.endTransaction()
            db?.close()
        }
        return false
    }
}
