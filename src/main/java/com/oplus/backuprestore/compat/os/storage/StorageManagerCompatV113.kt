package com.oplus.backuprestore.compat.os.storage

import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import storageutils.StorageVolumeProvider

@TargetApi(Build.VERSION_CODES.R)
open class StorageManagerCompatV113 : StorageManagerCompatVM() {
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getVolumeList(userId: Int, flag: Int): List<StorageVolumeInfo> {
        try {
            val storageVolumes = StorageVolumeProvider.getVolumeList(userId, flag)
            val storageManager = getStorageManager()
            // A null volume list fails the !! and, like any other failure here, is rethrown as
            // LocalUnSupportedApiVersionException.
            return buildVolumeList(storageManager, storageVolumes!!)
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }
}
