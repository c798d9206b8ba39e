/*
 * Baseline variant that reports no temperature support; its subclasses override getTemperature
 * with real service reads.
 */
package com.oplus.backuprestore.compat.temperature

import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompat.Companion.invalidTemp

/**
 * 获取温度相关接口
 * 说明：
 * 不支持获取温度，始终返回无效温度
 */
open class TemperatureMonitorCompatVL : ITemperatureMonitorCompat {

    override fun getTemperature(): Float {
        return invalidTemp
    }

}
