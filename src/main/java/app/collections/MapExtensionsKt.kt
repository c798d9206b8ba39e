/*
 * Adds Map helpers that call Java's getOrDefault and two-argument remove through casts to the Java
 * and mutable map types.
 */
package app.collections

public inline fun <K, V> Map<out K, V>.getOrDefaultValue(key: K, defaultValue: V): V =
        (this as java.util.Map<out K,V>).getOrDefault(key, defaultValue)

public inline fun <K, V> Map<out K, V>.removeEntry(key: K, value: V): Boolean =
        (this as MutableMap<K, V>).remove(key, value)
