/*
 * Turns the callback-driven scan of BackupFileScanner into a suspending call that resumes with the
 * found items, or with an empty list when no storage backup path exists.
 */
package com.oplus.backuprestore.activity.main

import app.clone.stats.SDCardUtils
import com.oplus.backuprestore.activity.main.BackupRestoreMainViewModel.Companion.TAG
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.BackupFileScanner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 扫描备份文件(协程化处理)
 */
suspend fun scanBackupFiles(scanner: BackupFileScanner): List<BackupFileScanner.BackupItem> =
    suspendCancellableCoroutine { continuation ->
        scanner.startScan(object : BackupFileScanner.ScanCallback {
            override fun onScanFinished(list: java.util.ArrayList<BackupFileScanner.BackupItem>?) {
                // 备份路径为空时返回空列表
                val backupItems = if (SDCardUtils.getStorageBackupPath().isNullOrEmpty()) {
                    emptyList()
                } else {
                    list?.toList()
                }
                BackupLogger.d(TAG, "ScanBackupFilesCallback result size: ${backupItems?.size} ")
                // A null list from the scanner also ends as an empty list, so callers never
                // receive null.
                continuation.resume(backupItems ?: emptyList())
            }
        })
    }
