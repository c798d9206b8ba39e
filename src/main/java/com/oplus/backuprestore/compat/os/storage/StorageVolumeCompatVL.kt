/*
 * Reads a volume's path from the platform StorageVolume path property. On any failure it logs a
 * warning and returns null rather than throwing.
 */
package com.oplus.backuprestore.compat.os.storage

import android.os.Build
import android.os.storage.StorageVolume

import androidx.annotation.RequiresApi

import com.oplus.backuprestore.common.utils.BackupLogger


class StorageVolumeCompatVL : IStorageVolumeCompat {
    companion object {
        private const val TAG = "StorageVolumeCompatVT"
    }

    /**
     * Lint expects callers to check for API 23 or higher before calling this.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun getPath(volume: StorageVolume): String? {
        return kotlin.runCatching {
            volume.path
        }.onFailure {
            BackupLogger.w(TAG, "getPath exception:" + it.message)
        }.getOrNull()
    }
}
