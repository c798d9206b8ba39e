/*
 * Carries the account, environment and current token pair sent to refresh tokens; only the device
 * id may be null.
 */
package com.platform.usercenter.account.ams.apis.beans

import androidx.annotation.Keep
import com.platform.usercenter.common.bean.AcBaseRequestBean

@Keep
data class RefreshTokenRequest(
    val bizk: String,
    val ssoid: String,
    val envInfo: String,
    val accessToken: String,
    val refreshToken: String,
    // duid，设备ID
    val duid: String?,
) : AcBaseRequestBean() {
    init {
        // Runs after every constructor property is assigned, so signMethod can read them all.
        signMethod()
    }
}
