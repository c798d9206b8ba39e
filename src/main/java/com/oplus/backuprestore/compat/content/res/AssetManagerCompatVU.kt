/*
 * Overrides only path adding, sending it through the wrapper AssetManager built around the given
 * instance; creating the manager is inherited from AssetManagerCompatVL.
 */
package com.oplus.backuprestore.compat.content.res

import android.content.res.AssetManager

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.res.AssetManager as WrapperAssetManager

/**
 * AssetManagerCompatVU
 *
 * @constructor 创建[AssetManagerCompatVU]
 */
class AssetManagerCompatVU : AssetManagerCompatVL() {
    companion object {
        private const val TAG = "AssetManagerCompatVU"
    }

    /**
     * 新增资源加载路径：zip或apk；或者资源文件夹
     *
     * @param assetManager 资源源管理器
     * @param archiveFilePath 指定零时加载的zip或者apk路径；或者资源文件夹
     */
    override fun addAssetPath(assetManager: AssetManager?, archiveFilePath: String) {
        runCatching {
            if (null != assetManager) {
                return@runCatching WrapperAssetManager(assetManager).addAssetPath(archiveFilePath)
            }
            // With a null manager nothing is added, and the case is only logged.
            BackupLogger.warn(TAG, "addAssetPath assetManager is null")
            Unit
        }.onFailure {
            // Unlike the parent, failures are logged and not rethrown, so callers get no exception
            // and cannot tell that the path was not added.
            BackupLogger.errorObject(TAG, "addAssetPath ${it.message}")
        }
    }
}
