/*
 * Writes a value into the Global, System or Secure settings table through an ISettingsCompat proxy
 * created by class name, with the shared instance built in a nested holder on the first
 * getInstance call.
 */
package com.oplus.backuprestore.compat.provider

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class SettingsCompat(private val proxy: ISettingsCompat) : ISettingsCompat {

    /**
     * The untyped, nullable value travels with a FieldType, and the proxy's Boolean result is
     * returned as is.
     */
    override fun putSetting(
        tableType: TableType,
        fieldType: FieldType,
        key: String,
        value: Any?
    ): Boolean {
        return proxy.putSetting(tableType, fieldType, key, value)
    }

    companion object {
        object InstanceHolder {
            val proxy: ISettingsCompat =
                ReflectClassNameInstance.createInstance(
                    "com.oplus.backuprestore.compat.provider.SettingsCompatProxy"
                ) as ISettingsCompat

            val INSTANCE = SettingsCompat(proxy)
        }

        @JvmStatic
        fun getInstance(): SettingsCompat {
            return InstanceHolder.INSTANCE
        }
    }

    enum class TableType {
        Global,
        System,
        Secure
    }

    enum class FieldType {
        String,Int,Float,Long
    }
}
