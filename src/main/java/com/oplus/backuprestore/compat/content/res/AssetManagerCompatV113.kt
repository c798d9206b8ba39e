/*
 * Creates an AssetManager and adds archive paths to it through AssetManagerNative, so resources
 * can be read from a package file. getAssetManager is called first, and its possibly null result
 * is then passed to addAssetPath.
 */
package com.oplus.backuprestore.compat.content.res

import android.annotation.TargetApi
import android.content.res.AssetManager
import android.os.Build
import com.heytap.compat.content.res.AssetManagerNative
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.common.utils.BackupLogger

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class AssetManagerCompatV113 : IAssetManagerCompat {
    override fun getAssetManager(): AssetManager? {
        return try {
            AssetManagerNative.createAssetManager()
        } catch (e: Exception) {
            // Any failure during creation is logged and becomes a null return, so callers must
            // handle null.
            BackupLogger.warn(TAG, "createAssetManager exception:$e")
            null
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun addAssetPath(assetManager: AssetManager?, archiveFilePath: String) {
        try {
            // A null manager is only logged and the call returns normally. Only exceptions from
            // the native call are rethrown, wrapped in LocalUnSupportedApiVersionException.
            if (assetManager != null) {
                AssetManagerNative.addAssetPath(assetManager, archiveFilePath)
            } else {
                BackupLogger.warn(TAG, "addAssetPath assetManager is null")
            }
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    companion object {
        const val TAG = "AssetManagerCompatV113"
    }
}
