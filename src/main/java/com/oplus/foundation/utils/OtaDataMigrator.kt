/*
 * Runs a bounded fixup of the app's backup data after an OTA, and only on Oplus OS devices that
 * DeviceUtilCompat reports as supported. migrateBackupDataAfterOta reads a private
 * SharedPreferences file that holds a migrated flag and a running attempt count. It then calls
 * PackageManagerCompat.existsInPackage up to MAX_RETRY_TIMES times and writes the flag on the
 * first true result. Once past the gates, it writes the attempt count back. Later calls then
 * return early once the flag is set or the count reaches MAX_FIX_TIMES.
 */
package com.oplus.foundation.utils

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * This object provides utility functions for migrating backup data after an OTA update.
 */
object OtaDataMigrator {
    const val TAG = "MigrateDataUtils"

    // OTA升级后迁移备份的存储文件名
    const val migratePrefsName = "migrate_backup_data_pref"
    // OTA升级后迁移备份的存储关键字
    const val hasMigratedKey = "has_migrate_backup_data"
    // 已经修复的次数
    const val fixAppDataTimesKey = "fix_app_data_times"

    const val BACKUP_DATA_TYPE = "Backup"

    const val FIX_APP_DATA_FLAGS = 0x10

    // 单次迁移的最大重试次数
    const val MAX_RETRY_TIMES = 3
    // 累计修复次数上限
    const val MAX_FIX_TIMES = 10

    /**
     * Migrates backup data after an OTA update.
     *
     * @param context The Context to use.
     */
    @JvmStatic
    fun migrateBackupDataAfterOta(context: Context) {
        if (!OSVersionCompat.getInstance().isOplusOs() ||
            !DeviceUtilCompat.getInstance().isDeviceSupported()) return

        val shared = context.getSharedPreferences(migratePrefsName, Context.MODE_PRIVATE)
        val hasMigrated = shared.getBoolean(hasMigratedKey, false)
        var fixAppDataTimes = shared.getInt(fixAppDataTimesKey, 0)
        BackupLogger.d(TAG, "migrateBackupDataAfterOta hasMigrate:$hasMigrated fixAppDataTimes:$fixAppDataTimes")

        // The cap is checked only here, before the loop, so the stored count can pass
        // MAX_FIX_TIMES. For example, from 8, three failed attempts store 11, and the next call
        // returns here.
        if (hasMigrated || fixAppDataTimes >= MAX_FIX_TIMES) {
            BackupLogger.d(TAG, "have migrate no need to migrate")
            return
        }
        var retryTimes = 0
        while (retryTimes < MAX_RETRY_TIMES) {
            retryTimes++
            fixAppDataTimes++
            val result = PackageManagerCompat.getInstance()
                .existsInPackage(
                    context.packageName,
                    BACKUP_DATA_TYPE,
                    FIX_APP_DATA_FLAGS
                )
            BackupLogger.d(TAG, "fixupAppData retryTimes:$retryTimes result:$result")
            if (result) {
                shared.edit().putBoolean(hasMigratedKey, true).apply()
                break
            }
        }
        // The count is saved whether or not an attempt succeeded, so failed attempts count toward
        // MAX_FIX_TIMES on later calls.
        shared.edit().putInt(fixAppDataTimesKey, fixAppDataTimes).apply()
    }
}
