/*
 * Runs the non-open OAuth flow: auth picks a request agent from the app's manifest metadata and
 * either hands the request to it or answers the callback at once with a version-not-supported
 * response. The agent is built lazily and cached in a static field shared by all instances, so the
 * metadata is read again on each call until an agent exists. Tracing wraps the call: traceEnter
 * opens a chain and records a start span on both paths, while traceExit runs only on the failure
 * path, recording the end span and reporting the chain.
 */
package com.platform.usercenter.account.oauth;

import android.content.Context;
import android.os.BaseBundle;

import androidx.annotation.Keep;

import com.calnotec.AcOAuthAgentV100;
import com.calnotec.AcPackageInfoUtil;
import com.calnotec.AcSdkInfoUtil;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.account.ams.trace.AcChainManager;
import com.platform.usercenter.account.ams.trace.AcTraceUtil;
import com.platform.usercenter.account.oauth.beans.AcOAuthRequest;
import com.platform.usercenter.account.oauth.beans.AcOAuthResult;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcMetaDataUtil;

import oauthagent.AcOAuthAgent;
import oauthbase.AcBaseOAuthManager;

/**
 * @描述: 非开放的oAuth入口
 */
@Keep
@SuppressWarnings("unused")
public final class AcIDOAuthManager extends AcBaseOAuthManager {

    private static final String TAG = "AcOAuthManager";
    private static final String META_VERSION = "oauth_version";
    private static final String VERSION = "1.0.0";

    /**
     * Stays null when metadata is missing or the version does not match, so the next call repeats
     * the lookup.
     */
    private static volatile AcOAuthAgent sAgent;

    private synchronized AcOAuthAgent getOAuthAgent(Context context) {
        if(sAgent == null){
            String packageName = AcPackageInfoUtil.getPackageName(context);
            BaseBundle metaData = AcMetaDataUtil.getMetaData(context,packageName);
            if(metaData == null){
                AcLogUtil.e(TAG, "getOAuthAgent metadata is null!");
                return null;
            }
            String version = metaData.getString(META_VERSION);
            // Exact string match: a value such as "1.0.1", or a missing key (getString gives
            // null), leaves sAgent null, and auth then reports OAUTH_VERSION_NOT_SUPPORT.
            if(VERSION.equals(version)){
                sAgent = new AcOAuthAgentV100();
                AcLogUtil.i(TAG, "init agent 100");
            }
        }
        return sAgent;
    }

    @Override
    public void auth(Context activity, AcOAuthRequest params, AcCallback<AcApiResponse<AcOAuthResult>> callback) {
        // One trace id and start time are shared by the start span, the end span and the agent
        // request, so they belong to a single chain.
        String traceId = AcTraceUtil.newTraceId();
        long current = System.currentTimeMillis();
        // Metadata and tracing use the application context, while the caller's activity argument
        // is still passed to the agent.
        Context context = activity.getApplicationContext();
        AcOAuthAgent agent = getOAuthAgent(context);
        if(agent == null){
            // The start span is recorded first so that the chain exists before traceExit records
            // the end span and reports it.
            traceEnter(context, traceId, current, params);
            AcLogUtil.e(TAG, "version not support!");
            AcApiResponse<AcOAuthResult> result = new AcApiResponse<>(ResponseEnum.OAUTH_VERSION_NOT_SUPPORT.getCode(),
                    ResponseEnum.OAUTH_VERSION_NOT_SUPPORT.getMessage(),
                    null);
            // The trace is closed before the callback runs; the callback receives a response with
            // a null payload.
            traceExit(context, traceId, current, params, result);
            callback.call(result);
            return;
        }
        // On this path the chain is not closed here; this method records no end span after handing
        // off to the agent.
        traceEnter(context, traceId, current, params);
        agent.request(traceId, activity, params, callback);
    }

    @Override
    public int getVersionCode() {
        return 10101;
    }

    @Override
    public String getVersionName() {
        return "1.1.1";
    }

    public void traceEnter(Context context, String traceId, long timeStart, final AcOAuthRequest params) {
        // initChain must come before recordSpan for this traceId; the start span runs from
        // timeStart to now and carries params.toString().
        AcChainManager.initChain(traceId, params.getAppId(), "0");
        AcChainManager.recordSpan(traceId, context, AcTraceUtil.getTraceContext(context), timeStart, System.currentTimeMillis(),
                "AcOAuthManager_auth", "start", params.toString(), null, null);
    }

    public void traceExit(Context context, String traceId, long timeStart, final AcOAuthRequest params,
                                 AcApiResponse<AcOAuthResult> response) {
        AcChainManager.recordSpan(traceId, context, AcTraceUtil.buildResultInfo(context, params.getAppId(), params.getAppKey(), response),
                timeStart, System.currentTimeMillis(),
                "AcOAuthManager_auth_response", "end", null, null, response.isSuccess());
        // The last flag is true when the response failed, so a version-not-supported result is
        // reported with it set.
        AcChainManager.reportChain(context, AcSdkInfoUtil.getSdkVersion(context), traceId, !response.isSuccess());
    }
}
