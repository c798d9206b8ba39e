package com.oplus.backuprestore.compat.brplugin

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Weather应用兼容基类
 *
 * 实现了 IWeatherAppCompat 接口，并持有一个 IWeatherAppCompat 类型的代理对象。
 * 提供单例模式的静态方法以便于全局访问该类的实例。
 *
 * @see IWeatherAppCompat
 */
class WeatherAppCompat(val proxy: IWeatherAppCompat) : IWeatherAppCompat {
    /**
     * 判断设备上是否安装了Weather2程序应用
     *
     * @return true表示安装了Weather2程序;  false表示未安装
     */
    override fun isWeather2Installed(): Boolean {
        return proxy.isWeather2Installed()
    }

    /**
     * 判断设备上是否安装了Weather程序应用
     *
     * @return true表示安装了Weather程序;  false表示未安装
     */
    override fun isWeatherInstalled(): Boolean {
        return proxy.isWeatherInstalled()
    }

    /**
     * 检查是否支持 Weather 应用
     *
     * @return 是否支持
     */
    override fun isWeatherSupported(): Boolean {
        return proxy.isWeatherSupported()
    }

    /**
     * 获取已安装的 Weather 应用包名
     *
     * @return 已安装的 Weather 应用包名
     */
    override fun getInstalledWeatherPackage(): String? {
        return proxy.getInstalledWeatherPackage()
    }

    /**
     * 解析出合适的WEATHER包名
     *
     * @param packageName 指定的包名
     * @return 与传入包名匹配的Weather包名，若无则返回null
     */
    override fun resolveWeatherPackage(packageName: String?): String? {
        return proxy.resolveWeatherPackage(packageName)
    }

    /**
     * Holder defers the reflective lookup of WeatherAppCompatProxy until the first getInstance; a
     * missing class or a failed cast fails that call.
     */
    companion object {
        /**
         * 获取 WeatherAppCompat 单例
         *
         * @return [WeatherAppCompat] 的单例对象
         */
        @JvmStatic
        fun getInstance(): WeatherAppCompat {
            return Holder.WEATHER_APP_COMPAT
        }

        /**
         * 单例持有者，用于懒加载和实例化 [WeatherAppCompat]
         */
        object Holder {
            /**
             * 通过反射获取的 [IWeatherAppCompat] 实现类代理
             */
            val PROXY = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.brplugin.WeatherAppCompatProxy"
            ) as IWeatherAppCompat

            /**
             * 单例对象
             */
            val WEATHER_APP_COMPAT = WeatherAppCompat(PROXY)
        }
    }
}
