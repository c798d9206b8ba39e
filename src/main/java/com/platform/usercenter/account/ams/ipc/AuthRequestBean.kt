/*
 * Immutable auth request data: app credentials, foreground and page flags, and optional state and
 * scope.
 */
package com.platform.usercenter.account.ams.ipc

import androidx.annotation.Keep

@Keep
open class AuthRequestBean(
    val appId: String,
    val appKey: String,
    val isForeground: Boolean,
    val isShowPage: Boolean,
    val state: String? = null,
    val scope: String? = null
)
