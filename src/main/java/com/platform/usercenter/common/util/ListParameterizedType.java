/*
 * Describes the generic type List<elementType> at runtime. For example, new
 * ListParameterizedType(Foo.class) stands for List<Foo> wherever a java.lang.reflect.Type is
 * expected.
 */
package com.platform.usercenter.common.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ListParameterizedType implements ParameterizedType {
    public Class elementType;

    public ListParameterizedType(Class elementType) {
        this.elementType = elementType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{this.elementType};
    }

    @Override
    public Type getOwnerType() {
        // Null because List is a top-level type with no owner.
        return null;
    }

    @Override
    public Type getRawType() {
        return List.class;
    }
}
