package com.oplus.melsaren.connect.p2p;

/**
 * Declares a public final class that has no members of its own.
 */
public final class P2pGroupHelper {
}
