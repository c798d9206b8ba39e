// Stand-in for the device OS system-API library's marker of the OS versions a method needs.
package com.oplusx.sysapi.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresOsVersion {
    int deprecated() default 0;
}
