/*
 * Reads the device's shell temperature from the platform thermal service through reflection, using
 * IThermalService.Stub.asInterface to get the service and getCurrentTemperatures to list the
 * readings. Only readings named shell_front, shell_frame or shell_back count, and the highest of
 * them is returned. The service handle is kept in thermalService after the first lookup. Any
 * reflection, cast or binder failure is logged and yields invalidTemp.
 */
package com.oplus.backuprestore.compat.temperature

import android.annotation.SuppressLint
import android.os.IBinder
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.ServiceManagerCompat
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompat.Companion.invalidTemp
import kotlin.math.max

/**
 * 获取温度相关接口
 * 说明：
 * 通过thermalservice读取外壳传感器温度，取最大值
 */
open class TemperatureMonitorCompatVQ : TemperatureMonitorCompatVL() {

    /**
     * Service interface returned by asInterface; it stays null until the first lookup, after which
     * later calls skip the ServiceManager query.
     */
    private var thermalService: Any? = null

    @SuppressLint("NewApi")
    override fun getTemperature(): Float {
        try {
            val stubClass = Class.forName(thermalStubClassName)
            val temperatureClass = Class.forName(temperatureClassName)
            // The lookup runs only while the field is null, so if asInterface returned null, the
            // next call tries again.
            if (thermalService == null) {
                val serviceManagerP = ServiceManagerCompat.getInstance()
                val binder = serviceManagerP.getService(thermalServiceName)
                val method = stubClass.getMethod("asInterface", IBinder::class.java)
                thermalService = method.invoke(null, binder)
            }

            val methodTemp = stubClass.getMethod(getCurrentTemperaturesMethod)
            methodTemp.invoke(thermalService)
            val listTemperature = methodTemp.invoke(thermalService)
            // A result that is not a list, or an empty list, falls through to the invalidTemp
            // return at the end.
            if (listTemperature is List<*> && listTemperature.isNotEmpty()) {
                // Starting at -273 lets any real reading win. For example, shell readings of 38.5,
                // 41.0 and 36.2 give 41.0. If no item has a shell name, -273 is returned.
                var maxTemp = invalidTemp
                val methodName = temperatureClass.getMethod(getNameMethod)
                val methodValue = temperatureClass.getMethod(getValueMethod)
                for (item in listTemperature) {
                    if (item == null) {
                        continue
                    }
                    // The as? cast yields null for a name that is not a String, and a null name
                    // matches no branch.
                    val name = methodName.invoke(item) as? String
                    when (name) {
                        backSensorName, frameSensorName, frontSensorName -> {
                            // This is a hard cast, so a value that is not a Float throws, is
                            // caught below, and turns the whole read into invalidTemp.
                            val temp = methodValue.invoke(item) as Float
                            maxTemp = max(maxTemp, temp)
                            BackupLogger.d(TAG, "getTemp, temp:${maxTemp}, name:$name")
                        }

                        else -> Unit
                    }
                }
                return maxTemp
            }
        } catch (exception: Exception) {
            BackupLogger.d(TAG, "getCurrentThermal exception:$exception")
        }
        // Reached when the result is not a non-empty list, or after an exception.
        return invalidTemp
    }

    /**
     * These strings are passed to Class.forName and getMethod, so they must match the platform
     * class, method and sensor names exactly.
     */
    companion object {
        const val TAG = "TemperatureMonitorCompatVQ"
        private const val thermalServiceName = "thermalservice"
        private const val thermalStubClassName = "android.os.IThermalService\$Stub"
        private const val getCurrentTemperaturesMethod = "getCurrentTemperatures"
        private const val temperatureClassName = "android.os.Temperature"
        private const val getNameMethod = "getName"
        private const val getValueMethod = "getValue"
        private const val frontSensorName = "shell_front"
        private const val frameSensorName = "shell_frame"
        private const val backSensorName = "shell_back"
    }
}
