// Stand-in for the older device OS compat library's marker naming the permission a call needs.
package com.heytap.compat.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Permission {
    String authStr() default "";

    String type() default "";
}
