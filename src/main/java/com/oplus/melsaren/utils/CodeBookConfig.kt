/*
 * Holds code book password-free settings: a support flag and the minimum paired plugin version.
 */
package com.oplus.melsaren.utils

data class CodeBookConfig(
    var supportPasswordFreePlugin: Boolean = false,
    var passwordFreeVersion: Int = 0,
)
