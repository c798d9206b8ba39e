/*
 * Immutable pairing of an authorization code with its state, kept through shrinking.
 */
package com.platform.usercenter.account.ams.ipc

import androidx.annotation.Keep

@Keep
data class OAuthResponse(
    val authCode: String,
    val state: String
)
