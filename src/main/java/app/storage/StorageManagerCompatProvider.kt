/*
 * Hands out one process-wide provider whose IStorageManagerCompat is created by reflection from a
 * class name the first time getCompat runs. The lazy delegate uses the default synchronized mode,
 * so concurrent first calls build the proxy only once. queryStorageInfos passes its operation and
 * flags straight to that compat's queryVolumes.
 */
package app.storage

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.compat.os.storage.IStorageManagerCompat

class StorageManagerCompatProvider {

    private val compatLazy = lazy(::createCompatProxy)

    fun getCompat(): IStorageManagerCompat = compatLazy.value

    @Throws(LocalUnSupportedApiVersionException::class)
    fun queryStorageInfos(
        operation: Int,
        flags: Int,
    ): List<StorageInfo> = getCompat().queryVolumes(operation, flags)

    companion object {
        @JvmStatic
        fun getInstance(): StorageManagerCompatProvider {
            return SingletonHolder.holder.getInstance()
        }

        private fun createCompatProxy(): IStorageManagerCompat {
            return ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.os.storage.StorageManagerCompatProxy",
            ) as IStorageManagerCompat
        }

        // The provider is created when getInstance first touches this holder's companion.
        class SingletonHolder {
            companion object {
                val instance = StorageManagerCompatProvider()
                val holder = SingletonHolder()
            }

            fun getInstance(): StorageManagerCompatProvider = instance
        }
    }
}
