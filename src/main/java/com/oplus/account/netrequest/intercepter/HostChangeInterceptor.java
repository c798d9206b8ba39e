/*
 * Points each non-ignored request at the current global domain. The request's origin text is
 * handed to DomainManager to refresh its cached domain, and the latest domain is then read back.
 * If it is empty the request is sent unchanged; otherwise newUrl is built from the original URL
 * with three parts taken from the parsed domain, and the rebuilt request is sent instead.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;

import app.compat2.LogFacade;

import java.io.IOException;

import domain.DomainManager;

import okhttp3.Request;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.Interceptor;

public class HostChangeInterceptor extends BaseInterceptor {
    public static final String LOG_TAG = "AcIntercept.Host";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.a();
        if (isIgnoreIntercept(request)){
            LogFacade.info(LOG_TAG, "ignore intercept!");
            return chain.f(request);
        }

        String requestUrlOrigin = request.a.X() + request.a.F();

        /*重新计算本地全局域名入缓存*/
        DomainManager.getInstance().refreshGlobalDomain(requestUrlOrigin);
        /*获取当前最新的域名*/
        final String host = DomainManager.getInstance().getGlobalDomain();
        // A null or empty domain leaves nothing to switch to, so the original URL is kept.
        if (TextUtils.isEmpty(host)) {
            LogFacade.info(LOG_TAG, "ignore intercept: global domain empty!");
            return chain.f(request);
        }
        LogFacade.info(LOG_TAG, "change host to : "+host);
        Request.Builder newBuilder = request.n();

        HttpUrl originUrl = request.q();
        HttpUrl newHostHttpUrl = HttpUrl.J(host);
        HttpUrl newUrl = originUrl.H()
                .M(newHostHttpUrl.X())
                .x(newHostHttpUrl.F())
                .D(newHostHttpUrl.N())
                .h();
        Request newRequest = newBuilder.D(newUrl).b();
        return chain.f(newRequest);
    }
}
