/*
 * Forwards temperature reads to the instance returned by temperature.create, which becomes the
 * default constructor argument when the singleton wrapper creates this class by name.
 */
package com.oplus.backuprestore.compat.temperature

import temperature.create as createTemperatureMonitor

class TemperatureMonitorCompatProxy(
    private val compat: ITemperatureMonitorCompat = createTemperatureMonitor()
) : ITemperatureMonitorCompat {

    override fun getTemperature(): Float {
        return compat.getTemperature()
    }
}
