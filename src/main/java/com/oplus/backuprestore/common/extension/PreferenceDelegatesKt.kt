/*
 * Builds property delegates that tie a Kotlin property to a SharedPreferences key, one builder per
 * stored type, keyed by the explicit name or else the property's own name. Each getter returns the
 * stored value or the given default. Each setter opens an editor, puts a single value and saves it
 * with apply(). customPreference covers other types by handing caller-supplied accessors to
 * PreferenceDelegate.
 */
package com.oplus.backuprestore.common.extension

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * For example, a property delegated to prefs.stringPreference() is stored under its own name and
 * reads "" until it is first assigned.
 */
fun SharedPreferences.stringPreference(name: String? = null,
        defValue: String = ""): ReadWriteProperty<Any, String> {
    return object : ReadWriteProperty<Any, String> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
            edit().putString(name ?: property.name, value).apply()
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): String {
            // If the key holds a value of another type, getString throws ClassCastException
            // instead of returning the default.
            return getString(name ?: property.name, defValue)!!
        }
    }
}

fun SharedPreferences.longPreference(name: String? = null,
        defValue: Long = 0L): ReadWriteProperty<Any, Long> {
    return object : ReadWriteProperty<Any, Long> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
            edit().putLong(name ?: property.name, value).apply()
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): Long {
            // A missing key and a stored 0L read the same, so absence cannot be told apart from
            // zero.
            return getLong(name ?: property.name, defValue)
        }
    }
}

fun SharedPreferences.floatPreference(name: String? = null,
        defValue: Float = 0F): ReadWriteProperty<Any, Float> {
    return object : ReadWriteProperty<Any, Float> {

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
            edit().putFloat(name ?: property.name, value).apply()
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): Float {
            return getFloat(name ?: property.name, defValue)
        }
    }
}

fun SharedPreferences.intPreference(name: String? = null,
        defValue: Int = 0): ReadWriteProperty<Any, Int> {
    return object : ReadWriteProperty<Any, Int> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
            edit().putInt(name ?: property.name, value).apply()
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): Int {
            return getInt(name ?: property.name, defValue)
        }
    }
}

fun SharedPreferences.booleanPreference(name: String? = null,
        defValue: Boolean = false): ReadWriteProperty<Any, Boolean> {
    return object : ReadWriteProperty<Any, Boolean> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            edit().putBoolean(name ?: property.name, value).apply()
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
            // A missing key reads as defValue, so false by default, the same as a stored false.
            return getBoolean(name ?: property.name, defValue)
        }
    }
}

fun SharedPreferences.stringSetPreference(name: String? = null,
        defValue: Set<String> = emptySet()): ReadWriteProperty<Any, Set<String>> {
    return object : ReadWriteProperty<Any, Set<String>> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Set<String>) {
            edit().putStringSet(name ?: property.name, value).apply()
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): Set<String> {
            // The set returned by getStringSet must not be modified in place; change a copy and
            // assign it back to persist it.
            return getStringSet(name ?: property.name, defValue)!!
        }
    }
}

// 泛型放置到类型的class上与方法后的作用范围不同，将泛型放置在类上，会使类中所有的方法
// 都共用这个泛型；而将泛型放置到方法名之后，可以使这个方法使用这个泛型，若返回值时需要
// 这种类型，可以作为返回值的类型。两者的作用范围不同。
fun <T> customPreference(preferences: SharedPreferences,
        name: String? = null,
        defValue: T,
        getter: SharedPreferences.(String, T) -> T,
        setter: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor): ReadWriteProperty<Any, T> {
    // The argument order differs from this function's signature, with getter first and setter
    // last, to match PreferenceDelegate's constructor.
    return PreferenceDelegate(getter, preferences, name, defValue, setter)
}
