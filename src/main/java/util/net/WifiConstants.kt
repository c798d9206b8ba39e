/*
 * Holds shared Wi-Fi constants: numeric codes, levels, states and priorities, on/off text flags,
 * string separators, and the key names that DeviceUtil.addPersistentGroup uses to build a P2P
 * group configuration.
 */
package util.net

/**
 * WIFI相关常量
 * **/
object WifiConstants {
    const val CODE_8 = 8
    const val CODE_9 = 9
    const val CODE_10 = 10
    const val CODE_11 = 11
    const val CODE_12 = 12
    const val CODE_13 = 13
    const val CODE_14 = 14
    const val CODE_15 = 15
    const val CODE_1 = 1

    /**
     * Several names share one value; for example, OFF_VALUE, DISABLED_VALUE_TEXT and
     * ZERO_STATE_TEXT are all "0". They are separate constants, so changing one leaves the others
     * as they are.
     */
    const val OFF_VALUE = "0"

    const val ON_VALUE = "1"

    const val DISABLED_VALUE_TEXT = "0"

    const val ENABLED_VALUE_TEXT = "1"

    const val DEFAULT_ENABLED_TEXT = "1"

    const val LEVEL_0 = 0

    const val LEVEL_1 = 1

    const val LEVEL_2 = 2

    const val LEVEL_3 = 3

    const val LEVEL_4 = 4

    /**
     * 制表符分隔符
     */
    const val SEPARATOR_TAB = "\t"

    /**
     * 省略号后缀
     */
    const val ELLIPSIS = "..."

    const val VERSION_NAME = "14.2.0"

    /**
     * 字符串77
     */
    const val CODE_77_TEXT = "77"

    /**
     * 字符串74
     */
    const val CODE_74_TEXT = "74"

    /**
     * 字符串99
     */
    const val CODE_99_TEXT = "99"

    const val ZERO_INDEX = 0

    const val ONE_INDEX = 1

    /**
     * The *_KEY names are the field names addPersistentGroup writes into its config map. They sit
     * between unrelated index and priority values.
     */
    const val SSID_KEY = "ssid"

    const val TWO_INDEX = 2

    const val BSSID_KEY = "bssid"

    const val THREE_INDEX = 3

    const val PSK_KEY = "psk"

    const val TEN_INDEX = 10

    const val PROTO_KEY = "proto"

    const val MINUS_ONE_INDEX = -1

    const val KEY_MGMT_KEY = "key_mgmt"

    const val ZERO_PRIORITY = 0

    const val PAIRWISE_KEY = "pairwise"

    const val ONE_PRIORITY = 1

    const val AUTH_ALG_KEY = "auth_alg"

    const val ZERO_STATE_TEXT = "0"

    const val MODE_KEY = "mode"

    const val ONE_STATE_TEXT = "1"

    const val DISABLED_KEY = "disabled"

    const val TWO_PRIORITY = 2

    const val PACKAGE_NAME_KEY = "package_name"

    const val FOUR_PRIORITY = 4
    const val ENABLED_TEXT = "1"
    const val LIMIT_200 = 200
    const val LIMIT_50 = 50
    const val SEVEN = 7
    const val TIMEOUT_200 = 200
    const val RETRY_COUNT = 3
    const val INVALID_ID = -1
    const val STATE_0 = 0
    const val STATE_1 = 1
    const val STATE_2 = 2
    const val STATE_3 = 3
    const val STATE_4 = 4
    const val STATE_5 = 5
    const val STATE_6 = 6
    const val STATE_7 = 7
}
