package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.os.SystemProperties

/**
 * SystemProperties 兼容类
 */
class SystemPropertiesCompatVU : ISystemPropertiesCompat {

    companion object {

        /** 日志 TAG */
        private const val logTag = "SystemPropertiesCompatVU"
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
        // Any Throwable from the wrapper is swallowed and defaultValue is returned, so this
        // version never propagates a read failure despite the Throws declaration.
        SystemProperties.get(key, defaultValue)
    } catch (e: Throwable) {
        BackupLogger.w(logTag, "get exception. key:" + key + ", exception:" + e.message)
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
        // All four getters use the same "get exception" text, so the key is the only clue to which
        // typed read failed.
        BackupLogger.w(logTag, "get exception. key:" + key + ", exception:" + e.message)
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
        BackupLogger.w(logTag, "get exception. key:" + key + ", exception:" + e.message)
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
        SystemProperties.get(key, "")?.trim()?.toLongOrNull() ?: defaultValue
    } catch (e: Throwable) {
        BackupLogger.w(logTag, "get exception. key:" + key + ", exception:" + e.message)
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
        try {
            // The wrapper has no setter; the platform class is reached reflectively.
            Class.forName("android.os.SystemProperties")
                .getMethod("set", String::class.java, String::class.java)
                .invoke(null, key, value)
        } catch (e: Throwable) {
            // A failed write is logged with the read-style "get exception" text and then dropped.
            // The caller gets no signal that the value was not stored.
            BackupLogger.w(logTag, "get exception. key:" + key + ", exception:" + e.message)
        }
    }
}
