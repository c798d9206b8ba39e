/*
 * Backs a delegated property with one SharedPreferences entry, reading and writing it through
 * caller-supplied getter and setter lambdas. The key is the given name or else the property's
 * name.
 */
package com.oplus.backuprestore.common.extension

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(private val getter: SharedPreferences.(String, T) -> T,
        private val preferences: SharedPreferences,
        private val name: String?,
        private val defValue: T,
        private val setter: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor) :
        ReadWriteProperty<Any, T> {
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        preferences.edit().setter(name ?: property.name, value).apply()
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // The !! throws if the getter returns null, so a nullable T needs a getter that never
        // yields null.
        return preferences.getter(name ?: property.name, defValue)!!
    }

}
