// Stand-in for the vendor account SDK's null-safe equality helper.
package com.platform.usercenter.basic.core.mvvm;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
