/*
 * Forwards putSetting unchanged to an ISettingsCompat, which is the one createSettingsCompat()
 * returns unless the caller passes its own in the constructor.
 */
package com.oplus.backuprestore.compat.provider

import androidx.annotation.Keep
import settings.compat.createSettingsCompat

/**
 * Description : Settings接口兼容类
 *
 **/
@Keep
class SettingsCompatProxy(
    private val settingsCompatImpl: ISettingsCompat = createSettingsCompat()
) : ISettingsCompat {

    override fun putSetting(
        tableType: SettingsCompat.TableType,
        fieldType: SettingsCompat.FieldType,
        key: String,
        value: Any?
    ): Boolean {
        return settingsCompatImpl.putSetting(tableType, fieldType, key, value)
    }
}
