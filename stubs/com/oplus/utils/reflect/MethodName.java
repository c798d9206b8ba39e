// Stand-in for the vendor reflection library's annotation naming the parameter types of a bound method or constructor.
package com.oplus.utils.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodName {
    String name() default "";

    Class<?>[] params() default {};
}
