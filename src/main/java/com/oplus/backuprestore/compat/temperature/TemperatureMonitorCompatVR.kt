/*
 * Reads the current temperature from the horae system service through a raw binder transaction
 * rather than a generated interface. getTemperatureFromService is protected so that subclasses can
 * pass their own service name and interface descriptor. Failures are logged and leave the result
 * at invalidTemp.
 */
package com.oplus.backuprestore.compat.temperature

import android.os.Parcel
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.ServiceManagerCompat
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompat.Companion.invalidTemp

/**
 * 获取温度相关接口
 * 说明：
 * 通过horae服务读取当前温度
 */
open class TemperatureMonitorCompatVR : TemperatureMonitorCompatVQ() {

    override fun getTemperature(): Float {
        return getTemperatureFromService(horaeServiceName, horaeDescriptor)
    }

    /**
     * Writes the descriptor as the interface token, sends transaction code 17, and reads one float
     * from the reply. If the service is missing or any exception occurs, the result stays at
     * invalidTemp.
     */
    protected fun getTemperatureFromService(serviceName: String, descriptor: String): Float {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        var temperature = invalidTemp
        try {
            val horaeService =
                ServiceManagerCompat.getInstance().getService(serviceName)
            // A null binder skips the transaction, so the -273 default is returned.
            if (horaeService != null) {
                data.writeInterfaceToken(descriptor)
                horaeService.transact(17, data, reply, 0)
                temperature = reply.readFloat()
            }
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getCurrentTemperature ${e.message}")
        } finally {
            // Both parcels come from Parcel.obtain, so they are recycled in finally whether or not
            // transact succeeded.
            data.recycle()
            reply.recycle()
        }
        return temperature
    }

    companion object {
        const val TAG = "TemperatureMonitorCompatVR"
        private const val horaeServiceName = "horae"
        private const val horaeDescriptor = "com.oppo.horae.IHoraeService"
    }
}
