/*
 * Exposes one process-wide temperature reader: getInstance returns a wrapper whose calls are all
 * delegated to a proxy built by class name through ReflectClassNameInstance. The holder object is
 * initialized on first access, so the reflective creation runs once per process.
 */
package com.oplus.backuprestore.compat.temperature

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 获取OS温度相关接口
 */
class TemperatureMonitorCompat(private val proxy: ITemperatureMonitorCompat) :
    ITemperatureMonitorCompat by proxy {

    companion object {
        /**
         * 无效温度值
         */
        const val invalidTemp = -273f

        /**
         * 获取单例
         * @return TemperatureMonitorCompat 单例对象
         */
        @JvmStatic
        fun getInstance(): TemperatureMonitorCompat = SingletonHolder.holder
    }

    /**
     * 单例容器
     */
    private object SingletonHolder {
        val proxy: ITemperatureMonitorCompat = ReflectClassNameInstance.createInstance(
            "com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompatProxy"
        )
        val holder = TemperatureMonitorCompat(proxy)
    }

}
