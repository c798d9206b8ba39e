/*
 * Performs the same horae binder read as its parent, but sends the com.oplus descriptor instead of
 * the com.oppo one. The service name is unchanged.
 */
package com.oplus.backuprestore.compat.temperature

class TemperatureMonitorCompatV113 : TemperatureMonitorCompatVR() {

    override fun getTemperature(): Float {
        return getTemperatureFromService(horaeServiceName, horaeDescriptor)
    }

    companion object {
        const val TAG = "TemperatureMonitorCompatV113"
        private const val horaeServiceName = "horae"
        private const val horaeDescriptor = "com.oplus.horae.IHoraeService"
    }

}
