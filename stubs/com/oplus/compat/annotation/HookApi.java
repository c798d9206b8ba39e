// Stand-in for the device OS compat library's marker for methods that hook framework calls.
package com.oplus.compat.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface HookApi {
}
