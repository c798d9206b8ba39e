/*
 * Forwards getPath to an injected IStorageVolumeCompat, by default the one that
 * StorageVolumeDalroRia.create() returns.
 */
package com.oplus.backuprestore.compat.os.storage

import android.os.storage.StorageVolume

import app.storage.StorageVolumeDalroRia

class StorageVolumeCompatProxy(private val compat: IStorageVolumeCompat = StorageVolumeDalroRia.create()): IStorageVolumeCompat {

    override fun getPath(volume: StorageVolume): String? {
        return compat.getPath(volume)
    }

}
