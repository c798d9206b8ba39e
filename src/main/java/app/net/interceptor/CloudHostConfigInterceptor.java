/*
 * Before a request goes on, asks HostConfigManager to load the host config for the request's
 * scheme-and-host key, unless NoIntercept excludes this class or the request carries
 * NoDynamicHost. The load result is only logged, and the request itself is never modified here.
 */
package app.net.interceptor;

import app.cloud.log.CloudNetLog;

import com.platform.account.net.HostConfigManager;
import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.utils.RequestUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求前刷新域名配置的拦截器
 *
 */
public class CloudHostConfigInterceptor extends BaseInterceptor {

    public static final String TAG = "CloudHostConfigInterceptor";

    public final boolean allowsDynamicHost(Request originalRequest) {
        NoDynamicHost noDynamicHost = RequestUtils.getAnnotation(originalRequest,
                NoDynamicHost.class);
        return noDynamicHost == null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!shouldIntercept(request)) {
            CloudNetLog.warn(TAG, "no need intercept");
            return chain.proceed(request);
        }

        if (!allowsDynamicHost(request)) {
            CloudNetLog.info(TAG, Thread.currentThread() + "not intercept, no need dynamic host");
            return chain.proceed(request);
        }

        // The lock is the class object, so loads run one at a time across every instance and
        // thread, while proceed stays outside the lock.
        synchronized (CloudHostConfigInterceptor.class) {
            boolean isSuccess = HostConfigManager.loadHostConfig(buildBaseUrl(request));
            CloudNetLog.info(TAG, Thread.currentThread() + ", isSuccess:" + isSuccess);
        }
        return chain.proceed(request);
    }
}
