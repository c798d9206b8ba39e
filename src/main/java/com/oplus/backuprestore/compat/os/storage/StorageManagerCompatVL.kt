/*
 * Lists volumes on the oldest supported SDK by reflectively calling StorageManager's no-argument
 * getVolumeList and converting the result through wrapVolumes. VL is the base of the VM, VQ and VU
 * chain, which reuse its storageManager field and override only queryVolumes.
 */
package com.oplus.backuprestore.compat.os.storage

import android.content.Context
import android.os.storage.StorageManager
import android.os.storage.StorageVolume

import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

import app.storage.StorageInfo
import app.storage.StorageInfoUtils

open class StorageManagerCompatVL : IStorageManagerCompat {
    /**
     * This is fetched from the application context when the object is constructed, so the app
     * context must be ready before any compat in this chain is created.
     */
    val storageManager =
        SdkCompatColorOSApplication.getAppContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager

    override fun wrapVolumes(
        storageManager: StorageManager,
        volumes: Array<StorageVolume>
    ): List<StorageInfo> {
        return StorageInfoUtils.getStorageInfos(this, storageManager, volumes)
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun queryVolumes(userId: Int, flags: Int): List<StorageInfo> {
        try {
            // userId and flags are ignored here. A null or non-array result becomes an empty
            // array, which yields an empty list.
            return (ReflectUtils2.invokeMethodByName(
                storageManager,
                StorageManager::class.java.name,
                "getVolumeList"
            ) as? Array<StorageVolume> ?: arrayOf()).let {
                wrapVolumes(storageManager, it)
            }
        } catch (e: Exception) {
            // Any reflection or conversion failure is rethrown wrapped, so callers handle a single
            // exception type.
            throw LocalUnSupportedApiVersionException(e)
        }
    }
}
