/*
 * Reports a weather app as available when either install check passes; isWeatherInstalled runs
 * only if isWeather2Installed is false.
 */
package backuprestore.compat

import com.oplus.backuprestore.compat.brplugin.IWeatherAppCompat

fun isWeatherAppAvailable(compat: IWeatherAppCompat): Boolean {
    return compat.isWeather2Installed() || compat.isWeatherInstalled()
}

fun isWeatherAppAvailableOrDefault(compat: IWeatherAppCompat): Boolean {
    return isWeatherAppAvailable(compat)
}
