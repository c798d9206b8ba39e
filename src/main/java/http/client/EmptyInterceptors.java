/*
 * Three helpers that ignore the given provider and return a new, empty, mutable list on every
 * call, one for each interceptor group of RetrofitClient.InterceptorProvider.
 */
package http.client;

import java.util.ArrayList;
import java.util.List;

public final class EmptyInterceptors {
    public static List emptyAppInterceptors(RetrofitClient.InterceptorProvider interceptorProvider) {
        return new ArrayList();
    }

    public static List emptyNetworkInterceptors(RetrofitClient.InterceptorProvider interceptorProvider) {
        return new ArrayList();
    }

    public static List emptyBizInterceptors(RetrofitClient.InterceptorProvider interceptorProvider) {
        return new ArrayList();
    }
}
