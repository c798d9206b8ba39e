/*
 * Lists a user's storage volumes through the native volume call and wraps them with the inherited
 * wrapVolumes; any failure, including a null list caught by the `!!`, becomes
 * LocalUnSupportedApiVersionException for the caller to handle.
 */
package com.oplus.backuprestore.compat.os.storage

import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import app.storage.StorageInfo
import com.oplus.compat.os.storage.StorageManagerNative

@TargetApi(Build.VERSION_CODES.R)
open class StorageManagerCompatV113 : StorageManagerCompatVM() {
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun queryVolumes(userId: Int, flag: Int): List<StorageInfo> {
        try {
            val storageVolumes = StorageManagerNative.getVolumeList(userId, flag)
            return wrapVolumes(storageManager, storageVolumes!!)
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }
}
