package com.oplus.backuprestore.compat.os

import android.os.SystemProperties
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * SystemProperties 兼容类
 */
class SystemPropertiesCompatVL : ISystemPropertiesCompat {

    companion object {

        /** 日志 TAG */
        private const val logTag = "SystemPropertiesCompatProxy"
    }

    /**
     * 通过 key 获取 String 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getString
     */
    @Throws(Throwable::class)
    override fun getString(key: String, defaultValue: String): String = try {
        // Every failure in the underlying call is caught, including Errors such as a missing class
        // or method. The caller receives defaultValue in place of an exception, so a broken
        // platform binding looks the same as an absent key.
        SystemProperties.get(key, defaultValue)
    } catch (e: Throwable) {
        // The whole exception is logged here, while the other getters log only e.message. The tag
        // is SystemPropertiesCompatProxy, not this class's name, so log searches must use that
        // string.
        BackupLogger.w(logTag, "get exception. key:" + key + ", exception:" + e)
        defaultValue
    }

    /**
     * 通过 key 获取 Boolean 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getBoolean
     */
    @Throws(Throwable::class)
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = try {
        SystemProperties.getBoolean(key, defaultValue)
    } catch (e: Throwable) {
        // The message says getLong although this is the Boolean getter, so a log line alone cannot
        // tell the two failures apart.
        BackupLogger.w(logTag, "getLong exception. key:" + key + ", exception:" + e.message)
        defaultValue
    }

    /**
     * 通过 key 获取 Int 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getInt
     */
    @Throws(Throwable::class)
    override fun getInt(key: String, defaultValue: Int): Int = try {
        SystemProperties.getInt(key, defaultValue)
    } catch (e: Throwable) {
        BackupLogger.w(logTag, "getInt exception. key:" + key + ", exception:" + e)
        defaultValue
    }

    /**
     * 通过 key 获取 Long 类型 value，查找不到时返回默认值
     *
     * @param key key
     * @param defaultValue 默认值
     * @return value or defaultValue
     * @see ISystemPropertiesCompat.getLong
     */
    @Throws(Throwable::class)
    override fun getLong(key: String, defaultValue: Long): Long = try {
        SystemProperties.getLong(key, defaultValue)
    } catch (e: Throwable) {
        BackupLogger.w(logTag, "getLong exception. key:" + key + ", exception:" + e.message)
        defaultValue
    }

    /**
     * 通过 key 设置 String 类型 value
     *
     * @param key Key
     * @param value Value
     * @see ISystemPropertiesCompat.setString
     */
    @Throws(Throwable::class)
    override fun setString(key: String, value: String?) {
        // A failed write is only logged, never rethrown. Callers cannot detect that the property
        // was not set, and the log line does not include the key.
        try {
            SystemProperties.set(key, value)
        } catch (e: Throwable) {
            BackupLogger.w(logTag, "set exception:" + e.message)
        }
    }
}
