/*
 * Reads the auth response cached locally for an app and wraps it as an API response whose code
 * tells callers whether a cache entry was found.
 */
package com.calnotec

import android.content.Context

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper

internal class LocalAuthApi
{
	fun getLocalAuthResponse(context: Context, appId: String): AcApiResponse<AuthResponse>
	{
		val authResponse = AcRequestHelper.loadCache(context, "AuthLocal", appId, AuthResponse::class.java, false) as AuthResponse?
		AcLogUtil.i(
			"AcAuthApi",
			"getLocalAuthResponse cache is null ? " + (authResponse == null)
		)
		
		// A cached entry yields SUCCESS with no message; no entry yields ERROR_NOT_AUTH built from
		// only its code and message, so callers can branch on the code alone.
		return if (authResponse != null) AcApiResponse (ResponseEnum.SUCCESS.code, null, authResponse)
		else
		{
			val enum = ResponseEnum.ERROR_NOT_AUTH
			AcApiResponse (enum.code, enum.message)
		}
	}
	
	companion object
	{
		@Deprecated (message = "do not use")
		var controller: AuthCache? = null
	}
}
