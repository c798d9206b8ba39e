package com.platform.account.net.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.Interceptor;

/**
 * Runtime marker for request methods, naming the interceptor classes it applies to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Keep
public @interface NoIntercept {
    /**
     * This value can limit interceptor class types by annotation
     *
     * @return classes which extend from {@link Interceptor}
     */
    Class<? extends Interceptor>[] value() default {};

}
