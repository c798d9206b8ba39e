/*
 * Two state categories, Wi-Fi AP and fold or relay, with no attached data.
 */
package com.oplus.melsaren.state

enum class StateType {
    // WiFi状态，表示手机的wifi热点开全
    WIFI_AP_STATE,

    // 折叠屏和内外屏状态
    FOLD_RELAY_STATE
}
