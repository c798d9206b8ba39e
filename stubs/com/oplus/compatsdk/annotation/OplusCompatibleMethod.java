// Stand-in for the device OS compat SDK's marker for methods that have an OS-specific path.
package com.oplus.compatsdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface OplusCompatibleMethod {
}
