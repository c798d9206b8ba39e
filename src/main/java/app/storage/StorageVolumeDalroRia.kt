/*
 * Picks the IStorageVolumeCompat implementation by platform version: StorageVolumeCompatVU on
 * Android 14 and later and StorageVolumeCompatVL on earlier versions. Each call returns a new
 * object.
 */
package app.storage

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.storage.IStorageVolumeCompat
import com.oplus.backuprestore.compat.os.storage.StorageVolumeCompatVL
import com.oplus.backuprestore.compat.os.storage.StorageVolumeCompatVU

object StorageVolumeDalroRia {
    @JvmStatic
    fun create(): IStorageVolumeCompat =
        if (SdkVersionUtils.isAndroid14OrLater()) {
            StorageVolumeCompatVU()
        } else {
            StorageVolumeCompatVL()
        }
}
