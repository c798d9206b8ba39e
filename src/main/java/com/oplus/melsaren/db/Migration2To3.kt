/*
 * Upgrades version 2 to 3 by adding the PersonDataAccessInfo table, and does so only when built
 * with exactly those two versions.
 */
package com.oplus.melsaren.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.oplus.backuprestore.common.utils.BackupLogger

class Migration2To3(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (startVersion == 2 && endVersion == 3) {
            BackupLogger.info(MelsaRenDatabase.TAG, "migrate from 2 to 3")
            // The key pairs data_type with access_time, so two records of one type with the same
            // access_time collide.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS PersonDataAccessInfo \n" +
                        "(data_type INTEGER NOT NULL DEFAULT -1,\n" +
                        "access_time BIGINT NOT NULL DEFAULT 0,\n" +
                        "extra_info TEXT,\n" +
                        "PRIMARY KEY(data_type, access_time))"
            )
        }
    }
}
