package com.oplus.backuprestore.compat.media

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * MediaFileScanCompat 代理类，将 [IMediaFileScanCompat] 的所有调用转发给 [compat]；
 *
 * [compat] 实际执行媒体扫描的兼容类实例，默认取 [createMediaFileScanCompat]；
 */
class MediaFileScanCompatProxy(private val compat: IMediaFileScanCompat =
                                       createMediaFileScanCompat()) : IMediaFileScanCompat {

    /**
     * 按 [sceneType] 场景类型扫描全部媒体目录；
     *
     * @param sceneType Int 场景类型；
     */
    override fun scanByType(sceneType: Int) {
        // Every call is forwarded unchanged, so behaviour depends entirely on which compat
        // instance was injected; the proxy adds no checks of its own.
        compat.scanByType(sceneType)
    }

    /**
     * 扫描指定路径 [path] 并带上 [sceneType] 类型；
     *
     * @param path String? 媒体文件目录；
     * @param sceneType Int 场景类型；
     */
    override fun scanPathWithType(path: String?, sceneType: Int) {
        compat.scanPathWithType(path, sceneType)
    }

    /**
     * 扫描指定文件或文件夹[path]；
     *
     * @param path String 文件或文件夹路径
     */
    override fun scanFile(path: String){
        // Whether a single file is scanned depends on the delegate; the VL version ignores this
        // call.
        compat.scanFile(path)
    }
}

/**
 * Newest first: OS 16.1, then OS 11.3, then by Android release.
 */
internal fun createMediaFileScanCompat(): IMediaFileScanCompat = when {
    OSVersionCompat.getInstance().isOsAtLeast38() -> MediaFileScanCompatV161()
    OSVersionCompat.getInstance().isOsVersion11_3() -> MediaFileScanCompatV113()
    SdkVersionUtils.isAndroid11OrLater() -> MediaFileScanCompatVR()
    else -> MediaFileScanCompatVL()
}
