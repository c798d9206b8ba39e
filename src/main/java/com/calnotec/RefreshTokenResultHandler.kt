/*
 * Handles a token refresh result: any returned auth data is saved for the app, the response is
 * recorded in the AuthCache under the refresh key, and then it is passed on unchanged.
 */
package com.calnotec

import android.content.Context

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper

/**
 * 类描述:刷新token回调
 *
 */
internal class RefreshTokenResultHandler(
    private val traceId: String,
    private val context: Context,
    private val appId: String,
    private val controller: AuthCache,
    private val callback: (AcApiResponse<AuthResponse>) -> Unit
) :
    (AcApiResponse<AuthResponse>) -> Unit {

    override fun invoke(response: AcApiResponse<AuthResponse>) {
        AcLogUtil.i("AcRefreshTokenApi", "refreshToken response code: " + response.code +
                ", data is null? " + (response.data == null) + ", traceId: " + traceId)
        // Unlike the auth path, the data is saved without parsing its id token, and the code is
        // not remapped.
        response.data?.let {
            AcRequestHelper.saveAuthResponse(context, it, appId)
        }
        controller.record(appId + "_refresh_token_api", response)
        callback(response)
    }
}
