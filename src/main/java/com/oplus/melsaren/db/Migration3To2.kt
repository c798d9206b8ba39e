/*
 * Going from 3 back to 2 drops PersonDataAccessInfo, the one table that version 3 adds. Any other
 * version pair is left alone.
 */
package com.oplus.melsaren.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 数据库版本从3 降到2的补偿流程
 */
class Migration3To2(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (startVersion == 3 && endVersion == 2) {
            BackupLogger.info(MelsaRenDatabase.TAG, "migrate from 3 to 2")
            database.execSQL("DROP TABLE IF EXISTS PersonDataAccessInfo")
        }
    }
}
