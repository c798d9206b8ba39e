package com.oplus.backuprestore.compat.utils

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.util.concurrent.TimeUnit

/**
 * 工具兼容接口
 */
interface IRUtilCompat : ReflectClassNameInstance {

    /**
     * 执行命令
     *
     * @param param 参数
     */
    fun runCommand(param: String)

    /**
     * 执行命令并设置超时时间
     *
     * @param path 路径
     * @param timeout 超时时间数值
     * @param unit 时间单位
     */
    fun runCommandWithTimeout(path: String, timeout: Long, unit: TimeUnit)

    /**
     * 判断是否可以使用
     *
     * @return true 可用, false 不可用
     */
    fun isAvailable(): Boolean
}
