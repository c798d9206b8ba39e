/*
 * Sends volume queries to a version-specific implementation that is chosen once, on the first
 * query, and then reused for the proxy's lifetime. Only queryVolumes is delegated. wrapVolumes
 * converts here directly through StorageInfoUtils, passing the proxy itself. Exceptions from the
 * chosen implementation pass through unchanged.
 */
package com.oplus.backuprestore.compat.os.storage

import android.os.storage.StorageManager
import android.os.storage.StorageVolume

import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

import app.storage.StorageInfo
import app.storage.StorageInfoUtils

/**
 * @Description: 磁盘管理Compat
 **/
class StorageManagerCompatProxy: IStorageManagerCompat {

    // Picks the implementation matching the running SDK version on first use
    private val lazyCompat = lazy {
        when {
            // This check runs first, so Android 14 and later always get VU, which logs failures
            // and returns an empty list instead of throwing.
            SdkVersionUtils.isAndroid14OrLater() -> StorageManagerCompatVU()
            // Android 10 and later take the VQ path only when isDeviceIdle returns true; otherwise
            // a 10–13 device falls through to the reflective VM path.
            SdkVersionUtils.isAndroid10OrLater() && DeviceUtilCompat.getInstance().isDeviceIdle() -> StorageManagerCompatVQ()
            SdkVersionUtils.isAndroid6OrLater() -> StorageManagerCompatVM()
            else -> StorageManagerCompatVL()
        }
    }

    /**
     * Reading this triggers the selection. Kotlin's default lazy mode is synchronized, so
     * concurrent first calls still build only one instance.
     */
    private val compat get() = lazyCompat.value

    override fun wrapVolumes(
        storageManager: StorageManager,
        volumes: Array<StorageVolume>
    ): List<StorageInfo> {
        return StorageInfoUtils.getStorageInfos(this, storageManager, volumes)
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun queryVolumes(userId: Int, flags: Int): List<StorageInfo> {
        return compat.queryVolumes(userId, flags)
    }
}
