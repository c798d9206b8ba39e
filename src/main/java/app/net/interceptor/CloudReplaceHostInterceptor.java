/*
 * Rewrites the scheme and host of an outgoing request to a target taken from the host config
 * stored in NetGlobals for the request's scheme-and-host key, keeping the rest of the URL.
 * intercept builds that key, resolveUrl picks a region or default target URL, and extractScheme
 * and extractHost split it; any missing piece sends the original request on untouched.
 */
package app.net.interceptor;

import android.text.TextUtils;

import app.cloud.log.CloudNetLog;

import com.platform.account.net.NetGlobals;
import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.utils.RequestUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class CloudReplaceHostInterceptor extends BaseInterceptor {
    public static final String TAG = "CloudReplaceHostInterceptor";

    public static final String SCHEME_HTTP = "http";

    public final boolean allowsHostReplace(Request originalRequest) {
        NoDynamicHost noDynamicHost = RequestUtils.getAnnotation(originalRequest,
                NoDynamicHost.class);
        return noDynamicHost == null;
    }

    /**
     * 获取目标域名
     *
     * @param baseUrl 原始的原始域名信息
     * @return 目标域名
     */
    public final String resolveUrl(String baseUrl, Request request) {
        if (request == null) {
            return null;
        }

        // No stored config for this key means no replacement; intercept then forwards the request
        // as is.
        if (NetGlobals.getHostConfig(baseUrl) == null) {
            return null;
        }

        // A non-empty region in the app config selects getHostByRegion; otherwise, including when
        // the app config is null, the default host is used.
        if (NetGlobals.getAppConfig() != null && !TextUtils.isEmpty(NetGlobals.getAppConfig().getRegion())) {
            String region = NetGlobals.getAppConfig().getRegion();
            return NetGlobals.getHostConfig(baseUrl).getHostByRegion(region);
        } else {
            return getDefaultHost(baseUrl);
        }
    }

    /**
     * 获取默认的域名，用于不传region等情况时，替换掉原始的
     *
     * @param baseUrl 原始的域名
     * @return 域名
     */
    public final String getDefaultHost(String baseUrl) {
        if (NetGlobals.getHostConfig(baseUrl) == null) {
            return null;
        }
        return NetGlobals.getHostConfig(baseUrl).getDefaultHost();
    }

    /**
     * 切割出来host信息
     *
     * @param url 传进来的
     * @return host
     */
    public final String extractHost(String url) {
        // The target must be a full http or https URL: HttpUrl.parse returns null for something
        // like api.example with no scheme, giving null here.
        if (!TextUtils.isEmpty(url)) {
            try {
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl != null) {
                    return httpUrl.host();
                }
            } catch (Exception e) {
                CloudNetLog.warn(TAG, "exception = " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * 切割出来scheme信息
     *
     * @param url 传进来的
     * @return scheme
     */
    public final String extractScheme(String url) {
        if (!TextUtils.isEmpty(url)) {

            // When the app config says HTTPS is off, http is forced whatever the target URL's own
            // scheme is, but only for a non-empty URL.
            if (NetGlobals.getAppConfig() != null && !NetGlobals.getAppConfig().isHttps()) {
                return SCHEME_HTTP;
            }

            try {
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl != null) {
                    return httpUrl.scheme();
                }
            } catch (Exception e) {
                CloudNetLog.warn(TAG, "exception = " + e.getMessage());
            }
        }

        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!shouldIntercept(request)) {
            CloudNetLog.warn(TAG, "no need intercept");
            return chain.proceed(request);
        }

        if (!allowsHostReplace(request)) {
            CloudNetLog.info(TAG, "not intercept, no need change host");
            return chain.proceed(request);
        }

        String baseUrl = buildBaseUrl(request);
        String url = resolveUrl(baseUrl, request);
        CloudNetLog.warn(TAG, "url = " + url);
        if (TextUtils.isEmpty(url)) {
            return chain.proceed(request);
        }

        String scheme = extractScheme(url);
        String host = extractHost(url);

        // Both parts are needed; a null from either extractor leaves the request unchanged instead
        // of building a half-replaced URL.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return chain.proceed(request);
        }

        HttpUrl httpUrl = request.url()
                .newBuilder()
                .scheme(scheme)
                .host(host)
                .build();
        CloudNetLog.warn(TAG, "final url = " + httpUrl.toString());
        return chain.proceed(request.newBuilder().url(httpUrl).build());
    }

}
