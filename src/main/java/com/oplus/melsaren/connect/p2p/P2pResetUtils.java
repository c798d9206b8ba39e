/*
 * Holds one static reset method whose body is empty, so calling it has no effect.
 */
package com.oplus.melsaren.connect.p2p;

public final class P2pResetUtils {

    public static void reset() {
    }

}
