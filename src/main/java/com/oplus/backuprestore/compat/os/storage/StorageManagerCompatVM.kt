/*
 * Queries volumes on Android 6 and later by reflectively invoking getVolumeList with two int
 * parameters on the manager inherited from VL, passing userId and flags through. A non-array
 * result yields an empty list, and any exception is wrapped in
 * LocalUnSupportedApiVersionException, as in VL.
 */
package com.oplus.backuprestore.compat.os.storage

import android.os.storage.StorageManager
import android.os.storage.StorageVolume

import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.common.utils.ReflectUtils2

import app.storage.StorageInfo

open class StorageManagerCompatVM : StorageManagerCompatVL() {

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun queryVolumes(userId: Int, flags: Int): List<StorageInfo> {
        try {
            return (ReflectUtils2.invokeMethodWithParams(
                storageManager,
                StorageManager::class.java,
                "getVolumeList",
                arrayOf(Int::class.java, Int::class.java),
                arrayOf(userId, flags)
            ) as? Array<StorageVolume> ?: arrayOf()).let {
                wrapVolumes(storageManager, it)
            }
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }
}
