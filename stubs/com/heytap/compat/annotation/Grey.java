// Stand-in for the older device OS compat library's marker for grey-listed hidden API calls.
package com.heytap.compat.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Grey {
}
