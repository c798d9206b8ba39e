package extrafield

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the extra fields the old phone sends with the TRANSFORM_EXTRA_FIELD command (50): for each
 * key a primary and a secondary value, kept for the rest of the process.
 */
object ExtraFieldHolder {

    private val primaryFields = ConcurrentHashMap<String, String>()

    private val secondaryFields = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun setPrimaryField(value: String?, key: String?) {
        key ?: return
        if (value == null) primaryFields.remove(key) else primaryFields[key] = value
    }

    @JvmStatic
    fun setSecondaryField(value: String?, key: String?) {
        key ?: return
        if (value == null) secondaryFields.remove(key) else secondaryFields[key] = value
    }
}
