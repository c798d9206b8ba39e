package com.oplus.backuprestore.compat.content.res

import android.annotation.TargetApi
import android.content.res.AssetManager
import android.os.Build

import app.assets.AssetManagerDalroRia
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

/**
 * Forwards every call to an implementation chosen by AssetManagerDalroRia unless one is
 * passed in, so callers can swap it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class AssetManagerCompatProxy(
    private val delegate: IAssetManagerCompat = AssetManagerDalroRia.createAssetManagerCompat()
) : IAssetManagerCompat {

    override fun getAssetManager(): AssetManager? {
        return delegate.getAssetManager()
    }

    /**
     * Whether the exception is thrown depends on the delegate; the VU implementation logs failures
     * instead.
     */
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun addAssetPath(assetManager: AssetManager?, archiveFilePath: String) {
        delegate.addAssetPath(assetManager, archiveFilePath)
    }
}
