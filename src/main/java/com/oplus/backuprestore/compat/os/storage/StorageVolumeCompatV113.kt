/*
 * Reads a volume's path through the native StorageVolume call; if that call throws, the exception
 * is logged and null is returned, so callers must be ready for null.
 */
package com.oplus.backuprestore.compat.os.storage

import android.annotation.TargetApi
import android.os.Build
import android.os.storage.StorageVolume
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.os.storage.StorageVolumeNative

@TargetApi(Build.VERSION_CODES.R)
class StorageVolumeCompatV113 : IStorageVolumeCompat {
    companion object {
        const val TAG = "StorageVolumeCompatV113"
    }

    override fun getPath(volume: StorageVolume): String? {
        var path: String? = null
        try {
            path = StorageVolumeNative.getPath(volume)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "getPath exception:$e")
        }
        return path
    }
}
