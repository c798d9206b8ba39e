/*
 * Shared constants for settings items: sentinels and default flags, a list separator and size
 * limit, settings table names, value type tags and config file name parts.
 */
package settings.config

object ItemIdRegistry {
    // ========== 通用常量 ==========
    const val VALUE_NONE = -1
    const val ENABLED_BY_DEFAULT = true

    const val SEPARATOR = ";"
    const val LIST_LIMIT = 1000

    const val TABLE_SYSTEM = "System"
    const val TABLE_SECURE = "Secure"
    const val TABLE_GLOBAL = "Global"
    const val TYPE_FUNCTION = "function"
    const val TYPE_INT = "int"
    const val TYPE_FLOAT = "float"
    const val TYPE_LONG = "long"
    const val TYPE_STRING = "string"
    const val TYPE_MAP = "map"
    const val KEY_VERSION = "version"
    const val TYPE_XML = "xml"

    // ========== 配置文件名 ==========
    const val THIRD_PHONE_CONFIG_FILE = "third_phone_config"
    const val SETTINGS_ITEMS_SUFFIX = "_setting_items_config"
    const val APPS_PREFIX = "apps_"

    const val VALUE_MINUS_TWO = -2
    const val VALUE_MINUS_ONE = -1
    const val VALUE_ZERO = 0
    const val VALUE_ONE = 1
    const val VALUE_TWO = 2

    // 默认limits值
    private val DEFAULT_LIMITS = listOf(LIST_LIMIT)
    /**
     * Returns the same single-element list on every call; its only element is LIST_LIMIT, 1000,
     * and the List type exposes no mutating methods.
     */
    fun getDefaultLimits(): List<Int> {
        return DEFAULT_LIMITS
    }
}
