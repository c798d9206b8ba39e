/*
 * Builds a StorageInfo for each StorageVolume by reading its path, emulated flag, state and
 * removable flag, mostly through reflection by method name. Volumes whose path cannot be read are
 * skipped, so the list can be shorter than the input array. getStorageInfos only forwards to
 * collectStorageInfos.
 */
package app.storage

import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.storage.IStorageManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.io.File

object StorageInfoUtils {

    @JvmStatic
    fun collectStorageInfos(
        compat: IStorageManagerCompat,
        storageManager: StorageManager,
        volumes: Array<StorageVolume>,
    ): List<StorageInfo> {
        val result = mutableListOf<StorageInfo>()
        for (volume in volumes) {
            val volumeClassName = volume.javaClass.name
            // From Android 11 the path comes from getDirectory as a File; before that it comes
            // from getPath as a String. Any other result becomes null, and the volume is dropped.
            val pathResult: String? = if (SdkVersionUtils.isAndroid11OrLater()) {
                (ReflectUtils2.invokeMethodByName(volume, volumeClassName, "getDirectory") as? File)?.absolutePath
            } else {
                ReflectUtils2.invokeMethodByName(volume, volumeClassName, "getPath") as? String
            }
            if (pathResult != null) {
                val storageInfo = StorageInfo(pathResult)
                // Defaults to false when the call returns no Boolean.
                val isEmulated = ReflectUtils2.invokeMethodByName(volume, volumeClassName, "isEmulated") as? Boolean ?: false
                storageInfo.isEmulated = isEmulated
                // On Android 14 and later with an unencrypted device, the state comes from the
                // platform wrapper. Otherwise getVolumeState is called by reflection, and a
                // non-String result becomes an empty string, which isMounted treats as not
                // mounted.
                val state = if (SdkVersionUtils.isAndroid14OrLater() &&
                    !DeviceUtilCompat.getInstance().isDeviceEncrypted()
                ) {
                    com.oplus.wrapper.os.storage.StorageManager(storageManager).getVolumeState(pathResult)
                } else {
                    ReflectUtils2.invokeMethodByNameWithParams(
                        storageManager,
                        StorageManager::class.java.name,
                        "getVolumeState",
                        arrayOf(String::class.java),
                        arrayOf(pathResult),
                    ) as? String ?: ""
                }
                storageInfo.state = state
                // Unlike isEmulated, a missing result here counts as removable.
                storageInfo.isRemovable =
                    ReflectUtils2.invokeMethodByName(volume, volumeClassName, "isRemovable") as? Boolean ?: true
                result.add(storageInfo)
            }
        }
        return result
    }

    @JvmStatic
    fun getStorageInfos(
        compat: IStorageManagerCompat,
        manager: StorageManager,
        volumes: Array<StorageVolume>,
    ): List<StorageInfo> = collectStorageInfos(compat, manager, volumes)
}
