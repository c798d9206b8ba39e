/*
 * Defines the one temperature read that the wrapper, the proxy and the variant classes implement.
 */
package com.oplus.backuprestore.compat.temperature

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface ITemperatureMonitorCompat : ReflectClassNameInstance {
    fun getTemperature(): Float
}
