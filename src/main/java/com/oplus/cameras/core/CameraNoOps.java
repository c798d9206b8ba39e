package com.oplus.cameras.core;

/**
 * A wrapper for ensuring nop operation.
 */
public final class CameraNoOps {

    /**
     * Deliberately empty; calling it has no effect.
     */
    public static void noOp() {
    }
}
