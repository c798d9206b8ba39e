/*
 * Holds the constants the setting-item classes compare against. Category and value-type names are
 * matched ignoring case, so their capitalization here does not matter.
 */
package com.coloros.phoneclone.thirdPlugin.settingitems

object ThirdSettingItemConstant {

    const val XML = "xml"
    const val VERSION = "version"

    // 第三方设置项调试开关
    const val DEBUG_THIRD_SETTING = true

    const val SPLIT_CHAR = ";"

    /**
     * Sentinel id; isValid treats only larger ids as valid.
     */
    const val INVALID_ID = -1

    const val CATEGORY_SYSTEM = "System"
    const val CATEGORY_GLOBAL = "Global"
    const val CATEGORY_SECURE = "Secure"
    const val CATEGORY_FUNCTION = "function"

    // 支持的设置项value类型，int/string/long/float/
    const val VALUE_TYPE_INT = "int"
    const val VALUE_TYPE_STRING = "string"
    const val VALUE_TYPE_LONG = "long"
    const val VALUE_TYPE_FLOAT = "float"

    // value映射表，通过key/value将value映射为其他key/value
    const val VALUE_TYPE_MAP = "map"

    const val FUNCTION_ID_NFC = 1000

    val FUNCTION_ITEM_ID_LIST = listOf(
        FUNCTION_ID_NFC)
}
