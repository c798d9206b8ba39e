/*
 * Holds one IAssetManagerCompat, created by reflection from a class name, and exposes it through
 * one shared proxy instance. The compat object is built lazily on the first addArchive or
 * getAssetManager call, so getting the proxy does no reflection. Both methods then delegate to
 * that same object.
 */
package app.assets

import android.content.res.AssetManager
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.compat.content.res.IAssetManagerCompat
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

class AssetManagerProxy {

    private val compat: IAssetManagerCompat by lazy { createCompat() }

    @Throws(LocalUnSupportedApiVersionException::class)
    fun addArchive(manager: AssetManager?, archiveFilePath: String) {
        compat.addAssetPath(manager, archiveFilePath)
    }

    fun getAssetManager(): AssetManager? {
        return compat.getAssetManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): AssetManagerProxy {
            return SingletonHolder.getProxy()
        }

        private fun createCompat(): IAssetManagerCompat {
            // The cast assumes the reflected instance implements IAssetManagerCompat and throws if
            // it does not.
            return ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.content.res.AssetManagerCompatProxy") as IAssetManagerCompat
        }

        /**
         * A Kotlin object is initialized on first access, so the single AssetManagerProxy is
         * created only when getInstance is first called.
         */
        private object SingletonHolder {
            private val PROXY = AssetManagerProxy()
            fun getProxy(): AssetManagerProxy {
                return PROXY
            }
        }
    }


}
