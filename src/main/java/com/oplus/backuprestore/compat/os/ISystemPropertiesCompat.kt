package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * System property access, created by class name through ReflectClassNameInstance like the other
 * compat interfaces.
 */
interface ISystemPropertiesCompat : ReflectClassNameInstance {

    fun getString(key: String, defaultValue: String): String

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getInt(key: String, defaultValue: Int): Int

    fun getLong(key: String, defaultValue: Long): Long

    fun setString(key: String, value: String?)
}
