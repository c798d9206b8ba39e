/*
 * Base for OkHttp interceptors: gives subclasses a scheme-and-host key for a request and decides,
 * from a NoIntercept annotation on the request, whether the subclass runs.
 */
package app.net.interceptor;

import com.platform.account.net.netrequest.annotation.NoIntercept;
import com.platform.account.net.utils.RequestUtils;

import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 拦截器 基类
 *
 */

public abstract class BaseInterceptor implements Interceptor {

    /**
     * 根据request生成baseUrl，跟原始request保持一致，不包含request的参数、请求方法等信息
     *
     * @return baseUrl，例如 https://api.example/
     */
    public String buildBaseUrl(Request request) {
        HttpUrl url = request.url();
        return new HttpUrl.Builder().host(url.host()).scheme(url.scheme()).build().toString();
    }

    public boolean shouldIntercept(Request request) {
        NoIntercept noIntercept = RequestUtils.getAnnotation(request, NoIntercept.class);
        if (noIntercept == null) { // 无 NoIntercept 注解，需要拦截
            return true;
        }

        // 业务方未指定具体的 拦截器 时，直接指定拦截所有
        Class<?>[] value = noIntercept.value();
        // An annotation with no classes listed still intercepts; otherwise the exact runtime class
        // must be listed to skip, so listing a superclass has no effect.
        if (value == null || value.length == 0) {
            return true;
        }

        // 若在当前需要拦截的interceptor，未被在拦截lists的范围内，则允许 拦截
        return !Arrays.asList(value).contains(getClass());
    }
}
