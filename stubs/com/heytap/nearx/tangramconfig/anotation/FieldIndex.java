// Stand-in for the cloud-config SDK's field annotation (column index of an entity field)
package com.heytap.nearx.tangramconfig.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface FieldIndex {
    int index();
}
