/*
 * Marks methods, kept at runtime so reflection can read it, with an optional array of u_2
 * subclasses that is empty by default.
 */
package com.oplus.modularkit.request.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.u_2;

/**
 * 不拦截指定方法
 */
@Keep
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoIntercept {
    Class<? extends u_2>[] value() default {};
}
