package com.oplus.backuprestore.compat.os

import dalroria.createSystemProperties

/**
 * SystemProperties 操作代理类
 *
 * @property compat SystemProperties 操作接口
 * @constructor 构造函数
 *
 */
class SystemPropertiesCompatProxy(
    private val compat: ISystemPropertiesCompat = createSystemProperties()
) : ISystemPropertiesCompat {

    /**
     * 通过 key 获取 String 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getString
     */
    @Throws(Throwable::class)
    override fun getString(key: String, defaultValue: String): String = compat.getString(key, defaultValue)

    /**
     * 通过 key 获取 Boolean 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getBoolean
     */
    @Throws(Throwable::class)
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = compat.getBoolean(key, defaultValue)

    /**
     * 通过 key 获取 Int 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getInt
     */
    @Throws(Throwable::class)
    override fun getInt(key: String, defaultValue: Int): Int = compat.getInt(key, defaultValue)

    /**
     * 通过 key 获取 Long 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getLong
     */
    @Throws(Throwable::class)
    override fun getLong(key: String, defaultValue: Long): Long = compat.getLong(key, defaultValue)

    /**
     * 通过 key 设置 String 类型 value
     *
     * @param key Key
     * @param value Value
     * @see ISystemPropertiesCompat.setString
     */
    @Throws(Throwable::class)
    override fun setString(key: String, value: String?) = compat.setString(key, value)
}
