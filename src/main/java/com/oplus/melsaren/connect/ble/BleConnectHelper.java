/*
 * Declares a public final class with no members of its own.
 */
package com.oplus.melsaren.connect.ble;

public final class BleConnectHelper {
}
