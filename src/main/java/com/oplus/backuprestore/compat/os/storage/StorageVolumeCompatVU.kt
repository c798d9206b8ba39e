/*
 * Reads a volume's path through a com.oplus.wrapper StorageVolume wrapped around the platform
 * volume. Any failure is logged as an error and yields null.
 */
package com.oplus.backuprestore.compat.os.storage

import android.os.storage.StorageVolume

import com.oplus.backuprestore.common.utils.BackupLogger

class StorageVolumeCompatVU : IStorageVolumeCompat {
    companion object {
        private const val TAG = "StorageVolumeCompatVU"
    }

    override fun getPath(volume: StorageVolume): String? {
        return kotlin.runCatching {
            com.oplus.wrapper.os.storage.StorageVolume(volume).path
        }.onFailure {
            BackupLogger.e(TAG, "getPath " + it.message)
        }.getOrNull()
    }

}
