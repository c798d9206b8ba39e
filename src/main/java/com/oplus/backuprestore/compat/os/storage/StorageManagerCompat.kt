/*
 * Provides one shared StorageManagerCompat, reached through INSTANCE, that forwards volume queries
 * to an IStorageManagerCompat implementation loaded by class name through reflection on first use.
 * queryVolumes passes the user id and flag through and returns the proxy's StorageInfo list as it
 * is.
 */
package com.oplus.backuprestore.compat.os.storage

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

class StorageManagerCompat {
    private val proxy: IStorageManagerCompat by lazy {
        ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.os.storage.StorageManagerCompatProxy") as IStorageManagerCompat
    }

    companion object {
        @JvmStatic
        val INSTANCE: StorageManagerCompat
            get() = SingletonHolder.getInstance()
    }

    private object SingletonHolder {
        val INSTANCE = StorageManagerCompat()

        fun getInstance(): StorageManagerCompat {
            return INSTANCE
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    fun queryVolumes(userId: Int, flag: Int): List<app.storage.StorageInfo> {
        return proxy.queryVolumes(userId, flag)
    }
}
