package com.oplus.backuprestore.compat.content.res

import android.content.res.AssetManager

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

/**
 * IAssetManagerCompat
 */
interface IAssetManagerCompat : ReflectClassNameInstance {

    /**
     * 创建内部资源加载器[AssetManager]实例
     */
    fun getAssetManager(): AssetManager?

    /**
     * 新增资源加载路径：zip或apk；或者资源文件夹
     *
     * @param assetManager 资源源管理器
     * @param archiveFilePath 指定零时加载的zip或者apk路径；或者资源文件夹
     * @throws LocalUnSupportedApiVersionException 操作异常
     */
    @Throws(LocalUnSupportedApiVersionException::class)
    fun addAssetPath(assetManager: AssetManager?, archiveFilePath: String)
}
