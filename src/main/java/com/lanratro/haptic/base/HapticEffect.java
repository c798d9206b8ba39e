/*
 * Three haptic effects, each tied to a fixed integer code from 0 to 2.
 */
package com.lanratro.haptic.base;

public enum HapticEffect {
    SOFT_CLICK(0),
    DOUBLE_CLICK(1),
    CLICK(2);

    public int getCode() {
        return code;
    }

    private final int code;

    HapticEffect(int code) {
        this.code = code;
    }
}
