package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * SystemProperties 兼容类
 *
 * @param proxy SystemProperties 操作代理类
 * @constructor 构造函数
 *
 */
class SystemPropertiesCompat(private val proxy: ISystemPropertiesCompat) : ISystemPropertiesCompat {

    /**
     * The Holder object is initialized by the JVM only on the first read of instance, so the
     * reflective proxy lookup runs once, lazily and thread-safely. If the class name cannot be
     * loaded or the result is not an ISystemPropertiesCompat, that first access throws, and later
     * accesses to the holder fail too.
     */
    companion object {

        // 懒加载持有类
        private object Holder {

            // 懒加载获取SystemProperties 操作代理类
            val proxy: ISystemPropertiesCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.os.SystemPropertiesCompatProxy") as ISystemPropertiesCompat

            // 懒加载获取SystemProperties 兼容类
            val compat = SystemPropertiesCompat(proxy)
        }

        /**
         * 获取 SystemProperties 操作兼容类单例
         */
        @JvmStatic
        fun getInstance(): SystemPropertiesCompat = Holder.compat
    }

    /**
     * 通过 key 获取 String 类型 value，查找不到时返回空字符串
     *
     * @param key key
     * @return value or empty string
     * @see ISystemPropertiesCompat.getString
     */
    fun getStringOrEmpty(key: String): String = getString(key, "")

    /**
     * 通过 key 获取 String 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getString
     */
    @Throws(Throwable::class)
    override fun getString(key: String, defaultValue: String): String = proxy.getString(key, defaultValue)

    /**
     * 通过 key 获取 Boolean 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getBoolean
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = proxy.getBoolean(key, defaultValue)

    /**
     * 通过 key 获取 Int 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getInt
     */
    @Throws(Throwable::class)
    override fun getInt(key: String, defaultValue: Int): Int = proxy.getInt(key, defaultValue)

    /**
     * 通过 key 获取 Long 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getLong
     */
    @Throws(Throwable::class)
    override fun getLong(key: String, defaultValue: Long): Long = proxy.getLong(key, defaultValue)

    /**
     * 通过 key 设置 String 类型 value
     *
     * @param key Key
     * @param value Value
     * @see ISystemPropertiesCompat.setString
     */
    @Throws(Throwable::class)
    override fun setString(key: String, value: String?) = proxy.setString(key, value)
}
