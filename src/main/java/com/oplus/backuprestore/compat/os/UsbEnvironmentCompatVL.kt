/*
 * Answers storage-location queries through OppoUsbEnvironment, passing the application context,
 * which is fetched lazily on first use and then reused. Most queries catch any Throwable, log a
 * warning and return null or false instead of throwing. Every user id maps to one fixed per-user
 * path.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oppo.os.OppoUsbEnvironment
import java.io.File

/**
 * UsbEnvironment 兼容类 After VL
 *
 */
open class UsbEnvironmentCompatVL : IUsbEnvironmentCompat {

    /**
     * companion用于在类中声明静态成员
     */
    companion object {

        /**
         * logTag表示日志标签, 用于打印
         */
        private const val logTag = "UsbEnvironmentCompatVL"

        /**
         * fallbackStoragePath表示存储路径, 用于获取Storage数据
         */
        private const val fallbackStoragePath = "/storage/emulated/999"
    }

    /**
     * by lazy表示延迟初始化，第一次调用context需执行一段代码，然后返回上下文
     */
    private val context by lazy { SdkCompatColorOSApplication.getAppContext() }

    /**
     * 获取内置外部存储路径
     */
    override fun getExternalPath(): String? = try {
        // On the first call the lazy context is resolved inside this try, so an exception from
        // getAppContext is caught here too.
        OppoUsbEnvironment.getExternalPath(context)
    } catch (e: Throwable) {
        BackupLogger.w(logTag, "getExternalPath exception:$e")
        // Null stands for any failure and cannot be told apart from OppoUsbEnvironment itself
        // returning null.
        null
    }

    /**
     * 获取内置内部存储路径
     */
    override fun getInternalSdDirectory(): File? = OppoUsbEnvironment.getInternalSdDirectory(context)

    /**
     * 获取Otg根目录
     */
    override fun getOtgPath(): List<String>? = try {
        // A failure yields null rather than an empty list, so callers must null-check before
        // iterating.
        OppoUsbEnvironment.getOtgPath(context)
    } catch (e: Throwable) {
        BackupLogger.w(logTag, "getOtgPath exception:$e")
        null
    }

    /**
     * 判断SD卡是否已移除
     */
    override fun isExternalSdRemoved(): Boolean = try {
        OppoUsbEnvironment.isExternalSDRemoved(context)
    } catch (e: Throwable) {
        BackupLogger.w(logTag, "isExternalSdRemoved exception:$e")
        // Returning false on failure reports the SD card as still present, even though the query
        // could not be made.
        false
    }

    /**
     * 获取外部SD卡存储路径
     */
    override fun getExternalSdDirectory(): File? = try {
        OppoUsbEnvironment.getExternalSdDirectory(context)
    } catch (e: Throwable) {
        BackupLogger.w(logTag, "getExternalSdDirectory exception:$e")
        null
    }

    /**
     * 获取用户id对应的外部存储路径，此版本固定返回默认路径
     */
    override fun getExternalPathForId(userId: Int): String? = fallbackStoragePath
}
