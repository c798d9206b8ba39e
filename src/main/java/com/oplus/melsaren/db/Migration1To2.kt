/*
 * Upgrades version 1 to 2 by creating the RestoreAppInfo and UpdatePath tables.
 */
package com.oplus.melsaren.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 升级数据库版本号时进行数据库的升级
 */
class Migration1To2(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Acts only when built with exactly 1 and 2; any other pair leaves the schema as it is.
        if (startVersion == 1 && endVersion == 2) {
            BackupLogger.debug(MelsaRenDatabase.TAG, "migrate from 1 to 2")
            // IF NOT EXISTS makes the step harmless when the table is already there. The composite
            // key allows one row per package per user, and user_id defaults to -1.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS RestoreAppInfo \n" +
                "(package_name TEXT NOT NULL,\n" +
                "user_id INTEGER NOT NULL DEFAULT -1, \n" +
                "PRIMARY KEY(package_name, user_id))"
            )
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS UpdatePath \n" +
                "(file_path TEXT NOT NULL, \n" +
                "package_name TEXT, \n" +
                "user_id INTEGER NOT NULL DEFAULT -1, \n" +
                "mode INTEGER NOT NULL, \n" +
                "gid INTEGER NOT NULL, \n" +
                "PRIMARY KEY(file_path))"
            )
        }
    }
}
