/*
 * Declares one SDK-dependent read, a StorageVolume's path; the shown implementations return null
 * when that read fails.
 */
package com.oplus.backuprestore.compat.os.storage

import android.os.storage.StorageVolume

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 获取属性[StorageVolume]的sdkApi的差异化封装
 */
interface IStorageVolumeCompat: ReflectClassNameInstance {

    fun getPath(volume: StorageVolume): String?

}
