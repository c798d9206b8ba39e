package com.oplus.backuprestore.compat.provider

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Implementations return false instead of throwing when a write fails or the value has the wrong
 * type.
 */
interface ISettingsCompat : ReflectClassNameInstance {
    /**
     * 通用存储Settings的值。
     * @param tableType table type
     * @param fieldType key value type
     * @param key String setting field key
     * @param value definite by fieldType
     */
    fun putSetting(
        tableType: SettingsCompat.TableType,
        fieldType: SettingsCompat.FieldType,
        key: String, value: Any?
    ): Boolean
}
