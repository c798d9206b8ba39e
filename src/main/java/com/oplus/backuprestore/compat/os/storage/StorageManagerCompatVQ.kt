/*
 * Queries volumes on Android 10 and later by calling StorageManager's static getVolumeList(userId,
 * flags) directly instead of by reflection.
 */
package com.oplus.backuprestore.compat.os.storage

import android.annotation.TargetApi
import android.os.Build

import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

import app.storage.StorageInfo

import android.os.storage.StorageManager

@TargetApi(Build.VERSION_CODES.Q)
open class StorageManagerCompatVQ : StorageManagerCompatVM() {
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun queryVolumes(userId: Int, flags: Int): List<StorageInfo> {
        try {
            val volumes = StorageManager.getVolumeList(userId, flags)
            // A null array fails the !! check. That NullPointerException is caught below and
            // rethrown wrapped, like any other failure.
            return wrapVolumes(storageManager, volumes!!)
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

}
