/*
 * Mutable flags, all false by default, for skipped setup steps and completion.
 */
package com.oplus.bootguide.newphone.viewmodel

data class BasicDataSyncResult(
    var needSkipWifi: Boolean = false,
    var needSkipGesture: Boolean = false,
    var needSkipAccount: Boolean = false,
    var needSkipCloud: Boolean = false,
    var needSkipPay: Boolean = false,
    var isComplete: Boolean = false
)
