// Stand-in for the account network library's request helper: reads an annotation off the Retrofit method behind a request.
package com.platform.account.net.utils;

import java.lang.annotation.Annotation;

import okhttp3.Request;
import retrofit2.Invocation;

public class RequestUtils {
    public static <T extends Annotation> T getAnnotation(Request request, Class<T> annotationClass) {
        Invocation invocation = request.tag(Invocation.class);
        return invocation == null ? null : invocation.method().getAnnotation(annotationClass);
    }
}
