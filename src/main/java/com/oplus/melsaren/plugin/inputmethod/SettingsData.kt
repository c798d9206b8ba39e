/*
 * A key and value pair of strings; @Keep protects it from minification.
 */
package com.oplus.melsaren.plugin.inputmethod

import androidx.annotation.Keep

@Keep
data class SettingsData(
    val key: String,
    val value: String
)
