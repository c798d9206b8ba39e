/*
 * Re-sends a request after the server supplies new domain configuration. Only a response whose d
 * is 200 is inspected, and its body is pre-parsed as a CommonResponse carrying ErrorData errors.
 * If the parsed code is 301, and the error data has a non-empty domainConfigMap and a non-empty
 * redirectUrl, DomainManager is updated and the same request is proceeded again. Every other case
 * returns the first response, including a parse exception.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.text.TextUtils;

import app.compat2.LogFacade;
import domain.DomainManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.account.netrequest.bean.CommonResponse;
import com.oplus.account.netrequest.bean.ErrorData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器返回 301 并下发可切换的可用域名配置时，
 * 客户端更新域名配置后，对原 request 链式调用 proceed 重新发起。
 */
public class Code301Intercept extends BaseIntercept {

    public static final String TAG = "AcIntercept.Code301";
    public Context context;
    public Gson gson;

    public Code301Intercept(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.a();
        if (super.isIgnoreIntercept(originalRequest)) {
            LogFacade.info(TAG, "ignore intercept!");
            return chain.proceed(originalRequest);
        }

        Request tempRequest = originalRequest;
        Response originalResponse = chain.proceed(tempRequest);

        // The 301 this class reacts to is the code inside the parsed body, not the value checked
        // here. A response whose d is not 200 is never parsed.
        if (null == originalResponse || 200 != originalResponse.d) {
            LogFacade.info(TAG, "response null or code: " + (null != originalResponse ? originalResponse.d : "") + " return response!");
            return originalResponse;
        }

        Type type = new TypeToken<CommonResponse<Object, ErrorData>>() {
        }.getType();

        CommonResponse<Object, ErrorData> errorDataBean = null;
        // Any exception from preParseResponse is logged and leaves errorDataBean null, so the
        // check below returns the first response.
        try {
            errorDataBean = preParseResponse(originalResponse, type);
        } catch (Exception e) {
            LogFacade.info(TAG, "parse CommonResponse in 301 error:" + e.getMessage());
        }

        if (null == errorDataBean || null == errorDataBean.error || null == errorDataBean.error.errorData || 301 != errorDataBean.code) {
            LogFacade.info(TAG, "response or error, errorData null return response! " + (null != errorDataBean ? errorDataBean.code : ""));
            return originalResponse;
        }

        ErrorData errorData = errorDataBean.error.errorData;
        if (null == errorData) {
            LogFacade.info(TAG, "errorData parse failed return response: " + errorDataBean.error.errorData);
            return originalResponse;
        }

        Map<String, String> domainConfigMap = errorData.domainConfigMap;
        if (null == domainConfigMap || domainConfigMap.isEmpty()) {
            LogFacade.info(TAG, "domainConfigMap null or empty return response!");
            return originalResponse;
        }

        if (TextUtils.isEmpty(errorData.redirectUrl)) {
            LogFacade.info(TAG, "errorData301 empty return response!");
            return originalResponse;
        }
        //更新域名配置后重新发起原请求
        String domainKey = originalRequest.a.X() + originalRequest.a.F();
        LogFacade.info(TAG, "redirect request go to update url by originUrl:" + domainKey);
        DomainManager.getInstance().updateDomainConfig(context, domainKey, errorData.redirectUrl, errorData.domainConfigMap);
        //return proceed re request
        return chain.proceed(originalRequest);
    }
}
