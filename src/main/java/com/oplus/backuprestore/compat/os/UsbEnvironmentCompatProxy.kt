package com.oplus.backuprestore.compat.os

import dalroria.createUsbEnvironment
import java.io.File

/**
 * UsbEnvironment 操作代理类
 *
 * @property compat UsbEnvironment 操作接口
 * @constructor 构造函数
 *
 */
class UsbEnvironmentCompatProxy(
    private val compat: IUsbEnvironmentCompat = createUsbEnvironment()
) : IUsbEnvironmentCompat {

    /**
     * 获取内置外部存储路径
     *
     * @see IUsbEnvironmentCompat.getExternalPath
     */
    @Throws(Throwable::class)
    override fun getExternalPath(): String? = compat.getExternalPath()

    /**
     * 获取内置内部存储路径
     *
     * @see IUsbEnvironmentCompat.getInternalSdDirectory
     */
    @Throws(Throwable::class)
    override fun getInternalSdDirectory(): File? = compat.getInternalSdDirectory()

    /**
     * 获取Otg根目录
     *
     * @see IUsbEnvironmentCompat.getOtgPath
     */
    @Throws(Throwable::class)
    override fun getOtgPath(): List<String>? = compat.getOtgPath()

    /**
     * 判断SD卡是否已移除
     *
     * @see IUsbEnvironmentCompat.isExternalSdRemoved
     */
    @Throws(Throwable::class)
    override fun isExternalSdRemoved(): Boolean = compat.isExternalSdRemoved()

    /**
     * 获取外部SD卡存储路径
     *
     * @see IUsbEnvironmentCompat.getExternalSdDirectory
     */
    @Throws(Throwable::class)
    override fun getExternalSdDirectory(): File? = compat.getExternalSdDirectory()

    /**
     * 获取用户id对应的外部存储路径
     *
     * @see IUsbEnvironmentCompat.getExternalPathForId
     */
    @Throws(Throwable::class)
    override fun getExternalPathForId(userId: Int): String? = compat.getExternalPathForId(userId)
}
