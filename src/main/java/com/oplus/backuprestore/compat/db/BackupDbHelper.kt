/*
 * Opens backup_config.db through SQLiteOpenHelper and, the first time the file is created, passes
 * the database and this helper's database name to BackupDbCompat's shared instance to build the
 * tables. onUpgrade does nothing.
 */
package com.oplus.backuprestore.compat.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * backup db helper class, use to create table.
 */
class BackupDbHelper constructor(
    context: Context,
    name: String,
    cursorFactory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, cursorFactory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        BackupDbCompat.getInstance().onCreateTables(db, databaseName)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
