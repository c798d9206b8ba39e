/*
 * Exposes one shared path reader that forwards each call to an IStorageVolumeCompat created by
 * class name through ReflectClassNameInstance.
 */
package com.oplus.backuprestore.compat.os.storage

import android.os.storage.StorageVolume

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class StorageVolumeCompat(private val proxy: IStorageVolumeCompat): IStorageVolumeCompat {
    override fun getPath(volume: StorageVolume): String? {
        return proxy.getPath(volume)
    }

    companion object {
        @JvmStatic
        fun getInstance(): StorageVolumeCompat {
            return StorageVolumeProxyHolder.instance
        }

    }

   /**
    * The holder is initialized on the first getInstance call, only once, under JVM
    * class-initialization locking. A failed creation or cast throws at that point.
    */
   private object StorageVolumeProxyHolder {
       val proxy = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.os.storage.StorageVolumeCompatProxy") as IStorageVolumeCompat
       val instance = StorageVolumeCompat(proxy)
   }

}
