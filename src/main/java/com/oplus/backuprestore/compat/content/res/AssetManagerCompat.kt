/*
 * Exposes one shared AssetManagerCompat, reached through instance. Its two operations, adding an
 * archive path to an AssetManager and reading an AssetManager, go straight to an
 * IAssetManagerCompat implementation that is loaded by class name through reflection.
 */
package com.oplus.backuprestore.compat.content.res

import android.content.res.AssetManager
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

class AssetManagerCompat {
    /**
     * Built on first use only, so the reflective load and cast run at the first addArchivePath
     * call or assetManager read, not when the singleton is created.
     */
    private val proxy: IAssetManagerCompat by lazy {
        ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.content.res.AssetManagerCompatProxy") as IAssetManagerCompat
    }

    companion object {
        @JvmStatic
        val instance: AssetManagerCompat
            get() = SingletonHolder.getInstance()
    }

    private object SingletonHolder {
        val INSTANCE = AssetManagerCompat()

        fun getInstance(): AssetManagerCompat {
            return INSTANCE
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    fun addArchivePath(assetManager: AssetManager?, archiveFilePath: String) {
        proxy.addAssetPath(assetManager, archiveFilePath)
    }

    val assetManager: AssetManager?
        get() = proxy.getAssetManager()
}
