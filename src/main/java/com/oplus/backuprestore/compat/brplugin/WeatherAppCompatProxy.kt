package com.oplus.backuprestore.compat.brplugin

import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat

/**
 * Weather应用兼容代理类
 *
 * 该类封装了对Weather应用的兼容性处理，包括检测设备上是否安装了Weather和Weather2应用，
 * 以及根据包名解析出对应的Weather包名。
 *
 * @see IWeatherAppCompat
 */
class WeatherAppCompatProxy : IWeatherAppCompat {
    /**
     * 判断设备上是否安装了Weather2程序应用
     *
     * @return true表示安装了Weather2程序;  false表示未安装
     */
    override fun isWeather2Installed(): Boolean {
        return PackageManagerCompat.getInstance().getApplicationInfo(
            WEATHER2_PACKAGE
        ) != null
    }

    /**
     * 判断设备上是否安装了Weather程序应用
     *
     * @return true表示安装了Weather程序;  false表示未安装
     */
    override fun isWeatherInstalled(): Boolean {
        return PackageManagerCompat.getInstance().getApplicationInfo(
            WEATHER_PACKAGE
        ) != null
    }

    /**
     * 检查是否支持 Weather 应用
     *
     * @return 是否支持
     */
    override fun isWeatherSupported(): Boolean {
        // Either weather app being installed is enough.
        return isWeatherInstalled() || isWeather2Installed()
    }

    /**
     * 获取已安装的 Weather 应用包名
     *
     * 在 Weather2 与 Weather 两个包名中查找。
     *
     * @return 已安装的 Weather 应用包名，如果都不存在则返回 null
     */
    override fun getInstalledWeatherPackage(): String? {
        // Weather2 is listed before Weather; if both are installed, the order passed to
        // findInstalledPackage decides which name is returned.
        return PackageManagerCompat.getInstance().findInstalledPackage(
            WEATHER2_PACKAGE,
            WEATHER_PACKAGE
        )
    }

    /**
     * 解析出合适的WEATHER包名
     *
     * @param packageName 指定的包名
     * @return 与传入包名匹配的Weather包名，若无则返回null
     */
    override fun resolveWeatherPackage(packageName: String?): String? {
        // Returns only an exact match of one of the two known names; anything else, null included,
        // gives null.
        if (WEATHER2_PACKAGE == packageName) return WEATHER2_PACKAGE
        else if (WEATHER_PACKAGE == packageName) return WEATHER_PACKAGE
        return null
    }

    /**
     * 定义Weather相关常量信息。
     *
     * 包含两个应用包名常量：
     * - WEATHER2_PACKAGE: Weather2应用的包名
     * - WEATHER_PACKAGE: Weather应用的包名
     */
    companion object Util {
        /** Weather 程序包名 */
        const val WEATHER_PACKAGE: String = "com.coloros.weather"

        /** Weather2 程序包名 */
        const val WEATHER2_PACKAGE: String = "com.coloros.weather2"
    }
}
