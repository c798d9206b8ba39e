/*
 * Keeps a backup configuration in the SQLite database backup_config.db, which holds a version
 * table of device and OS strings and a data table of per-mime-type counts. saveToDatabase clears
 * both tables and rewrites them inside one transaction. The two readers map the rows back into
 * DataInfo and VersionInfo objects. Each method builds its own BackupDbHelper and closes the
 * database before it returns, so calls share no open connection. createTables defines the columns
 * that the readers look up by name.
 */
package com.oplus.backuprestore.compat.db

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatColorApplication
import data.DataInfo
import data.VersionInfo

class BackupDbCompatProxy : IBackupDbCompat {
    companion object {
        const val TAG = "BackupDbCompatProxy"

        const val COLOR_OS_COLUMN = "colorOS"
        /**
         * The OS version column name comes from COLOR_OS_COLUMN, so the schema, the insert and the
         * reader's column lookup all use the same string.
         */
        const val CREATE_VERSION_TABLE_SQL =
            "CREATE TABLE version(_id INTEGER PRIMARY KEY, model TEXT, $COLOR_OS_COLUMN TEXT, android TEXT)"
    }

    /**
     * Every helper built below gets this context and opens the same backup_config.db at schema
     * version 1.
     */
    private val context: Context = OSCompatColorApplication.getAppContext()

    @SuppressLint("NewApi")
    override fun saveToDatabase(versionInfo: VersionInfo, dataInfoList: List<DataInfo>): Boolean {
        var result = true
        val dbHelper = BackupDbHelper(
            context,
            "backup_config.db",
            null,
            1
        )
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.writableDatabase
            if (null == db) {
                result = false
            } else {
                db.beginTransaction()
                // Clearing both tables first makes each save a full replacement: two saves leave
                // only the second set of rows, and the version table never holds more than one
                // row.
                db.delete("data", null, null)
                db.delete("version", null, null)
                var values = ContentValues().apply {
                    put("model", versionInfo.model)
                    put(COLOR_OS_COLUMN, versionInfo.osVersion)
                    put("android", versionInfo.androidVersion)
                }
                // The nullColumnHack "insertError" only comes into play for empty ContentValues,
                // and three columns are always put here.
                db.insert("version", "insertError", values)
                // Only mimeType and count are written, so fileName, data1, data2 and packageName
                // stay NULL, and the reader returns null for those strings.
                dataInfoList.forEach {
                    val itValues = ContentValues().apply {
                        put("mimeType", it.mimeType)
                        put("count", it.count)
                    }
                    db.insert("data", "insertError", itValues)
                }
                // Without this mark, endTransaction in finally rolls back, so an exception partway
                // through leaves the earlier contents in place.
                db.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "saveToDataBase exception:$e")
            result = false
        } finally {
            // db is still null when writableDatabase itself threw, and then there is no
            // transaction to end or connection to close.
            if (null != db) {
                db.endTransaction()
                db.close()
            }
        }
        return result
    }

    override fun isAndroidROrLater(): Boolean {
        // Compares the running device's SDK level, not the compile target, against API 30 (R).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    override fun createTables(db: SQLiteDatabase, dbName: String) {
        // Any other database name is rejected, so these tables are created only in
        // backup_config.db.
        if ("backup_config.db" != dbName) {
            throw IllegalArgumentException("backup db name error! $dbName")
        }
        // The readers fetch columns with getColumnIndexOrThrow, so renaming a column here makes
        // them throw and return empty or null results.
        db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, mimeType INTEGER, count INTEGER, fileName TEXT, data1 TEXT, data2 TEXT, packageName TEXT)")
        db.execSQL(CREATE_VERSION_TABLE_SQL)
    }

    override fun getDataInfoListFromDatabase(): List<DataInfo> {
        val result = ArrayList<DataInfo>()
        val dbHelper = BackupDbHelper(
            context,
            "backup_config.db",
            null,
            1
        )
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.readableDatabase

            // Null arguments select every column of every row in table order, and use closes the
            // cursor even when a lookup throws.
            db.query("data", null, null, null, null, null, null)?.use {
                val idIndex = it.getColumnIndexOrThrow("_id")
                val mimeTypeIndex = it.getColumnIndexOrThrow("mimeType")
                val countIndex = it.getColumnIndexOrThrow("count")
                val fileNameIndex = it.getColumnIndexOrThrow("fileName")
                val data1Index = it.getColumnIndexOrThrow("data1")
                val data2Index = it.getColumnIndexOrThrow("data2")
                var id: Int
                var mimeType: Int
                var count: Int
                var fileName: String? = null
                var data1: String? = null
                var data2: String? = null
                // Each row becomes one DataInfo in cursor order: two rows give a two-element list
                // and an empty table gives an empty list. If a read throws, the rows added so far
                // are still returned.
                while (it.moveToNext()) {
                    id = it.getInt(idIndex)
                    mimeType = it.getInt(mimeTypeIndex)
                    count = it.getInt(countIndex)
                    fileName = it.getString(fileNameIndex)
                    data1 = it.getString(data1Index)
                    data2 = it.getString(data2Index)
                    val dataInfo = DataInfo(
                        id,
                        mimeType,
                        count,
                        fileName,
                        data1,
                        data2
                    )
                    result.add(dataInfo)
                }
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "getDataInfoListFromDataBaseCompatOld, exception:$e")
        } finally {
            db?.close()
        }
        return result
    }

    override fun getVersionInfoFromDatabase(): VersionInfo? {
        val dbHelper = BackupDbHelper(
            context,
            "backup_config.db",
            null,
            1
        )
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.readableDatabase
            db.query("version", null, null, null, null, null, null, null)?.use {
                // Only the first row is read, which matches saveToDatabase keeping at most one.
                // Returning inside use still closes the cursor, and finally closes the database.
                if (it.moveToFirst()) {
                    val idIndex = it.getColumnIndexOrThrow("_id")
                    val modelIndex = it.getColumnIndexOrThrow("model")
                    val osVersionIndex = it.getColumnIndexOrThrow(COLOR_OS_COLUMN)
                    val androidVersionIndex = it.getColumnIndexOrThrow("android")
                    val id = it.getInt(idIndex)
                    val model = it.getString(modelIndex)
                    val osVersion = it.getString(osVersionIndex)
                    val androidVersion = it.getString(androidVersionIndex)
                    val versionInfo = VersionInfo(
                        id,
                        model,
                        osVersion,
                        androidVersion
                    )
                    return versionInfo
                }
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "getVersionInfoCompatOld, exception:$e")
        } finally {
            db?.close()
        }
        // Reached when the table is empty or after an exception has been logged.
        return null
    }
}
