/*
 * Creates a bare AssetManager and adds zip, apk or folder paths to it by calling the platform
 * methods directly. getAssetManager supplies the instance that addAssetPath expects, and a failed
 * creation is logged and becomes null.
 */
package com.oplus.backuprestore.compat.content.res

import android.content.res.AssetManager

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

/**
 * AssetManagerCompatVL
 *
 * @constructor 创建[AssetManagerCompatVL]
 */
open class AssetManagerCompatVL : IAssetManagerCompat {

    companion object {
        private const val TAG = "AssetManagerCompatVT"
    }


    override fun getAssetManager(): AssetManager? {
        val result = runCatching {
            return@runCatching AssetManager()
        }.onFailure {
            BackupLogger.warn(TAG, "createAssetManager exception:${it}")
        }

        // This is null when the constructor threw, so callers must check it before adding paths.
        return result.getOrNull()
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun addAssetPath(assetManager: AssetManager?, archiveFilePath: String) {
        // Any failure from AssetManager.addAssetPath is rethrown as
        // LocalUnSupportedApiVersionException wrapping the cause.
        runCatching {
            if (null != assetManager) {
                return@runCatching assetManager.addAssetPath(
                    archiveFilePath
                )
            }
            // A null manager is only logged; the block still yields Unit, so nothing is thrown.
            BackupLogger.warn(TAG, "addAssetPath assetManager is null")
            Unit
        }.onFailure {
            throw LocalUnSupportedApiVersionException(it)
        }
    }
}
