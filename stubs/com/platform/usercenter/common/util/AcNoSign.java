// Stand-in for the vendor account SDK's marker of request-bean fields left out of the signature.
package com.platform.usercenter.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AcNoSign {
}
