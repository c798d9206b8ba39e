/*
 * Answers storage-location queries by passing OplusUsbEnvironment the application context, which
 * is read once when the object is constructed. No call catches exceptions, so any failure reaches
 * the caller. UsbEnvironmentCompatVS extends this class and replaces only the per-user path.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.os.OplusUsbEnvironment
import java.io.File

/**
 * UsbEnvironment 兼容类 After VR
 *
 */
open class UsbEnvironmentCompatVR : IUsbEnvironmentCompat {

    /**
     * companion用于在类中声明静态成员
     */
    companion object {

        /**
         * aceStoragePath表示存储路径, 用于获取Storage数据
         */
        private const val aceStoragePath = "/storage/ace-999"
    }

    /**
     * 上下文
     */
    private val context = SdkCompatColorOSApplication.getAppContext()

    /**
     * 获取内置外部存储路径
     */
    override fun getExternalPath(): String? = OplusUsbEnvironment.getExternalPath(context)

    /**
     * 获取内置内部存储路径
     */
    override fun getInternalSdDirectory(): File? = OplusUsbEnvironment.getInternalSdDirectory(context)

    /**
     * 获取Otg根目录
     */
    override fun getOtgPath(): List<String>? = OplusUsbEnvironment.getOtgPath(context)

    /**
     * 判断SD卡是否已移除
     */
    override fun isExternalSdRemoved(): Boolean = OplusUsbEnvironment.isExternalSDRemoved(context)

    /**
     * 获取外部SD卡存储路径
     */
    override fun getExternalSdDirectory(): File? = OplusUsbEnvironment.getExternalSdDirectory(context)

    /**
     * 获取用户id对应的外部存储路径
     */
    override fun getExternalPathForId(userId: Int): String? = if (userId == 999) {
        // User id 999 is the only id mapped outside /storage/emulated: 999 gives /storage/ace-999,
        // while 10 gives /storage/emulated/10.
        aceStoragePath
    } else {
        "/storage/emulated/$userId"
    }
}
