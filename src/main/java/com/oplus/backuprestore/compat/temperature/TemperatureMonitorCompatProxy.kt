package com.oplus.backuprestore.compat.temperature

/**
 * The default argument picks the implementation from the factory once, at construction.
 */
class TemperatureMonitorCompatProxy(
    private val compat: ITemperatureMonitorCompat = TemperatureMonitorFactory.create()
) : ITemperatureMonitorCompat {

    override fun getTemperature(): Float {
        return compat.getTemperature()
    }
}
