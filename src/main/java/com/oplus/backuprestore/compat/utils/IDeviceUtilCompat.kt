package com.oplus.backuprestore.compat.utils

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 设备工具兼容接口
 *      定义设备信息相关工具方法
 */
interface IDeviceUtilCompat : ReflectClassNameInstance {
    /**
     * 设备是否已锁定
     * @return true：已锁定，false：未锁定
     */
    fun isDeviceLocked(): Boolean

    /**
     * 设备是否已加密
     * @return true：已加密，false：未加密
     */
    fun isDeviceEncrypted(): Boolean

    /**
     * 设备是否已root
     * @return true：已root，false：未root
     */
    fun isDeviceRooted(): Boolean

    /**
     * 设备是否安全
     * @return true：安全，false：不安全
     */
    fun isDeviceSecure(): Boolean

    /**
     * 设备是否在线
     * @return true：在线，false：离线
     */
    fun isDeviceOnline(): Boolean

    /**
     * 设备Wi-Fi是否已启用
     * @return true：已启用，false：未启用
     */
    fun isDeviceWifiEnabled(): Boolean

    /**
     * 设备是否只支持浅色模式(无深色模式)
     * @return true 只支持浅色模式
     */
    fun isLightModeOnly(): Boolean

    /**
     * 获取设备序列号
     * @return 设备序列号
     */
    fun getDeviceSerial(): String?

    /**
     * 获取设备型号
     * @return 设备型号
     */
    fun getDeviceModel(): String

    /**
     * 获取设备品牌
     * @return 设备品牌
     */
    fun getDeviceBrand(): String

    /**
     * 获取设备名称
     * @return 设备名称
     */
    fun getDeviceName(): String

    /**
     * 判断设备是否为计费网络
     * @return true是，false否
     */
    fun isDeviceMetered(): Boolean

    /**
     * 设备是否在空闲状态
     * @return true：空闲，false：非空闲
     */
    fun isDeviceIdle(): Boolean

    /**
     * 设备是否已初始化
     * @return true：已初始化，false：未初始化
     */
    fun isDeviceInitialized(): Boolean

    /**
     * 设备是否已启用调试模式
     * @return true：已启用，false：未启用
     */
    fun isDeviceDebuggable(): Boolean

    /**
     * 多开应用的最大打开数量是否受限
     * @return true：受限，false：不受限
     */
    fun isMultiAppMaxOpenNumberLimited(): Boolean

    /**
     * 设备是否受支持
     * @return true：支持，false：不支持
     */
    fun isDeviceSupported(): Boolean

    /**
     * 设置设备标志
     * @param flag 标志值
     */
    fun setDeviceFlag(flag: Boolean): Boolean
}
