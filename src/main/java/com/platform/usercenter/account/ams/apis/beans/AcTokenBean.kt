/*
 * Holds the token set issued for a signed-in account: access and refresh tokens are always
 * present, while the id token, expiry times and refresh lead times may be null.
 */
package com.platform.usercenter.account.ams.apis.beans

import androidx.annotation.Keep

@Keep
data class AcTokenBean(
    // idToken，登录态标识
    val idToken: String?,
    // accessToken，访问令牌
    val accessToken: String,
    // refreshToken，刷新令牌
    val refreshToken: String,
    // accessTokenExp，访问令牌过期时间
    val accessTokenExp: Long?,
    // refreshTokenExp，刷新令牌过期时间
    val refreshTokenExp: Long?,
    // accessTokenRfAdv，访问令牌刷新提前量
    val accessTokenRfAdv: Long?,
    // refreshTokenRfAdv，刷新令牌刷新提前量
    val refreshTokenRfAdv: Long?,
)
