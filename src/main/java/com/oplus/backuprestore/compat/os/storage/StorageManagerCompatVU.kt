/*
 * Reads volumes on Android 14 and later through a com.oplus.wrapper StorageManager built around
 * the inherited manager. It never throws: failures are logged and an empty list is returned.
 */
package com.oplus.backuprestore.compat.os.storage

import android.annotation.TargetApi

import com.oplus.backuprestore.common.utils.BackupLogger

import app.storage.StorageInfo

/**
 * @Description: StorageManager相关方法版本适配
 */
@TargetApi(34)
class StorageManagerCompatVU : StorageManagerCompatVQ() {
    companion object {
        private const val TAG = "StorageManagerCompatVU"
    }

    override fun queryVolumes(userId: Int, flags: Int): List<StorageInfo> {
        return kotlin.runCatching {
            // userId and flags are not passed on here. The wrapper's volumeList property supplies
            // the volumes, and a null value fails the !! check.
            val storageManag = com.oplus.wrapper.os.storage.StorageManager(storageManager)
            wrapVolumes(
                storageManager,
                storageManag.volumeList!!,
            )
        }.onFailure {
            BackupLogger.e(TAG, "getVolumeList $it")
        }.getOrNull() ?: ArrayList()
    }
}
