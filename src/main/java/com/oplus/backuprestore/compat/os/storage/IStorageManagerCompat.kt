/*
 * Declares the volume query contract: queryVolumes returns the device's storage volumes as
 * StorageInfo for a user and flags, and may throw LocalUnSupportedApiVersionException. wrapVolumes
 * has a default body, so every implementation can share one conversion path.
 */
package com.oplus.backuprestore.compat.os.storage

import android.os.storage.StorageManager
import android.os.storage.StorageVolume

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

import app.storage.StorageInfo
import app.storage.StorageInfoUtils

/**
 * @Description: 磁盘管理Compat
 **/
interface IStorageManagerCompat: ReflectClassNameInstance {
    /**
     * [queryVolumes]为[getVolumeList]对外的接口
     * 封装外部声明传递的sdk版本内部执行对应的[queryVolumes]，注意[userId]和[flags]剩余默认值尽量全部传递
     * 避免内部[getVolumeList]参数默认值不匹配导致异常
     */
    @Throws(LocalUnSupportedApiVersionException::class)
    fun queryVolumes(userId: Int, flags: Int): List<StorageInfo>

    /**
     * 内部对[StorageManager] 定义的[StorageVolume]指定类型的转换[StorageInfo]
     */
    @Deprecated("move to @StorageInfoUtils")
    fun wrapVolumes(storageManager: StorageManager, volumes: Array<StorageVolume>): List<StorageInfo> {
        // Hands this instance to StorageInfoUtils together with the manager and the raw volumes,
        // so the utility gets the implementation that made the query.
        return StorageInfoUtils.getStorageInfos(this, storageManager, volumes)
    }
}
