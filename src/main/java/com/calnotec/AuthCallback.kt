/*
 * Handles the result of an auth request: it remaps the response code, logs and traces the result,
 * checks and stores any returned auth data, and reacts to two specific error codes. It then
 * records the response in the AuthCache and passes it to the caller's callback. The code mapping
 * runs first, so every later step sees the mapped code.
 */
package com.calnotec

import android.content.Context

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.TraceHelper
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.common.util.JsonHelper

/**
 * 适配auth接口
 * <p>
 * AUTH接口返回值兼容
 *
 */
internal class AuthCallback (private val traceId: String, private val context: Context, private val appId: String, private val source: String, private val controller: AuthCache, private val callback: (AcApiResponse<AuthResponse>) -> Unit) :
	AcCallback<AcApiResponse<AuthResponse>>
{
	override fun call(authResponse: AcApiResponse<AuthResponse>)
	{
		var resp: AcApiResponse<AuthResponse> = authResponse
		val endTime = System.currentTimeMillis()
		// A new response is built only when mapping changes the code, keeping msg and data;
		// otherwise the original object is passed on unchanged.
		val code: Int = ResponseCodeMapper.mapCode (authResponse.code)
		if (code != authResponse.code)
		{
			resp = AcApiResponse (code, authResponse.msg, authResponse.data)
		}
		AcLogUtil.i("AcAuthApi", "auth finish. response: " + resp.code + ", data is null? " + (resp.data == null) + "，traceId: " + traceId)
		AcLogUtil.s("AcAuthApi", "auth finish, response " + JsonHelper.toJson(resp))
		// endTime is taken before the log calls, so the trace spans from then to now.
		AcChainManager.addTrace(traceId, context,
			TraceHelper.buildErrorParams(appId, source, resp.code, resp.msg),
			endTime, System.currentTimeMillis(), "AcAuthApi_response", null, null,
			TraceHelper.buildAuthResponseMap (resp.data).toString ()
		)
		if (resp.data != null)
		{
			resp.data?.let {
				// If the id token fails to parse, the data is not saved; the method reports
				// PARSE_ID_ERROR through a nested call and returns, so record and callback run
				// only inside that nested call.
				if (!AcRequestHelper.parseIdToken(it))
				{
					AcLogUtil.e ("AcAuthApi", "it parse error!")
					val enum = ResponseEnum.PARSE_ID_ERROR
					call(AcApiResponse (enum.code, enum.msg))
					return
				}
				AcRequestHelper.saveAuthResponse (context, it, appId)
			}
		}
		if (resp.code == ResponseEnum.REMOTE_SERVICE_DEAD.code)
		{ // 上报binder远程服务死亡
			TraceHelper.uploadBinderDepthTrace(appId, source, AcEnvUtil.getEnvInfo(context), AcEnvUtil.getEnvDetail(context), System.currentTimeMillis(),
				resp.code, resp.msg ?: "", traceId)
		}
		else if (resp.code == ResponseEnum.NET_AUTH_EXPIRED.code)
		{
			AcRequestHelper.clearLocalData (context)
		}

		controller.record (appId + "_auth_api", resp)
		callback (resp)
	}
}
