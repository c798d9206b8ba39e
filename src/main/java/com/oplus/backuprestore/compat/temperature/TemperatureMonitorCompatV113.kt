package com.oplus.backuprestore.compat.temperature

class TemperatureMonitorCompatV113 : TemperatureMonitorCompatVR() {

    override fun getTemperature(): Float {
        // Same transaction as the parent, but with the service name and interface token passed
        // here instead of the parent's.
        return getTemperatureFromService(horaeServiceName2, horaeDescriptor2)
    }

    companion object {
        const val TAG = "TemperatureMonitorCompatV113"
        private const val horaeServiceName2 = "horae"
        private const val horaeDescriptor2 = "com.oplus.horae.IHoraeService"
    }

}
