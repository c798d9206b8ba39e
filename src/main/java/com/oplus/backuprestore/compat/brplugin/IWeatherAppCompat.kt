/*
 * Declares the weather-app checks an implementation must supply; only checkWeatherSupport has a
 * body, and it returns whatever isWeatherSupported gives.
 */
package com.oplus.backuprestore.compat.brplugin

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 天气应用兼容 Reflect Interface
 */
interface IWeatherAppCompat : ReflectClassNameInstance {
    fun checkWeatherSupport(): Boolean {
        return this.isWeatherSupported()
    }

    fun getInstalledWeatherPackage(): String?

    fun isWeatherInstalled(): Boolean

    fun isWeatherSupported(): Boolean

    fun isWeather2Installed(): Boolean

    /**
     * Both the argument and the result may be null.
     */
    fun resolveWeatherPackage(packageName: String?): String?
}
