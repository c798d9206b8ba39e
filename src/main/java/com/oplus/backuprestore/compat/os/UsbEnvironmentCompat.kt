/*
 * Gives callers one shared object that answers six storage-location queries, each forwarded
 * unchanged to a proxy. The proxy is created by reflection from the UsbEnvironmentCompatProxy
 * class name and cast to IUsbEnvironmentCompat. That proxy's default constructor takes its
 * delegate from createUsbEnvironment. Exceptions from the delegate are not caught at this level
 * and reach the caller as they are.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.io.File

/**
 * UsbEnvironment 兼容类
 *
 */
class UsbEnvironmentCompat(private val proxy: IUsbEnvironmentCompat) : IUsbEnvironmentCompat {
    
    /**
     * Holder is a nested object, so the JVM builds the reflective proxy and the wrapping instance
     * only when getInstance first touches Holder, and every later call returns that same instance.
     * If building either one throws, the error surfaces from that first getInstance call, and
     * Holder stays unusable afterwards.
     */
    companion object {

        // 懒加载持有类
        private object Holder {

            // 懒加载获取UsbEnvironment 操作代理类
            val proxy: IUsbEnvironmentCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.os.UsbEnvironmentCompatProxy") as IUsbEnvironmentCompat

            // 懒加载获取UsbEnvironment 操作代理类兼容类
            val compat = UsbEnvironmentCompat(proxy)
        }

        /**
         * 获取 UsbEnvironment 操作兼容类单例
         */
        @JvmStatic
        fun getInstance(): UsbEnvironmentCompat = Holder.compat
    }

    /**
     * 获取内置外部存储路径
     *
     * @see IUsbEnvironmentCompat.getExternalPath
     */
    @Throws(Throwable::class)
    override fun getExternalPath(): String? = proxy.getExternalPath()

    /**
     * 获取内置内部存储路径
     *
     * @see IUsbEnvironmentCompat.getInternalSdDirectory
     */
    @Throws(Throwable::class)
    override fun getInternalSdDirectory(): File? = proxy.getInternalSdDirectory()

    /**
     * 获取Otg根目录
     *
     * @see IUsbEnvironmentCompat.getOtgPath
     */
    @Throws(Throwable::class)
    override fun getOtgPath(): List<String>? = proxy.getOtgPath()

    /**
     * 判断SD卡是否已移除
     *
     * @see IUsbEnvironmentCompat.isExternalSdRemoved
     */
    @Throws(Throwable::class)
    override fun isExternalSdRemoved(): Boolean = proxy.isExternalSdRemoved()

    /**
     * 获取外部SD卡存储路径
     *
     * @see IUsbEnvironmentCompat.getExternalSdDirectory
     */
    @Throws(Throwable::class)
    override fun getExternalSdDirectory(): File? = proxy.getExternalSdDirectory()

    /**
     * 获取用户id对应的外部存储路径
     *
     * @see IUsbEnvironmentCompat.getExternalPathForId
     */
    override fun getExternalPathForId(userId: Int): String? = proxy.getExternalPathForId(userId)
}
